/*
 * Process-wide static fields through which one screen tells another what changed: an article read,
 * unfavorited or corrected, list positions, comment counts, and sites, topics, offline reads or
 * sort order needing a refresh. No flag is reset automatically. A reader has to call the matching
 * setter to clear it after acting, otherwise the same change is picked up again. No field is
 * synchronized or volatile.
 */
package com.teltera.util;

import com.teltera.core.notification.NotificationResult;

public class DataUpdateNotifyHandler {

	/**
	 * Public fields such as this one are read and written directly, unlike the private fields
	 * behind getters and setters.
	 */
	public static boolean hasAddNewSearchTip;

	/**
	 * Starts at -1, before any source position has been recorded.
	 */
	public static int followSourcePosition = -1;
	public static boolean changedUserInfo;

	/**
	 * Starts at -1, before any article position has been recorded.
	 */
	private static int articlePosition = -1;
	private static String readedArticleId;

	private static String unfavArticleId;
	private static String correctArticleId;
	/**
	 * Public field with no accessor. It stays set until some code assigns false.
	 */
	public static boolean updateSourceManage;
	private static boolean updateMySites;
	private static boolean updateMyTopics;
	private static boolean updateMySiteReadNum;
	private static boolean updateMyTopicReadNum;
	private static boolean isUpdateOfflineRead;
	private static boolean isUpdateLate;
	/**
	 * Stored as Object, so a reader has to cast it back to whatever type the writer stored.
	 */
	private static Object lastArticleOjbect;
	private static boolean isDirtyTuikanList;
	private static boolean isChangeSortType;
	/**
	 * Defaults to 0 until setCommentNum is called.
	 */
	private static int commentNum;

	public static int getArticlePosition() {
		return articlePosition;
	}

	public static int getCommentNum() {
		return commentNum;
	}

	public static String getCorrectArticleId() {
		return correctArticleId;
	}

	public static Object getLastArticleOjbect() {
		return lastArticleOjbect;
	}

	public static String getReadedArticleId() {
		return readedArticleId;
	}

	public static String getUnfavArticleId() {
		return unfavArticleId;
	}

	public static boolean isChangeSortType() {
		return isChangeSortType;
	}

	public static boolean isDirtyTuikanList() {
		return isDirtyTuikanList;
	}

	public static boolean isUpdateLate() {
		return isUpdateLate;
	}

	public static boolean isUpdateMySiteReadNum() {
		return updateMySiteReadNum;
	}

	public static boolean isUpdateMySites() {
		return updateMySites;
	}

	public static boolean isUpdateMyTopicReadNum() {
		return updateMyTopicReadNum;
	}

	public static boolean isUpdateMyTopics() {
		return updateMyTopics;
	}

	public static boolean isUpdateOfflineRead() {
		return isUpdateOfflineRead;
	}

	public static void setArticlePosition(int articlePosition) {
		DataUpdateNotifyHandler.articlePosition = articlePosition;
	}

	public static void setChangeSortType(boolean isChangeSortType) {
		DataUpdateNotifyHandler.isChangeSortType = isChangeSortType;
	}

	public static void setCommentNum(int commentNum) {
		DataUpdateNotifyHandler.commentNum = commentNum;
	}

	public static void setCorrectArticleId(String correctArticleId) {
		DataUpdateNotifyHandler.correctArticleId = correctArticleId;
	}

	public static void setDirtyTuikanList(boolean isDirtyTuikanList) {
		DataUpdateNotifyHandler.isDirtyTuikanList = isDirtyTuikanList;
	}

	public static void setLastArticleOjbect(Object lastArticleOjbect) {
		DataUpdateNotifyHandler.lastArticleOjbect = lastArticleOjbect;
	}

	public static void setReadedArticleId(String readedArticleId) {
		DataUpdateNotifyHandler.readedArticleId = readedArticleId;
	}

	public static void setUnfavArticleId(String unfavArticleId) {
		DataUpdateNotifyHandler.unfavArticleId = unfavArticleId;
	}

	public static void setUpdateLate(boolean isUpdateLate) {
		DataUpdateNotifyHandler.isUpdateLate = isUpdateLate;
	}

	public static void setUpdateMySiteReadNum(boolean updateMySiteReadNum) {
		DataUpdateNotifyHandler.updateMySiteReadNum = updateMySiteReadNum;
	}

	public static void setUpdateMySites(boolean updateMySites) {
		DataUpdateNotifyHandler.updateMySites = updateMySites;
	}

	public static void setUpdateMyTopicReadNum(boolean updateMyTopicReadNum) {
		DataUpdateNotifyHandler.updateMyTopicReadNum = updateMyTopicReadNum;
	}

	public static void setUpdateMyTopics(boolean updateMyTopics) {
		DataUpdateNotifyHandler.updateMyTopics = updateMyTopics;
	}

	public static void setUpdateOfflineRead(boolean flag) {
		DataUpdateNotifyHandler.isUpdateOfflineRead = flag;
	}

	/**
	 * Starts null and is assigned directly by any code. It keeps its value until it is
	 * overwritten.
	 */
	public static NotificationResult lastNotificationResult;
	/**
	 * Starts null. Being public, it can be cleared by any reader once it has been handled.
	 */
	public static String removeNotificationId;
}
