/*
 * Binds each Source into a draggable management list row and fills only the row's name view; the
 * drag-capable base adapter receives the row layout and the backing list.
 */
package com.teltera.activity.source.group;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseDragRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;

import java.util.List;

public class GroupSourceManageRecyclerAdapter extends BaseDragRecyclerAdapter<Source, BaseViewHolder> {

    public GroupSourceManageRecyclerAdapter(List<Source> data) {
        super(R.layout.source_manange_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Source item) {
        helper.setText(R.id.name,item.getName());
    }
}
