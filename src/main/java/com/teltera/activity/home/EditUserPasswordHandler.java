/*
 * Shows a dialog with old, new and confirm password fields, all trimmed on submit. The new
 * password must be 6 to 20 characters long and match the confirmation; the old password is not
 * checked locally. Valid input goes to UpdateTask, which calls updatePassword in the background
 * behind a progress dialog. On success it closes the dialog and toasts; on failure it toasts the
 * server's error tip. show must run before submit, because it creates the view and the three
 * fields.
 */
package com.teltera.activity.home;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObject;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.widget.CustomDialog;

public class EditUserPasswordHandler {

	private UserInfoActivity activity;

	private View view;

	private EditText oldEditText;

	private EditText pwdEditText;

	private EditText againEditText;

	/**
	 * Shared by all tasks and replaced in each onPreExecute.
	 */
	private ProgressDialog progressDialog;

	private CustomDialog dialog;

	public EditUserPasswordHandler(UserInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Handles the case where show has not yet created the dialog.
	 */
	private void hide() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void submit() {
		// Stops a submit that arrives before show has built the fields.
		if (this.view == null)
			return;

		// Trimming means leading and trailing spaces in any of the three passwords never reach the
		// server.
		String old = oldEditText.getText().toString().trim();
		String pwd = pwdEditText.getText().toString().trim();
		String again = againEditText.getText().toString().trim();

		// Length is checked before the match, so "12345" gets the length message even when the
		// confirmation differs; "123456" passes if the confirmation is the same.
		if (pwd.length() < 6 || pwd.length() > 20) {
			KiteUtils.showToast(activity.getApplicationContext(), "密码长度无效");
		} else if (!pwd.equals(again)) {
			KiteUtils.showToast(activity.getApplicationContext(), "两次密码不一致");
		} else {
			UpdateTask task = new UpdateTask(old, pwd);
			task.executeOnExecutor(KiteUtils.getTaskExecutor());
		}
	}

	public class UpdateTask extends AsyncTask<String, Void, BaseObject> {

		private String old;

		private String pwd;

		public UpdateTask(String old, String pwd) {
			this.old = old;
			this.pwd = pwd;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = KiteUtils.buildProgressDialog(activity, "提交中...");
		}

		@Override
		protected BaseObject doInBackground(String... hasMoreBooks) {
			// The varargs parameter is ignored; both passwords come from the fields set in the
			// constructor.
			return DAOFactory.getUserInfoDao().updatePassword(this.old, this.pwd);
		}

		@Override
		protected void onPostExecute(BaseObject result) {
			super.onPostExecute(result);

			try {
				// A failed dismiss is ignored so the result is still handled.
				progressDialog.dismiss();
			} catch (Exception ex) {
			}

			try {

				// A null result throws here and is only logged, so the dialog stays open with no
				// message.
				if (result.isSuccess()) {

					hide();

					KiteUtils.showToast(activity.getApplicationContext(), "密码修改成功");

				} else {
					KiteUtils.showToast(activity.getApplicationContext(), result.getErrorTip());
				}

			} catch (Exception e) {
				KiteUtils.error("", e);
			}
		}
	}

	public void show() {
		// Inflated on each call, so the password fields start empty every time the dialog opens.
		view = LayoutInflater.from(activity).inflate(R.layout.user_info_password, null);

		oldEditText = (EditText) view.findViewById(R.id.old);

		pwdEditText = (EditText) view.findViewById(R.id.pwd);

		againEditText = (EditText) view.findViewById(R.id.pwd_again);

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
