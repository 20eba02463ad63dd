/*
 * Holds two process-wide string sets that are created lazily and shared by reference, so anything
 * one caller adds is seen by every later caller.
 */
package com.teltera.util;

import java.util.HashSet;
import java.util.Set;

public class ActivityGlobalUtils {

	/**
	 * Null until the first getter call. The same instance is returned from then on.
	 */
	private static Set<String> signupSites;
	private static Set<String> signupTopics;

	/**
	 * 注册过程中订阅的网站集合，首次访问时创建
	 */
	public static Set<String> getSignupSites() {
		if (ActivityGlobalUtils.signupSites == null) {
			ActivityGlobalUtils.signupSites = new HashSet<String>();
		}
		return ActivityGlobalUtils.signupSites;
	}

	/**
	 * 注册过程中订阅的Topic集合，首次访问时创建
	 */
	public static Set<String> getSignupTopics() {
		if (ActivityGlobalUtils.signupTopics == null) {
			ActivityGlobalUtils.signupTopics = new HashSet<String>();
		}
		return ActivityGlobalUtils.signupTopics;
	}
}
