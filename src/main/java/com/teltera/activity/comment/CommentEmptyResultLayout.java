/*
 * Shows the empty state for comment lists using the parent's progress and empty layout, but always
 * replaces the caller's tip with one fixed prompt.
 */
package com.teltera.activity.comment;

import android.content.Context;
import android.view.View;

import com.teltera.activity.util.ProgressEmptyResultLayout;

public class CommentEmptyResultLayout extends ProgressEmptyResultLayout {

    /**
     * 包含EmptyResultLayout布局的容器View
     *
     * @param emptyResultLayoutContainer
     * @param refreshListener
     */
    public CommentEmptyResultLayout(View emptyResultLayoutContainer, View.OnClickListener refreshListener) {
        super(emptyResultLayoutContainer, refreshListener);
    }

    @Override
    public boolean showEmptyResult(Context context, String tip) {
        // The tip argument is ignored, so every empty comment list shows the same text whatever
        // the caller passes.
        return super.showEmptyResult(context, "抢个沙发吧！");
    }
}
