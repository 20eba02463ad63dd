package com.teltera.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.teltera.activity.guide.ParallaxFragment;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.ConfigUtils;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;

/**
 * Launcher base: sets up the process-wide configuration, warms the data in the background, then
 * shows the guide on the first run, or else a cached start page for a moment, before the main
 * screen.
 */
public class StartActivity extends FragmentActivity {

	/**
	 * A start page is shown at most once an hour, for two seconds.
	 */
	private static final long START_PAGE_INTERVAL = 60 * 60 * 1000L;
	private static final long START_PAGE_SHOW_TIME = 2000L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConfigInfo0();
		DAOFactory.initDAOInfo(this);
		// Fetches the lists the main screen opens with, and refreshes the start pages for the next
		// start.
		KiteUtils.getTaskExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					DAOFactory.warm((AppContext) getApplicationContext());
				} catch (Throwable e) {
					KiteUtils.warn("warm", e);
				}
			}
		});
		if (!SharedPreferenceManager.hasUserGuide(this)) {
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, ParallaxFragment.newInstance(this)).commit();
		} else if (showStartPage()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						startMainActivity();
					}
				}
			}, START_PAGE_SHOW_TIME);
		} else {
			startMainActivity();
		}
	}

	/**
	 * The channel comes from the manifest meta-data "leancloud"; a start class of another build
	 * overrides this to add its own settings.
	 */
	protected void initConfigInfo0() {
		ConfigUtils.setDebugged((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		ConfigUtils.setChannelName(this);
		ConfigUtils.setGoogleChannel("google".equals(ConfigUtils.getChannelName()));
		KiteUtils.checkWindowSize(this);
		KiteUtils.checkScreenInchSize(this);
	}

	/**
	 * Shows the first cached start page whose image is already on disc, since nothing may be
	 * downloaded while the user waits.
	 */
	private boolean showStartPage() {
		if (System.currentTimeMillis() - SharedPreferenceManager.getStartPageTime(this) < START_PAGE_INTERVAL) {
			return false;
		}
		SourceList pages = DAOFactory.getHomeDAO().getStartPageList(getApplicationContext(), false);
		if (pages == null) {
			return false;
		}
		for (Source page : pages.gets()) {
			String url = page.getValidImage();
			if (!page.isGone() && url != null && KiteImageLoader.getInstance().isExists(url, this, ImageType.START_PAGE)) {
				ImageView view = new ImageView(this);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				setContentView(view);
				KiteImageLoader.getInstance().load(url, view, ImageType.START_PAGE, true, null);
				SharedPreferenceManager.setStartPageTime(this);
				return true;
			}
		}
		return false;
	}

	public void startMainActivity() {
		SharedPreferenceManager.setUserGuide(true, this);
		startActivity(new Intent(this, KiteUtils.getMainActivityClass()));
		finish();
	}
}
