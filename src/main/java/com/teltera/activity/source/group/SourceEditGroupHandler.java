/*
 * Renames a source group through a dialog and pushes the new name back to the screen that opened
 * it. show() inflates the dialog with the current name filled in and wires its buttons to hide()
 * and submit(). submit() validates the trimmed text and starts an UpdateTask, which calls the DAO
 * rename off the main thread. On success the task closes the dialog and updates local state:
 * either the article list activity's own group and title, or the group fragment's list, its cache
 * and its display. A sourceType of 0 takes the topic path; any other value takes the site path.
 */
package com.teltera.activity.source.group;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltera.activity.AppContext;
import com.teltera.activity.MainActivityBase;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.source.BaseJuheArticleListActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObject;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceDirList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;
import com.teltera.util.widget.CustomDialog;

public class SourceEditGroupHandler{
    private BaseActionbarActivity activity;
    private CustomDialog dialog;
    private ProgressDialog progressDialog;
    private SourceDir sourceDir;
    private int sourceType;
    private EditText nameEditText;
    /**
     * Set only by show(). submit() returns early while this is still null, so the dialog must have
     * been shown first.
     */
    private View view;

    public SourceEditGroupHandler(final BaseActionbarActivity activity, SourceDir sourceDir,int sourceType){
        this.activity = activity;
        this.sourceDir = sourceDir;
        this.sourceType = sourceType;
    }

    private void hide(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    private void submit(){
        if(view == null) return;

        String name = nameEditText.getText().toString().trim();

        // Length is checked after trimming and must be 2 to 10 characters inclusive. For example,
        // "  ab " becomes "ab" (2 characters) and passes, while an 11-character name gets a toast
        // and the dialog stays open.
        if(name.length() < 2 || name.length() > 10){
            KiteUtils.showToast(activity, "名称长度不符");
            return;
        }

        // An unchanged name just closes the dialog without a server call.
        if(name.equals(sourceDir.getName())){
            hide();
            return;
        }

        // The keyboard is hidden before the task starts, while the edit field still has focus.
        KiteUtils.hideKeyboard(activity,nameEditText);
        new UpdateTask(name).executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    public void show(){
        // The group whose id is "0" cannot be renamed, so no dialog is built for it.
        if(sourceDir.getId().equals("0")){
            KiteUtils.showToast(activity, "不能修改默认分组名称");
            return;
        }

        view = LayoutInflater.from(activity).inflate(R.layout.source_new_group_dialog, null);
        nameEditText = (EditText)view.findViewById(R.id.name);
        nameEditText.setText(sourceDir.getName());

        ((TextView)view.findViewById(R.id.name_text)).setText("修改分组名称");

        Button cancle = (Button)view.findViewById(R.id.cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        Button submit = (Button)view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        dialog = new CustomDialog(activity, view);
        dialog.show();
    }

    public class UpdateTask extends AsyncTask<String, Void, BaseObject> {
        private String name;

        public UpdateTask(String name){
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = KiteUtils.buildProgressDialog(activity, "提交中...");
        }

        @Override
        protected BaseObject doInBackground(String... params) {
            return DAOFactory.getSourceGroupDAO().rename(sourceType,sourceDir.getId(),name);
        }

        @Override
        protected void onPostExecute(BaseObject object) {
            super.onPostExecute(object);
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                if(object.isSuccess()){
                    hide();
                    // When opened from an article list, that activity's own SourceDir and title
                    // take the new name, and the topic or site list is flagged for reload by type.
                    if(activity instanceof BaseJuheArticleListActivity){
                        BaseJuheArticleListActivity  context = ((BaseJuheArticleListActivity) activity);
                        context.getSourceDir().setName(name);
                        context.setTopTitle(name);
                        if(sourceType == 0){
                            DataUpdateNotifyHandler.setUpdateMyTopics(true);
                        }else{
                            DataUpdateNotifyHandler.setUpdateMySites(true);
                        }
                    }else{
                        // Otherwise the group object is renamed in place. The fragment's current
                        // list is then written to the topic or site cache and redrawn with
                        // reloadData(false, ...).
                        sourceDir.setName(name);
                        SourceGroupFragment sourceGroupFragment = (SourceGroupFragment)((MainActivityBase)activity).getFragment();
                        SourceDirList sourceDirList = (SourceDirList)sourceGroupFragment.getObjectList();

                        if(sourceType == 0){
                            DAOFactory.getTopicDAO().updateCache((AppContext) activity.getApplicationContext(), sourceDirList);
                        }else{
                            DAOFactory.getSiteDAO().updateCache((AppContext) activity.getApplicationContext(), sourceDirList);
                        }

                        sourceGroupFragment.reloadData(false,sourceDirList);
                    }

                    // The confirmation snackbar appears only when the activity has a content
                    // layout to attach it to.
                    if(activity.contentLayoutView != null){
                        KiteUtils.showSnackbar(activity.contentLayoutView,"已修改");
                    }
                }else{
                    KiteUtils.showToast(activity, object.getErrorTip());
                }
            }catch(Exception e){
                KiteUtils.error("", e);
            }
        }
    }
}
