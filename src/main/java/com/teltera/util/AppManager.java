package com.teltera.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first.
 */
public class AppManager {
	private static final AppManager instance = new AppManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Drops the activity from the stack and finishes it, unless it is finishing already or being
	 * recreated for a configuration change.
	 */
	public synchronized void finishActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing() && !activity.isChangingConfigurations())
			activity.finish();
	}

	public synchronized void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing())
				activity.finish();
		}
		activities.clear();
	}

	public void AppExit(Context context) {
		finishAllActivity();
	}
}
