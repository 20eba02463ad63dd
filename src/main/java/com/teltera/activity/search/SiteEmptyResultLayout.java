/*
 * Shows a fixed site-specific no-results message and ignores the query passed in. Progress and
 * empty-view handling stays in ProgressEmptyResultLayout.
 */
package com.teltera.activity.search;

import android.content.Context;
import android.view.View;

import com.teltera.activity.util.ProgressEmptyResultLayout;

public class SiteEmptyResultLayout extends ProgressEmptyResultLayout {
    public SiteEmptyResultLayout(View progressLayout, View.OnClickListener refeshListner) {
        super(progressLayout, refeshListner);
    }

    @Override
    public boolean showEmptyResult(Context context, String query) {
        return super.showEmptyResult(context, "查无结果,建议使用域名主片段试试.\n也可以登录推酷官网提交站点给我们.");
    }
}
