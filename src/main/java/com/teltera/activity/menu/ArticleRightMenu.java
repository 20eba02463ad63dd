/*
 * Builds the article screen's action bar, all in group 1: an always-visible search icon and an
 * overflow sub-menu holding three language filters and three other entries.
 */
package com.teltera.activity.menu;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.teltera.util.ThemeUtils;

public class ArticleRightMenu extends RightMenuBase {

	@Override
	public void create(Menu menu) {
		// Clearing first keeps repeated create calls from stacking duplicate items.
		menu.clear();
		createOtherMenu(menu);
	}

	protected void createOtherMenu(Menu menu) {
		
		MenuItem item = menu.add(1, ID_SEARCH, 1, "").setIcon(ThemeUtils.getActionbarSearch());
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		SubMenu more = menu.addSubMenu(1, ID_ARTICLE_FILTER, 2, "");
		
		more.addSubMenu(1, ID_HOT_ARTICLE_LANG_ZH, 1,
				"仅中文");
		
		more.addSubMenu(1, ID_HOT_ARTICLE_LANG_EN, 2,
				"仅英文");
		
		more.addSubMenu(1, ID_HOT_ARTICLE_LANG_ALL, 3,
				"中英混合");
		
		
		more.addSubMenu(1, ID_ARTICLE_SETTING, 4, "推荐设置");
		
		more.addSubMenu(1, ID_ARTICLE_MENU, 5, "定制频道");
		
		more.addSubMenu(1, ID_ARTICLE_WEEKLY, 6, "一周拾遗");
		
		// The sub-menu's own item is what the bar shows, so the more icon and the display flags go
		// on it.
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
