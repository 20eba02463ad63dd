/*
 * Base for list fragments that keep a ListCondition, an adapter and the fetched BaseObjectList,
 * with an optional SwipeRefreshLayout. A pull gesture resets the condition to page 0 and calls
 * loadData(true). loadData does nothing at this level, so the actual loading comes from a
 * subclass. The remaining members expose this state to the list helper and to subclasses.
 */
package com.teltera.activity.base2;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.teltera.activity.util.NextPageLayout;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public abstract class BaseListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;
    protected NextPageLayout nextPageLayout;
    public ListCondition condition;
    public BaseAdapter adapter;
    public BaseObjectList objectList;

    public abstract BaseAdapter createAdapter();

    public void setCondition(ListCondition condition) {
        this.condition = condition;
    }


    public boolean isRefreshing() {
        return swipeRefreshLayout != null ? swipeRefreshLayout.isRefreshing() : false;
    }

    public void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            if (refreshing) {
                // Starting the spinner is skipped when the list is empty and the layout is
                // disabled, as it is for offline conditions; stopping it is always allowed.
                if (this.getObjectListSize()>0 || swipeRefreshLayout.isEnabled()) {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            } else {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        }

    }

    protected final void initRefreshLayout(View view, int listViewId) {
        // The view found under the given id is cast to SwipeRefreshLayout. The condition must
        // already be set for the offline check to turn pull-to-refresh off.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(listViewId);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(
                    ThemeUtils.getCoreColor()
            );
            if (condition != null && condition.isOffline()) {
                swipeRefreshLayout.setEnabled(false);
                KiteUtils.info("initRefreshLayout false");
            }
        }
    }

    protected View.OnClickListener createEmptyLayoutOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        };
    }


    public BaseObject getObject(int pos){
        // Throws a NullPointerException while no list has been set.
        return objectList.get(pos);
    }

    public void removeObject(int pos){
        objectList.remove(pos);
    }
    public BaseObjectList getObjectList() {
        return this.objectList;
    }
    public int getObjectListSize() {
        // A missing or empty list counts as 0.
        return this.objectList != null && !objectList.isEmpty() ? objectList.size() : 0 ;
    }


    @Override
    public void setObjectList(BaseObjectList objectList) {
        this.objectList = objectList;
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    public void refresh() {
        KiteUtils.info("refresh.....");
        // Uses the condition directly, so it throws if none has been set.
        condition.setPn(0);
        loadData(true);
    }

    @Override
    public void loadData(boolean must) {

    }

    public ListCondition getCondition() {
        return condition;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }


    public void setPullListView(SwipeRefreshLayout listView) {
        this.swipeRefreshLayout = listView;
    }


    public SwipeRefreshLayout getPullListView() {
        return swipeRefreshLayout;
    }

    public NextPageLayout getNextPageLayout() {
        return nextPageLayout;
    }

    public void setNextPageLayout(NextPageLayout nextPageLayout) {
        this.nextPageLayout = nextPageLayout;
    }

    public ListView getListView() {
        return listView;
    }
}
