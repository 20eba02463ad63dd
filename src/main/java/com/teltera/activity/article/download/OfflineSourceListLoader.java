/*
 * Loads the user's site and topic sources and their unread counts through a chain of four
 * background requests, then shows them in the activity's list view. Each step stores its result in
 * the offline download config held by the activity's download manager, and later steps read what
 * earlier ones stored. The fixed order is loadSites, loadTopics, loadSitesCount, loadTopicsCount,
 * and each step starts the next from its callback. A failed site or topic fetch ends the chain and
 * shows the result's error tip through showErrorResult. loadData starts the chain only when no
 * topic count list has been stored yet.
 */
package com.teltera.activity.article.download;

import android.annotation.SuppressLint;

import com.teltera.activity.AppContext;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.BaseObject;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceCount;
import com.teltera.core.source.SourceCountList;
import com.teltera.core.source.SourceDirList;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步加载订阅源
 */
public class OfflineSourceListLoader {
	/**
	 * Owns the progress layout, the list view and the download manager whose config every step
	 * reads and writes.
	 */
	private final OfflineDownLoadActivity activity;

	public OfflineSourceListLoader(OfflineDownLoadActivity activity) {
		this.activity = activity;
	}

	/**
	 * Restores the last saved download config when one loads, then resets the rec, hot and late
	 * states in the manager's current config to DownloadState.INDEX_DEFAULT. A state is reset when
	 * nothing was saved, when the saved config has no such state, or when the saved state still
	 * needs a download. For example, a saved hot state whose isNeedDownload() is false keeps its
	 * current spinner index. The rec state is reset only for a logged-in user.
	 */
	private void buildRecDownloadStates() {
		OfflineDownloadConfig loadedConfig = OfflineDownloadConfigLoader
				.load((AppContext) activity.getApplicationContext());
		// A null load leaves the last config as it was.
		if (null != loadedConfig)
			OfflineDownloadConfig.setLastConfig(loadedConfig);

		if (DAOFactory.isLogin()) {
			DownloadState recDownloadStates = activity
					.getOfflineDownLoadManager().getOfflineDownloadConfig()
					.getRecDownloadState();

			if (null == loadedConfig
					|| null == loadedConfig.getRecDownloadState()
					|| loadedConfig.getRecDownloadState().isNeedDownload()) {
				recDownloadStates.setSpinnerIndex(DownloadState.INDEX_DEFAULT);
			}
		}

		DownloadState hotDownloadStates = activity
				.getOfflineDownLoadManager().getOfflineDownloadConfig()
				.getHotDownloadState();
		if (null == loadedConfig
				|| null == loadedConfig.getHotDownloadState()
				|| loadedConfig.getHotDownloadState().isNeedDownload()) {
			hotDownloadStates.setSpinnerIndex(DownloadState.INDEX_DEFAULT);
		}

		DownloadState lateDownloadState = activity
				.getOfflineDownLoadManager().getOfflineDownloadConfig()
				.getLateDownloadState();
		if (null == loadedConfig
				|| null == loadedConfig.getLateDownloadState()
				|| loadedConfig.getLateDownloadState().isNeedDownload()) {
			lateDownloadState.setSpinnerIndex(DownloadState.INDEX_DEFAULT);
		}
	}

	/**
	 * Stamps every source with the given type before wrapping it in a new DownloadState. The
	 * sources are changed in place, so the list stored afterwards carries the type too. An empty
	 * list gives an empty result.
	 */
	private List<DownloadState> convert(SourceList topics, int type) {
		List<DownloadState> downloadStates = new ArrayList<DownloadState>(
				topics.size());
		if (topics.size() > 0) {
			for (Source source : topics.gets()) {
				source.setType(type);
				DownloadState downloadState = new DownloadState(source);
				downloadStates.add(downloadState);
			}
		}
		return downloadStates;
	}

