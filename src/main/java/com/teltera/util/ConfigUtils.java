/*
 * Static holder for app-wide settings: channel name, store flag, debug, tablet and the forbidLocal
 * switch that CacheObjectManager checks. The channel name is read from application meta-data by
 * setChannelName, and getChannelName reflects it only after that call.
 */
package com.teltera.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ConfigUtils {

	private static String channelName; // 渠道名
	private static boolean isGoogle; // 是否谷歌市场包
	private static boolean isDebugged;
	private static boolean isPad;
	private static boolean forbidLocal;

	public static String getChannelName() {
		// If the name is set but empty, the result is null. If it was never set, the result is
		// "meizu" when KiteUtils.hasSmartBar is true, and null otherwise.
		if (null != ConfigUtils.channelName) {
			if (ConfigUtils.channelName.length() < 1) {
				return null;
			} else {
				return ConfigUtils.channelName;
			}
		} else if (KiteUtils.hasSmartBar()) {
			return "meizu";
		} else {
			return ConfigUtils.channelName;
		}
	}

	public static boolean isDebugged() {
		return isDebugged;
	}

	public static boolean isForbidLocal() {
		return forbidLocal;
	}

	public static boolean isGoogleChannel() {
		return isGoogle;
	}

	public static boolean isPad() {
		return isPad;
	}

	public static void setChannelName(Activity activity) {
		try {
			ApplicationInfo appInfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				// Reads the "leancloud" meta-data entry. If the entry is absent, toString throws
				// and the catch reports it through KiteUtils.fatal.
				channelName = appInfo.metaData.get("leancloud").toString();
				KiteUtils.info("setChannelName:" + ConfigUtils.channelName);
			}
		} catch (Exception e) {
			KiteUtils.fatal(activity, e);
		}

		// A failure or a missing entry leaves "unknown". After this call getChannelName therefore
		// never reaches the hasSmartBar branch.
		if (channelName == null) {
			channelName = "unknown";
		}

	}

	public static void setDebugged(boolean isDebugged) {
		ConfigUtils.isDebugged = isDebugged;
	}

	public static void setGoogleChannel(boolean flag) {
		isGoogle = flag;
	}

	public static void setPad(boolean isPad) {
		ConfigUtils.isPad = isPad;
	}

}
