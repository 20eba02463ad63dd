/*
 * Keeps process-wide static counters of failed requests and slow responses and turns them into
 * yes-or-no limits. BaseObject's exception constructor calls incNum. isErrorLimit is true only
 * after at least four counted errors, once the class has been loaded for 30 seconds and 30 seconds
 * have passed since the first counted error.
 */
package com.teltera.core;

import com.teltera.activity.MainActivityBase;
import com.teltera.util.KiteUtils;

public class ErrorCheckContainer {

	private static long startTime = System.currentTimeMillis(); // 创建Kite的时间
	private static int errorNum = 0; // 出现错误的次数
	private static long firstTime = 0;
	private static int slowNum = 0;

	public static void decSlowNum() {
		if (slowNum <= 0) {
			return;
		}
		slowNum--;
	}

	public static int getErrorNum() {
		return errorNum;
	}

	/**
	 * With no network, the count resets to zero instead of growing; when a main activity exists
	 * and isSimpleWifiEnabled returns false, the call is ignored.
	 */
	public static void incNum() {
		// 如果没用网络 直接重置
		if (!KiteUtils.hasNetwork()) {
			KiteUtils.info("no hasNetwork");
			errorNum = 0;
			return;
		}
		// 如果在歪wifi，就不用增加错误信息
		MainActivityBase activity = KiteUtils.mainActivity;
		if (activity != null && !KiteUtils.isSimpleWifiEnabled(activity)) {
			return;
		}
		// firstTime marks the start of a run of errors and is set only when the count leaves zero.
		if (errorNum == 0) {
			firstTime = System.currentTimeMillis();
		}
		errorNum++;
	}

	public static void incSlowNum() {
		slowNum++;
	}

	public static boolean isErrorLimit() {
		// 至少要出现4次错误
		if (errorNum < 4) {
			return false;
		}
		// 程序启动时间限制，至少运行了30秒
		long current = System.currentTimeMillis();
		if (current - startTime < 30 * 1000) {
			return false;
		}
		// 距第一次出错至少30秒
		if (current - firstTime < 30 * 1000) {
			return false;
		}
		return true;
	}

	public static boolean isSlowLimit() {
		if (isErrorLimit()) {
			return true;
		}
		return (slowNum > 5);
	}

	public static void reset() {
		errorNum = 0;
		firstTime = 0;
	}

	public static void setErrorNum(int errorNum) {
		ErrorCheckContainer.errorNum = errorNum;
	}

}
