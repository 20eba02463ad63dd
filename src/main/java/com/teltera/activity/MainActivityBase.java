/*
 * Base for the main screen: it handles exit on a double back press, one-time start-up work and
 * toolbar setup, and leaves the bottom-bar badge to subclasses. initStartTask, called by the
 * subclass on cold start, initializes the DAO layer. When showPadNotMatch returns false it also
 * creates handlers for upgrade and service-state messages and checks for updates. It then starts a
 * feedback sync that may raise the badge and schedules a shared timer that retries user
 * operations. The subclass keeps currentPosition and titles current, and setToolbar(Toolbar, int)
 * reads them so only the visible tab installs its toolbar.
 */
package com.teltera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.feedback.Comment;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.avos.avoscloud.feedback.FeedbackThread;
import com.teltera.activity.article.ArticleRecHelpHandler;
import com.teltera.activity.article.download.OfflineDownReadActivity;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.util.DataTransfer;
import com.teltera.activity.util.UpgradeHandler;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.core.UpgradeInfo;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;
import com.teltera.util.AppManager;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MainActivityBase extends BaseActionbarActivity {
	/**
	 * Static, so the single timer thread and its schedule survive activity re-creation.
	 */
	private static final Timer timer = new Timer();
	private static TimerTask task;
	protected Fragment fragment;
	protected static boolean isStartOne = true;
	
	/**
	 * Counts back presses inside the 3-second window opened by the first press.
	 */
	private int keyBackClickCount = 0;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press counts, so repeats from a held key are
		// ignored. Example: one press moves the count from 0 to 1, shows the toast and resets the
		// count to 0 after 3000 ms. A second press before that moves it from 1 to 2 and exits the
		// app; later presses in the window hit default.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			KiteUtils.info("keyBackClickCount:" + keyBackClickCount);
			switch (keyBackClickCount++) {
			case 0:
				KiteUtils.showShortToast(this, "再按一次退出应用");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						keyBackClickCount = 0;
					}
				}, 3000);
				break;
			case 1:
				AppManager.getAppManager().AppExit(this);finish();
				break;
			default:
				break;
			}
			// Returning false without calling super keeps the back key from closing the activity
			// the usual way.
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	
	// title list
	protected List<String> titles = new ArrayList<String>();
	/**
	 * -1 means no tab chosen yet; the subclass sets it when it switches tabs.
	 */
	protected int currentPosition = -1;
	
	
	/** 升级的handler */
	private Handler updateAppHandler = null;
	private Handler serviceStateHandler = null;
	
	public Fragment getFragment() {
		return fragment;
	}
    
	private void initFeedback(){
		try {
			AVOSCloud.initialize(this,"YOUR_AVOS_APP_ID","YOUR_AVOS_APP_KEY");
			FeedbackAgent agent = new FeedbackAgent(this.getApplicationContext());
			FeedbackThread thread = agent.getDefaultThread();
			thread.sync(new FeedbackThread.SyncCallback() {
				@Override
				public void onCommentsFetch(List<Comment> comments, AVException arg1) {
					try {
						KiteUtils.info("onCommentsFetch size="+comments.size());
						if(comments.size() <2){
							return;
						}
						// A new reply counts only if the last comment is a developer comment
						// created at least 60 s after the stored feedback time. Example: with
						// stored time T, a reply at T+30 s is ignored and a reply at T+90 s sets
						// feedbackNum to 1.
						Comment last = comments.get(comments.size()-1);
						if (last.getCommentType() == Comment.CommentType.DEV) {
							if(last.getCreatedAt().getTime()<SharedPreferenceManager.getFeedbackLastTime(getApplicationContext())+60*1000){
								return;
							}
							UserInfo.feedbackNum = 1;
							KiteUtils.info("onCommentsFetch get new feedback");
							
							// The sync callback may not run on the main thread, so the badge
							// update is posted to it.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									MainActivityBase.this.setupBottomNavBarNotification();
								}
							});

						}
					} catch (Exception e) {
						KiteUtils.error("", e);
					}

				}
				@Override
				public void onCommentsSend(List<Comment> comments, AVException arg1) {
				}
				
		
			});
		} catch (Exception e) {
			
		}

	}

	/**
	 * Only one extra is acted on, checked in the order new_user, login, then the offline name. For
	 * a new user the transfer window is shown, and when it reports no existing data the
	 * recommendation help runs instead. After login the window appears only if DAOFactory reports
	 * the user as logged in.
	 */
	protected void checkIntent() {
		if (getIntent().hasExtra("new_user")) {
			boolean hasExitData = DataTransfer.getInstance(this).showTransferWindow(true);
			if (!hasExitData) {
				new ArticleRecHelpHandler().handle(this);
			}
		} else if (getIntent().hasExtra("login")) {
			if (DAOFactory.isLogin()) {
				DataTransfer.getInstance(this).showTransferWindow(false);
			}
		} else if ("offline".equals(getIntent().getStringExtra(Constants.INTENT_NAME))) {
			KiteUtils.startActivity(new Intent(this, OfflineDownReadActivity.class), this);
		}
	}

	protected void initServiceStateHandler(){
		
		// Created on the thread running initStartTask, so messages are handled there; msg.obj must
		// be a String.
		serviceStateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String res = (String)msg.obj;
				UserTipHelper.showStateTip(MainActivityBase.this, res);
			}
		};
    }
	
	
	protected void initStartTask() {
		// DAO info is set up before the timer task that calls DAOFactory.redoUserOp is scheduled.
		DAOFactory.initDAOInfo(this);
		
		// When showPadNotMatch returns true, no handlers are created and no update check runs, so
		// sendUpdateAppMessage then drops its messages.
		if(!UserTipHelper.showPadNotMatch(this)){
			initUpdateAppHandler();
			initServiceStateHandler();
			KiteUtils.checkUpdate(this, false);
		}
		initFeedback();
		task = newRedoTask(getApplicationContext());
		// First run after 10 s, then every 30 s, on the shared static timer.
		timer.schedule(task, 10000, 30000);
	}

	private static TimerTask newRedoTask(final Context app) {
		return new TimerTask() {
			@Override
			public void run() {
				try {
					// The application context must be an AppContext. A failed cast or any error
					// from the retry is caught and logged, so an exception never escapes to the
					// timer thread and later runs continue.
					DAOFactory.redoUserOp((AppContext) app);
				} catch (Exception e) {
					KiteUtils.error("backHandler", e);
				}
			}
		};
	}
	
	@Override
	protected void initToolbar() {
		this.toolbar = (Toolbar) findViewById(com.teltera.activity.trunk.R.id.toolbar);
		if (this.toolbar != null)
			setToolbar(this.toolbar);
	
	}
	
	/**
	 * 初始化升级handler
	 */
	protected void initUpdateAppHandler() {
		updateAppHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				UpgradeInfo ui = (UpgradeInfo) msg.obj;
				UpgradeHandler.update(MainActivityBase.this, ui);
			}
		};
	}
	
	/**
	 * Set true in onPause and false in onResume, each after the super call.
	 */
	protected boolean isOnPause = false;

	public boolean isOnPause() {
		return isOnPause;
	}

	@Override
	public void onPause() {
		super.onPause();
		isOnPause = true;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		isOnPause = false;
	}

	public void resumeFragment() {
		if (fragment != null) {
			this.fragment.onResume();
		}
	}
	
	/**
	 * Can be called off the main thread, because the handler delivers on the thread that created
	 * it; does nothing when initUpdateAppHandler has not run.
	 */
	public void sendUpdateAppMessage(UpgradeInfo info) {
		Message m = new Message();
		m.obj = info;
		if (updateAppHandler != null) {
			updateAppHandler.sendMessage(m);
		}
	}
	
	/**
	 * Called with a tab index. Only a call whose index equals currentPosition takes over the
	 * action bar and sets the title from titles, so hidden tabs cannot replace the visible
	 * toolbar.
	 */
	public void setToolbar(Toolbar toolbar, int index) {
		if (currentPosition == index) {
			setToolbar(toolbar);
			setupToolbarStyle2();
			setTopTitle(titles.get(index));
			
		}
		KiteUtils.info("setToolbar index=" + index +" for currentPosition="+currentPosition);
	}

	
	public void setToolbar(Toolbar toolbar) {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// The content layout is looked up once and cached in contentLayoutView.
		if (contentLayoutView == null) {
			contentLayoutView = findViewById(com.teltera.activity.trunk.R.id.content1_layout);
		}
		if (contentLayoutView != null) {
			contentLayoutView.setFitsSystemWindows(true);

		}
		// Toolbar taps route to onClickToolbar, which the subclass overrides.
		toolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickToolbar(v);
			}
		});
	}
	
	@Override
	protected boolean needStatusbarSet(){
		return true;
	}
	 protected abstract void setupBottomNavBarNotification();

}
