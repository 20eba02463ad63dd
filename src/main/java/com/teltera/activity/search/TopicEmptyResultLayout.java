/*
 * Shows a fixed short no-results message and ignores the query passed in. Everything else is left
 * to ProgressEmptyResultLayout.
 */
package com.teltera.activity.search;

import android.content.Context;
import android.view.View;

import com.teltera.activity.util.ProgressEmptyResultLayout;

public class TopicEmptyResultLayout extends ProgressEmptyResultLayout {
    public TopicEmptyResultLayout(View progressLayout, View.OnClickListener refeshListner) {
        super(progressLayout, refeshListner);
    }

    @Override
    public boolean showEmptyResult(Context context, String query) {
        return super.showEmptyResult(context, "查无结果");
    }
}
