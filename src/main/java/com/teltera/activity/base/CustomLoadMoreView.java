package com.teltera.activity.base;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.teltera.activity.trunk.R;

/**
 * The recycler lists' load-more footer: a spinner while a page loads, a tap-to-retry text after a
 * failure and an end text after the last page.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    protected int getLayoutId() {
        return R.layout.custom_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
