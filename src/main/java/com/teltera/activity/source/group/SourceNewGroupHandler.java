/*
 * Shows a dialog for naming a new group and creates it. submit trims the name, rejects it if too
 * short, hides the keyboard and runs UpdateTask. UpdateTask asks the server to add the group and,
 * on success, writes the returned list into the topic (type 0) or site cache in the background.
 * Back on the UI thread, it closes the progress and input dialogs and passes the returned list to
 * the fragment's reloadData. show must run before submit, because submit reads the view and text
 * field that show creates.
 */
package com.teltera.activity.source.group;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltera.activity.AppContext;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.SourceDirList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.widget.CustomDialog;

public class SourceNewGroupHandler {

	private CustomDialog dialog;
	private EditText nameEditText;
	private int type;
	private View view;
	private ProgressDialog progressDialog;
	private SourceGroupFragment fragment;

	public SourceNewGroupHandler(int type, SourceGroupFragment fragment) {
		this.fragment = fragment;
		this.type = type;
	}

	private void hide() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void submit() {
		// Guards against submit running before show has inflated the dialog view.
		if (view == null) {
			return;
		}

		String name = nameEditText.getText().toString().trim();

		// Length is measured after trimming: " a " becomes "a", whose length of 1 is rejected.
		if (name.length() < 2) {
			KiteUtils.showToast(fragment.getContext(), "名称长度不符");
			return;
		}

		KiteUtils.hideKeyboard(fragment.getActivity0(), nameEditText);

		UpdateTask updateTask = new UpdateTask(name);
		updateTask.executeOnExecutor(KiteUtils.getTaskExecutor());
	}

	public void show() {
		view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.source_new_group_dialog, null);
		nameEditText = (EditText) view.findViewById(R.id.name);

		nameEditText.setText("");

		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hide();
			}
		});

		Button submit = (Button) view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});

		dialog = new CustomDialog(fragment.getContext(), view);

		dialog.show();
	}

	public class UpdateTask extends AsyncTask<String, Void, SourceDirList> {
		private String name;

		public UpdateTask(String name) {
			this.name = name;
		}

		protected void onPreExecute() {
			super.onPreExecute();

			// Kept in a field so onPostExecute can dismiss it once the server replies.
			progressDialog = KiteUtils.buildProgressDialog(fragment.getContext(), "提交中...");
		}

		@Override
		protected SourceDirList doInBackground(String... params) {

			SourceDirList sourceDirList = DAOFactory.getSourceGroupDAO().add(type, name);

			// The cache is updated off the UI thread and only on success, before the list is
			// returned.
			if (sourceDirList.isSuccess()) {
				if (type == 0) {
					DAOFactory.getTopicDAO().updateCache((AppContext) fragment.getActivity0().getApplicationContext(), sourceDirList);
				} else {
					DAOFactory.getSiteDAO().updateCache((AppContext) fragment.getActivity0().getApplicationContext(), sourceDirList);
				}
			}

			return sourceDirList;
		}

		@Override
		protected void onPostExecute(SourceDirList result) {
			super.onPostExecute(result);

			// A failure to dismiss is ignored, so handling of the result still runs.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}

			try {
				if (result.isSuccess()) {
					hide();
					// With refresh false, the fragment keeps its adapter and swaps in the list
					// returned by the add call.
					fragment.reloadData(false, result);
					KiteUtils.showSnackbar(fragment.layout_2, "创建成功",2500);

				} else {
					KiteUtils.showToast(fragment.getContext(), result.getErrorTip());
				}

			} catch (Exception e) {
				KiteUtils.error("", e);
			}

		}

	}

}
