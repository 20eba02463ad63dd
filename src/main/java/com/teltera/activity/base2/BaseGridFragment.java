/*
 * Keeps the fetched list for a grid fragment that refreshes on swipe and reacts to item clicks.
 * The objectList field is what getObject and getObjectList read, and it changes only when a
 * successful result is set or removeObjectList clears it.
 */
package com.teltera.activity.base2;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AdapterView;
import android.widget.GridView;

import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.BaseObjectList;

public abstract class BaseGridFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	protected    SwipeRefreshLayout  swipeRefreshLayout;
	protected GridView gridView;
	protected Activity activity;
	protected  BaseObjectList objectList;
	protected ProgressEmptyResultLayout progressEmptyResultLayout;

	@Override
	protected void setObjectList(BaseObjectList objectList) {
		// A failed result leaves the list already shown in place.
		if(objectList.isSuccess()){
			this.objectList = objectList;
		}
	}

	@Override
	public Object getObject(int pos){
		// Throws a NullPointerException while no list has been set or after removeObjectList.
		return objectList.get(pos);
	}

	@Override
	public BaseObjectList getObjectList(){
		return this.objectList;
	}
	@Override
	protected void removeObjectList() {
		this.objectList = null;
	}
}
