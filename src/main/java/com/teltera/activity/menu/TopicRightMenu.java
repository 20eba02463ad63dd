/*
 * Builds the topic list's action bar the same way as the site one, but with the topic ids: a topic
 * search icon and an overflow sub-menu whose mark-all-read entry needs a login.
 */
package com.teltera.activity.menu;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.teltera.dao.DAOFactory;
import com.teltera.util.ThemeUtils;

public class TopicRightMenu extends RightMenuBase {
	@Override
	public void create(Menu menu) {
		menu.clear();
		createOtherMenu(menu);
	}

	protected void createOtherMenu(Menu menu) {
		
		MenuItem item = menu.add(1, ID_SEARCH_TOPIC, 1, "").setIcon(ThemeUtils.getActionbarSearch());
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		SubMenu more = menu.addSubMenu(1, ID_ARTICLE_FILTER, 2,"");

		more.addSubMenu(1, ID_TOPIC_CAT_HOT, 1, "订阅发现");

		more.addSubMenu(1, ID_TOPIC_MY_MANAGE, 2, "新建分组");

		more.addSubMenu(1, ID_TOPIC_SORT, 3, "排序分组");
		if (DAOFactory.isLogin()){
			more.addSubMenu(1, ID_TOPIC_MARK_READ, 4, "全部已读");
		}
		more.addSubMenu(1, ID_SOURCE_HELP, 5,"使用提示");
		// The overflow's own item carries the more icon and is always shown; its title is empty,
		// so only the icon appears.
		MenuItem menuItem = more.getItem(); // 获取该菜单项
		menuItem.setIcon(ThemeUtils.getActionbarMore());
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}
	

	@Override
	public boolean onClick(int itemId) {
		boolean result = false;

		return result;
	}

}
