/*
 * Builds the "my page" action bar menu: one overflow submenu with best picks, article filter,
 * read-later, favorites, recommendation settings and the weekly digest.
 */
package com.teltera.activity.menu;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.teltera.util.ThemeUtils;

//我的页的右边menu
public class RecArticleRightMenu extends ArticleRightMenu{

	@Override
	protected void createOtherMenu(Menu menu) {
		// Added without group, id or order, unlike HotArticleRightMenu; entry orders run from 2 to
		// 7.
		SubMenu subMenu1=menu.addSubMenu("");
		subMenu1.addSubMenu(Menu.FIRST, ID_ARTICLE_BEST, 2, "推荐精华");
		subMenu1.addSubMenu(Menu.FIRST, ID_ARTICLE_FILTER, 3, "文章筛选");
		subMenu1.addSubMenu(Menu.FIRST, ID_ARTICLE_CAT_LATE, 4, "我的待读");
		subMenu1.addSubMenu(Menu.FIRST, ID_ARTICLE_CAT_LIKE, 5, "我的收藏");

		subMenu1.addSubMenu(Menu.FIRST, ID_ARTICLE_SETTING, 6, "推荐设置");
		subMenu1.addSubMenu(Menu.FIRST, ID_ARTICLE_WEEKLY, 7, "一周拾遗");

        MenuItem subMenu1Item=subMenu1.getItem();
        subMenu1Item.setIcon(ThemeUtils.getActionbarMore());
        subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}
}
