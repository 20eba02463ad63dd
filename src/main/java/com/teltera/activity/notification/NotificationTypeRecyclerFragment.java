/*
 * Lists the notification types and opens each one. Types come from the DAO and are copied into a
 * NotificationTypeRecyclerAdapter. A BBS type opens a fixed web page in the browser; any other
 * type starts NotificationListActivity with the type as the "type" extra. On resume, the shared
 * DataUpdateNotifyHandler.lastNotificationResult is consumed and cleared, and the counts in its
 * map are applied to the listed types.
 */
package com.teltera.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.notification.NotificationResult;
import com.teltera.core.notification.NotificationType;
import com.teltera.core.notification.NotificationTypeList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.Map;

public class NotificationTypeRecyclerFragment extends BaseListRecyclerFragment {

    public static NotificationTypeRecyclerFragment newInstance(BaseActionbarActivity activity) {
        NotificationTypeRecyclerFragment fragment = new NotificationTypeRecyclerFragment();

        fragment.setActivity(activity);

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext appContext) {
        // The list condition is ignored; the DAO builds the type list using the activity as
        // context.
        return DAOFactory.getNotificationDAO().getNotificationTypeList(this.getActivity0());
    }

    @Override
    public void loadData() {
        new RecyclerDataLoadTask().executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    public BaseQuickAdapter createAdapter(BaseObjectList objectList) {

        if (objectList == null) {
            objectList = new NotificationTypeList();
        }

        // A null result gives an empty adapter; the adapter gets its own copy of the list but
        // shares the type objects, which onResume updates in place.
        return new NotificationTypeRecyclerAdapter(new ArrayList<NotificationType>(objectList.gets()));
    }

    protected void onItemClick0(BaseQuickAdapter adapter, View view, int position) {

        KiteUtils.info("simpleOnItemClick pos=" + position);

        NotificationType type = (NotificationType) this.getObject(position);

        // BBS notifications live on the web, so no list screen is opened for them.
        if (type.isBBS()) {
            KiteUtils.openExtUrlInBrowser("http://www.news-reader.example/bbs/notifications", this.getActivity0());

        } else {
            Intent intent = new Intent();

            intent.putExtra("type", type);

            intent.setClass(getActivity0(), NotificationListActivity.class);

            // Started for a result with Constants.ACTIVITY_RESULT_CODE; the counts are refreshed
            // in onResume rather than from the returned result.
            KiteUtils.startActivityForResult(intent, getActivity0(), Constants.ACTIVITY_RESULT_CODE);
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        NotificationResult result = DataUpdateNotifyHandler.lastNotificationResult;

        if (result == null) {
            return;
        }

        // Cleared on every resume that finds a result, even when no count changes, so each result
        // is applied once.
        DataUpdateNotifyHandler.lastNotificationResult = null;

        Map<String, Integer> countMap = result.getCountMap();

        if (countMap == null) {
            return;
        }

        NotificationTypeList list = (NotificationTypeList) this.getObjectList();

        // Before the first load there is no list yet; the load brings the current counts.
        if (list == null) {
            return;
        }

        boolean changed = false;

        for (int i = 0; i < list.size(); i++) {

            NotificationType type = (NotificationType) list.get(i);

            // The map is keyed by type id; a type missing from the map keeps its current count.
            Integer count = countMap.get(type.getId());

            // Only real changes count. For example, a map entry of 3 for a type showing 1 sets 3
            // and marks the list changed, while an entry of 1 for that type is skipped.
            if (count == null || count.intValue() == type.getCount()) {
                continue;
            }

            type.setCount(count.intValue());

            changed = true;

        }

        KiteUtils.info("onresume type changed=" + changed);

        // One full refresh covers all changed counts, because the adapter holds the same type
        // objects that were just updated.
        if (changed) {
            adapter.notifyDataSetChanged();
        }
    }

}
