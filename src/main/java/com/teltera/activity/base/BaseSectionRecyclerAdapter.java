/*
 * Generic abstract base for sectioned quick adapters; it passes the item layout, section header
 * layout and data list to BaseSectionQuickAdapter and adds no behaviour of its own.
 */
package com.teltera.activity.base;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public abstract class BaseSectionRecyclerAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseSectionQuickAdapter<T, K> {

	public BaseSectionRecyclerAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
		super(layoutResId, sectionHeadResId, data);
	}

}
