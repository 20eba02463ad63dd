/*
 * Lists the notifications of one type and keeps the list in step with the screens it opens. Items
 * are loaded by type id through the DAO and copied into a NotificationRecyclerAdapter. Reply
 * notifications open the comment list and are marked read on the server by MarkReadTask. Other
 * notifications open NotificationMessageActivity. On resume, two static fields in
 * DataUpdateNotifyHandler are checked. removeNotificationId, set after a delete, is consumed and
 * removes the row. lastNotificationResult marks a row read. This fragment does not clear
 * lastNotificationResult; NotificationTypeRecyclerFragment clears it in its own onResume.
 */
package com.teltera.activity.notification;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.comment.CommentListActivity;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.core.notification.KiteNotification;
import com.teltera.core.notification.NotificationList;
import com.teltera.core.notification.NotificationResult;
import com.teltera.core.notification.NotificationType;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;

public class NotificationRecyclerFragment extends BaseListRecyclerFragment {

    public static NotificationRecyclerFragment newInstance(BaseActionbarActivity activity, NotificationType notificationType) {
        NotificationRecyclerFragment fragment = new NotificationRecyclerFragment();

        fragment.notificationType = notificationType;
        fragment.setActivity(activity);

        Bundle args = new Bundle();
        args.putSerializable("notificationType", notificationType);

        fragment.setArguments(args);
        return fragment;
    }

    public NotificationType notificationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the field was not set by newInstance, the type is restored from the arguments
        // before the base class runs, since loading and adapter creation read it.
        if (this.notificationType == null && getArguments() != null) {
            this.notificationType = (NotificationType) getArguments().getSerializable("notificationType");
        }
        super.onCreate(savedInstanceState);
    }

    public class MarkReadTask extends AsyncTask<String, Void, NotificationResult> {
        private KiteNotification notification;

        public MarkReadTask(KiteNotification notification) {
            this.notification = notification;
        }

        protected void onPreExecute() {
        }

        @Override
        protected NotificationResult doInBackground(String... params) {
            return DAOFactory.getNotificationDAO().markReadMessage(this.notification.getId());
        }

        @Override
        protected void onPostExecute(NotificationResult result) {
            super.onPostExecute(result);

            // The local read flag changes only after the server confirms, so a failed call leaves
            // the item unread.
            if (result.isSuccess()) {
                this.notification.setRead(true);
            }

        }
    }


    @Override
    public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext appContext) {
        // The list condition is ignored: all messages for the current type id are fetched in one
        // call.
        return DAOFactory.getNotificationDAO().getMessages(this.notificationType.getId());
    }

    @Override
    public void loadData() {
        new RecyclerDataLoadTask().executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    public BaseQuickAdapter createAdapter(BaseObjectList objectList) {

        if (objectList == null) {
            objectList = new NotificationList();
        }

        // The adapter gets its own ArrayList copy, so the fragment's object list and the adapter's
        // data must both be changed when a row is removed (see onResume); a null list gives an
        // empty adapter.
        return new NotificationRecyclerAdapter(this.notificationType, new ArrayList(objectList.gets()));
    }

    protected void onItemClick0(BaseQuickAdapter adapter, View view, int position) {

        KiteUtils.info("simpleOnItemClick pos=" + position);

        KiteNotification notification = (KiteNotification) this.getObject(position);

        if (this.notificationType.isReply()) {
            // A reply without a URL has no article to open: it is only marked read locally,
            // without a server call, and a toast is shown.
            if (notification.getUrl() == null) {
                if (!notification.isRead()) {
                    //mark as read
                    notification.setRead(true);
                }
                KiteUtils.showToast(getActivity0(), "文章不存在");

                return;
            }

            Intent intent = new Intent();

            // A bare Article with just the id (taken from the notification URL) and the title is
            // enough for CommentListActivity to load its comments; the "notification" flag and a
            // "num" of 0 are passed as extras.
            Article article = new Article();
            article.setId(notification.getUrl());
            article.setTitle(notification.getTitle());

            intent.putExtra("article", article);
            intent.putExtra("notification", true);

            intent.putExtra("num", 0);

            intent.setClass(getActivity0(), CommentListActivity.class);

            KiteUtils.startActivity(intent, getActivity0());

            // Marked read after the comment screen has been started; the row refreshes only when
            // onResume later calls notifyDataSetChanged.
            if (!notification.isRead()) {
                //mark as read
                new MarkReadTask(notification).executeOnExecutor(KiteUtils.getTaskExecutor());
            }

        } else {
            Intent intent = new Intent();

            // The whole notification is passed as "source", which NotificationMessageActivity
            // reads in onCreate.
            intent.putExtra("source", notification);

            intent.setClass(getActivity0(), NotificationMessageActivity.class);

            KiteUtils.startActivity(intent, getActivity0());

            return;
        }


    }


    /**
     * Returns the index removed from the object list, or -1 when there is no pending id or no row
     * matches it.
     */
    private int handleRemoveNotificationResult() {

        String notificationId = DataUpdateNotifyHandler.removeNotificationId;

        if (notificationId == null) {
            return -1;
        }

        // Cleared before the search, so a pending id is handled once even when no row matches it.
        DataUpdateNotifyHandler.removeNotificationId = null;

        NotificationList list = (NotificationList) this.getObjectList();

        for (int i = 0; i < list.size(); i++) {
            KiteNotification notification = (KiteNotification) list.get(i);
            if (notification.getId().equals(notificationId)) {
                //删除操作
                list.remove(i);

                KiteUtils.info("handleRemoveNotificationResult id=" + notificationId);

                KiteUtils.showSnackbar(getActivity0().getToolbar(), "已删除通知");

                // Returns on the first match; the index is valid for the adapter's copy because
                // both lists held the same rows in the same order. For example, removing id "x" at
                // index 2 gives list.remove(2) here and adapter.remove(2) in onResume.
                return i;

            }
        }

        return -1;
    }

    /**
     * 处理阅读数据结果.
     */
    private boolean handleNotificationResult() {
        // Read without clearing; NotificationTypeRecyclerFragment resets the field when it
        // resumes.
        NotificationResult result = DataUpdateNotifyHandler.lastNotificationResult;

        KiteUtils.info("handleNotificationResult onresume " + result);

        if (result == null) {
            return false;
        }


        BaseObject obj = result.getNotification();

        if (obj == null) {
            // A result without a notification still returns true, so the caller refreshes the
            // adapter anyway.
            return true;
        }


        NotificationList list = (NotificationList) this.getObjectList();

        for (int i = 0; i < list.size(); i++) {
            KiteNotification notification = (KiteNotification) list.get(i);
            // Marks the first row whose id matches; the adapter shares these objects, so
            // notifyDataSetChanged is enough to show the change.
            if (notification.getId().equals(obj.getId())) {
                //修改已读状态
                notification.setRead(true);

                KiteUtils.info("handleNotificationResult id=" + notification.getId());

                return true;
            }
        }

        return false;
    }


    @Override
    public void onResume() {
        super.onResume();

        int pos = handleRemoveNotificationResult();

        if (pos >= 0) {
            // After a removal the read-state check is skipped; lastNotificationResult is left as
            // is, so it is handled on a later resume.
            adapter.remove(pos);

            return;
        }

        if (handleNotificationResult()) {
            adapter.notifyDataSetChanged();
        }
    }

}
