/*
 * Empty-result view for the weekly list. It discards the message it is given and always passes one
 * fixed text to the base layout.
 */
package com.teltera.activity.weekly;

import android.content.Context;
import android.view.View;

import com.teltera.activity.util.ProgressEmptyResultLayout;

public class WeeklyEmptyResultLayout extends ProgressEmptyResultLayout {

    public WeeklyEmptyResultLayout(View layout, View.OnClickListener onClickListener) {
        super(layout, onClickListener);
    }

    @Override
    public boolean showEmptyResult(Context context,String msg) {
        return super.showEmptyResult(context,"你来早了,尚无内容。");
    }
}
