/*
 * Declares what a paged list screen supplies to shared list code. That covers its layout and
 * ListCondition, fetching a remote BaseObjectList for a condition, the loaded objects and their
 * adapter, and the ListView with its item click and scroll handling. It also covers the progress
 * and next-page layouts and pull-to-refresh display. Page number, load type, refreshing flag and
 * condition come as getter and setter pairs, so each implementer keeps them as its own state.
 */
package com.teltera.activity.base2;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.teltera.activity.AppContext;
import com.teltera.activity.util.NextPageLayout;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;

public interface ListActivityInterface {

	public int getLayout();
	public ListCondition createListCondition();
	public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext appContext);
	
	public NextPageLayout getNextPageLayout(); 
	
	public boolean useListViewHeader();
	public int getPn();
	public void setPn(int pn);
	public int getToastViewGroupId();
	public BaseObjectList getObjectList();
	public void setObjectList(BaseObjectList objectList);
	public BaseObject getObject(int position);
	public void removeObject(int position);
	public BaseAdapter createAdapter();
	public void createNewAdapter();
	public void setAdapter(BaseAdapter adapter);
	public BaseAdapter getAdapter();
	public void clickDetailItem(ListView listView, View view, int position, long id);

	public ListView getListView();

	public void doScrollDown();
	public void doScrollUp();

	public ListCondition getCondition();
	public void setCondition(ListCondition condition);
	
	public int getLoadType();
	public void setLoadType(int loadType);
	public boolean isRefreshing();
	public void setRefreshing(boolean refreshing);
	public boolean hasNext();
	
	public ProgressEmptyResultLayout getProgressEmptyResultLayout();
	public void setNextPageLayout(NextPageLayout nextPageLayout);
	public void setProgressEmptyResultLayout(ProgressEmptyResultLayout progressEmptyResultLayout);

	public boolean needShowUpdateNum();
	public void updateTitle();
	public void loadData();
	public void hidePullToRefresh();
	public boolean returnToTop();
	public void showPullToRefresh();
}
