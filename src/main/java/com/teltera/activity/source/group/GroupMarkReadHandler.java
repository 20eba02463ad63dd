/*
 * Marks one group (SourceDir) as read in the background through the source DAO chosen by type,
 * showing a progress dialog meanwhile. On success it refreshes the main activity's fragment; on
 * failure it toasts the error tip. Each show call starts a new task on KiteUtils's shared
 * executor.
 */
package com.teltera.activity.source.group;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.core.BaseObject;
import com.teltera.core.source.SourceDir;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

public class GroupMarkReadHandler {

	/**
	 * Selects which source DAO handles the mark-read request.
	 */
	private int type;
	
	private BaseActionbarActivity activity;
	private ProgressDialog progressDialog;	
	
	public GroupMarkReadHandler(int type, BaseActionbarActivity activity) {
		this.activity = activity;
		this.type = type;
		
	}
	
	public void show(SourceDir sourceDir) {
		UpdateTask task = new UpdateTask(sourceDir);
		// Runs on KiteUtils's executor instead of AsyncTask's default one.
		task.executeOnExecutor(KiteUtils.getTaskExecutor());
	}

	
	public class UpdateTask extends AsyncTask<String, Void, BaseObject> {

		private SourceDir sourceDir;
		
		public UpdateTask(SourceDir sourceDir) {
			this.sourceDir = sourceDir;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = KiteUtils.buildProgressDialog(activity, "提交中...");
		}

		@Override
		protected BaseObject doInBackground(String... params) {
			// The String parameters are ignored; the group comes from the constructor.
			return DAOFactory.getSourceDAO(type).markReaded(sourceDir);
		}

		@Override
		protected void onPostExecute(BaseObject result) {
			super.onPostExecute(result);
			try {
				// The dialog is dismissed before the result is handled, and a failed dismiss is
				// ignored.
				progressDialog.dismiss();
			} catch (Exception e) {

			}

			if (result.isSuccess()) {
				// On success it refreshes through the static KiteUtils.mainActivity reference, not
				// through the activity passed in.
				KiteUtils.mainActivity.resumeFragment();
			} else {
				KiteUtils.showToast(activity, result.getErrorTip());
			}
		}

	}
}
