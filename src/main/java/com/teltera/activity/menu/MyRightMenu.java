/*
 * Builds the "my" screen's action bar with one always-shown settings icon, made as a sub-menu
 * whose own item carries the icon.
 */
package com.teltera.activity.menu;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.teltera.util.ThemeUtils;

public class MyRightMenu extends RightMenuBase {

	@Override
	public void create(Menu menu) {
		// Clearing first keeps repeated create calls from adding a second icon.
		menu.clear();
		createOtherMenu(menu);
	}

	protected void createOtherMenu(Menu menu) {
		
		SubMenu viewMore = menu.addSubMenu(1, ID_MY_SETTING, 2,"");
		MenuItem menuItem = viewMore.getItem(); // 获取该菜单项
		menuItem.setIcon(ThemeUtils.getActionbarSetting());
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}
	

	@Override
	public boolean onClick(int itemId) {
		boolean result = false;
		

		return result;
	}

}
