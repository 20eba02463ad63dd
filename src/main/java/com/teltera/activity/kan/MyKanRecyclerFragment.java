/*
 * Lists the current user's Tuikans and opens a tapped one in TuikanArticleListActivity. Data comes
 * from the DAO's getMyTuikanList through the base class's RecyclerDataLoadTask, and the adapter
 * gets a copy of the list. Other screens report changes by setting the static changedTuikanList.
 * onResume then calls dataChanged, which swaps that list into the fragment and adapter and clears
 * the field so it is applied only once.
 */
package com.teltera.activity.kan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.base.BaseRecyclerFragment;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.SimpleObjectList;
import com.teltera.core.kan.Tuikan;
import com.teltera.core.kan.TuikanList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;

public class MyKanRecyclerFragment extends BaseListRecyclerFragment {
    /**
     * Set by TuikanArticleListActivity after a successful edit, delete or migrate; read and reset
     * to null in dataChanged.
     */
    public static TuikanList changedTuikanList=null;
    public static MyKanRecyclerFragment newInstance(BaseActionbarActivity activity) {
        MyKanRecyclerFragment fragment = new MyKanRecyclerFragment();
        fragment.setActivity(activity);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BaseQuickAdapter createAdapter(BaseObjectList list) {
        // A null list becomes an empty one, so the adapter always gets a list; the adapter holds
        // its own ArrayList copy of the items.
        list = null == list ? new SimpleObjectList<Tuikan>(new ArrayList<Tuikan>()) : list;
        return new MyKanRecyclerAdapter(new ArrayList<Tuikan>(list.gets()));
    }

    public void dataChanged(){
        if(null!=adapter&&null!=changedTuikanList){
            setObjectList(changedTuikanList);
            adapter.setNewData(changedTuikanList.gets());
            changedTuikanList=null;
        }
    }

    @Override
    public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext appContext) {
        return DAOFactory.getTuikanDAO().getMyTuikanList(this.getActivity0().getApplicationContext(),true);
    }

    @Override
    public void loadData() {
        BaseRecyclerFragment.RecyclerDataLoadTask task=new BaseRecyclerFragment.RecyclerDataLoadTask();
        task.executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    @Override
    protected void onItemClick0(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        KiteUtils.info("simpleOnItemClick pos=" + position);
        // The whole list is passed through a static field, so the opened screen can offer the
        // other Tuikans as migration targets.
        TuikanArticleListActivity.tuikanList=(TuikanList)getObjectList();
        Tuikan tuikan=(Tuikan)getObject(position);
        Intent intent=new Intent(this.getActivity0(), TuikanArticleListActivity.class);
        intent.putExtra(Constants.INTENT_SOURCE, tuikan);
        KiteUtils.startActivity(intent, this.getActivity0());
    }

    @Override
    public void onResume() {
        super.onResume();
        dataChanged();
    }
}
