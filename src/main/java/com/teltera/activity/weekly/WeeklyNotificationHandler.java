/*
 * Shows a snackbar over the main activity's bottom navigation announcing a weekly issue, labelled
 * with the source's name. Tapping its action opens that issue's article list and dismisses the
 * snackbar.
 */
package com.teltera.activity.weekly;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.teltera.activity.MainActivity1;
import com.teltera.core.source.Source;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

public class WeeklyNotificationHandler {

    private Snackbar snackbar;

    public void notifyMessage(final Source source){
        // KiteUtils.mainActivity must be a MainActivity1, or this cast throws.
        View contentView = ((MainActivity1) KiteUtils.mainActivity).getBottomNavigation();
        snackbar= KiteUtils.buildSnackbar(contentView, "一周拾遗(" + source.getName() + ")", "点击阅读", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KiteUtils.mainActivity,WeeklyArticleListActivity.class);
                intent.putExtra(Constants.INTENT_SOURCE,source);
                KiteUtils.startActivity(intent,KiteUtils.mainActivity);
                // The field holds the snackbar from the latest call, so a tap dismisses the one
                // built most recently.
                if(snackbar!=null){
                    snackbar.dismiss();
                }
            }
        }, 8000);
    }

}
