/*
 * Opens one magazine issue. It reads the issue Source and the magazine name from the intent,
 * passes both to PeriodDetailRecyclerFragment and titles the screen.
 */
package com.teltera.activity.mag;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseFragmentActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;

public class PeriodDetailActivity extends BaseFragmentActionbarActivity {

	@Override
	protected Fragment createFragment() {
		// The fragment takes id, type, source, name in that order, so the magazine name lands in
		// the fragment's source and the issue name in its name.
		return PeriodDetailRecyclerFragment.newInstance(this, source.getId(),
				source.getType(), name, source.getName());
	}

	private Source source = null;
	private String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		source = (Source) getIntent().getSerializableExtra("source");
		name = getIntent().getStringExtra("name");
		super.onCreate(savedInstanceState);
		// A magazine name "X" with issue name "Y" gives the title "X-Y"; an empty name leaves just
		// "Y".
		if (name.length() > 0) {
			setTopTitle(name + "-" + source.getName());
		} else {
			setTopTitle(source.getName());
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_body_dumb;
	}
}
