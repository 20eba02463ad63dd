/*
 * Extends SourceDAO with hot-site queries: a layout, a second layout returned as a SourceList, and
 * a filtered list.
 */
package com.teltera.dao;

import com.teltera.core.site.HotSiteLayout;
import com.teltera.core.site.SiteListCondition;
import com.teltera.core.source.SourceList;

public interface SiteDAO extends SourceDAO{
	
	HotSiteLayout getHotSiteLayout();
	
	SourceList getHotSiteLayout2();
	
	SourceList getHotSiteList(SiteListCondition condition);
	
}
