/*
 * Renders a plain list of issues. Each row shows the issue name and a date label from
 * HomeMagRecyclerAdapter.getDateName, so labels match the home list's today, yesterday or
 * month/day form. Unlike the home adapter, this one registers no child click listener.
 */
package com.teltera.activity.mag;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseListRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;

import java.util.List;

public class PeriodRecyclerAdapter extends
		BaseListRecyclerAdapter<Source, BaseViewHolder> {

	public PeriodRecyclerAdapter(List<Source> data) {
		super(R.layout.mag_item, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, Source item) {
		Source source = item;

		helper.setText(R.id.mag_item_title, source.getName());

		helper.setText(R.id.mag_item_date, HomeMagRecyclerAdapter.getDateName(source.getTime()));
	}
}
