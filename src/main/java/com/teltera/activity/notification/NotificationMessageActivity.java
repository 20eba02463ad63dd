/*
 * Shows one notification in detail and lets the user delete it. The notification comes in the
 * "source" intent extra and is handed to NotificationMessageFragment, which renders it. The
 * toolbar remove icon opens a confirmation dialog. Confirming runs RemoveTask in the background.
 * On success the task stores the id in DataUpdateNotifyHandler.removeNotificationId and finishes,
 * so the list screen can drop the row when it resumes.
 */
package com.teltera.activity.notification;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.base.BaseFragmentActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObject;
import com.teltera.core.notification.KiteNotification;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

public class NotificationMessageActivity extends BaseFragmentActionbarActivity {
    private KiteNotification notification;

    /**
     * Progress dialog owned by RemoveTask: it is created in onPreExecute and dismissed and cleared
     * in onPostExecute.
     */
    private ProgressDialog dialog;

    /**
     * Calls the DAO's removeMessage off the main thread with the id of the shown notification,
     * then reports the outcome on the main thread.
     */
    public class RemoveTask extends AsyncTask<String, Void, BaseObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = KiteUtils.buildProgressDialog(NotificationMessageActivity.this, "提交中...");
        }

        @Override
        protected BaseObject doInBackground(String... params) {
            return DAOFactory.getNotificationDAO().removeMessage(notification.getId());
        }

        @Override
        protected void onPostExecute(BaseObject baseObject) {
            super.onPostExecute(baseObject);

            // A null result throws here and is reported to the user; the finally block still
            // closes the progress dialog.
            try {
                if (baseObject.isSuccess()) {
                    // This static id is the only way the result reaches
                    // NotificationRecyclerFragment, which reads and clears it in onResume. It must
                    // be set before finish0 so it is in place when the list screen resumes.
                    DataUpdateNotifyHandler.removeNotificationId = notification.getId();
                    finish0();
                } else {
                    KiteUtils.showToast(getApplicationContext(), baseObject.getErrorTip());
                }
            } catch (Exception e) {
                // failures are reported; the dialog is still closed below
                KiteUtils.showToast(getApplicationContext(), "删除失败");
            } finally {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }


    protected Fragment createFragment() {
        Fragment fragment = NotificationMessageFragment.newInstance(this, notification);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        this.notification = (KiteNotification) this.getIntent().getSerializableExtra("source");

        super.onCreate(savedInstanceState);

        this.setTopTitle("通知详情");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu item reuses the RightMenuBase.ID_ARTICLE_FILTER id with a remove icon;
        // onOptionsItemSelected matches that id to start the delete.
        menu.add(1, RightMenuBase.ID_ARTICLE_FILTER, 1, "")
                .setIcon(R.drawable.actionbar_remove)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back/home item is handled first; every other item is reported as consumed by
        // returning true, even when nothing matches.
        if (isBackFinished(item)) {
            return true;
        }
        int itemId = item.getItemId();

        if (itemId == RightMenuBase.ID_ARTICLE_FILTER) {
            handleRemoveMessage();
        }

        return true;
    }

    private void handleRemoveMessage() {
        KiteUtils.buildAlertDialog(this, "提示", "确定要删除该通知吗?",
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        // This dialog is the callback's parameter, which shadows the
                        // progress-dialog field, so only the confirmation dialog closes here.
                        dialog.dismiss();

                        // Runs on the shared task executor from KiteUtils rather than AsyncTask's
                        // default serial queue.
                        new RemoveTask().executeOnExecutor(KiteUtils.getTaskExecutor());
                    }
                });
    }


    @Override
    protected boolean needSlideBack() {
        return true;
    }

}
