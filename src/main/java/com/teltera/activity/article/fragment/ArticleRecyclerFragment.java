/*
 * Builds a plain (non-card) article list fragment for one list type, optionally backed by offline
 * cached data. The type and the offline flag go into the arguments, and initParams rebuilds the
 * condition from them. initCondition does nothing once objectList exists, so the condition created
 * in newInstance survives. The fragment always asks the base class to load data and gives the
 * empty-state layout the list type.
 */
package com.teltera.activity.article.fragment;

import android.os.Bundle;

import com.teltera.activity.article.ArtilceProgressEmptyResultLayout;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.util.KiteUtils;

/**
 * non-card article list fragment
 */

public class ArticleRecyclerFragment extends BaseArticleRecyclerFragment {

    public static ArticleRecyclerFragment newInstance(BaseActionbarActivity activity, int type, boolean isCache) {

        ArticleRecyclerFragment fgt = new ArticleRecyclerFragment();

        fgt.setActivity(activity);

        fgt.initCondition(type, isCache);

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("offline", isCache);

        fgt.setArguments(args);


        KiteUtils.info("ArticleRecyclerFragment type=" + type);
        return fgt;
    }


    /**
     * Unlike the card variant, no category or filter is set here; for the late-read type the limit
     * is set to LATE_ARTICLE_THRESHOLD.
     */
    public void initCondition(int type, boolean isCache) {

        if (objectList != null) {
            return;
        }

        condition = new ArticleListCondition();
        condition.setType(type);
        condition.setOffline(isCache);
        if (condition.isLateType()) {
            condition.setLimit(ArticleList.LATE_ARTICLE_THRESHOLD);
        }

        objectList = new ArticleList();

    }

    @Override
    protected boolean isCard() {
        // Returning false means the hot-type check in needFistRefreshLoad never forces a first
        // refresh for this fragment.
        return false;
    }

    @Override
    protected boolean needLoadData() {
        return true;
    }

    @Override
    protected void initParams() {
        initCondition(getArguments().getInt("type"), getArguments().getBoolean("offline"));
    }

    @Override
    protected ProgressEmptyResultLayout createProgressEmptyResultLayout() {
        // The empty-state layout receives the list type, so condition must already be set here or
        // getType throws.
        return new ArtilceProgressEmptyResultLayout(layout, createEmptyLayoutOnClickListener(), condition.getType());
    }
}
