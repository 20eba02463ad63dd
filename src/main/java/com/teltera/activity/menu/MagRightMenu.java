/*
 * Builds the magazine screen's action bar with a single icon chosen by the discovery tab position:
 * settings at position 0, book search at any other position.
 */
package com.teltera.activity.menu;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.teltera.activity.discovery.DiscoveryIndexFragment;
import com.teltera.util.ThemeUtils;

public class MagRightMenu extends RightMenuBase {

	@Override
	public void create(Menu menu) {
		menu.clear();
		createOtherMenu(menu);
	}

	protected void createOtherMenu(Menu menu) {
		
		// The static position is read only when the menu is built, so a tab change shows up only
		// after create runs again.
		if (DiscoveryIndexFragment.currentPosition==0){
			SubMenu sub = menu.addSubMenu(1, ID_MAG_SETTING, 1, "");
			MenuItem item = sub.getItem();
			item.setIcon(ThemeUtils.getActionbarSetting());
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}else{
			SubMenu viewMore = menu.addSubMenu(1, ID_SEARCH_BOOK, 2,"");
			MenuItem menuItem = viewMore.getItem(); // 获取该菜单项
			menuItem.setIcon(ThemeUtils.getActionbarSearch());
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
	}
	

	@Override
	public boolean onClick(int itemId) {
		boolean result = false;
		

		return result;
	}

}
