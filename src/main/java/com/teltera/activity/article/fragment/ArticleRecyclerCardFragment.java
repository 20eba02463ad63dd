/*
 * Builds a card-style article list fragment from a category and a list type, and keeps both in the
 * fragment arguments so the condition can be rebuilt when the view is created. newInstance sets up
 * the condition right away, and onCreateView calls initCondition again from the arguments.
 * initCondition returns early once objectList exists, so only the first call takes effect. The
 * condition also decides which view group hosts the update toasts.
 */
package com.teltera.activity.article.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.util.KiteUtils;

/**
 * card style article list fragment
 */

public class ArticleRecyclerCardFragment extends BaseArticleRecyclerFragment {



    /**
     * Stores the activity, builds the condition immediately, then saves cat and type in the
     * arguments so the view can be recreated later.
     */
    public static ArticleRecyclerCardFragment newInstance(int cat, int type, BaseActionbarActivity activity) {

        ArticleRecyclerCardFragment fgt = new ArticleRecyclerCardFragment();

        fgt.setActivity(activity);
        fgt.initCondition(cat, type);

        Bundle args = new Bundle();
        args.putInt("cat", cat);
        args.putInt("type", type);
        fgt.setArguments(args);

        KiteUtils.info("create ArticleListCardFragment cat=" + cat + " type=" + type);
        return fgt;
    }

    @Override
    public int getToastViewGroupId() {

        // Recommended or hot lists that are not offline show toasts over the tab strip; every
        // other case, including a null condition, falls back to the content frame.
        if (condition != null && condition.isRecOrHotType() && !condition.isOffline()) {
            return R.id.tab_layout;
        }
        return R.id.content_frame;
    }

    public void initCondition(int cat, int type) {

        // This guard keeps a second call, such as the one from onCreateView, from replacing an
        // existing condition and list.
        if (objectList != null) {
            return;
        }

        condition = new ArticleListCondition();
        objectList = new ArticleList();

        // Any category other than CAT_REC keeps its id and the given type, and a positive id marks
        // the list as filtered; CAT_REC ignores the passed type and forces TYPE_REC.
        if (cat != ListCondition.CAT_REC ) {
            condition.setCid(cat);
            if (cat > 0) {
                condition.setFiltered(true);
            }
            condition.setType(type);
        } else {
            condition.setType(ListCondition.TYPE_REC);
        }

        if (condition.isLateType()) {
            condition.setLimit(ArticleList.LATE_ARTICLE_THRESHOLD);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int cat = getArguments().getInt("cat");
        int type = getArguments().getInt("type");

        initCondition(cat, type);

        init();

        // The layout may still be attached from an earlier view creation; detaching it first lets
        // the same view be returned without it already having a parent.
        ViewGroup p = (ViewGroup)layout.getParent();
        if (p != null) {
            p.removeView(layout);
        }

        return layout;
    }
}
