/*
 * Shows a dialog to edit the user's name, prefilled with source.getImage(). Submit trims the input
 * and closes the dialog without a request if the name is unchanged. Names shorter than 2 or longer
 * than 20 characters are rejected; otherwise UpdateTask calls updateUserName in the background
 * behind a progress dialog. On success the new name is written into the cached user info and the
 * source, then saved. The task also raises the DataUpdateNotifyHandler flag, closes the dialog and
 * reloads the activity. On failure it toasts the server's error tip.
 */
package com.teltera.activity.home;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltera.activity.trunk.R;
import com.teltera.core.UserInfo;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;
import com.teltera.util.widget.CustomDialog;

public class EditUserNameHandler {

	private UserInfoActivity activity;

	private View view;

	private Source source;

	private EditText nameEditText;

	/**
	 * Shared by all tasks and replaced in each onPreExecute.
	 */
	private ProgressDialog progressDialog;

	private CustomDialog dialog;

	public EditUserNameHandler(UserInfoActivity activity, Source source) {
		this.activity = activity;
		this.source = source;
	}

	/**
	 * Safe to call before show because the dialog may still be null.
	 */
	private void hide() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void submit() {
		// Prevents a submit before show has created the view and the input field.
		if (this.view == null)
			return;

		String title = nameEditText.getText().toString().trim();

		// The field is prefilled with this same value, so submitting without edits closes the
		// dialog with no request.
		if (title.equals(source.getImage())) {
			hide();
			return;
		}

		// Length is measured after trimming: "A" (1 character) is rejected, 20 characters pass and
		// 21 are rejected.
		if (title.length() < 2 || title.length() > 20) {
			KiteUtils.showToast(activity.getApplicationContext(), "标题长度不符");
		} else {
			UpdateTask task = new UpdateTask(title);
			task.executeOnExecutor(KiteUtils.getTaskExecutor());
		}
	}

	public class UpdateTask extends AsyncTask<String, Void, UserInfo> {

		private String name;

		public UpdateTask(String name) {
			this.name = name;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = KiteUtils.buildProgressDialog(activity, "提交中...");
		}

		@Override
		protected UserInfo doInBackground(String... hasMoreBooks) {
			return DAOFactory.getUserInfoDao().updateUserName(this.name);
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);

			try {
				// Failures while dismissing are swallowed, so handling the result still runs.
				progressDialog.dismiss();
			} catch (Exception ex) {
			}

			try {

				// A null result throws here and is only logged; the dialog stays open with no
				// toast.
				if (result.isSuccess()) {

					// The cached user info is updated before the save, so the name returned by the
					// server is what gets persisted.
					DAOFactory.getUserInfoDao().getUserInfo().setName(result.getName());
					// Mirroring the name into the source makes a later submit of the same name hit
					// the no-change check.
					source.setImage(result.getName());

					DAOFactory.getUserInfoDao().saveUserInfo(DAOFactory.getUserInfoDao().getUserInfo());

					// Static flag that other code can read to learn the user info has changed.
					DataUpdateNotifyHandler.changedUserInfo = true;

					hide();

					// Reload runs after the dialog closes, so the activity shows the saved name.
					activity.reloadData();

				} else {
					KiteUtils.showToast(activity.getApplicationContext(), result.getErrorTip());
				}

			} catch (Exception e) {
				KiteUtils.error("", e);
			}
		}
	}

	public void show() {
		view = LayoutInflater.from(activity).inflate(R.layout.user_info_name, null);
		nameEditText = (EditText) view.findViewById(R.id.name);
		// Prefilling lets the user edit the current value rather than retype it.
		nameEditText.setText(source.getImage());

		Button cancelBtn = (Button) view.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}

		});

		Button submitBtn = (Button) view.findViewById(R.id.submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}

		});

		dialog = new CustomDialog(activity, view);
		dialog.show();
	}

}
