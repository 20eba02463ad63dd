package com.teltera.activity.article.details;

import android.view.View;

/**
 * Base of a page holder in the article detail pager: the page's main layout and its scrolling body
 * view.
 */
public class FlipviewHolder {
    protected View view;
    protected View mainView;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
}
