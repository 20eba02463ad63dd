/*
 * Shows a dialog to set or change the login email, with a heading chosen by whether the stored
 * user info has a valid email. Submit trims the input and closes the dialog without a request if
 * the input equals source.getImage(). Input shorter than 5 characters or without "@" is rejected
 * with a toast; otherwise UpdateTask runs on the KiteUtils executor. The task shows a progress
 * dialog and calls updateEmail in the background. On success it closes the dialog and reports that
 * a verification mail was sent; on failure it toasts the server's error tip. show must run first,
 * because it creates the view and fields that submit reads.
 */
package com.teltera.activity.home;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObject;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.widget.CustomDialog;

public class EditUserEmailHandler {

	private UserInfoActivity activity;

	private View view;

	private Source source;

	private EditText nameEditText;

	private TextView tipView;

	/**
	 * Shared by all tasks; each onPreExecute replaces it with a new progress dialog.
	 */
	private ProgressDialog progressDialog;

	private CustomDialog dialog;

	public EditUserEmailHandler(UserInfoActivity activity, Source source) {
		this.activity = activity;
		this.source = source;
	}

	/**
	 * The null check allows hide to be called before show has created the dialog.
	 */
	private void hide() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void submit() {
		// Guards against a submit before show has inflated the view and found the input field.
		if (this.view == null)
			return;

		String name = nameEditText.getText().toString().trim();

		// Unchanged input against the source's getImage value closes the dialog without contacting
		// the server.
		if (name.equals(source.getImage())) {
			hide();
			return;
		}

		if (name.length() < 5 || !name.contains("@")) {
			KiteUtils.showToast(activity.getApplicationContext(), "邮箱地址无效");
		} else {
			UpdateTask task = new UpdateTask(name);
			task.executeOnExecutor(KiteUtils.getTaskExecutor());
		}
	}

	public class UpdateTask extends AsyncTask<String, Void, BaseObject> {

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
		protected BaseObject doInBackground(String... hasMoreBooks) {
			return DAOFactory.getUserInfoDao().updateEmail(this.name);
		}

		@Override
		protected void onPostExecute(BaseObject result) {
			super.onPostExecute(result);

			// Failures while dismissing are ignored, so the result is still handled.
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
			}

			// A null result throws here and is only logged, so the user sees no toast and the
			// dialog stays open.
			try {

				if (result.isSuccess()) {

					hide();

					// Stored user info is not changed here; only the dialog closes and the toast
					// confirms the mail.
					KiteUtils.showToast(activity.getApplicationContext(), "已向邮箱" + this.name + "发送了验证邮件，请查收验证。");

				} else {
					KiteUtils.showToast(activity.getApplicationContext(), result.getErrorTip());
				}

			} catch (Exception e) {
				KiteUtils.error("", e);
			}
		}
	}

	public void show() {
		// Each call inflates a fresh view and replaces every field, so submit always reads the
		// dialog shown last.
		view = LayoutInflater.from(activity).inflate(R.layout.user_info_email, null);
		tipView = (TextView) view.findViewById(R.id.tip);

		if (DAOFactory.getUserInfoDao().getUserInfo().isValidEmail()) {
			tipView.setText("更改登录邮箱");
		} else {
			tipView.setText("设置登录邮箱");
		}

		nameEditText = (EditText) view.findViewById(R.id.name);
		// Starts empty, so the user must type the full address even when changing an existing one.
		nameEditText.setText("");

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
