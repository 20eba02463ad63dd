package com.teltera.dao.http;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObject;
import com.teltera.core.LikeResult;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceCountList;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceDirList;
import com.teltera.core.source.SourceJuheArticleCondition;
import com.teltera.core.source.SourceJuheArticleList;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;
import com.teltera.dao.db.SourceUnreadCountDAODbImpl;
import com.teltera.util.CacheObjectManager;
import com.teltera.util.KiteUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The user's followed sources of one type on the server, under /api/{type}/. Unread counts and
 * last read times are kept locally by the type's unread-count store.
 */
public abstract class HttpSourceDAO extends HttpBaseDAO implements SourceDAO {
    private SourceDirList sourceDirList;

    protected abstract SourceUnreadCountDAODbImpl getSourceUnreadCountDAO();

    protected abstract String getSourceType();

    protected String getSourceUrl(String path) {
        return getRealUrl("/api/" + getSourceType() + path);
    }

    private String getMySourceDirListKey() {
        // "sites" gives my_dir_site_<uid>, "topics" my_dir_topic_<uid>.
        String type = getSourceType();
        return "my_dir_" + type.substring(0, type.length() - 1) + "_" + DAOFactory.getUserId();
    }

    private BaseObject post(String path, List<NameValuePair> params) {
        String result = null;
        try {
            result = Post(getSourceUrl(path), params);
            return new BaseObject(new JSONObject(result));
        } catch (Throwable e) {
            return new BaseObject(e, result);
        }
    }

    private LikeResult postFollow(String path, Source source) {
        String result = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id", source.getId()));
            result = Post(getSourceUrl(path), params);
            return new LikeResult(new JSONObject(result));
        } catch (Throwable e) {
            return new LikeResult(e, result);
        }
    }

    private SourceList getSourceList(String url) {
        String result = null;
        try {
            result = get(url);
            return new SourceList(new JSONObject(result));
        } catch (Throwable e) {
            return new SourceList(e, result);
        }
    }

    @Override
    public SourceList getMySourceList(boolean refresh, AppContext appContext) {
        return getSourceList(getSourceUrl("/my.json"));
    }

    @Override
    public SourceDirList getMySourceDirList(boolean refresh, AppContext appContext) {
        String result = null;
        try {
            result = get(getSourceUrl("/groups.json"));
            SourceDirList list = new SourceDirList(new JSONObject(result));
            if (list.isSuccess()) {
                sourceDirList = list;
            }
            return list;
        } catch (Throwable e) {
            return new SourceDirList(e, result);
        }
    }

    @Override
    public LikeResult follow(AppContext appContext, Source source) {
        return postFollow("/follow.json", source);
    }

    @Override
    public LikeResult unfollow(AppContext appContext, Source source) {
        return postFollow("/unfollow.json", source);
    }

    /**
     * Sends each source with the time it was last read here, saves the answered counts and
     * returns them.
     */
    @Override
    public SourceCountList checkUnreadNum(SourceList mySources) {
        String result = null;
        try {
            StringBuilder items = new StringBuilder();
            for (Source source : mySources.gets()) {
                if (items.length() > 0) {
                    items.append(",");
                }
                items.append(source.getId()).append(":").append(getLastTime(source.getId()));
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("items", items.toString()));
            result = Post(getSourceUrl("/counts.json"), params);
            SourceCountList countList = new SourceCountList(new JSONObject(result));
            if (countList.isSuccess()) {
                saveUnreadNum(countList);
            }
            return countList;
        } catch (Throwable e) {
            return new SourceCountList(e, result);
        }
    }

    @Override
    public int saveUnreadNum(SourceCountList unreadNumList) {
        return getSourceUnreadCountDAO().save(unreadNumList);
    }

    @Override
    public void markRead(String sourceId, long time) {
        getSourceUnreadCountDAO().markRead(sourceId, time);
    }

    @Override
    public int getUnreadNum(String sourceId) {
        return getSourceUnreadCountDAO().getCnt(sourceId);
    }

    @Override
    public SourceList search(String query, AppContext appContext) {
        try {
            return getSourceList(getSourceUrl("/search.json?kw=" + URLEncoder.encode(query, "UTF-8")));
        } catch (Exception e) {
            KiteUtils.error("", e);
            return SourceList.getDefaultErrorList();
        }
    }

    @Override
    public long getLastTime(String sourceId) {
        return getSourceUnreadCountDAO().getLastTime(sourceId);
    }

    @Override
    public BaseObject markAllRead() {
        BaseObject result = post("/mark_all_read.json", new ArrayList<NameValuePair>());
        if (result.isSuccess()) {
            getSourceUnreadCountDAO().markAllRead();
        }
        return result;
    }

    /**
     * One page of a group's sources' articles merged. The answer's code and time are sent back
     * with the next page.
     */
    @Override
    public SourceJuheArticleList getJuheArticleList(SourceJuheArticleCondition condition) {
        String result = null;
        try {
            String url = getSourceUrl("/groups/" + condition.getId() + ".json" + condition.getParamString());
            result = get(url);
            return new SourceJuheArticleList(new JSONObject(result));
        } catch (Throwable e) {
            return new SourceJuheArticleList(e, result);
        }
    }

    /**
     * The list becomes the whole set of followed sources of this type.
     */
    @Override
    public BaseObject update(SourceList sourceList, AppContext appContext) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("items", sourceList.getIdListString()));
        return post("/update.json", params);
    }

    @Override
    public boolean isFollowed(String id) {
        return sourceDirList != null && sourceDirList.containSourceId(id);
    }

    @Override
    public BaseObject markReaded(SourceDir sourceDir) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", sourceDir.getId()));
        BaseObject result = post("/groups/mark_read.json", params);
        if (result.isSuccess() && sourceDir.size() > 0) {
            long now = System.currentTimeMillis();
            for (Source source : sourceDir.gets()) {
                markRead(source.getId(), now);
            }
        }
        return result;
    }

    @Override
    public void clear() {
        getSourceUnreadCountDAO().clear();
    }

    @Override
    public void transferSourceGroupInCache(AppContext appContext, Source source, SourceDir targetGroup) {
        if (sourceDirList == null || sourceDirList.getSourceDir(targetGroup.getId()) == null) {
            return;
        }
        sourceDirList.removeSource(source);
        sourceDirList.getSourceDir(targetGroup.getId()).addHead(source);
        updateCache(appContext, sourceDirList);
    }

    @Override
    public void updateCache(AppContext appContext, SourceDirList sourceDirList) {
        this.sourceDirList = sourceDirList;
        CacheObjectManager.getInstance().updateCachedObjectList(appContext, getMySourceDirListKey(), sourceDirList);
    }

    @Override
    public int getFollowedNum() {
        return sourceDirList == null ? 0 : sourceDirList.getSources().size();
    }

    @Override
    public void clearCache() {
        sourceDirList = null;
    }
}
