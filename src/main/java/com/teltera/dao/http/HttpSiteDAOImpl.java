/*
 * Serves site data: the article list of one site, two forms of hot-site layout, and the hot-site
 * list. Each is fetched by GET, parsed from JSON into a model object, and returned as an
 * error-carrying object on failure. The class fills in the two hooks it overrides from
 * HttpSourceDAO. getSourceUnreadCountDAO returns the SiteUnreadCountDAODbImpl injected through
 * setSiteUnreadCountDAO, and getSourceType returns "sites". The setter must be called before the
 * base class asks for the unread-count DAO.
 */
package com.teltera.dao.http;

import com.teltera.activity.AppContext;
import com.teltera.core.ListCondition;
import com.teltera.core.site.HotSiteLayout;
import com.teltera.core.site.SiteListCondition;
import com.teltera.core.source.SourceArticleList;
import com.teltera.core.source.SourceList;
import com.teltera.dao.SiteDAO;
import com.teltera.dao.db.SiteUnreadCountDAODbImpl;
import com.teltera.dao.db.SourceUnreadCountDAODbImpl;
import com.teltera.util.KiteUtils;

import org.json.JSONObject;

public class HttpSiteDAOImpl extends HttpSourceDAO implements SiteDAO {
    /**
     * Stays null until setSiteUnreadCountDAO is called; getSourceUnreadCountDAO returns it
     * unchanged.
     */
    private SiteUnreadCountDAODbImpl siteUnreadCountDAO;

    @Override
    public SourceArticleList getArticleList(ListCondition condition, AppContext mAppContext) {
        // Site id and parameter string are built outside the try, so an error in the condition
        // reaches the caller directly.
        String url = getRealUrl("/api/sites/" + condition.getId() + ".json" + condition.getParamString());

        // The URL is rewritten by the inherited getPadUrl with whether canShowMiddleImage is true
        // for this context, before the request is sent.
        url = getPadUrl(url, KiteUtils.canShowMiddleImage(mAppContext), mAppContext);

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);
            return new SourceArticleList(jsonObject);
        } catch (Throwable e) {
            return new SourceArticleList(e, result);
        }

    }

    @Override
    public HotSiteLayout getHotSiteLayout() {
        String url = getRealUrl("/api/sites/hot_cats.json");

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);

            return new HotSiteLayout(jsonObject);

        } catch (Throwable e) {
            return new HotSiteLayout(e, result);
        }
    }

    @Override
    public SourceList getHotSiteLayout2() {
        String url = getRealUrl("/api/sites/hot_cat_infos.json");

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);

            return new SourceList(jsonObject);

        } catch (Throwable e) {
            return new SourceList(e, result);
        }
    }

    @Override
    public SourceList getHotSiteList(SiteListCondition condition) {
        String url = getRealUrl("/api/sites/hot.json");
        // The condition's parameter string is appended verbatim to hot.json.
        url += condition.getParamString();
        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);

            return new SourceList(jsonObject);

        } catch (Throwable e) {
            return new SourceList(e, result);
        }

    }

    @Override
    protected SourceUnreadCountDAODbImpl getSourceUnreadCountDAO() {
        return siteUnreadCountDAO;
    }

    public void setSiteUnreadCountDAO(SiteUnreadCountDAODbImpl siteUnreadCountDAO) {
        this.siteUnreadCountDAO = siteUnreadCountDAO;
    }

    @Override
    protected String getSourceType() {
        return "sites";
    }

}
