/*
 * Lets the user move every subscription in one group into another group of the same kind. show
 * loads the user's groups for the handler's type, leaves out the group being emptied, and lists
 * the rest in a dialog. The chosen target goes to submit, which runs UpdateTask on the shared task
 * executor. The task calls the transfer DAO off the main thread, then on the main thread either
 * raises the refresh flags and updates the host screen, or shows the server's error tip.
 */
package com.teltera.activity.source.group;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.AppContext;
import com.teltera.activity.MainActivityBase;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.source.BaseJuheArticleListActivity;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.source.SourceDir;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

public class SourceTransferGroupItemsHandler {
    private BaseActionbarActivity activity;
    /**
     * Chooses the DAO in show and the refresh flag in onPostExecute, and is passed unchanged to
     * the transfer call.
     */
    private int type;
    private ProgressDialog progressDialog;

    public SourceTransferGroupItemsHandler(int type, BaseActionbarActivity activity) {
        super();

        this.activity = activity;
        this.type = type;
    }

    /**
     * Runs the transfer on KiteUtils' executor so the DAO call stays off the UI thread.
     */
    private void submit(SourceDir sourceDir, SourceDir targetDir) {
        new UpdateTask(sourceDir, targetDir).executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    public void show(final SourceDir sourceDir) {
        BaseObjectList _list;
        int _type = this.type;
        // type 0 is topics, anything else is sites
        if (_type == 0) {
            _list = DAOFactory.getTopicDAO().getMySourceDirList(false, (AppContext) this.activity.getApplicationContext());
        } else {
            _list = DAOFactory.getSiteDAO().getMySourceDirList(false, (AppContext) this.activity.getApplicationContext());
        }

        // A list of one holds only the source group itself, so there is nowhere to move to and no
        // dialog opens.
        if (_list.size() <= 1) {
            KiteUtils.showToast(this.activity, "没有可供迁移的分组");
            return;
        }

        final List<SourceDir> list = new ArrayList<>();

        SourceDir _dir;
        // Groups are compared by id, so the source group never appears as its own target.
        for (Object obj : _list.gets()) {
            _dir = (SourceDir) obj;

            if (sourceDir.getId().equals(_dir.getId()))
                continue;

            list.add(_dir);
        }

        // The names array is built in list order, so the dialog's "which" index maps straight back
        // to list; for example, picking the second row selects list.get(1).
        CharSequence[] sequences = new CharSequence[list.size()];

        for (int i = 0; i < list.size(); i++) {
            sequences[i] = (list.get(i)).getName();
        }

        KiteUtils.showListDialog(activity, sequences, "迁移该分组下的订阅项到:", new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                dialog.dismiss();

                SourceDir dir = list.get(which);
                submit(sourceDir, dir);
            }
        });
    }

    public class UpdateTask extends AsyncTask<String, Void, BaseObject> {
        private SourceDir sourceDir;
        private SourceDir targetDir;

        public UpdateTask(SourceDir sourceDir, SourceDir targetDir) {
            super();

            this.targetDir = targetDir;
            this.sourceDir = sourceDir;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BaseObject doInBackground(String... args) {
            // Returns the DAO's result object, which onPostExecute checks with isSuccess.
            return DAOFactory.getSourceGroupDAO().transfer(type, sourceDir.getId(), targetDir.getId());
        }

        @Override
        protected void onPostExecute(BaseObject rst) {
            super.onPostExecute(rst);

            if (rst.isSuccess()) {
                if(type == 0){
                    DataUpdateNotifyHandler.setUpdateMyTopics(true);
                }else{
                    DataUpdateNotifyHandler.setUpdateMySites(true);
                }

                // This flag is raised for both types, unlike the topic or site flag above it.
                DataUpdateNotifyHandler.updateSourceManage = true;

                // An article-list host is simply closed. Any other host is cast to
                // MainActivityBase, its current fragment is cast to SourceGroupFragment, and
                // onResume is called directly so the group list reloads.
                if (SourceTransferGroupItemsHandler.this.activity instanceof BaseJuheArticleListActivity) {
                    SourceTransferGroupItemsHandler.this.activity.finish0();
                } else {
                    SourceGroupFragment fragment = (SourceGroupFragment) ((MainActivityBase)SourceTransferGroupItemsHandler.this.activity).getFragment();
                    fragment.onResume();
                }
            } else {
                KiteUtils.showToast(SourceTransferGroupItemsHandler.this.activity, rst.getErrorTip());
            }
        }
    }
}
