/*
 * Fetches topic data over HTTP. Each query builds a URL under /api/topics with getRealUrl, reads
 * it with get, and wraps the parsed JSON in a result list. If the request or the parsing throws,
 * it wraps the error and any raw text instead. The last two overrides give the superclass the type
 * name "topics" and the unread-count store set through setTopicUnreadCountDAO.
 */
package com.teltera.dao.http;

import com.teltera.activity.AppContext;
import com.teltera.core.ListCondition;
import com.teltera.core.source.SourceArticleList;
import com.teltera.core.source.SourceList;
import com.teltera.core.topic.TopicListCategoryList;
import com.teltera.dao.TopicDAO;
import com.teltera.dao.db.SourceUnreadCountDAODbImpl;
import com.teltera.dao.db.TopicUnreadCountDAODbImpl;
import com.teltera.util.KiteUtils;

import org.json.JSONObject;

/**
 * Topic version of HttpSourceDAO, plus the hot topic listings.
 */
public class HttpTopicDAOImpl extends HttpSourceDAO implements TopicDAO {
    /**
     * Null until setTopicUnreadCountDAO is called; getSourceUnreadCountDAO hands it out as is.
     */
    private TopicUnreadCountDAODbImpl topicUnreadCountDAO;

    @Override
    public SourceArticleList getArticleList(ListCondition condition, AppContext mAppContext) {
        // The path is /api/topics/<id>.json with the condition's parameter string appended
        // directly after ".json".
        String url = getRealUrl("/api/topics/" + condition.getId() + ".json" + condition.getParamString());

        // getPadUrl reworks the URL according to whether middle images may be shown.
        url = getPadUrl(url, KiteUtils.canShowMiddleImage(mAppContext), mAppContext);

        // result stays null when get throws, so the error object then has no response text; when
        // get succeeds but the text is not JSON, the raw text goes along with the error.
        String result = null;
        try {
            result = get(url);
            return new SourceArticleList(new JSONObject(result));
        } catch (Throwable e) {
            return new SourceArticleList(e, result);
        }
    }

    @Override
    public SourceList getHotTopics(int giveTime, AppContext appContext) {
        String url = getRealUrl("/api/topics/hot.json");

        String result = null;
        try {
            result = get(url);
            return new SourceList(new JSONObject(result));
        } catch (Throwable e) {
            return new SourceList(e, result);
        }
    }

    @Override
    public TopicListCategoryList getAllHotTopics(AppContext appContext) {
        // Same request and error shape as getHotTopics, but on hot_cats.json, parsed as a category
        // list.
        String url = getRealUrl("/api/topics/hot_cats.json");

        String result = null;
        try {
            result = get(url);
            return new TopicListCategoryList(new JSONObject(result));
        } catch (Throwable e) {
            return new TopicListCategoryList(e, result);
        }
    }

    @Override
    protected SourceUnreadCountDAODbImpl getSourceUnreadCountDAO() {
        return topicUnreadCountDAO;
    }

    public void setTopicUnreadCountDAO(TopicUnreadCountDAODbImpl topicUnreadCountDAO) {
        this.topicUnreadCountDAO = topicUnreadCountDAO;
    }

    @Override
    protected String getSourceType() {
        return "topics";
    }
}
