/*
 * Loads the home magazine list from the mag DAO through a ListLoadTask. It shows the list as a
 * MergeAdapter: each HomeMag gets a header with its name and a "more" button, followed by its
 * entries through a HomeMagAdapter. The header button opens PeriodListActivity with that
 * magazine's type and name. Tapping an entry opens PeriodDetailActivity with the Source and
 * magazine name taken from the row's ViewHolder. The condition set in the constructor is handed
 * back unchanged by createListCondition.
 */
package com.teltera.activity.mag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.base2.BaseListFragment2;
import com.teltera.activity.base2.ListLoadTask;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.comment.CommentListCondition;
import com.teltera.core.mag.HomeMag;
import com.teltera.core.mag.HomeMagList;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.List;

@SuppressLint("ValidFragment")
public class HomeMagFragment extends BaseListFragment2 {

    public HomeMagFragment() {

        setCondition(new CommentListCondition());
        // Starting with an empty HomeMagList lets the HomeMagList cast and isEmpty check in
        // createAdapter work before any load.
        setObjectList(new HomeMagList());
    }

    public static HomeMagFragment newInstance(BaseActionbarActivity activity) {

        HomeMagFragment fragment = new HomeMagFragment();
        fragment.setActivity(activity);
        // The host activity is set directly; the arguments bundle stays empty.
        fragment.setArguments(new Bundle());
        return fragment;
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
    protected void initView1() {
        KiteUtils.info("called HomeMagFragment");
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

        KiteUtils.info("clickDetailItem pos=" + position);

        // Header views from createAdapter are never given a tag here, so taps on headers are
        // skipped.
        if (detailItemView.getTag() != null) {
            HomeMagAdapter.ViewHolder homeMagViewHolder = (HomeMagAdapter.ViewHolder) detailItemView.getTag();

            Source source = homeMagViewHolder.source;

            Intent intent = new Intent(getActivity0(), PeriodDetailActivity.class);
            intent.putExtra("source", source);
            intent.putExtra("name", homeMagViewHolder.magName);
            KiteUtils.startActivity(intent, getActivity0());
        }
    }

    @Override
    public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext context) {
        // The condition and context are not used; the whole home list is fetched each time.
        return DAOFactory.getMagDAO().getHomeMagList();
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseAdapter createAdapter() {

        MergeAdapter mergeAdapter = new MergeAdapter();

        HomeMagList homeMags = (HomeMagList) getObjectList();

        // An empty list yields an empty MergeAdapter, so nothing is shown.
        if (!homeMags.isEmpty()) {
            // gets() is cast to a list of HomeMag without a check; this is why the method carries
            // SuppressWarnings.
            for (final HomeMag homeMag : (List<HomeMag>) homeMags.gets()) {
                View header = LayoutInflater.from(getActivity0()).inflate(R.layout.mag_home_header, null, false);
                ((TextView) header.findViewById(R.id.mag_home_item_title)).setText(homeMag.getName());

                // homeMag is final, so each header's listener opens its own magazine rather than
                // the last one in the loop.
                header.findViewById(R.id.mag_home_item_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity0(), PeriodListActivity.class);
                        intent.putExtra("type", homeMag.getType());
                        intent.putExtra("name", homeMag.getName());
                        KiteUtils.startActivity(intent, getActivity0());
                    }
                });
                mergeAdapter.addView(header);

                // The HomeMag itself is the adapter's list, which is how HomeMagAdapter's
                // instanceof check finds the magazine name.
                HomeMagAdapter adapter = new HomeMagAdapter(getActivity0(), homeMag);
                mergeAdapter.addAdapter(adapter);
            }
        }

        return mergeAdapter;
    }
}
