/*
 * Deletes a source group after the user confirms, then refreshes whichever screen started it.
 * show() applies a follow-limit check to topic groups, builds a confirmation dialog and, on the
 * positive button, passes the group to submit(), which runs an UpdateTask on the shared task
 * executor. The task shows a progress dialog, calls the DAO removal off the main thread, then
 * dismisses the dialog and either flags the cached lists for reload or shows the returned error
 * tip. A type of 0 takes the topic path; any other value takes the site path.
 */
package com.teltera.activity.source.group;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.MainActivityBase;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.source.BaseJuheArticleListActivity;
import com.teltera.core.BaseObject;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceDir;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

public class SourceDeleteGroupHandler{
    private BaseActionbarActivity activity;
    /**
     * Created in the task's onPreExecute and dismissed in its onPostExecute, so it is shared state
     * between the handler and the task it starts.
     */
    private ProgressDialog progressDialog;
    private int type;

    public SourceDeleteGroupHandler(int type,BaseActionbarActivity activity){
        this.activity = activity;
        this.type = type;
    }

    private void submit(SourceDir sourceDir){
        new UpdateTask(sourceDir).executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    public void show(SourceDir sourceDir){
        // For topic groups, deleting must not leave fewer followed topics than
        // Source.TOPIC_FOLLOW_LIMIT. For example, 12 followed topics minus a group of 5 leaves 7;
        // if 7 is below the limit, only a tip is shown and no dialog opens.
        if(type == 0 && (DAOFactory.getTopicDAO().getFollowedNum() - sourceDir.size()) < Source.TOPIC_FOLLOW_LIMIT){
            KiteUtils.showShortToast(activity, Source.getLowTopicLimitTip());
            return;
        }

        String message = "";

        // The message includes the item count only when the group is non-empty.
        if(sourceDir.size() > 0){
            message = "确定要删除分组"+ sourceDir.getName()+"及其包含的" + sourceDir.size()+"个订阅项?";
        }else{
            message = "确定要删除分组"+ sourceDir.getName() +"?";
        }

        KiteUtils.buildAlertDialog(this.activity, "提示", message, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                submit(sourceDir);
            }
        });
    }

    public class UpdateTask extends AsyncTask<String, Void, BaseObject> {
        private SourceDir sourceDir;

        public UpdateTask(SourceDir sourceDir){
            this.sourceDir = sourceDir;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = KiteUtils.buildProgressDialog(activity, "提交中...");
        }

        @Override
        protected BaseObject doInBackground(String... params) {
            return DAOFactory.getSourceGroupDAO().remove(type, sourceDir.getId());
        }

        @Override
        protected void onPostExecute(BaseObject object) {
            super.onPostExecute(object);
            // Dismissal failures are swallowed so that the result is still handled.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if(object.isSuccess()){
                if(type == 0){
                    DataUpdateNotifyHandler.setUpdateMyTopics(true);
                }else{
                    DataUpdateNotifyHandler.setUpdateMySites(true);
                }
                DataUpdateNotifyHandler.updateSourceManage = true;
                // An article list activity is closed outright. Otherwise the host is cast to
                // MainActivityBase, and its current fragment is treated as a SourceGroupFragment
                // and re-run through onResume to reload the groups.
                if(activity instanceof  BaseJuheArticleListActivity){
                    activity.finish0();
                }else{
                    ((SourceGroupFragment) ((MainActivityBase) activity).getFragment()).onResume();
                }
            }else{
                KiteUtils.showToast(activity, object.getErrorTip());
            }
        }
    }
}
