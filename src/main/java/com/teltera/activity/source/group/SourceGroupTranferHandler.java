/*
 * Moves one followed source into a different group. show reads the group list and offers every
 * group except the one holding the source; the chosen group goes to UpdateTask. UpdateTask calls
 * the server move, then updates the local cache. Type 0 selects the topic DAO and any other value
 * the site DAO. After success, a SourceGroupFragment host is redrawn directly, while other hosts
 * get a topic or site update flag instead.
 */
package com.teltera.activity.source.group;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseFragment;
import com.teltera.core.BaseObject;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceDirList;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

public class SourceGroupTranferHandler {
	private int type;
	private BaseFragment fragment;
	private ProgressDialog progressDialog;

	public SourceGroupTranferHandler(int type, BaseFragment fragment) {
		this.fragment = fragment;
		this.type = type;
	}

	private SourceDAO getSourceDAO() {
		if (type == 0) {
			return DAOFactory.getTopicDAO();
		} else {
			return DAOFactory.getSiteDAO();
		}
	}

	private void submit(SourceDir dir, Source source) {
		UpdateTask updateTask = new UpdateTask(source, dir);
		updateTask.executeOnExecutor(KiteUtils.getTaskExecutor());
	}

	public void show(final Source source) {
		final SourceDAO sourceDAO = getSourceDAO();

		// Reads the list with refresh false; with one group or none there is nowhere to move the
		// source.
		SourceDirList sourceDirList = sourceDAO.getMySourceDirList(false, (AppContext) fragment.getActivity0().getApplicationContext());
		if (sourceDirList.size() <= 1) {
			KiteUtils.showToast(fragment.getActivity0(), "没有可供迁移的分组");
			return;
		}

		// A source that isn't found in any group gets the same no-target toast.
		final SourceDir sourceDir = sourceDirList.getItemSourceDir(source);
		if (sourceDir == null) {
			KiteUtils.showToast(fragment.getActivity0(), "没有可供迁移的分组");
			return;
		}

		final List<SourceDir> list = new ArrayList<SourceDir>();
		for (SourceDir sourceDir2 : sourceDirList.gets()) {
			// The current group is excluded by identity, and list keeps the same order as items,
			// so `which` indexes list directly: with groups A, B, C and the source in B, items are
			// A and C, and which 1 picks C.
			if (sourceDir == sourceDir2) {
				continue;
			}
			list.add(sourceDir2);
		}

		CharSequence[] items = new CharSequence[list.size()];
		for (int i = 0; i < list.size(); i++) {
			items[i] = list.get(i).getName();
		}

		KiteUtils.showListDialog(fragment.getActivity0(), items, "迁移到分组:", new MaterialDialog.ListCallback() {

			public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
				dialog.dismiss();
				SourceDir targetDir = list.get(which);
				submit(targetDir, source);
			}
		});

	}

	public class UpdateTask extends AsyncTask<String, Void, BaseObject> {
		private SourceDir sourceDir;
		private Source source;

		public UpdateTask(Source source, SourceDir sourceDir) {
			this.source = source;
			this.sourceDir = sourceDir;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BaseObject doInBackground(String... params) {

			// Runs on KiteUtils' task executor, sending the type, the source id and the target
			// group id.
			BaseObject baseObject = DAOFactory.getSourceGroupDAO().move(type, source.getId(), sourceDir.getId());

			return baseObject;
		}

		@Override
		protected void onPostExecute(BaseObject result) {
			super.onPostExecute(result);

			if (result.isSuccess()) {
				KiteUtils.showSnackbar(fragment.getView(), "迁移成功");

				// After the server succeeds, the cache is updated first, so the list read again
				// for reloadData already shows the source in its new group.
				getSourceDAO().transferSourceGroupInCache((AppContext) fragment.getActivity0().getApplicationContext(), source, sourceDir);

				if (fragment instanceof SourceGroupFragment) {
					((SourceGroupFragment) fragment).reloadData(false, getSourceDAO().getMySourceDirList(false, (AppContext) fragment.getActivity0().getApplicationContext()));
				} else {
					if (type == 0) {
						DataUpdateNotifyHandler.setUpdateMyTopics(true);
					} else {
						DataUpdateNotifyHandler.setUpdateMySites(true);
					}
				}

			} else {
				KiteUtils.showToast(fragment.getContext(), result.getErrorTip());
			}
		}

	}

}
