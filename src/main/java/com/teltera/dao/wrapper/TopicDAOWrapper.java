/*
 * Specializes the source wrapper for topics, using user-scoped cache keys with topic prefixes and
 * a notification that sets the my-topics update flag. Hot-topic lookups go to the remote DAO and,
 * for logged-out users, get followed flags from the local set. Each article-list load runs through
 * the base class and then records the language preference that came with a successful, non-empty
 * result.
 */
package com.teltera.dao.wrapper;

import com.teltera.activity.AppContext;
import com.teltera.core.ListCondition;
import com.teltera.core.source.SourceArticleList;
import com.teltera.core.source.SourceList;
import com.teltera.core.topic.TopicListCategory;
import com.teltera.core.topic.TopicListCategoryList;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;
import com.teltera.dao.TopicDAO;
import com.teltera.dao.db.SourceDAODbImpl;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

public class TopicDAOWrapper extends SourceDAOWrapper implements TopicDAO {
    public TopicDAOWrapper(SourceDAODbImpl dbDAO, SourceDAO httpDAO) {
        this.dbDAO = dbDAO;
        this.httpDAO = httpDAO;
    }

    private TopicDAO getHttpTopicDAO() {
        return (TopicDAO) httpDAO;
    }

    /**
     * Used only for successful, non-empty lists. When the caller's condition has no language (a
     * negative value), the server's language is copied into the condition. Any non-negative
     * language is then saved for the topic id as lang plus st times 10, so lang 2 with st 1 is
     * stored as 12.
     */
    private void handleFilteredArticleListResult(ListCondition condition, SourceArticleList articleList) {
        if (!articleList.isSuccess()) {
            return;
        }

        if (articleList.isEmpty()) {
            return;
        }

        if (condition.getLang() < 0 && articleList.getCondition() != null && articleList.getCondition().getLang() >= 0) {
            // 站点返回的语言偏好
            condition.setLang(articleList.getCondition().getLang());
        }

        if (condition.getLang() >= 0) {
            // 其它情况下的网站返回的语言偏好，直接设置为当前偏好
            DAOFactory.getReadingLangDAO().setLang(condition.getId(), condition.getLang() + condition.getSt() * 10);
        }
    }

    /**
     * Followed flags are filled in for each category's topics only when logged out.
     */
    @Override
    public TopicListCategoryList getAllHotTopics(AppContext activity) {
        TopicListCategoryList topicCategoryList = getHttpTopicDAO().getAllHotTopics(activity);
        if (topicCategoryList.isSuccess() && !DAOFactory.isLogin()) {
            for (TopicListCategory category : topicCategoryList.gets()) {
                checkedFollowed(category.getTopics());
            }
        }
        return topicCategoryList;
    }

    @Override
    public SourceArticleList getArticleList(ListCondition condition, AppContext activity) {
        KiteUtils.info("topic getArticleList condition=" + condition);
        SourceArticleList result = super.getArticleList(condition, activity);

        // 处理过滤语言设置
        handleFilteredArticleListResult(condition, result);

        return result;
    }

    @Override
    public SourceList getHotTopics(int refresh, AppContext activity) {
        SourceList topics = getHttpTopicDAO().getHotTopics(refresh, activity);
        if (topics.isSuccess() && !DAOFactory.isLogin()) {
            checkedFollowed(topics);
        }
        return topics;
    }

    @Override
    public long getLastTime(String id) {
        return ((TopicDAO) httpDAO).getLastTime(id);
    }

    /**
     * Keys include the user id, so one user's cached lists are not served to another.
     */
    @Override
    protected String getMySourceDirListKey() {
        return "my_dir_topic_" + DAOFactory.getUserId();
    }

    @Override
    protected String getMySourceListKey() {
        return "my_topic_" + DAOFactory.getUserId();
    }

    /**
     * Offline and online article lists use different prefixes, so neither overwrites the other in
     * the store.
     */
    @Override
    protected String getSourceArticleListCacheKey(String sourceId, boolean isOffline) {
        if (isOffline) {
            return "topic_articlelist_" + sourceId;
        }
        return "topic_alist_" + sourceId;
    }

    @Override
    public int getUnreadNum(String sourceId) {
        return httpDAO.getUnreadNum(sourceId);
    }

    @Override
    protected void notifySourceChanged() {
        DataUpdateNotifyHandler.setUpdateMyTopics(true);
    }
}
