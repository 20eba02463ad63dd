/*
 * Decides whether a visit to an article has lasted long enough to be reported, and if so sends a
 * log request for the article id in the background. startRead stamps the current time, and
 * articleTime is the fallback start when no stamp exists. endRead reports only for a logged-in
 * user after at least 14 seconds, then clears the start time.
 */
package com.teltera.activity.article.details;

import android.content.Context;

import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

/**
 * 文章页面访问日志手柄
 *
 */
public class ArticleLogInfoHanlder {

    /**
     * Minimum reading time in milliseconds before a visit is logged.
     */
    private final int POST_LOG_TIME = 14000;

    //文章获取时间
    private long articleTime;

    private long startTime = 0;

    public void endRead(final String id, Context context0) {
        try {
            KiteUtils.info("end read call for " + id);
            // With no startRead stamp, the time set through setArticleTime is used; if both are 0,
            // nothing is logged.
            if (startTime <= 0) {
                startTime = articleTime;
            }
            if (startTime <= 0) {
                return;
            }

            if (!DAOFactory.isLogin()) {
                return;
            }

            // Example: a start 10000 ms ago returns early and keeps the start time; at 15000 ms
            // the log is posted.
            long diff = System.currentTimeMillis() - startTime;
            KiteUtils.info("end read diff=" + diff);
            if (diff < POST_LOG_TIME) {
                return;
            }

            // The request runs through AsyncRequestHandler, and its result is ignored by the empty
            // callback.
            AsyncRequestHandler postLogHandler = new AsyncRequestHandler(context0, new AsyncCallBack() {
                @Override
                public Object request() {
                    DAOFactory.getArticleDAO().log(id);
                    return null;
                }

                @Override
                public void callback(Object result) {
                }
            });
            postLogHandler.handle();
            // Clearing startTime means a later endRead falls back to articleTime unless startRead
            // is called again.
            reset();
        } catch (Exception e) {
            KiteUtils.error("", e);
        }
    }

    public long getArticleTime() {
        return articleTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void reset() {
        setStartTime(0);
    }

    public void setArticleTime(long articleTime) {
        this.articleTime = articleTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void startRead() {
        setStartTime(System.currentTimeMillis());
    }
}
