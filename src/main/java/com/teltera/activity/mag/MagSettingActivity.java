/*
 * Hosts the notification settings list, taking the magazine list from the "mags" intent extra and
 * handing it to MagSettingRecyclerFragment.
 */
package com.teltera.activity.mag;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseFragmentActionbarActivity;
import com.teltera.core.mag.HomeMagList;

public class MagSettingActivity extends BaseFragmentActionbarActivity {

	@Override
	protected Fragment createFragment() {
		return MagSettingRecyclerFragment.newInstance(this, sourceList);
	}

	private HomeMagList sourceList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so sourceList is already set should the base class call
		// createFragment during it.
		sourceList = (HomeMagList) getIntent().getSerializableExtra("mags");
		super.onCreate(savedInstanceState);

		setTopTitle("周刊提醒设置");
	}
}
