/*
 * Shows a dialog for creating a new Tuikan and sends it to the Tuikan DAO off the UI thread.
 * show() inflates the article_cang_new form and wires cancel to hide() and submit to submit().
 * submit() reads the fields, checks the same length limits as the edit form and starts
 * CreateTuikanTask. On success the returned list goes to the host only when it is an
 * ArticleCangKanActivity, and then the dialog closes. On failure a toast shows the error and the
 * dialog stays open.
 */
package com.teltera.activity.kan;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.teltera.activity.article.details.ArticleCangKanActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.kan.Tuikan;
import com.teltera.core.kan.TuikanList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.widget.CustomDialog;

public class NewTuikanHandler {
    private CustomDialog dialog;
    /**
     * Any activity can host the dialog; only an ArticleCangKanActivity receives the updated list
     * after creation.
     */
    private Activity activity;
    private View view;

    public NewTuikanHandler(Activity activity) {
        this.activity = activity;
    }

    private void hide() {
        if (null != dialog)
            dialog.dismiss();
    }


    private class CreateTuikanTask extends AsyncTask<String, Void, TuikanList> {

        private Tuikan tuikan = null;

        public CreateTuikanTask(Tuikan tuikan) {
            this.tuikan = tuikan;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected TuikanList doInBackground(String... params) {
            TuikanList tool = DAOFactory.getTuikanDAO().create(activity.getApplicationContext(), tuikan);
            return tool;
        }

        @Override
        protected void onPostExecute(TuikanList tuikanList) {
            super.onPostExecute(tuikanList);

            if (tuikanList.isSuccess()) {
                // For any other host the new list is not passed on; the dialog just closes.
                if(activity instanceof ArticleCangKanActivity){
                    ArticleCangKanActivity currentAcitivty=(ArticleCangKanActivity)activity;
                    currentAcitivty.updateNewTuikanList(tuikanList);
                }
                hide();


            } else {
                KiteUtils.showToast(activity.getApplicationContext(), tuikanList.getErrorMsg());
            }
        }

    }

    private void submit() {
        if (view == null) return;
        // The inputs are looked up from the inflated view at submit time instead of being kept in
        // fields.
        EditText nameEditText = (EditText) view.findViewById(R.id.name);
        EditText descEditText = (EditText) view.findViewById(R.id.desc);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.type);

        String name = nameEditText.getText().toString().trim();
        String desc = descEditText.getText().toString().trim();

        // The name must be 1 to 20 characters after trimming: "abc" passes, while "" or a
        // 21-character name shows a toast and stops. The description may be empty but must be at
        // most 60 characters.
        if (name.length() < 1 || name.length() > 20) {
            KiteUtils.showToast(activity.getApplicationContext(), "标题长度不符");
            return;
        }

        if (desc.length() > 60) {
            KiteUtils.showToast(activity.getApplicationContext(), "描述长度不符");
            return;
        }

        // No id is set here, unlike the edit form; the request carries only the name, the
        // description and the private flag from the checkbox.
        Tuikan tuikan = new Tuikan();
        tuikan.setName(name);
        tuikan.setDesc(desc);
        tuikan.setPrivate(checkBox.isChecked());

        CreateTuikanTask task = new CreateTuikanTask(tuikan);
        task.executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    public void show() {

        view = LayoutInflater.from(activity).inflate(R.layout.article_cang_new, null);
        Button cancelButton = (Button) view.findViewById(R.id.cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        Button submitButton = (Button) view.findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        dialog = new CustomDialog(activity, view);

        dialog.show();
    }
}
