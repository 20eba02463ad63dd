/*
 * Chooses which right-hand menu to build from the checked tab id, and routes item clicks to a
 * handler.
 */
package com.teltera.activity.menu;

import android.view.Menu;

import com.teltera.activity.trunk.R;

public class RightMenuHandler{
	private final RecArticleRightMenu recArticleRightMenu=new RecArticleRightMenu();
	private final TopicRightMenu topicRightMenu=new TopicRightMenu();
	private final SiteRightMenu siteRightMenu=new SiteRightMenu();
	private ArticleRightMenu hotArticleRightMenu=new HotArticleRightMenu();
	
	/**
	 * Only the article, site and topic ids add items; any other checkId leaves the menu unchanged.
	 */
	public void create(Menu menu,int checkId){
		if(checkId==R.id.article){
			hotArticleRightMenu.create(menu);
		}else if(checkId==R.id.site){
			siteRightMenu.create(menu);
		}else if(checkId==R.id.topic){
			topicRightMenu.create(menu);
		}
	}

	/**
	 * Every click goes to the RecArticleRightMenu handler, whichever menu create built.
	 */
	public boolean onClick(int itemId){
		return recArticleRightMenu.onClick(itemId);
	}
	
}
