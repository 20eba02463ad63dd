/*
 * Shows a HomeMagList handed in by the caller, using MagSettingAdapter, and fetches nothing
 * remotely. getRemoteObjectList returns the list already held, so the ListLoadTask only feeds that
 * same list back. newInstance stores the list both on the fragment and in its arguments under
 * "mags". initParams restores it from the arguments when the fragment has no list, as after being
 * rebuilt through the no-argument constructor.
 */
package com.teltera.activity.mag;

import android.annotation.SuppressLint;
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
import com.teltera.core.comment.CommentListCondition;
import com.teltera.core.mag.HomeMagList;
import com.teltera.util.KiteUtils;

@SuppressLint("ValidFragment")
public class MagSettingFragment extends BaseListFragment2 {

    public MagSettingFragment() {

        setCondition(new CommentListCondition());
    }

    public static MagSettingFragment newInstance(BaseActionbarActivity activity, HomeMagList magList) {

        MagSettingFragment fragment = new MagSettingFragment();
        fragment.setActivity(activity);
        fragment.setObjectList(magList);

        Bundle bundle = new Bundle();
        bundle.putSerializable("mags", magList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams() {

        // A size of 0 also covers a caller that passed an empty list; the same empty list is then
        // read back.
        if (getObjectListSize() == 0) {
            this.objectList = (HomeMagList) getArguments().getSerializable("mags");
        }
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
        new ListLoadTask(this, this.activityHelper).executeOnExecutor(KiteUtils.getTaskExecutor(), new String[]{});
    }

    @Override
    public ListCondition createListCondition() {
        return this.condition;
    }

    @Override
    public void clickDetailItem(ListView parentView, View detailItemView, int position, long id) {

        // Taps are only logged; settings change through each row's switch.
        KiteUtils.info("clickDetailItem pos=" + position);
    }

    @Override
    public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext context) {
        KiteUtils.info("getRemoteObjectList:" + objectList.size());

        // This returns the same list object, so loading never replaces the data.
        return (BaseObjectList) objectList;
    }

    @Override
    public ListBaseAdapter createAdapter() {
        return new MagSettingAdapter(getActivity0(), (HomeMagList) this.objectList);
    }
}
