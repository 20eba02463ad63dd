/*
 * Lists the issues of one magazine. It reads the "type" and "name" extras, titles the screen with
 * the name and builds PeriodRecyclerFragment from both.
 */
package com.teltera.activity.mag;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseFragmentActionbarActivity;

public class PeriodListActivity extends BaseFragmentActionbarActivity {

	@Override
	protected Fragment createFragment() {
		return PeriodRecyclerFragment.newInstance(this, type, name);
	}

	private int type;
	private String name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing "type" extra defaults to 0.
		type = getIntent().getIntExtra("type", 0);
		name = getIntent().getStringExtra("name");
		super.onCreate(savedInstanceState);
		setTopTitle(name);
	}
}
