/*
 * Thin base for drag-reorderable RecyclerView adapters; it only passes the item layout and the
 * data list to BaseItemDraggableAdapter.
 */
package com.teltera.activity.base;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseDragRecyclerAdapter<T, K extends BaseViewHolder> extends BaseItemDraggableAdapter<T, K> {
    public BaseDragRecyclerAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
