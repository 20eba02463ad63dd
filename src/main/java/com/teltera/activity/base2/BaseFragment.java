/*
 * Base fragment holding the hosting BaseActionbarActivity, an object list, a current position and
 * a list type. The activity can be injected with setActivity before attachment, as
 * SourceArticleListFragment.newInstance does, or captured in onAttach; getActivity0 prefers the
 * stored reference. initFragment wraps an inflated layout in a ProgressEmptyResultLayout that uses
 * the subclass's empty-view click listener.
 */
package com.teltera.activity.base2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.activity.util.holder.ObjectListHolder;
import com.teltera.core.BaseObjectList;
import com.teltera.dao.DAOFactory;

/**
 * Base {@link Fragment} class for every fragment in this application.
 * 
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Set by setActivity or onAttach; onAttach never replaces a value that is already set.
	 */
	private BaseActionbarActivity activity;
	protected BaseObjectList objectList;
	private int listType;
	private int position;
	// 需要第一次加载的 进度提示
	public ProgressEmptyResultLayout progressEmptyResultLayout;

	public boolean onClickToolbar(View v) {
		return true;
	}
	
	protected void initDAO(Context context) {
		DAOFactory.initDAOInfo(context);
	}
	
	protected void initFragment(View layout) {
		// Until this runs with the inflated layout, getProgressEmptyResultLayout returns null.
		progressEmptyResultLayout = buildProgressEmptyResultLayout(layout);
	}
	
	protected ProgressEmptyResultLayout buildProgressEmptyResultLayout(View layout) {
		return new ProgressEmptyResultLayout(
				layout, createEmptyLayoutOnClickListener());
	}
	
	protected abstract View.OnClickListener createEmptyLayoutOnClickListener();
	
	protected ObjectListHolder createObjectListHolder() {
		return null;
	}
	
	public ProgressEmptyResultLayout getProgressEmptyResultLayout() {
		return progressEmptyResultLayout;
	}

	public void setProgressEmptyResultLayout(
			ProgressEmptyResultLayout progressEmptyResultLayout) {
		this.progressEmptyResultLayout = progressEmptyResultLayout;
	}
	
	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}
	
	public Object getObject(int index) {
		if (this.objectList != null && index < objectList.size()) {
			return objectList.get(index);
		} else {
			return null;
		}
	}
	
	public Object getCurrentObject() {
		// Null when there is no list or position is at or past its size; a negative position
		// reaches objectList.get.
		if (this.objectList != null && getPosition() < objectList.size()) {
			return objectList.get(getPosition());
		} else {
			return null;
		}
	}
	
	public int size() {
		int result = 0;

		if (this.objectList != null) {
			result = this.objectList.size();
		}

		return result;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	protected void setObjectList(BaseObjectList objectList) {
		// Failed lists are ignored and the previous list stays in place.
		if (objectList.isSuccess()) {
			this.objectList = objectList;
		}
	}

	public BaseObjectList getObjectList() {
		return objectList;
	}
	
	protected void removeObjectList() {
		this.objectList = null;
	}

	public abstract void loadData(boolean flag);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps an injected activity. A host that is not a BaseActionbarActivity leaves the field
		// null, so getActivity0 falls back to getActivity.
		if (this.activity == null) {
			if (activity instanceof BaseActionbarActivity) {
				this.activity = (BaseActionbarActivity) activity;
			}
		}
	}
	
	public void setActivity(BaseActionbarActivity activity) {
        this.activity = activity;
	}
	
	public BaseActionbarActivity getActivity0() {
		if (activity != null) {
			return activity;
		} else {
	        // This cast throws ClassCastException if the host is some other Activity type.
	        return (BaseActionbarActivity) getActivity();
		}
	}
}
