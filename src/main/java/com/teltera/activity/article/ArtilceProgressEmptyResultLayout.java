package com.teltera.activity.article;

import android.content.Context;
import android.view.View;

import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.ListCondition;

/**
 * Empty-list layout of the article lists, with a message for the user's own lists (to-read,
 * favourites, read history); other list types keep the tip they are given.
 */
public class ArtilceProgressEmptyResultLayout extends ProgressEmptyResultLayout {

    private final int listType;

    public ArtilceProgressEmptyResultLayout(View layout, View.OnClickListener onClickListener, int listType) {
        super(layout, onClickListener);
        this.listType = listType;
    }

    @Override
    public boolean showEmptyResult(Context context, String msg) {
        if (listType == ListCondition.TYPE_LATE) {
            msg = "还没有待读文章";
        } else if (listType == ListCondition.TYPE_LIKE) {
            msg = "还没有收藏文章";
        } else if (listType == ListCondition.TYPE_HISTORY) {
            msg = "还没有阅读历史";
        }
        return super.showEmptyResult(context, msg);
    }
}
