package com.teltera.activity.weekly;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;

/**
 * Lists weekly issues as Source items, and each tap opens that articles. After each load,
 * the time of the newest issue is remembered.
 */
public class WeeklyRecyclerFragment extends BaseListRecyclerFragment {

    @Override
    public BaseQuickAdapter createAdapter(BaseObjectList data) {
        // A null list is replaced with an empty SourceList, so the adapter always has data.
        if(data==null){
            data=new SourceList();
        }
        WeeklyRecyclerAdapter weeklyRecyclerAdapter = new WeeklyRecyclerAdapter(data);
        return weeklyRecyclerAdapter;
    }

    public static WeeklyRecyclerFragment newInstance(BaseActionbarActivity activity) {
        WeeklyRecyclerFragment fragment = new WeeklyRecyclerFragment();
        fragment.setActivity(activity);
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ListCondition createListCondition() {
        return new ArticleListCondition();
    }

    @Override
    protected ProgressEmptyResultLayout createProgressEmptyResultLayout() {
        return new WeeklyEmptyResultLayout(layout, createEmptyLayoutOnClickListener());
    }

    @Override
    public int getLayout() {
        return R.layout.list_recycler2;
    }

    @Override
    public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext appContext) {
        // Both arguments are ignored. The list always comes from the weekly DAO using the
        // activity's application context.
        return DAOFactory.getWeeklyDAO().getWeeklyList(true,(AppContext) getActivity0().getApplicationContext());
    }

    @Override
    public void loadData() {
        // Runs on KiteUtils' task executor instead of the default AsyncTask executor.
        new ListLoadTaskImpl().executeOnExecutor(KiteUtils.getTaskExecutor(),new String[0]);
    }

    @Override
    protected boolean needFistRefreshLoad() {
        return true;
    }

    @Override
    protected void buildRecyclerViewDivider() {
    }

    @Override
    protected boolean needLoadData(){
        return true;
    }

    @Override
    protected void onItemClick0(BaseQuickAdapter adapter, View view, int position) {
        // Any failure is only logged, and the click then does nothing.
        try {
            KiteUtils.info("clickDetailItem pos=" + position);
            Intent intent = new Intent();
            Source source = (Source)getObject(position);
            // The name is built before the source is put into the intent, so the extra carries it.
            source.buildWeeklyName();
            intent.setClass(getActivity0(), WeeklyArticleListActivity.class);
            intent.putExtra(Constants.INTENT_SOURCE, source);
            KiteUtils.startActivity(intent, getActivity0());
        } catch (Throwable e) {
            KiteUtils.warn("onlistitemClick " + e);
        }
    }

    private class ListLoadTaskImpl extends RecyclerDataLoadTask {
        @Override
        protected void handlePostExecute(BaseObjectList list) {
            super.handlePostExecute(list);

            // The loaded list must be a non-null SourceList.
            SourceList sourceList = (SourceList)list;
            if(sourceList.isEmpty()){
                return;
            }
            // remember the time of the newest weekly issue
            Source latestSource = (Source) sourceList.get(0);
            long lastTime = SharedPreferenceManager.getWeeklyLastTime(getActivity0());
            if(latestSource.getTime()>lastTime){
                SharedPreferenceManager.setWeeklyLastTime(latestSource.getTime(),getActivity0());
            }
        }
    }
}