	/**
	 * The lint suppression covers Activity.isDestroyed(), which is a newer platform call. The call
	 * is made only when KiteUtils.isAndroid44() is true; otherwise this method reports false.
	 */
	@SuppressLint("NewApi")
	private boolean isDestroyed() {
		return KiteUtils.isAndroid44() && activity.isDestroyed();
	}

	/**
	 * First step of the chain. request() fetches the site dir list. On success it stores the site
	 * download states and the site list, and resets the fixed rec, hot and late states. callback()
	 * then moves on to loadTopics, or shows the error.
	 */
	private void loadSites() {
		AsyncCallBack callback = new AsyncCallBack() {

			@Override
			public void callback(Object result) {
				SourceList sourceList = (SourceList) result;

				if (sourceList.isSuccess()) {
					loadTopics();
				} else {
					showErrorResult(sourceList);
				}

			}

			@Override
			public Object request() {
				SourceList result = null;
				SourceDirList sourceDirList = DAOFactory
						.getSiteDAO()
						.getMySourceDirList(
								false,
								(AppContext) activity.getApplicationContext());
				if (sourceDirList.isSuccess()) {
					result = new SourceList(sourceDirList.getSources());
					List<DownloadState> downloadStates = convert(result,
							Source.TYPE_SITE);
					KiteUtils.info("loadSites size=" + downloadStates.size());
					buildRecDownloadStates();
					activity.getOfflineDownLoadManager()
							.getOfflineDownloadConfig()
							.setSiteDownloadStates(downloadStates);
					activity.getOfflineDownLoadManager()
							.getOfflineDownloadConfig().setSiteList(result);
				} else {
					KiteUtils.info("loadSites error="
							+ sourceDirList.getErrorMsg());
					// An error list is returned rather than null, because callback() calls
					// isSuccess() on whatever is returned.
					result = new SourceList(sourceDirList.getCode(),
							sourceDirList.getErrorTip());
				}
				return result;
			}
		};
		// Progress is started once here. It is ended by loadTopicsCount or by showErrorResult,
		// whichever ends the chain.
		activity.showProgress();
		new AsyncRequestHandler(activity.getApplicationContext(), callback)
				.handle();
	}

	/**
	 * Builds one SourceCount per stored site: the count is the site DAO's unread number, and both
	 * times are the source's time. It stores the list in the config. This step has no failure
	 * branch, so callback() always continues to loadTopicsCount.
	 */
	private void loadSitesCount() {
		// The list is read when this step starts. loadSites has stored it by then, because this
		// step runs only after loadSites and loadTopics succeed.
		final SourceList sourceList = activity
				.getOfflineDownLoadManager().getOfflineDownloadConfig()
				.getSiteList();
		AsyncCallBack callback = new AsyncCallBack() {

			@Override
			public void callback(Object result) {
				loadTopicsCount();
			}

			@Override
			public Object request() {
				SourceCountList result = new SourceCountList();
				if (sourceList.size() > 0) {
					for (Source source : sourceList.gets()) {
						SourceCount sourceCount = new SourceCount();
						sourceCount.setCnt(DAOFactory.getSiteDAO()
								.getUnreadNum(source.getId()));
						sourceCount.setLastTime(source.getTime());
						sourceCount.setTime(source.getTime());
						sourceCount.setId(source.getId());
						result.add(sourceCount);
					}
				}
				activity.getOfflineDownLoadManager()
						.getOfflineDownloadConfig().setSiteCountList(result);
				return result;
			}
		};
		new AsyncRequestHandler(activity.getApplicationContext(), callback)
				.handle();
	}

