/*
 * Keeps a running average of reported times in static fields. Each sample is weighted by one over
 * the count plus one, with the count capped at 20. With the count at 20, an average of 1000 and a
 * new time of 3100 give (1000*20+3100)/21 = 1100, using integer division.
 */
package com.teltera.util;

/**
 * 检查网络状态
 */
@Deprecated
public class NetworkChecker {

	private static long avgTime;
	private static int num;
	private static long lastTime;

	public static void add(long time) {
		avgTime = (avgTime * num + time) / (num + 1);
		if (num < 20) {
			num++;
		}
		lastTime = System.currentTimeMillis();
	}

	public static long getAvgTime() {
		return avgTime;
	}

	public static long getLastTime() {
		return NetworkChecker.lastTime;
	}

	public static int getNum() {
		return num;
	}

	public static boolean isGoodNetwork() {
		// The network counts as good when the average is below 2000, in the same units that are
		// passed to add.
		return avgTime < 2000;
	}

	public static void setAvgTime(long avgTime) {
		NetworkChecker.avgTime = avgTime;
	}

	public static void setLastTime(long lastTime) {
		NetworkChecker.lastTime = lastTime;
	}

	public static void setNum(int num) {
		NetworkChecker.num = num;
	}

}
