/*
 * Puts a local database DAO and a remote HTTP DAO behind the SourceDAO interface, with an
 * in-memory directory list and a set of followed source ids in front of both. Reads of the
 * directory list and of article lists try memory first, then the CacheObjectManager store, then
 * the remote DAO, and write successful remote results back to the store. Follow and unfollow
 * change the in-memory list first, then the database, then the remote side, and keep the
 * followed-id set in step. Subclasses supply the cache keys and the change notification, and must
 * assign dbDAO and httpDAO before any delegating method is called.
 */
package com.teltera.dao.wrapper;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.LikeResult;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceArticleList;
import com.teltera.core.source.SourceCountList;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceDirList;
import com.teltera.core.source.SourceJuheArticleCondition;
import com.teltera.core.source.SourceJuheArticleList;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;
import com.teltera.dao.db.SourceDAODbImpl;
import com.teltera.util.CacheObjectManager;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SourceDAOWrapper implements SourceDAO {
    protected SourceDAODbImpl dbDAO;
    protected SourceDAO httpDAO;
    /**
     * The user's directory list as last loaded or edited, where null means not loaded.
     * followInCache and unfollowInCache replace the reference with the result of KiteUtils.cloneTo
     * before editing it.
     */
    protected SourceDirList sourceDirList;
    /**
     * Ids of the sources shown as followed. Writers lock on the set itself, but isFollowed and
     * getFollowedNum read it without that lock.
     */
    protected Set<String> followedSources = new HashSet<String>();
    /**
     * Set while follow or unfollow is between its local and remote steps, so that redoUserSources
     * does not start a replay at the same time.
     */
    private boolean followWorking;

    /**
     * Marks the source followed and adds it to the default directory of the loaded list. It
     * returns false only when the loaded list already holds this id, and follow then stops with no
     * database or remote call. When nothing is loaded it returns true, so the remote follow still
     * runs.
     */
    private synchronized boolean followInCache(Source source) {
        source.setFollowed(true);
        if (sourceDirList == null) {
            return true;
        }
        if (sourceDirList.containSourceId(source.getId())) {
            KiteUtils.info("has followInCache " + source.getId());
            return false;
        }
        sourceDirList = (SourceDirList) KiteUtils.cloneTo(sourceDirList);
        sourceDirList.addSourceToDefaultDir(source);

        KiteUtils.info("source handle followInCache source " + source);
        return true;
    }

    /**
     * Fills in the followed flag from followedSources when it is not already set, then trims
     * online lists to the requested limit. For example, with a limit of 20 and 50 cached articles,
     * the first 20 are copied into a new ArrayList on a new SourceArticleList, and that list of 20
     * is returned.
     */
    private SourceArticleList returnCachedArticleList(SourceArticleList articleList, ListCondition condition) {
        Source source = articleList.getSource();
        if (source != null && !source.isFollowed()) {
            source.setFollowed(isFollowed(source.getId()));
        }

        if (condition.getLimit() < articleList.size() && !condition.isOffline()) {
            SourceArticleList tmpList = new SourceArticleList(articleList);
            tmpList.setAll(new ArrayList<Article>(articleList.gets().subList(0, condition.getLimit())));
            return tmpList;
        }
        return articleList;
    }

    /**
     * Replaces the whole followed-id set with every source id in the given directory list, under
     * the set's lock.
     */
    private void setFollowedSources(SourceDirList sdList) {
        synchronized (followedSources) {
            followedSources.clear();

            for (Source source : sdList.getSources()) {
                followedSources.add(source.getId());
            }
        }
    }

    /**
     * Does nothing when no list is loaded, because the next load from the store or the remote side
     * brings the current state.
     */
    private synchronized void unfollowInCache(Source source) {
        KiteUtils.info("source handle unfollowInCache source " + source.getName());
        if (sourceDirList == null) {
            return;
        }
        sourceDirList = (SourceDirList) KiteUtils.cloneTo(sourceDirList);
        sourceDirList.removeSource(source);
    }

    @Override
    public SourceCountList checkUnreadNum(SourceList sourceList) {
        return httpDAO.checkUnreadNum(sourceList);
    }

    /**
     * Only ever sets the flag to true. A source not in the set keeps whatever flag it already had.
     */
    protected void checkedFollowed(List<Source> sources) {
        synchronized (followedSources) {
            for (Source source : sources) {
                if (followedSources.contains(source.getId())) {
                    source.setFollowed(true);
                }
            }
        }
    }

    @Override
    public void clear() {
        dbDAO.clear();
    }

    @Override
    public void clearCache() {
        // Dropping both the ids and the list makes the next getMySourceDirList call read the store
        // or the remote side again.
        synchronized (followedSources) {
            followedSources.clear();
        }
        sourceDirList = null;
    }

    @Override
    public LikeResult follow(AppContext activity, Source source) {
        // When not logged in, an empty LikeResult is returned and no memory, database or remote
        // state is touched.
        if (!DAOFactory.isLogin()) {
            KiteUtils.info("not login for follow");
            return new LikeResult();
        }

        // 先检测缓存等操作，后更新远程
        if (!followInCache(source)) {
            return new LikeResult();
        }

        followWorking = true;

        dbDAO.follow(activity, source);

        LikeResult result = httpDAO.follow(activity, source);
        if (result.isSuccess()) {
            // Once the remote side accepts, the database entry for this source written a few steps
            // above is removed, and the edited directory list is persisted.
            dbDAO.remove(source.getId());

            // 关注时不判断是否需要cache
            if (sourceDirList != null) {
                updateCache(activity, sourceDirList);
            }

            // 数据推送通知
            notifySourceChanged();
        }

        synchronized (followedSources) {
            // The id is added even when the remote call failed, so isFollowed reports true for
            // this session after any follow attempt that got past followInCache.
            followedSources.add(source.getId());
        }

        followWorking = false;

        return result;
    }

    /**
     * Decides between the stored copy and the remote list, flags articles held by the late-article
     * cache, and then returns offline lists whole or trims online ones through
     * returnCachedArticleList.
     */
    @Override
    public SourceArticleList getArticleList(ListCondition condition, AppContext activity) {
        boolean needCache = condition.needCache();

        if (needCache && condition.isRefreshed()) {
            // force refresh skips the local cache
            needCache = false;
        }

        String localKey = null;
        SourceArticleList dbArticles = null;
        if (needCache) {
            localKey = getSourceArticleListCacheKey(condition.getId(), condition.isOffline());
            dbArticles = (SourceArticleList) CacheObjectManager.getInstance().getCachedObjectList(activity, localKey);
            if (dbArticles == null) {
                KiteUtils.info("not hit cache getArticleList " + localKey);

                // 离线缓存后台更新，如果未命中，忽略当前更新
                // 只负责更新缓存命中的
                if (condition.isBackground() && condition.isOffline()) {
                    // An empty list tells the background offline refresh that nothing was updated.
                    return new SourceArticleList();
                }
            } else {
                KiteUtils.info("hit cache getArticleList " + localKey);
            }
        }

        SourceArticleList articleList = dbArticles;

        if (dbArticles == null) {
            SourceArticleList httpList = httpDAO.getArticleList(condition, activity);
            // This tests condition.needCache() and not the local flag, so a forced refresh still
            // writes its fresh result to the store. Only successful, non-empty results are stored.
            if (httpList.isSuccess() && httpList.size() > 0 && condition.needCache()) {
                CacheObjectManager.getInstance().updateCachedObjectList(activity,
                        getSourceArticleListCacheKey(condition.getId(), condition.isOffline()), httpList);
            }
            articleList = httpList;
        }

        if (!articleList.isEmpty()) {
            for (Article article : articleList.gets()) {
                if (ArticleCacheManager.getLateArticleCacheManager().contains(article.getId())) {
                    article.setLate(true);
                }
            }
        }

        // Offline lists are returned complete and marked as having no next page. They skip both
        // the limit trim and the followed-flag fill.
        if (condition.isOffline()) {
            articleList.setHasNext(false);
            return articleList;
        }
        return returnCachedArticleList(articleList, condition);
    }

    @Override
    public int getFollowedNum() {
        return followedSources.size();
    }

    public SourceDAO getHttpDAO() {
        return httpDAO;
    }

    @Override
    public SourceJuheArticleList getJuheArticleList(SourceJuheArticleCondition condition) {
        return httpDAO.getJuheArticleList(condition);
    }

    /**
     * Serves the list from memory, else from the store when not refreshing, else from the remote
     * side. Only a successful remote result replaces the memory copy and the store, and refills
     * the followed ids.
     */
    @Override
    public SourceDirList getMySourceDirList(boolean refresh, AppContext activity) {
        // 优先返回缓存列表！
        if (sourceDirList == null && !refresh) {
            KiteUtils.info("null mySourceList");
            SourceDirList sdList = (SourceDirList) CacheObjectManager.getInstance()
                    .getCachedObjectList(activity, getMySourceDirListKey());
            if (sdList != null) {
                this.sourceDirList = sdList;
                setFollowedSources(sdList);
                KiteUtils.info("hit refresh return cache");
                return sourceDirList;
            }
        }
        if (!refresh && sourceDirList != null) {
            KiteUtils.info("no refresh return cache");
            return sourceDirList;
        }
        SourceDirList sdList = getHttpDAO().getMySourceDirList(refresh, activity);
        if (sdList.isSuccess()) {
            this.sourceDirList = sdList;
            CacheObjectManager.getInstance().updateCachedObjectList(activity, getMySourceDirListKey(), sdList);
            setFollowedSources(sdList);
            return sourceDirList;
        }
        KiteUtils.info("getMySourceDirList remote " + sdList.getErrorTip() + " success:" + sdList.isSuccess()
                + " for " + refresh);

        // On remote failure, the memory copy and the store are left unchanged, and the failed
        // result is returned to the caller.
        return sdList;
    }

    /**
     * Logged-in users always get the remote list, with no caching here. Logged-out users get the
     * local default list.
     */
    @Override
    public SourceList getMySourceList(boolean refresh, AppContext activity) {
        if (DAOFactory.isLogin()) {
            SourceList sourceList = getHttpDAO().getMySourceList(refresh, activity);

            KiteUtils.info("getMySourceList remote " + sourceList.getErrorTip() + " success:"
                    + sourceList.isSuccess() + " for " + refresh);

            return sourceList;
        }
        return getUserDefaultList(refresh, activity);
    }

    /**
     * Any exception from the database is logged, and SourceList.getDefaultErrorList() is returned
     * in its place.
     */
    public SourceList getUserDefaultList(boolean refresh, AppContext activity) {
        SourceList sourceList;
        try {
            sourceList = dbDAO.getUserDefaultList(refresh, activity);
            KiteUtils.info("getUserDefaultList size=" + sourceList.size());
            return sourceList;
        } catch (Exception e) {
            KiteUtils.error("", e);
        }
        return SourceList.getDefaultErrorList();
    }

    @Override
    public boolean isFollowed(String id) {
        return followedSources.contains(id);
    }

    @Override
    public BaseObject markAllRead() {
        return httpDAO.markAllRead();
    }

    @Override
    public void markRead(String sourceId, long maxLastTime) {
        // Raises the read mark to at least the current time. For example, a maxLastTime of 1000
        // with a clock at 5000 is sent as 5000, while a value later than now is sent unchanged.
        long now = System.currentTimeMillis();
        if (maxLastTime < now) {
            maxLastTime = now;
        }
        httpDAO.markRead(sourceId, maxLastTime);
    }

    @Override
    public BaseObject markReaded(SourceDir dir) {
        return httpDAO.markReaded(dir);
    }

    /**
     * After login, replays the locally stored default list to the remote side. Followed entries
     * are followed again and the others are unfollowed. This does nothing when logged out or while
     * a follow or unfollow is in progress.
     */
    public void redoUserSources(AppContext activity) {
        if (!DAOFactory.isLogin()) {
            return;
        }

        if (!followWorking) {
            SourceList userList = dbDAO.getUserDefaultList(false, activity);

            if (!userList.isEmpty()) {
                for (Source source : userList.gets()) {
                    if (source.isFollowed()) {
                        // Removing the source from the loaded list first keeps followInCache from
                        // seeing it as already present and stopping the follow.
                        unfollowInCache(source);
                        follow(activity, source);
                    } else {
                        unfollow(activity, source);
                    }
                }
            }
        }
    }

    @Override
    public int saveUnreadNum(SourceCountList unreadList) {
        return httpDAO.saveUnreadNum(unreadList);
    }

    @Override
    public SourceList search(String key, AppContext activity) {
        SourceList sourceList = httpDAO.search(key, activity);
        // Followed flags are filled in from the local set only for logged-out users.
        if (!DAOFactory.isLogin() && sourceList.isSuccess()) {
            checkedFollowed(sourceList);
        }
        return sourceList;
    }

    /**
     * Moves a source to the head of another directory in the loaded list and persists the list. It
     * returns silently when no list is loaded, when the source's directory or the source itself is
     * not found, or when the target directory is missing. The target id must parse as an int.
     */
    @Override
    public void transferSourceGroupInCache(AppContext activity, Source source, SourceDir sdTo) {
        if (sourceDirList == null) {
            return;
        }
        SourceDir sourceDir = sourceDirList.getItemSourceDir(source);
        if (sourceDir == null) {
            return;
        }

        Source tmp = sourceDir.getSourceById(source.getId());
        if (tmp == null) {
            return;
        }

        BaseObjectList sources = sourceDirList.getSourceDir(sdTo.getId());
        if (sources != null) {
            sourceDir.remove(tmp);
            tmp.setDid(Integer.parseInt(sdTo.getId()));

            sources.addHead(tmp);

            updateCache(activity, sourceDirList);

            KiteUtils.info("transferSourceGroupInCache for " + source);
        }
    }

    /**
     * There is no login check here. The change notification goes out before the remote call, and
     * the id leaves followedSources whether or not the remote unfollow succeeds.
     */
    @Override
    public LikeResult unfollow(AppContext activity, Source source) {
        unfollowInCache(source);

        source.setFollowed(false);

        // 先发更新数据通知
        notifySourceChanged();

        followWorking = true;
        dbDAO.unfollow(activity, source);

        LikeResult result = httpDAO.unfollow(activity, source);

        if (result.isSuccess()) {
            dbDAO.remove(source.getId());

            if (sourceDirList != null) {
                updateCache(activity, sourceDirList);
            }
        }

        synchronized (followedSources) {
            followedSources.remove(source.getId());
        }

        followWorking = false;

        return result;
    }

    @Override
    public BaseObject update(SourceList sources, AppContext activity) {
        // A remote failure returns at once and keeps the caches. Otherwise the caches are cleared
        // after either path, so the next reads reload.
        if (DAOFactory.isLogin()) {
            BaseObject result = httpDAO.update(sources, activity);
            if (!result.isSuccess()) {
                return result;
            }
        } else {
            dbDAO.update(sources, activity);
        }

        // 更新后清空缓存
        clearCache();

        return new BaseObject();
    }

    /**
     * Persists the list to the store under the subclass key, and makes it the in-memory copy.
     */
    @Override
    public void updateCache(AppContext activity, SourceDirList sdList) {
        CacheObjectManager.getInstance().updateCachedObjectList(activity, getMySourceDirListKey(), sdList);
        sourceDirList = sdList;
    }

    protected void checkedFollowed(SourceList sourceList) {
        if (sourceList.size() > 0) {
            checkedFollowed(sourceList.gets());
        }
    }

    protected abstract String getMySourceDirListKey();

    protected abstract String getMySourceListKey();

    /**
     * Offline and online article lists need distinct keys, because getArticleList stores both
     * kinds.
     */
    protected abstract String getSourceArticleListCacheKey(String sourceId, boolean isOffline);

    protected abstract void notifySourceChanged();

}
