/*
 * Hosts UpgradeInfoRecyclerFragment as its only fragment, enables slide-back and sets the "更新日志"
 * title once the base onCreate has run.
 */
package com.teltera.activity.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseFragmentActionbarActivity;

public class UpgradeInfoListActivity extends BaseFragmentActionbarActivity {

	@Override
	protected Fragment createFragment() {

		return UpgradeInfoRecyclerFragment.newInstance(this);
	}

	@Override
	protected boolean needSlideBack() {

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTopTitle("更新日志");
	}
}
