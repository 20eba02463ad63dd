/*
 * Builds the action bar menu for the hot article feed: a search icon that is always shown, plus a
 * more icon holding language filters (Chinese only, English only, mixed), recommendation settings,
 * channel customization and the weekly digest.
 */
package com.teltera.activity.menu;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.teltera.util.ThemeUtils;

//头条流Activity的右边menu
public class HotArticleRightMenu extends ArticleRightMenu{

	@Override
	protected void createOtherMenu(Menu menu) {
        menu.add(Menu.FIRST, ID_SEARCH, 1,"").setIcon(ThemeUtils.getActionbarSearch()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The submenu uses ID_ARTICLE_FILTER as its own id; its entries are ordered 1 to 6 by the
        // order argument.
        SubMenu subMenu1=menu.addSubMenu(Menu.FIRST, ID_ARTICLE_FILTER, 2, "");
        subMenu1.addSubMenu(Menu.FIRST, ID_HOT_ARTICLE_LANG_ZH, 1, "仅中文");
        subMenu1.addSubMenu(Menu.FIRST, ID_HOT_ARTICLE_LANG_EN, 2, "仅英文");
        subMenu1.addSubMenu(Menu.FIRST, ID_HOT_ARTICLE_LANG_ALL, 3, "中英混合");
        subMenu1.addSubMenu(Menu.FIRST, ID_ARTICLE_SETTING, 4, "推荐设置");
		subMenu1.addSubMenu(Menu.FIRST, ID_ARTICLE_MENU, 5, "定制频道");
        subMenu1.addSubMenu(Menu.FIRST, ID_ARTICLE_WEEKLY, 6, "一周拾遗");
        // getItem returns the bar item that stands for the submenu, which gets the more icon and
        // is always shown, with text when room allows.
        MenuItem subMenu1Item=subMenu1.getItem();
        subMenu1Item.setIcon(ThemeUtils.getActionbarMore());
        subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

}
