/*
 * Base for the action-bar menus: it holds the item ids that subclasses pass to Menu.add and
 * addSubMenu, and it fixes the create, createOtherMenu and onClick shape. Each shown subclass's
 * create clears the menu and then calls createOtherMenu, and its onClick returns false.
 */
package com.teltera.activity.menu;

import android.view.Menu;
import android.view.MenuItem;

public abstract class RightMenuBase {

	/**
	 * Every id listed here has a distinct value, so one id names one entry; a new id should not
	 * reuse any of them.
	 */
	public static int ID_REGISTER = 30;// 注册
	public static int ID_SEARCH = 32;//搜索

	public static int ID_MAG_HOME = 80;
	public static int ID_MAG_SETTING = 26;
	public static int ID_MY_SETTING = 24;//我的--配置

	public static int ID_GRUP_EDIT = 81;
	public static int ID_GRUP_MANAGE = 82;
	public static int ID_GRUP_TRANSFER = 83;
	public static int ID_GRUP_DELETE= 84;

	/**
	 * 源编辑下拉菜单选项
	 */
	public static int ID_SITE_CAT_HOT = 27;
	public static int ID_TOPIC_CAT_HOT = 25;
	public static int ID_SITE_SEARCH = 20;
	public static int ID_SEARCH_BOOK = 66;
	public static int ID_SITE_MY_MANAGE= 58;//我的订阅
	public static int ID_TOPIC_MY_MANAGE= 57;//我的订阅
	public static int ID_SITE_MARK_READ= 61;//全部已读
	public static int ID_TOPIC_MARK_READ= 62;//全部已读
	public static int ID_SITE_SORT= 63;//排序分组
	public static int ID_TOPIC_SORT= 64;//排序分组
	public static int ID_SEARCH_SITE= 60;//源搜索
	public static int ID_SEARCH_TOPIC= 34;//源搜索
	public static int ID_SOURCE_HELP= 59;//使用提示

	public static int ID_SOURCE_FOLLOW = 73;
	public static int ID_OFFLINE_DOWNLOAD_CAT = 85;//离线下载
	public static int ID_ARTICLE_CAT_HOT = 86;
	public static int ID_ARTICLE_CAT_LIKE = 87;
	public static int ID_ARTICLE_CAT_LATE = 88;
	public static int ID_OTHER_CAT = 89;
	public static int ID_ARTICLE_BEST = 90;//推荐精华

	public static int ID_MESSAGE= 56;//消息
	
	/**
	 * 推刊编辑下拉菜单选项
	 */
	public static int ID_TUIKAN_EDIT = 51;
	public static int ID_TUIKAN_TRANS = 65;
	public static int ID_TUIKAN_DELETE = 52;


	public static int ID_ARTICLE_FILTER = 31;//文章过滤
	public static int ID_ARTICLE_SETTING = 53;//推荐设置
	public static int ID_ARTICLE_MENU = 79;//定制频道
	public static int ID_ARTICLE_WEEKLY = 75;//一周拾遗


	/**
	 * The three language filter ids are consecutive, 40 to 42, as are the topic ones, 4 to 6.
	 * Their order inside a sub-menu comes from the order argument, not from these values.
	 */
	public static int ID_HOT_ARTICLE_LANG_ZH = 40;//热门文章中文
	public static int ID_HOT_ARTICLE_LANG_EN = 41;//热门文章英文
	public static int ID_HOT_ARTICLE_LANG_ALL = 42;//热门文章全部

	/**
	 * 主题下拉菜单选项
	 */
	public static int ID_TOPIC_ARTICLE_HOT = 7;// 热门文章
	public static int ID_TOPIC_ARTICLE_ALL = 8;// 全部文章
	public static int ID_TOPIC_ARTICLE_LANG_ZH = 4;// 中文
	public static int ID_TOPIC_ARTICLE_LANG_EN = 5;// 英文
	public static int ID_TOPIC_ARTICLE_LANG_ALL = 6;// 全部
	
	
	public abstract void create(Menu menu);

	public abstract boolean onClick(int itemId);

	protected abstract void createOtherMenu(Menu menu);

	/**
	 * Sets the icon by resource id and shows the item always, with its title beside it when there
	 * is room.
	 */
	protected void setIcon(MenuItem item, int resId) {
		item.setIcon(resId);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

}
