/*
 * Shared intent extra keys, activity result codes and user-facing Chinese UI strings. The fields
 * are public static but not final, so any code can reassign them at run time and every reader sees
 * the new value.
 */
package com.teltera.util;

public class Constants {

    public static String ERROR_MESSAGE_BAD_NETWORK = "网络连接异常";
    public static String ERROR_MESSAGE_SHIT = "程序出错，请尝试重启应用";

	public static int ACTIVITY_RESULT_CODE = 1;
	public static int RESULT_CODE_REC_LANG = 2;

	public static String INTENT_OFFLINE = "offline";
	public static String INTENT_NAME = "name";
	public static String INTENT_OBJECT_LIST = "object_list";
	public static String INTENT_TYPE = "type";
	public static String INTENT_POSITION = "position";
	public static String INTENT_TOPIC = "topic";
	public static String INTENT_CAT_ID = "cat_id";
	public static String INTENT_SOURCE = "source";
	/**
	 * Unlike the other intent keys, this value is the same as its own constant name.
	 */
	public static String INTENT_SHOW_SITE = "INTENT_SHOW_SITE";

	public static String TIP_SUBMIT_ING = "提交中...";
	public static String TITLE_LOGIN = "登录";
	public static String TITLE_ARTICLE = "文章";
	public static String TIP_LOGIN1 = "请登录后操作";
	public static String LEFT_TOP_UNLOGIN = "注册/登录";

	public static String TITLE_ARTICLE_LIST_FILTER = "文章筛选";

	public static String SHARE_NO_AUTH = "尚未授权";

}
