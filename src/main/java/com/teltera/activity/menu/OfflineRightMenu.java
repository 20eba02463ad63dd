/*
 * Offline screen menu with a single always-visible plus icon for downloading a category.
 */
package com.teltera.activity.menu;

import android.view.Menu;
import android.view.MenuItem;

import com.teltera.util.ThemeUtils;

public class OfflineRightMenu extends RightMenuBase{
	@Override
	public void create(Menu menu) {
		// Clearing first keeps repeated calls from stacking duplicate items.
		menu.clear();
		createOtherMenu(menu);
	}

	@Override
	protected void createOtherMenu(Menu menu) {

        MenuItem item=menu.add(Menu.FIRST, ID_OFFLINE_DOWNLOAD_CAT, 1, "");
        item.setIcon(ThemeUtils.getActionbarPlus());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onClick(int itemId) {
		// Returns false for every id, so no click is consumed here.
		return false;
	}
	
}
