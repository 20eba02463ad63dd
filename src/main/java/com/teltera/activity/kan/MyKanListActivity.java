/*
 * Shows the user's own list of 推刊 items, fetched through the Tuikan DAO, in a list that ends with
 * one extra row. Tapping a real item opens TuikanArticleListActivity. The tapped item goes in the
 * intent, and the whole list is shared through that activity's static field. Tapping the trailing
 * row shows a NewTuikanHandler. Other screens can put an updated list into the static
 * changedTuikanList. Each onResume then applies it through dataChanged and clears it, so each
 * pending update is applied once.
 */
package com.teltera.activity.kan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.base2.BaseSourceActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.kan.Tuikan;
import com.teltera.core.kan.TuikanList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

public class MyKanListActivity extends BaseSourceActivity {

    private NewTuikanHandler newTuikanHandler;

    /**
     * 存放改变的数据
     */
    private static TuikanList changedTuikanList;

    public static TuikanList getChangedTuikanList() {
        return changedTuikanList;
    }

    public static void setChangedTuikanList(TuikanList changedTuikanList) {
        MyKanListActivity.changedTuikanList = changedTuikanList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTopTitle("我的推刊");
    }

    @Override
    protected boolean needSlideBack() {
        return true;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.my_tuikan;
    }

    @Override
    protected ListBaseAdapter buildSourceListAdapter(BaseObjectList objectList) {
        return new TuikanListAdapter(this, (TuikanList) objectList);
    }

    @Override
    protected Object requestList(boolean loadNew) {
        // loadNew is ignored; the DAO is always called with true.
        return DAOFactory.getTuikanDAO().getMyTuikanList(getApplicationContext(), true);
    }

    @Override
    public  void onItemClick(AdapterView av, View theView, int pos, long id) {
        try {
            KiteUtils.info("onItemClick pos=" + pos + " size=" + getObjectList().size());
            // TuikanListAdapter reports one row more than the list holds, so pos == size is the
            // trailing row (3 items: positions 0 to 2 open articles, position 3 creates).
            if (pos < getObjectList().size()) {
                // Set before the activity starts so that TuikanArticleListActivity can read the
                // full list alongside the single item in the intent.
                TuikanArticleListActivity.tuikanList = (TuikanList) getObjectList();
                Tuikan tuikan = (Tuikan) getObject(pos);
                Intent intent = new Intent(this, TuikanArticleListActivity.class);
                intent.putExtra(Constants.INTENT_SOURCE, tuikan);
                KiteUtils.startActivity(intent, this);
            } else {
                newTuikanHandler = new NewTuikanHandler(this);
                newTuikanHandler.show();
            }
        } catch (Throwable e) {
            // Any failure while handling the tap is only logged as a warning; the tap then has no
            // further effect.
            KiteUtils.warn("onlistitemClick " + e);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Returning from another screen picks up a list it may have changed.
        dataChanged();
    }

    /**
     * 数据改变时调用
     */
    public void dataChanged() {

        // If the adapter is not built yet, the pending list stays set and is applied on a later
        // resume.
        if (adapter != null && changedTuikanList != null) {
            setObjectList(changedTuikanList);
            adapter.setObjectList(changedTuikanList);
            adapter.notifyDataSetChanged();
            // Cleared so the same list is not swapped in again on the next resume.
            changedTuikanList = null;
        }
    }
}
