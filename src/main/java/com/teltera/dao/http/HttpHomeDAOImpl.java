/*
 * Wraps a handful of home-screen calls: creating a WeixinOrder, submitting an article correction,
 * loading the start-page list and loading the upgrade log. Each call resolves a path with
 * getRealUrl, sends it by get or Post, and parses the JSON reply into a model object. Failures
 * come back as the same model type built from the exception and the raw reply. getStartPageList
 * also shares state with the rest of the app through CacheObjectManager under the key
 * "start_pages": it either reads that cache or refreshes it, depending on its update flag.
 */
package com.teltera.dao.http;

import android.content.Context;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObject;
import com.teltera.core.UpgradeInfoList;
import com.teltera.core.WeixinOrder;
import com.teltera.core.source.SourceList;
import com.teltera.dao.HomeDAO;
import com.teltera.util.CacheObjectManager;
import com.teltera.util.ConfigUtils;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpHomeDAOImpl extends HttpBaseDAO implements HomeDAO {

    @Override
    public WeixinOrder createWeixinOrder(Context context, int type) {
        String url = getRealUrl("/api/pay/create_weixin_order.json");

        String result = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The int type is sent as its decimal string, e.g. 2 becomes "2".
            params.add(new BasicNameValuePair("type", "" + type));
            result = Post(url, params);
            KiteUtils.info("result:" + result);
            JSONObject jsonObject = new JSONObject(result);

            return new WeixinOrder(jsonObject);
        } catch (Throwable e) {
            return new WeixinOrder(e, result);
        }

    }

    @Override
    public BaseObject doArticleCorrect(String id, String which, String correct) {
        String url = getRealUrl("/api/articles/do_correct.json");

        String result = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The caller's which and correct arguments are posted under the field names "type" and
            // "plus" respectively.
            params.add(new BasicNameValuePair("id", id));
            params.add(new BasicNameValuePair("type", which));
            params.add(new BasicNameValuePair("plus", correct));

            result = Post(url, params);
            KiteUtils.info("result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            return new BaseObject(jsonObject);
        } catch (Throwable e) {

            return new BaseObject(e, result);
        }
    }

    @Override
    public SourceList getStartPageList(Context context, boolean update) {
        // Without update no request is made and the cached "start_pages" object is returned. The
        // context must be an AppContext, or the cast throws outside the try.
        if (!update) {
            return (SourceList) CacheObjectManager.getInstance().getCachedObjectList(
                    (AppContext) context, "start_pages");
        }
        // type is 1 only when both isLargeScreen and isPad are true; a large screen that is not a
        // pad still sends type=0.
        String url = getRealUrl("/api/home/start_pages.json?type="
                + ((KiteUtils.isLargeScreen() && ConfigUtils.isPad()) ? 1 : 0));

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);

            SourceList resultList = new SourceList(jsonObject);
            // Only a non-empty list replaces the cache, so an empty reply leaves the previous
            // start pages for later calls made without update.
            if (resultList.size()>0) {
                CacheObjectManager.getInstance().updateCachedObjectList((AppContext) context ,
                            "start_pages", resultList);
            }

            return resultList;

        } catch (Throwable e) {
            KiteUtils.warn("getStartPageList " + result + e);
            return new SourceList(e, result);
        }
    }

    @Override
    public UpgradeInfoList getUpgradeInfoList() {
        String url = getRealUrl("/api/home/upgrade_logs.json");

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);

            return new UpgradeInfoList(jsonObject);

        } catch (Throwable e) {
            KiteUtils.warn("getUpgradeInfoList " + result + e);
            return new UpgradeInfoList(e, result);
        }
    }

}
