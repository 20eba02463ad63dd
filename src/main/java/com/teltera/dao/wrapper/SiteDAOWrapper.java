/*
 * Serves site data by delegating to the HTTP DAO, cast to SiteDAO, and supplies the cache keys and
 * change notice that the inherited SourceDAOWrapper logic uses. The hot site layout is kept in
 * memory once a successful non-empty one arrives. Hot site lists for logged-out users are passed
 * through checkedFollowed.
 */
package com.teltera.dao.wrapper;

import com.teltera.core.site.HotSiteLayout;
import com.teltera.core.site.SiteListCondition;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SiteDAO;
import com.teltera.dao.SourceDAO;
import com.teltera.dao.db.SourceDAODbImpl;
import com.teltera.util.DataUpdateNotifyHandler;

public class SiteDAOWrapper extends SourceDAOWrapper implements SiteDAO {
	private HotSiteLayout hotSiteLayout;

	public SiteDAOWrapper(SourceDAODbImpl dbDAO, SourceDAO httpDAO) {
		this.dbDAO = dbDAO;
		this.httpDAO = httpDAO;
	}
	private SiteDAO getHttpSiteDAO() {
		return (SiteDAO) this.httpDAO;
	}
	@Override
	public HotSiteLayout getHotSiteLayout() {
		// Failed or empty layouts are returned but not kept, so the next call asks the server
		// again; once a layout is kept, this class never replaces it.
		if (hotSiteLayout != null) {
			return hotSiteLayout;
		} else {
			HotSiteLayout _hotSiteLayout = getHttpSiteDAO().getHotSiteLayout();
			if (_hotSiteLayout.isSuccess() && _hotSiteLayout.size() > 0) {
				hotSiteLayout = _hotSiteLayout;
			}
			return _hotSiteLayout;
		}
	}

	@Override
	public SourceList getHotSiteLayout2() {
		SourceList hotSiteLayout2 = getHttpSiteDAO().getHotSiteLayout2();
		if (hotSiteLayout2.isSuccess() && !DAOFactory.isLogin()) {
			checkedFollowed(hotSiteLayout2);
		}
		return hotSiteLayout2;
	}

	@Override
	public SourceList getHotSiteList(SiteListCondition condition) {
		SourceList hotSiteList = getHttpSiteDAO().getHotSiteList(condition);
		if (hotSiteList.isSuccess() && !DAOFactory.isLogin()) {
			checkedFollowed(hotSiteList);
		}
		return hotSiteList;
	}

	@Override
	public long getLastTime(String dateParam) {
		return ((SiteDAO) httpDAO).getLastTime(dateParam);
	}
	/**
	 * Keys include the user ID, so user 42 gets my_dir_site_42 and my_site_42; article list keys
	 * use the site ID, such as site_articlelist_7 in list form and site_alist_7 otherwise.
	 */
	@Override
	protected String getMySourceDirListKey() {
		return "my_dir_site_" + DAOFactory.getUserId();
	}
	@Override
	protected String getMySourceListKey() {
		return "my_" + "site" + "_" + DAOFactory.getUserId();
	}
	@Override
	protected String getSourceArticleListCacheKey(String sourceId, boolean isList) {
		if (isList) {
			return "site_articlelist" + "_" + sourceId;
		}
		return "site_" + "alist" + "_" + sourceId;
	}

	@Override
	public int getUnreadNum(String siteId) {
		return ((SiteDAO) httpDAO).getUnreadNum(siteId);
	}

	@Override
	protected void notifySourceChanged() {
		DataUpdateNotifyHandler.setUpdateMySites(true);
	}
}
