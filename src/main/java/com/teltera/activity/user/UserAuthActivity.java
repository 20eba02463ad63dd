/*
 * Hosts the share-settings screen: the base activity shows the fragment from createFragment,
 * onCreate sets the title, and slide-back is enabled.
 */
package com.teltera.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseFragmentActionbarActivity;

public class UserAuthActivity extends BaseFragmentActionbarActivity {
	@Override
	protected Fragment createFragment() {
		return UserAuthRecyclerFragment.newInstance(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTopTitle("分享设置");
	}

	@Override
	protected boolean needSlideBack() {
		return true;
	}
}
