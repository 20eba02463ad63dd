package com.teltera.activity.source.group;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseDragRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.SourceDir;

import java.util.List;

/**
 * Rows for reordering groups; each row shows only the group name.
 */
public class GroupManageRecyclerAdapter extends BaseDragRecyclerAdapter<SourceDir, BaseViewHolder> {
	
	public GroupManageRecyclerAdapter(List data) {
		super(R.layout.group_manage_item, data);
	}

	@Override
	protected void convert(BaseViewHolder viewHolder, SourceDir sourceDir) {
		viewHolder.setText(R.id.name, sourceDir.getName());
	}

}
