/*
 * Lists the periods of one magazine type and opens a period's detail screen on tap. newInstance
 * stores type and name in both fields and arguments, and initParams restores them from the
 * arguments. getRemoteObjectList fetches the periods for the type, createAdapter shows them as a
 * SourceList through HomeMagAdapter, and the name is passed on unchanged to the detail activity.
 */
package com.teltera.activity.mag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.teltera.activity.AppContext;
import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.base2.BaseListFragment2;
import com.teltera.activity.base2.ListLoadTask;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

// 日期列表
public class PeriodListFragment extends BaseListFragment2 {
    private String name;
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static PeriodListFragment newInstance(BaseActionbarActivity activity, int type, String name) {
        PeriodListFragment commentListFragment = new PeriodListFragment();
        commentListFragment.setActivity(activity);
        commentListFragment.setType(type);
        commentListFragment.setName(name);

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("name", name);
        commentListFragment.setArguments(args);
        return commentListFragment;
    }

    @Override
    protected void initParams() {
        name = getArguments().getString("name");
        type = getArguments().getInt("type");
    }

    @Override
    protected boolean needLoadData() {
        return true;
    }

    @Override
    protected boolean needFistRefreshLoad() {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.list_simple;
    }

    @Override
    public void loadData() {
        new ListLoadTask(this,getActivityHelper()).executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    @Override
    public ListCondition createListCondition() {
        // A fresh ArticleListCondition on each call; the fetch ignores it and uses only type.
        return new ArticleListCondition();
    }

    @Override
    public void clickDetailItem(ListView l, View v, int position, long id) {
        // Shifts past one header row: tapping the first period reports position 1 and reads object
        // 0.
        position=position-1;//如果有header,则需要-1,因为系从1开始
        KiteUtils.info("clickDetailItem pos="+position);
        Intent intent = new Intent(getActivity0(), PeriodDetailActivity.class);
        // Each item is cast to Source, matching the SourceList the adapter is built from.
        Source source = (Source) this.getObject(position);
        intent.putExtra("source",source);
        intent.putExtra("name",name);
        KiteUtils.startActivity(intent,getActivity0());
    }

    @Override
    public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext appContext) {
        return DAOFactory.getMagDAO().getPeriods(type);
    }

    @Override
    public ListBaseAdapter createAdapter() {
        // Casts the helper's object list to SourceList, the type expected back from getPeriods.
        return new HomeMagAdapter(getActivity0(),(SourceList) activityHelper.getObjectList());
    }
}
