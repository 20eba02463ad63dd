/*
 * Runs offline downloading on one worker thread. It walks the rec, hot and late channels, then
 * sites, then topics, each through its own fetcher. Progress is shown in a persistent status-bar
 * notification (id 0) and through a main-thread Handler that redraws item rows and the activity's
 * start/stop button. A volatile isRunning flag is the stop signal: changeState flips it, each
 * loader checks it before starting, and doneDownloadState marks items cancelled once it is
 * cleared. startDownload must run first, because it creates the Handler and the notification
 * manager that cancelDownload, notifyDownloadState and doneDownloadState use.
 */
package com.teltera.activity.article.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.teltera.activity.AppContext;
import com.teltera.activity.MainActivityBase;
import com.teltera.activity.article.download.fetch.DownloadStateFetcher;
import com.teltera.activity.article.download.fetch.HotArticleDownloadStateFetcher;
import com.teltera.activity.article.download.fetch.LateArticleDownloadStateFetcher;
import com.teltera.activity.article.download.fetch.RecArticleDownloadStateFetcher;
import com.teltera.activity.article.download.fetch.SiteDownloadStateFetcher;
import com.teltera.activity.article.download.fetch.TopicDownloadStateFetcher;
import com.teltera.activity.trunk.R;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OfflineDownLoadManager {
	
	/**
	 * download() saves the config of, and sets hasDownloaded on, this shared instance rather than
	 * the instance that is running the download.
	 */
	private static OfflineDownLoadManager offlineDownLoadManager = null;
	
	private OfflineDownloadConfig offlineDownloadConfig;
	
	private Handler notificationHandler;
	
	/**
	 * Written from the UI thread and read by the worker, so it is volatile for cross-thread
	 * visibility.
	 */
	private volatile boolean isRunning;
	
	private boolean hasDownloaded;

	private OfflineDownLoadActivity activity;
	
	private Intent m_Intent;
    private NotificationManager m_NotificationManager;
    private PendingIntent m_PendingIntent;
    private Notification m_Notification;
    
    /**
     * Identifies the current run's worker. A worker that finishes after a newer run has started
     * can then neither report a result nor reset isRunning.
     */
    private volatile Thread mainThread;

	public Activity getActivity() {
		return activity;
	}

	public OfflineDownLoadManager(OfflineDownLoadActivity activity){
		super();
		this.offlineDownloadConfig = OfflineDownloadConfig.getOfflineDownloadConfig();
		this.activity = activity;
	}


	public OfflineDownLoadManager() {
		this.offlineDownloadConfig = OfflineDownloadConfig.getOfflineDownloadConfig();
	}

	
	/**
	 * Built with the no-arg constructor, so the activity must be set through setActivity before
	 * startDownload uses it.
	 */
	public static synchronized OfflineDownLoadManager getOfflineDownLoadManager(){
		if(offlineDownLoadManager == null){
			offlineDownLoadManager = new OfflineDownLoadManager();
		}

		return offlineDownLoadManager;
	}
	
	/**
	 * isRunning is set before startDownload, so the worker's loaders see the run as active.
	 */
	public void changeState(){
		if(isRunning){
			cancelDownload();
		}else{
			isRunning = true;
			startDownload();
		}
	}

	public static void destroy() {
		offlineDownLoadManager = null;
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so startDownload must be called on the
	 * UI thread. what 1 redraws the row of the attached DownloadState, and any other value
	 * refreshes the button from the current isRunning.
	 */
	private void initNotificationHandler(){
		notificationHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					Object object = msg.obj;
					DownloadState downloadState = (DownloadState)object;
					OfflineDownLoadManager.this.draw(downloadState);
				}else{
					activity.changeDownloadButton(isRunning);
				}
			}
		};
	}

	public void cancelDownload(){
		// The flag is cleared first so the worker stops at its next check. The progress notification
		// is removed 1.5 s later without blocking the calling thread.
		isRunning = false;
		notificationHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the worker finishes within these 1500 ms, it sees isRunning false and posts
				// no result, so only the cancel notice appears.
				cancleStatusBar();
				showFinishedStatus("已取消下载！",false);
				Message message = new Message();
				message.what = 0;
				message.obj = false;
				notificationHandler.sendMessage(message);
			}
		}, 1500);
	}

	/**
	 * 完成此次下载：此次下载完成，不论此次下载成功还是失败，都在这里处理
	 * @param downloadState
	 */
	public boolean doneDownloadState(DownloadState downloadState) {
		downloadState.done();
		Message message = new Message();
		message.what = 1;
		message.obj = downloadState;

		// After a cancel this returns false, and the status is set to STATUS_CANCEL before the
		// redraw message is sent, so the row shows the cancellation.
		boolean ret = true;
		if(!isRunning){
			downloadState.setStatus(DownloadState.STATUS_CANCEL);
			ret = false;
		}
		notificationHandler.sendMessage(message);
		// Makes the fragment's next onResume reload the cached channel list.
		DataUpdateNotifyHandler.setUpdateOfflineRead(true);

		try{
			// Blocks the calling thread for one second and swallows any interruption, so this
			// should only be called from the worker.
			Thread.sleep(1000);
		}catch(Exception e){
			
		}

		return ret;
	}

	private boolean loadRecArticleList(){
		if(!isRunning){
			KiteUtils.info("loadRecArticleList return");
			return true;
		}

		// Skipped loaders return true, whether cancelled or not configured, so a skip does not
		// count as a failure. Rec is also skipped when no user is logged in.
		if(!offlineDownloadConfig.needDownloadRec() || !DAOFactory.isLogin()){
			KiteUtils.info("loadRecArticleList return");
			return true;
		}
		DownloadState downloadState = offlineDownloadConfig.getRecDownloadState();
		DownloadStateFetcher fetcher = new RecArticleDownloadStateFetcher(activity);
		return fetcher.download(downloadState);
	}

	private boolean loadHotArticleList(){
		if(!isRunning){
			KiteUtils.info("loadHotArticleList return");
			return true;
		}

		if(!offlineDownloadConfig.needDownloadHot()){
			KiteUtils.info("loadHotArticleList return");
			return true;
		}

		DownloadState downloadState = offlineDownloadConfig.getHotDownloadState();
		DownloadStateFetcher fetcher = new HotArticleDownloadStateFetcher(activity);
		return fetcher.download(downloadState);
	}

	private boolean loadLateArticleList(){
		if(!isRunning){
			KiteUtils.info("loadLateArticleList return");
			return true;
		}

		if(!offlineDownloadConfig.needDownloadLate()){
			KiteUtils.info("loadLateArticleList return");
			return true;
		}

		DownloadState downloadState = offlineDownloadConfig.getLateDownloadState();
		DownloadStateFetcher fetcher = new LateArticleDownloadStateFetcher(activity);
		return fetcher.download(downloadState);
	}

	private boolean loadSites(){
		if(!isRunning){
			return true;
		}

		List<DownloadState> downloadStates = offlineDownloadConfig.getSiteDownloadStates();
		if(downloadStates == null){
			return true;
		}

		// The config's list is sorted in place by compareDownloadState. Only items with
		// isNeedDownload are fetched, and the first failed fetch stops the remaining sites and
		// returns false.
		Collections.sort(downloadStates, new Comparator<DownloadState>() {
			@Override
			public int compare(DownloadState lhs, DownloadState rhs) {
				return OfflineDownloadConfig.compareDownloadState(lhs, rhs);
			}
		});

		DownloadStateFetcher fetcher = new SiteDownloadStateFetcher(activity);
		for(DownloadState downloadState : downloadStates){
			if(downloadState.isNeedDownload() && !fetcher.download(downloadState)) {
				return false;
			}
		}
		return true;
	}

	private boolean loadTopics(){
		if(!isRunning){
			return true;
		}

		List<DownloadState> downloadStates = offlineDownloadConfig.getTopicDownloadStates();
		if(downloadStates == null){
			return true;
		}

		Collections.sort(downloadStates, new Comparator<DownloadState>() {
			@Override
			public int compare(DownloadState lhs, DownloadState rhs) {
				return OfflineDownloadConfig.compareDownloadState(lhs, rhs);
			}
		});

		DownloadStateFetcher fetcher = new TopicDownloadStateFetcher(activity);
		for(DownloadState downloadState : downloadStates){
			if(downloadState.isNeedDownload() && !fetcher.download(downloadState)){
				return false;
			}
		}

		return true;
	}

	/**
	 * Redraws the item's row and replaces the progress notification's text with the state plus the
	 * item's message. It reuses the manager and pending intent set up by showStatusBar.
	 */
	public void notifyDownloadState(DownloadState downloadState,String state) {
		Message message = new Message();
		String name = downloadState.getMessage();
        message.obj = downloadState;
        message.what = 1;
        notificationHandler.sendMessage(message);

	    m_Notification = new NotificationCompat.Builder(activity)
	    .setContentIntent(m_PendingIntent)
	    .setSmallIcon(R.drawable.notification_icon)
	    .setTicker("离线下载")
	    .setContentTitle("推酷")
	    .setContentText("下载" + state + name)
	    .build();
	    
	    m_Notification.flags = Notification.FLAG_NO_CLEAR;
	    m_NotificationManager.notify(0, m_Notification);
	}
	
	private void cancleStatusBar(){
		m_NotificationManager.cancel(0);
	}
	
    public void draw(DownloadState downloadState){
    	// A null holder means no row view is bound to this state, so there is nothing to redraw.
    	DownloadItemViewHolder holder = downloadState.getViewHolder();
    	if(holder != null){
    		holder.updateDownloadState();
		}
    }

	private void download() {

		// The config is saved and the last config cleared before fetching, so hasDownloaded stays
		// true even when the run later fails.
		OfflineDownloadConfigLoader.save((AppContext)activity.getApplicationContext(),
				offlineDownLoadManager.getOfflineDownloadConfig());
		OfflineDownloadConfig.setLastConfig(null);
		offlineDownLoadManager.setHasDownloaded(true);
		
		boolean success = false;
		try{
			// Compound assignment always evaluates the right side, so every loader runs even after
			// an earlier failure. Their own isRunning checks are what stop them after a cancel,
			// and any exception counts as a failure.
			success = loadRecArticleList();
			success &= loadHotArticleList();
			success &= loadLateArticleList();
			success &= loadSites();
			success &= loadTopics();
		}catch(Exception e){
			success = false;
			KiteUtils.error("", e);
		}finally{
			// On any outcome, the progress notification is removed, a result is posted unless the
			// run was cancelled, isRunning is reset for the current run and the button is refreshed.
			cancleStatusBar();
			// Example: the user cancels, then restarts before the old worker ends. mainThread now
			// points to the new thread, so the old worker's current is false, and it neither posts
			// a result nor clears the new run's isRunning.
			boolean current = Thread.currentThread() == mainThread;
			boolean report = current && isRunning;
			if(report && success){
				showFinishedStatus("下载完成",true);
			}else if(report){
				showFinishedStatus("下载失败",false);
			}
			if(current){
				isRunning = false;
			}
			Message message = new Message();
			message.what = 0;
			message.obj = false;
			notificationHandler.sendMessage(message);
		}
	}
	
	/**
	 * Uses id 1, so the result does not replace or get cancelled along with the progress
	 * notification (id 0). It auto-cancels when tapped. On success it opens the app class when the
	 * main activity is missing or paused, otherwise the main activity with INTENT_NAME "offline".
	 * Failure and cancel reopen the download activity.
	 */
	private void showFinishedStatus(String text,boolean success) {
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent;

		if (success) {
			MainActivityBase mainActivity = KiteUtils.mainActivity;
			if(mainActivity == null || mainActivity.isOnPause()){
				intent = new Intent(activity,KiteUtils.getAppClass());
			} else {
				intent = new Intent(activity, KiteUtils.getMainActivityClass());
				intent.putExtra(Constants.INTENT_NAME,"offline");
			}
		} else {
			intent = new Intent(activity,OfflineDownLoadActivity.class);
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
		
		Notification notification = new NotificationCompat.Builder(activity)
		.setContentIntent(pendingIntent)
	    .setSmallIcon(R.drawable.notification_icon)
	    .setTicker(text)
	    .setContentTitle("推酷")
	    .setContentText(text)
	    .build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
        notificationManager.notify(1, notification);
	}
	
	private void showStatusBar(){
		// Fills m_NotificationManager and m_PendingIntent, which notifyDownloadState and
		// cancleStatusBar depend on later.
		m_NotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        m_Intent = new Intent(activity,OfflineDownLoadActivity.class);
        m_PendingIntent = PendingIntent.getActivity(activity, 0, m_Intent, 0);
        
	    m_Notification = new NotificationCompat.Builder(activity)
        .setContentIntent(m_PendingIntent)
	    .setSmallIcon(R.drawable.ic_notification)
	    .setTicker("开始离线下载")
	    .setContentTitle("推酷")
	    .setContentText("正在离线下载中")
	    .build();
	    
	    m_Notification.flags = Notification.FLAG_NO_CLEAR;
	    m_NotificationManager.notify(0, m_Notification);
	}
	
	private void startDownload(){
		KiteUtils.info("startDownload");
		// The list view, Handler and progress notification are all set up before the worker
		// starts, so its first callbacks find them in place.
		activity.loadListView();
		initNotificationHandler();

		showStatusBar(); 
		
		mainThread = new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		});
		
		mainThread.start();
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public boolean isHasDownloaded() {
		return hasDownloaded;
	}

	public void setHasDownloaded(boolean hasDownloaded) {
		this.hasDownloaded = hasDownloaded;
	}

	public void setActivity(OfflineDownLoadActivity activity) {
		this.activity = activity;
	}

	public OfflineDownloadConfig getOfflineDownloadConfig() {
		return offlineDownloadConfig;
	}

	public void setOfflineDownloadConfig(
			OfflineDownloadConfig offlineDownloadConfig) {
		this.offlineDownloadConfig = offlineDownloadConfig;
	}
}
