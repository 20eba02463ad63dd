/*
 * Adapts a BaseObjectList for list views. It hands SimpleAdapter an empty map list with no from/to
 * columns, so the superclass's own data is never used, and row count and items come from
 * objectList. Subclasses get the inflater, layout id and context stored here for building rows.
 */
package com.teltera.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.SimpleAdapter;

import com.teltera.core.BaseObjectList;

import java.util.ArrayList;

public abstract class ListBaseAdapter extends SimpleAdapter {
    protected BaseObjectList objectList;
    protected int layoutID;
    protected LayoutInflater layoutInfo;
    protected Context context;

    public ListBaseAdapter(Context context, BaseObjectList objectList, int layoutId) {
        super(context, new ArrayList(), layoutId, new String[0], new int[0]);

        this.objectList = objectList;
        this.layoutID = layoutId;
        this.layoutInfo = LayoutInflater.from(context);
        this.context = context;
    }


    public int getCount() {
        // A missing list means an empty view rather than an exception.
        if (this.objectList == null) {
            return 0;
        } else
            return this.objectList.size();
    }


    public Object getItem(int position) {
        // Positions past the end return null instead of throwing; unlike getCount, this expects
        // objectList to be non-null.
        if (position < this.objectList.size()) {
            return this.objectList.get(position);
        }
        return null;
    }

    public BaseObjectList getObjectList() {
        return objectList;
    }

    /**
     * Only the reference is swapped; observers are not notified here.
     */
    public void setObjectList(BaseObjectList objectList) {
        this.objectList = objectList;
    }

}
