/*
 * Base for list adapters that keep SimpleAdapter's plumbing but take their rows from a
 * BaseObjectList instead of maps. Count and item lookups are overridden to read the object list,
 * which callers can swap at any time through setObjectList.
 */
package com.teltera.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.SimpleAdapter;

import com.teltera.core.BaseObjectList;

import java.util.ArrayList;
import java.util.Map;

public abstract class ListBaseAdapter extends SimpleAdapter{

	protected  int layoutID;
	protected  BaseObjectList objectList;
	protected LayoutInflater layoutInfo;

	public Context context;
	
	public ListBaseAdapter(Context context, BaseObjectList objectList, int layoutID){
		// The superclass gets an empty map list and empty from/to arrays, so none of
		// SimpleAdapter's own map-based data is ever used.
		super(context, new ArrayList<Map<String, Object>>(), layoutID, new String[]{}, new int[]{});
		this.objectList = objectList;
		this.layoutID = layoutID;
		this.layoutInfo = LayoutInflater.from(context);
		this.context = context;
	}
	
	public BaseObjectList getObjectList(){
		return objectList;
	}

	public void setObjectList(BaseObjectList objectList){
		this.objectList = objectList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return objectList == null ? 0 : objectList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end of the list return null rather than throwing.
		return position < objectList.size() ? objectList.get(position) : null;
	}
	

}
