/*
 * Binds each UpgradeInfo to the upgrade_info_item layout, writing its name, date and log text into
 * the version, date and log views of the list the fragment loads.
 */
package com.teltera.activity.setting;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.UpgradeInfo;

public class UpgradeInfoRecyclerAdapter extends BaseRecyclerAdapter<UpgradeInfo, BaseViewHolder> {

	public UpgradeInfoRecyclerAdapter(BaseObjectList data) {
		super(R.layout.upgrade_info_item, data);
	}

	@Override
	protected void convert(BaseViewHolder baseViewHolder, UpgradeInfo item) {
		baseViewHolder.setText(R.id.version, item.getName());
		baseViewHolder.setText(R.id.date, item.getDate());
		baseViewHolder.setText(R.id.log, item.getLog());

	}

}
