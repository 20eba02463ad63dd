/*
 * RecyclerView adapter base that gives BaseQuickAdapter the plain list from a BaseObjectList,
 * while keeping a separate objectList field for getObject and isEmpty.
 */
package com.teltera.activity.base;

import android.view.LayoutInflater;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;

public abstract class BaseRecyclerAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    protected LayoutInflater layoutInfo;

    protected BaseObjectList objectList;

    protected android.content.Context context;

    /**
     * datas must be non-null. objectList is assigned only through setObjectList, so getObject
     * needs that call first.
     */
    public BaseRecyclerAdapter(int layoutResId, BaseObjectList datas) {
        super(layoutResId, datas.gets());
    }

    public BaseObject getObject(int position) {
        return objectList.get(position);
    }

    public BaseObjectList getObjectList() {
        return objectList;
    }

    public void setObjectList(BaseObjectList objectList) {
        this.objectList = objectList;
    }

    /**
     * Reports empty while no objectList is set, whatever the superclass holds.
     */
    public boolean isEmpty() {
        if (null == objectList) {
            return true;
        }

        return objectList.isEmpty();
    }

}
