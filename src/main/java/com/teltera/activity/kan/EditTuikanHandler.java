/*
 * Shows a dialog for editing an existing Tuikan's name, description and private flag, and sends
 * the change to the Tuikan DAO off the UI thread. show() builds the form and pre-fills it from the
 * Tuikan given to the constructor. The submit button runs submit(), which checks the fields and
 * starts CreateTuikanTask with a new Tuikan that keeps the same id. On success the task passes the
 * edited copy back to TuikanArticleListActivity.updateInfo and closes the dialog. submit() does
 * nothing until show() has set the view.
 */
package com.teltera.activity.kan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.teltera.activity.trunk.R;
import com.teltera.core.kan.Tuikan;
import com.teltera.core.kan.TuikanList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.widget.CustomDialog;

public class EditTuikanHandler {
    private CustomDialog dialog;
    private EditText nameEditText;
    private EditText descEditText;
    private CheckBox checkBox;
    private TuikanArticleListActivity activity;
    private View view;
    /**
     * The Tuikan being edited; its values seed the form, but only its id goes into the update
     * request.
     */
    private Tuikan tuikan;
    /**
     * Shared between the task's onPreExecute and onPostExecute, so the dialog shown before the
     * update can be dismissed after it.
     */
    private ProgressDialog progressDialog;

    public EditTuikanHandler(TuikanArticleListActivity activity, Tuikan tuikan) {
        this.activity=activity;
        this.tuikan=tuikan;
    }

    private void hide(){
        if(null!=dialog)
        dialog.dismiss();
    }


    /**
     * Calls the DAO's update, not a create, with the edited Tuikan, then reports the outcome on
     * the UI thread.
     */
    private class CreateTuikanTask extends AsyncTask<String, Void, TuikanList> {

        private Tuikan tuikan = null;

        public CreateTuikanTask(Tuikan tuikan) {
            this.tuikan = tuikan;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=KiteUtils.buildProgressDialog(activity,"提交中...");
        }

        @Override
        protected TuikanList doInBackground(String... params) {
            TuikanList tool = DAOFactory.getTuikanDAO().update(activity.getApplicationContext(), tuikan);
            return tool;
        }

        @Override
        protected void onPostExecute(TuikanList tuikanList) {
            super.onPostExecute(tuikanList);
            // A failed dismiss is swallowed so the result handling below still runs.
            try {
                progressDialog.dismiss();
            }catch (Exception e){
            }
            if (tuikanList.isSuccess()) {
                // The edited copy is passed, not this.tuikan, so the activity receives the values
                // the server accepted.
                activity.updateInfo(tuikan, tuikanList);
                hide();
                KiteUtils.showSnackbar(activity.getToolbar(),"编辑完成");
            } else {
                KiteUtils.showToast(activity.getApplicationContext(), tuikanList.getErrorMsg());
            }
        }

    }


    private void submit(){
        if(view==null)return;
        String name=nameEditText.getText().toString().trim();
        String desc=descEditText.getText().toString().trim();

        // Lengths are checked after trimming: "  ab  " becomes "ab" (2) and passes, while an empty
        // or 21-character name shows a toast and sends nothing; the description may be empty but
        // must be at most 60 characters.
        if(name.length()<1||name.length()>20){
            KiteUtils.showToast(activity.getApplicationContext(),"标题长度不符");
            return;
        }

        if(desc.length()>60){
            KiteUtils.showToast(activity.getApplicationContext(),"描述长度不符");
            return;
        }

        // A new object is built rather than changing this.tuikan, so the activity's data changes
        // only if the update succeeds.
        Tuikan tuikan=new Tuikan();
        tuikan.setId(this.tuikan.getId());
        tuikan.setName(name);
        tuikan.setDesc(desc);
        tuikan.setPrivate(checkBox.isChecked());

        CreateTuikanTask task=new CreateTuikanTask(tuikan);
        task.executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    public void show(){

        view=LayoutInflater.from(activity).inflate(R.layout.article_kan_edit,null);
        nameEditText=(EditText)view.findViewById(R.id.name);
        nameEditText.setText(tuikan.getName());
        descEditText=(EditText)view.findViewById(R.id.desc);
        if(tuikan.getDesc()!=null)
            descEditText.setText(tuikan.getDesc());
        checkBox=(CheckBox)view.findViewById(R.id.type);
        checkBox.setChecked(tuikan.isPrivate());

        Button cancelButton=(Button)view.findViewById(R.id.cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        Button submitButton=(Button)view.findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        dialog=new CustomDialog(activity,view);
        dialog.show();
    }
}