	/**
	 * Same as loadSites, but for topics, typed as Source.TYPE_TOPIC, and without resetting the
	 * fixed states. On success it continues to loadSitesCount, so counting starts only after both
	 * source lists are stored.
	 */
	private void loadTopics() {
		AsyncCallBack callback = new AsyncCallBack() {

			@Override
			public void callback(Object result) {
				SourceList sourceList = (SourceList) result;

				if (sourceList.isSuccess()) {
					loadSitesCount();
				} else {
					showErrorResult(sourceList);
				}

			}

			@Override
			public Object request() {
				SourceList result = null;
				SourceDirList sourceDirList = DAOFactory
						.getTopicDAO()
						.getMySourceDirList(
								false,
								(AppContext) activity.getApplicationContext());
				if (sourceDirList.isSuccess()) {
					result = new SourceList(sourceDirList.getSources());
					List<DownloadState> downloadStates = convert(result,
							Source.TYPE_TOPIC);
					KiteUtils.info("loadTopics size=" + downloadStates.size());
					activity.getOfflineDownLoadManager()
							.getOfflineDownloadConfig()
							.setTopicDownloadStates(downloadStates);
					activity.getOfflineDownLoadManager()
							.getOfflineDownloadConfig().setTopicList(result);
				} else {
					result = new SourceList(sourceDirList.getCode(),
							sourceDirList.getErrorTip());
				}
				return result;
			}
		};
		new AsyncRequestHandler(activity.getApplicationContext(), callback)
				.handle();
	}

	/**
	 * Last step. It counts unread articles per topic as loadSitesCount does, and stores the topic
	 * count list, the value loadData tests. It then builds the section item list from the config.
	 * callback() ends progress, loads that list into the view and sets finishLoad.
	 */
	private void loadTopicsCount() {
		final SourceList sourceList = activity
				.getOfflineDownLoadManager().getOfflineDownloadConfig()
				.getTopicList();
		AsyncCallBack callback = new AsyncCallBack() {
			// Written in request() and read in callback(), so the callback depends on request()
			// having run first.
			private DownloadItemList downloadItemList;

			@Override
			public void callback(Object result) {
				activity.getProgressEmptyResultLayout().showLoadedState();
				activity.finishProgress();

				activity.loadListView(downloadItemList);

				if (!activity.isFinishLoad()) {
					activity.setFinishLoad(true);
				}
			}

			@Override
			public Object request() {
				SourceCountList result = new SourceCountList();
				if (sourceList.size() > 0) {
					for (Source source : sourceList.gets()) {
						SourceCount sourceCount = new SourceCount();
						sourceCount.setCnt(DAOFactory.getTopicDAO()
								.getUnreadNum(source.getId()));
						sourceCount.setLastTime(source.getTime());
						sourceCount.setTime(source.getTime());
						sourceCount.setId(source.getId());
						result.add(sourceCount);
					}
				}
				activity.getOfflineDownLoadManager()
						.getOfflineDownloadConfig().setTopicCountList(result);

				downloadItemList = OfflineDownloadSectionAdapter
						.buildDownloadItemList(activity
								.getOfflineDownLoadManager()
								.getOfflineDownloadConfig()
								.getSectionDownloadItems());

				return result;
			}
		};
		new AsyncRequestHandler(activity.getApplicationContext(), callback)
				.handle();
	}

	/**
	 * Ends progress and shows the failed result's error tip in the progress layout. It returns at
	 * once when isDestroyed() reports the activity gone, so no UI is touched after teardown.
	 */
	private void showErrorResult(BaseObject object) {
		try {
			if (null != activity) {
				if (isDestroyed()) {
					return;
				}
				activity.getProgressEmptyResultLayout().showLoadedState();
				activity.finishProgress();
				activity.getProgressEmptyResultLayout().showErrorResult(
						activity, object.getErrorTip());
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Public entry. A null topic count list means loadTopicsCount has never stored one, so the
	 * full chain starts. Otherwise the stored config is shown through loadListView() with no
	 * argument. Either way, finishLoad ends up true.
	 */
	public void loadData() {
		if (activity.getOfflineDownLoadManager()
				.getOfflineDownloadConfig().getTopicCountList() == null) {
			loadSites();
		} else {
			activity.loadListView();
			if (!activity.isFinishLoad()) {
				activity.setFinishLoad(true);
			}
		}
	}
}
