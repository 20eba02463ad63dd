/*
 * Base for search result pages that list sources. Subclasses supply the DAO, the source type and
 * the detail screen class. search puts the query in the condition's id and loads it through
 * RecyclerDataLoadTask, and getRemoteObjectList passes that id to the DAO. A child click either
 * toggles follow through SourceClickListener or opens the detail screen for that result.
 */
package com.teltera.activity.search;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.source.SourceClickListener;
import com.teltera.activity.source.SourceFollowCallBack;
import com.teltera.activity.source.SourceRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.SourceDAO;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;

public abstract class BaseSourceSearchResultRecyclerFragment
        extends BaseListRecyclerFragment implements SearchResultCallback {
    /**
     * Last query searched; null at the start and after clearSearch.
     */
    private String lastQuery = null;

    public BaseSourceSearchResultRecyclerFragment() {
        this.objectList = new SourceList();
    }

    @Override
    public void updateTitle() {

    }

    @Override
    public void clearSearch() {
        lastQuery = null;
        if (objectList != null)
            this.objectList.clear();
        if (adapter != null)
            adapter.setNewData(new ArrayList<>());
    }

    @Override
    public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext context) {
        // Only the query id from the condition reaches the DAO, not a page number.
        return getSourceDAO().search(condition.getId(), context);
    }

    @Override
    public void loadData() {

        // Runs the base class's load task on the shared executor from KiteUtils.
        RecyclerDataLoadTask task = new RecyclerDataLoadTask();
        task.executeOnExecutor(KiteUtils.getTaskExecutor(), new String[0]);
    }

    @Override
    public void search(String key) {

        // Skips a repeat of the last query. The condition is created on first use, because this
        // constructor does not create one.
        if (lastQuery != null && lastQuery.equals(key)) {
            return;
        }
        this.lastQuery = key;
        if (condition == null) {
            this.condition = this.createListCondition();
        }
        condition.setId(key);
        loadData(true);
    }

    @Override
    protected boolean needLoadData() {
        return false;
    }

    protected abstract Class getDetailClass();

    @Override
    public BaseQuickAdapter createAdapter(BaseObjectList objectList) {
        // A null list becomes an empty SourceList, so the adapter always gets a list.
        if (objectList == null) {
            objectList = new SourceList();
        }

        return new SourceRecyclerAdapter(getSourceDAO(), getActivity0(),
                objectList.gets(),
                R.layout.source_recycler_item, true, R.drawable.topic_middle, getSourceType());
    }

    protected abstract int getSourceType();

    protected abstract SourceDAO getSourceDAO();

    @Override
    protected void onItemChildClick0(BaseQuickAdapter adapter, View view, int position) {
        KiteUtils.info("onItemChildClick0...");
        int id = view.getId();
        // A follow tap goes through SourceClickListener with the follow icon as the clicked view.
        // A name tap opens the detail screen, passes the position and the source, and records the
        // position in currentPosition.
        if (id == R.id.follow_layout) {//关注
            ImageView followView = (ImageView) view.findViewById(R.id.follow);
            Source source = (Source) adapter.getItem(position);
            SourceFollowCallBack followCallBack =
                    new SourceFollowCallBack(getActivity0(), getSourceDAO(), source, 0);

            SourceClickListener clickListener = new SourceClickListener(
                    followCallBack,
                    source, getSourceType());
            clickListener.onClick(followView);

        } else if (id == R.id.name) {//跳到site详细页
            currentPosition = position;
            Intent intent = new Intent();
            intent.setClass(getActivity0(), getDetailClass());
            intent.putExtra(Constants.INTENT_POSITION, position);
            intent.putExtra(Constants.INTENT_SOURCE, (Source) getObject(position));
            KiteUtils.startActivityForResult(intent, getActivity0(), Constants.ACTIVITY_RESULT_CODE);
        }
    }

    /**
     * Position of the source last opened by a name tap; -1 until one is opened.
     */
    protected int currentPosition = -1;

}
