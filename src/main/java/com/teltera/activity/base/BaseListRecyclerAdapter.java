/*
 * Thin base for single-layout RecyclerView adapters; it passes the item layout and the data
 * straight to BaseQuickAdapter.
 */
package com.teltera.activity.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseListRecyclerAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    public BaseListRecyclerAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
