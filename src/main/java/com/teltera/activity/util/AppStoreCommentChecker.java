/*
 * Decides whether a logged-in user should be prompted to rate the app and, if so, shows a themed
 * dialog whose positive button opens the store page. The last prompt time and version are read
 * from SharedPreferenceManager and overwritten before the dialog appears. Any exception from the
 * checks or dialog building is logged and swallowed, so callers never see a failure.
 */
package com.teltera.activity.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;

public class AppStoreCommentChecker {

    /**
     * Asks a logged-in user to rate the app in the store, at most every few weeks.
     */
    public static void check(final Context context) {

        try {

            if (!DAOFactory.isLogin()) {
                return;
            }

            long passMillis = System.currentTimeMillis()
                    - SharedPreferenceManager.getAppStoreCommentTime(context);

            // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int before widening.
            long one_week = 7 * 24 * 60 * 60 * 1000;
            // Less than three weeks since the last prompt always returns early, whatever the
            // version.
            if (passMillis < 3 * one_week) return;

            int version = KiteUtils.getAppVersion(context);
            int preSavedVersion = SharedPreferenceManager.getAppStoreCommentVersion(context);

            // From three to five weeks the prompt needs a version at least two above the saved
            // one: saved 10 and current 12 gives 2 and shows, while current 11 gives 1 and
            // returns. From five weeks on it shows regardless.
            if (version - preSavedVersion <= 1 && passMillis < 5 * one_week) return;

            // Saved before the dialog is built, so the wait restarts whichever button is pressed,
            // and also if building the dialog throws.
            SharedPreferenceManager.setAppStoreCommentTime(version, System.currentTimeMillis(), context);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .titleColorRes(ThemeUtils.getTipTitleColor())
                    .backgroundColorRes(ThemeUtils.getListItemBackground())
                    .positiveColorRes(ThemeUtils.getCoreColorWithNight())
                    .contentColorRes(ThemeUtils.getTextColor())
                    .title("求鼓励")
                    .content("因为有你，推酷才能不断前进。也希望因为你，能让更多人知晓推酷，亲，去应用商店给小酷个好评吧。")
                    .positiveText("前去支持").negativeText("以后再说")
                    .negativeColorRes(ThemeUtils.getGrayTextColor())
                    .callback(new MaterialDialog.ButtonCallback() {

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            try {

                                // The market URI names this app's own package, and the chooser
                                // lets the user pick the app that handles it.
                                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(Intent.createChooser(intent, ""));

                            } catch (Exception e) {}
                        }

                    });

            // The dark theme is applied only in night mode; otherwise the builder keeps its
            // default theme.
            if (ThemeUtils.isNightMode()) {
                builder.theme(Theme.DARK);
            }

            builder.show();

        } catch (Exception e) {
            KiteUtils.error("", e);
        }
    }
}
