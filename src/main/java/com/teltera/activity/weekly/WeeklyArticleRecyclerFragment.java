/*
 * Fragment that lists the articles of one weekly issue under a collapsing app bar that shows the
 * issue's name. newInstance puts the list condition in the arguments Bundle and the source in a
 * public field, and initParams reads the condition back only if none is set yet. initRefreshLayout
 * builds on the base refresh setup: it ties pull-to-refresh to the app bar, fills the header,
 * installs the toolbar as the activity's action bar and tints the status bar.
 */
package com.teltera.activity.weekly;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.teltera.activity.article.fragment.SourceArticleRecyclerFragment;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleList;
import com.teltera.core.source.Source;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class WeeklyArticleRecyclerFragment extends SourceArticleRecyclerFragment {

    private AppBarLayout appBarLayout;
    public Source source;

    public WeeklyArticleRecyclerFragment() {
        // Gives the inherited objectList an empty ArticleList from construction.
        objectList = new ArticleList();
    }

    @Override
    protected void initParams() {
        // Falls back to the arguments only while condition is still null, so a condition that is
        // already set is kept.
        if(condition==null) {
            condition = (ListCondition) getArguments().getSerializable("condition");
        }
    }

    public static WeeklyArticleRecyclerFragment newInstance(BaseActionbarActivity activity,ListCondition condition,Source source) {
        WeeklyArticleRecyclerFragment articleRecyclerFragment = new WeeklyArticleRecyclerFragment();
        articleRecyclerFragment.setActivity(activity);
        // The source is not put into the Bundle, so this field is the only place it is carried.
        articleRecyclerFragment.source=source;
        Bundle bundle = new Bundle();
        bundle.putSerializable("condition", condition);
        articleRecyclerFragment.setArguments(bundle);
        KiteUtils.info("SourceArticleRecyclerFragment condition=" + condition);
        return articleRecyclerFragment;
    }

    @Override
    public int getLayout() {
        return R.layout.weekly_article_list;
    }

    @Override
    protected void initRefreshLayout(View view,int itemWidthDp) {
        // The base setup runs first. The inherited swipeRefreshLayout read below may still be
        // null, and in that case the app bar listener is never added.
        super.initRefreshLayout(view, itemWidthDp);

        appBarLayout= (AppBarLayout)view.findViewById(R.id.app_bar);

        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshLayout;
        if(swipeRefreshLayout!=null) {
            swipeRefreshLayout.setProgressViewOffset(true, -20, 100);
            // pull-to-refresh only while the app bar is fully expanded
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // A fully expanded bar reports offset 0, and scrolling it up gives negative
                    // values such as -48, which turn refresh off.
                    if (verticalOffset >= 0) {
                        WeeklyArticleRecyclerFragment.this.swipeRefreshLayout.setEnabled(true);
                    } else {
                        WeeklyArticleRecyclerFragment.this.swipeRefreshLayout.setEnabled(false);
                    }
                }
            });
        }

        TextView name= (TextView) view.findViewById(R.id.name);
        // Without a source, the name view keeps the text from its layout.
        if(source!=null){
            name.setText(source.getName());
        }

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // The empty title keeps the toolbar free of text, since the issue name is shown in the
        // name view instead.
        toolbar.setTitle("");

        if (ThemeUtils.isNightMode()) {
            toolbar.setPopupTheme(R.style.ThemeOverlay_Kite_Night);
        } else {
            toolbar.setPopupTheme(R.style.ThemeOverlay_Kite);
        }

        (getActivity0()).setSupportActionBar(toolbar);


        // Colours the status bar with the theme's status bar colour resource, resolved through
        // getResources().
        SystemBarTintManager mTintManager = new SystemBarTintManager(getActivity0());
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintColor(getResources().getColor(ThemeUtils.getStatusBarColor()));

    }

    @Override
    protected boolean forbidShowUpdateNum() {
        return true;
    }

    @Override
    protected boolean isCard() {
        return false;
    }
}
