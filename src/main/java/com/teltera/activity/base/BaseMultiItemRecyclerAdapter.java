/*
 * Thin base for RecyclerView adapters whose items give their own view type through
 * MultiItemEntity; only the data list goes to BaseMultiItemQuickAdapter.
 */
package com.teltera.activity.base;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemRecyclerAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {
    public BaseMultiItemRecyclerAdapter(List<T> data) {
        super(data);
    }
}
