/*
 * Decides which single notice to show once the server's upgrade info is available: an app update
 * dialog, a version tip, a snackbar for a new issue, or a weekly notification. update runs these
 * checks in that order and stops at the first one that shows something. checkUpdateForce runs only
 * the update check, through UpgradeTask, and shows a toast when there is nothing new.
 * updateBackground fetches the info on a plain thread and hands it to the main activity. The
 * static popupView, dialog and snackbar fields hold the latest shown UI, and each new notice of
 * that kind replaces them.
 */
package com.teltera.activity.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.annimon.paperstyle.PaperButton;
import com.teltera.activity.MainActivity1;
import com.teltera.activity.MainActivityBase;
import com.teltera.activity.mag.PeriodDetailActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.weekly.WeeklyNotificationHandler;
import com.teltera.core.UpgradeInfo;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.util.ConfigUtils;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.teltera.util.KiteUtils.error;
import static com.teltera.util.KiteUtils.info;

public class UpgradeHandler {

    /**
     * Latest inflated update layout; the decline handler reads the checkbox through this field
     * rather than through a local, so it always refers to the most recently inflated view.
     */
    private static View popupView = null;

    /**
     * Latest update dialog; both button handlers dismiss through this field, so it must be
     * assigned before any button can be pressed.
     */
    private static CustomDialog dialog = null;

    /**
     * Kept in a field so the snackbar's own click listener can dismiss it after opening the issue.
     */
    private static Snackbar snackbar;

    /**
     * Channel names, as compared with ConfigUtils.getChannelName and passed to
     * UpgradeInfo.hasMarket; getChannelPackageName and getChannelNameByPackage pair them with the
     * package names below.
     */
    public static String MARKET_GOOGLE = "google";
    public static String MARKET_XIAOMI = "xiaomi";
    public static String MARKET_XIAOMI_PAD = "xiaomi_pad";
    public static String MARKET_WANDOUJIA = "wdj";
    public static String MARKET_360 = "360";
    public static String MARKET_QQ = "qq";
    public static String MARKET_ANZHI = "anzhi";
    public static String MARKET_HUAWEI = "huawei";
    public static String MARKET_HIAPK = "hiapk";
    public static String MARKET_LENOVO = "lenovo";
    public static String MARKET_APPCHINA = "appchina";
    public static String MARKET_MEIZU = "meizu";
    public static String MARKET_BAIDU = "baidu";
    public static String MARKET_LETV = "letv";
    public static String MARKET_SMART = "smart";
    public static String MARKET_COOLAPK = "coolapk";
    public static String MARKET_PP = "pp";

    /**
     * Package names of market apps; these are the keys of the map built by getValidResolveInfos.
     */
    public static String MARKET_NAME_XIAOMI = "com.xiaomi.market";
    public static String MARKET_NAME_WANDOUJIA = "com.wandoujia.phoenix2";
    public static String MARKET_NAME_QQ= "com.tencent.android.qqdownloader";
    public static String MARKET_NAME_360 = "com.qihoo.appstore";
    public static String MARKET_NAME_GOOGLE = "com.android.vending";
    public static String MARKET_NAME_ANZHI = "com.anzhi";
    public static String MARKET_NAME_HUAWEI = "com.huawei.appmarket";
    public static String MARKET_NAME_HIAPK = "com.hiapk.marketpho";
    public static String MARKET_NAME_LENOVO = "com.lenovo.leos.appstore";
    public static String MARKET_NAME_APPCHINA = "com.yingyonghui.market";
    public static String MARKET_NAME_MEIZU = "com.meizu.mstore";
    public static String MARKET_NAME_BAIDU = "com.baidu.appsearch";
    public static String MARKET_NAME_LETV = "com.letv.app.appstore";
    public static String MARKET_NAME_SMART = "com.smartisan.appstore";
    public static String MARKET_NAME_COOLAPK = "com.coolapk.market";
    public static String MARKET_NAME_PP = "com.pp.assistant";

    /**
     * Set only by updateBackground, and only for a successful result, from its worker thread.
     */
    public static UpgradeInfo lastUpgradeInfo;

    /**
     * Returns true only when the update dialog was shown, which tells callers to stop. A manual
     * check skips the per-version "don't remind me" flag, while the Google channel never shows the
     * dialog. Example: server version 120 with 118 installed goes on; server version 118 returns
     * false.
     */
    private static boolean checkUpdate(final UpgradeInfo upgradeInfo,
                                       final Context context,
                                       boolean manual) {
        int version = upgradeInfo.getVersion();
        if (version <= KiteUtils.getAppVersion(context)) {
            info("no new upgrade for " + version + " with " + KiteUtils.getAppVersion(context));
            return false;
        }
        if (!manual) {
            if (SharedPreferenceManager.isForbidVersionUpdate(version, context)) {
                info("forbid version " + version);
                return false;
            }
        }
        if (ConfigUtils.isGoogleChannel()) {
            info("forbid google version " + version);
            return false;
        }
        // infos is filled as an out parameter with every market activity found, while the map
        // keeps only the markets the upgrade info lists.
        List<ResolveInfo> infos = new ArrayList<>();
        Map<String, ResolveInfo> validResolveInfo = getValidResolveInfos(context, upgradeInfo, infos);
        ResolveInfo bestInfo = getGoodResolveInfo(validResolveInfo);
        showUpdatePop(bestInfo, context, upgradeInfo, validResolveInfo, infos);
        return true;
    }

    /**
     * Shows the server's tip text in a dialog when there is one; returning true stops update from
     * trying the later checks.
     */
    private static boolean checkVersionTip(final UpgradeInfo upgradeInfo,
                                           final Context context) {
        info("checkVersionTip:" + upgradeInfo.getVersionTip());
        if (!upgradeInfo.hasVersionTip()) {
            return false;
        }
        UserTipHelper.showTip2(context, "更新提醒", upgradeInfo.getVersionTip());
        return true;
    }

    public static void notifyWeekly(Source source, Context context) {
        info("notify weekly:" + source);
        source.buildWeeklyName();
        (new WeeklyNotificationHandler()).notifyMessage(source);
    }

    /**
     * Needs a logged-in user and the weekly setting turned on. lastTime is read before it may be
     * overwritten, so the three-day gap below compares against the previous stored time. Example:
     * a weekly at T, a stored time of T minus 4 days and an age of 10 hours stores T and notifies;
     * the same weekly checked again then finds a gap of 0 and stops.
     */
    public static boolean checkWeekly(Source weekly, Context context) {
        if (!DAOFactory.isLogin()) {
            return false;
        }
        if (!SharedPreferenceManager.isWeeklyInNotification(context)) {
            info("weekly no need");
            return false;
        }
        long lastTime = SharedPreferenceManager.getWeeklyLastTime(context);
        long weeklyTime = System.currentTimeMillis() - weekly.getTime();
        // The newer time is stored even when the weekly is then rejected as too old, so a later
        // weekly is measured from it.
        if (lastTime < weekly.getTime()) {
            SharedPreferenceManager.setWeeklyLastTime(weekly.getTime(), context.getApplicationContext());
        }
        // skip weeklies published more than 32 hours ago
        if (weeklyTime > 115200000L) {
            // The logged age is in whole days (86400000 ms each).
            info("too small weekly time=" + (weeklyTime / 86400000L));
            return false;
        }
        // at most one weekly notification per 3 days
        if (weekly.getTime() - lastTime < 259200000L) {
            info("dup last time weekly");
            return false;
        }
        notifyWeekly(weekly, context);
        return true;
    }

    /**
     * Shows a snackbar only when a main activity exists, notification is enabled for the issue's
     * type (notify type 1 or more), and the stored time for that type is earlier than the issue's
     * time. Example: stored 1000 and issue 1500 give -500, so it shows; stored 1500 gives 0,
     * already read.
     */
    private static boolean checkNewMag(final UpgradeInfo upgradeInfo,
                                       final Context context) {
        final Source newSource = upgradeInfo.getPeriod();
        if (newSource == null) {
            return false;
        }
        info("checkNewMag:"+ upgradeInfo.getPeriod());
        if (KiteUtils.mainActivity == null) {
            info("checkNewMag no activity");
            return false;
        }
        int notifyType = SharedPreferenceManager.getMagNotifyType(context, newSource.getType());
        if (notifyType < 1) {
            info("checkNewMag no notify type period:" + newSource);
            return false;
        }
        long lastTime = SharedPreferenceManager.getMagTime(context, newSource.getType());
        long magTime = lastTime - newSource.getTime();
        if (magTime >= 0) {
            info("checkNewMag has readed latest period:" + newSource);
            return false;
        }
        // The main activity is cast to MainActivity1 to anchor the snackbar on its bottom
        // navigation; a click opens the issue detail with the source and an empty name.
        snackbar = KiteUtils.buildSnackbar(((MainActivity1)KiteUtils.mainActivity).getBottomNavigation(),
                newSource.getName(), "点击阅读",
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KiteUtils.mainActivity, PeriodDetailActivity.class);
                intent.putExtra("source", newSource);
                intent.putExtra("name", "");
                KiteUtils.startActivity(intent, KiteUtils.mainActivity);
                if (snackbar != null) {
                    snackbar.dismiss();
                }
            }
        }, Snackbar.LENGTH_LONG);
        // The stored time for this type is updated when the snackbar is shown, not when it is
        // clicked, so the outcome of the next check depends on that stored value.
        SharedPreferenceManager.setMagTime(newSource.getType(), context);
        info("checkNewMag good period:" + newSource);
        return true;
    }

    private static Map<String, ResolveInfo> getValidResolveInfos(Context context, UpgradeInfo upgradeInfo, List<ResolveInfo> infos) {
        Map<String, ResolveInfo> validResolveInfo = new HashMap<String, ResolveInfo>();
        String url = "market://details?id=" + context.getPackageName();
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> rawList = context.getPackageManager().queryIntentActivities(intent, 0);
        // With no handlers the map stays empty and infos is left unchanged.
        if (!rawList.isEmpty()) {
            for (ResolveInfo info : rawList) {
                info("ResolveInfo:" + info.activityInfo.packageName);
                if (upgradeInfo.hasMarket(getChannelNameByPackage(info.activityInfo.packageName))) {
                    validResolveInfo.put(info.activityInfo.packageName, info);
                }
            }
            infos.addAll(rawList);
        }
        return validResolveInfo;
    }

    /**
     * Prefers the market of the build's own channel when it is installed and listed. Otherwise the
     * xiaomi_pad and Google channels get null rather than a fallback, and other channels get the
     * first market found in the fixed order below. Meizu and Google are not in that order, so they
     * are chosen only through the channel match. Example: channel "qq" without QQ's market but
     * with Xiaomi and 360 present yields Xiaomi.
     */
    private static ResolveInfo getGoodResolveInfo(Map<String, ResolveInfo> validInfo) {
        String name = ConfigUtils.getChannelName();
        String packageName = getChannelPackageName(name);
        if (packageName != null) {
            ResolveInfo resolveInfo = validInfo.get(packageName);
            if (resolveInfo != null) {
                return resolveInfo;
            }
        }
        if (name != null) {
            if (name.equals(MARKET_XIAOMI_PAD)) {
                return null;
            } else if (name.equals(MARKET_GOOGLE)) {
                return null;
            }
        }
        // fall back to markets in order of preference
        ResolveInfo info = validInfo.get(MARKET_NAME_WANDOUJIA);
        if (info == null) {info = validInfo.get(MARKET_NAME_COOLAPK);}
        if (info == null) {info = validInfo.get(MARKET_NAME_LETV);}
        if (info == null) {info = validInfo.get(MARKET_NAME_SMART);}
        if (info == null) {info = validInfo.get(MARKET_NAME_XIAOMI);}
        if (info == null) {info = validInfo.get(MARKET_NAME_360);}
        if (info == null) {info = validInfo.get(MARKET_NAME_QQ);}
        if (info == null) {info = validInfo.get(MARKET_NAME_ANZHI);}
        if (info == null) {info = validInfo.get(MARKET_NAME_HUAWEI);}
        if (info == null) {info = validInfo.get(MARKET_NAME_BAIDU);}
        if (info == null) {info = validInfo.get(MARKET_NAME_HIAPK);}
        if (info == null) {info = validInfo.get(MARKET_NAME_PP);}
        if (info == null) {info = validInfo.get(MARKET_NAME_LENOVO);}
        if (info == null) {info = validInfo.get(MARKET_NAME_APPCHINA);}
        return info;
    }

    /**
     * Null or empty input gives null, as does an unknown name. Both xiaomi and xiaomi_pad map to
     * the same Xiaomi package, so this is not a one-to-one mapping.
     */
    private static String getChannelPackageName(String name) {
        if (name == null || name.length() < 1) {
            return null;
        }
        if (name.equals(MARKET_XIAOMI)) {
            return MARKET_NAME_XIAOMI;
        }
        if (name.equals(MARKET_XIAOMI_PAD)) {
            return MARKET_NAME_XIAOMI;
        }
        if (name.equals(MARKET_GOOGLE)) {
            return MARKET_NAME_GOOGLE;
        }
        if (name.equals(MARKET_WANDOUJIA)) {
            return MARKET_NAME_WANDOUJIA;
        }
        if (name.equals(MARKET_QQ)) {
            return MARKET_NAME_QQ;
        }
        if (name.equals(MARKET_360)) {
            return MARKET_NAME_360;
        }
        if (name.equals(MARKET_ANZHI)) {
            return MARKET_NAME_ANZHI;
        }
        if (name.equals(MARKET_HUAWEI)) {
            return MARKET_NAME_HUAWEI;
        }
        if (name.equals(MARKET_HIAPK)) {
            return MARKET_NAME_HIAPK;
        }
        if (name.equals(MARKET_LENOVO)) {
            return MARKET_NAME_LENOVO;
        }
        if (name.equals(MARKET_APPCHINA)) {
            return MARKET_NAME_APPCHINA;
        }
        if (name.equals(MARKET_MEIZU)) {
            return MARKET_NAME_MEIZU;
        }
        if (name.equals(MARKET_BAIDU)) {
            return MARKET_NAME_BAIDU;
        }
        if (name.equals(MARKET_LETV)) {
            return MARKET_NAME_LETV;
        }
        if (name.equals(MARKET_SMART)) {
            return MARKET_NAME_SMART;
        }
        if (name.equals(MARKET_COOLAPK)) {
            return MARKET_NAME_COOLAPK;
        }
        if (name.equals(MARKET_PP)) {
            return MARKET_NAME_PP;
        }
        return null;
    }

    /**
     * The reverse of getChannelPackageName. The Xiaomi package always maps back to "xiaomi", never
     * to "xiaomi_pad"; a null or unknown package gives null.
     */
    private static String getChannelNameByPackage(String packageName) {
        if (packageName == null) {
            return null;
        }
        if (packageName.equals(MARKET_NAME_XIAOMI)) {
            return MARKET_XIAOMI;
        }
        if (packageName.equals(MARKET_NAME_WANDOUJIA)) {
            return MARKET_WANDOUJIA;
        }
        if (packageName.equals(MARKET_NAME_QQ)) {
            return MARKET_QQ;
        }
        if (packageName.equals(MARKET_NAME_360)) {
            return MARKET_360;
        }
        if (packageName.equals(MARKET_NAME_GOOGLE)) {
            return MARKET_GOOGLE;
        }
        if (packageName.equals(MARKET_NAME_ANZHI)) {
            return MARKET_ANZHI;
        }
        if (packageName.equals(MARKET_NAME_HUAWEI)) {
            return MARKET_HUAWEI;
        }
        if (packageName.equals(MARKET_NAME_HIAPK)) {
            return MARKET_HIAPK;
        }
        if (packageName.equals(MARKET_NAME_LENOVO)) {
            return MARKET_LENOVO;
        }
        if (packageName.equals(MARKET_NAME_APPCHINA)) {
            return MARKET_APPCHINA;
        }
        if (packageName.equals(MARKET_NAME_MEIZU)) {
            return MARKET_MEIZU;
        }
        if (packageName.equals(MARKET_NAME_BAIDU)) {
            return MARKET_BAIDU;
        }
        if (packageName.equals(MARKET_NAME_SMART)) {
            return MARKET_SMART;
        }
        if (packageName.equals(MARKET_NAME_LETV)) {
            return MARKET_LETV;
        }
        if (packageName.equals(MARKET_NAME_COOLAPK)) {
            return MARKET_COOLAPK;
        }
        if (packageName.equals(MARKET_NAME_PP)) {
            return MARKET_PP;
        }
        return null;
    }

    /**
     * Targets exactly the chosen market activity with setClassName, so no chooser appears; best
     * must not be null.
     */
    private static void redirectToMarket(ResolveInfo best, Context context) {
        String url = "market://details?id=" + context.getPackageName();
        Uri uri = Uri.parse(url);
        String packageName = best.activityInfo.packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        intent.setClassName(packageName, best.activityInfo.name);
        context.startActivity(intent);
    }

    /**
     * Inflates the update layout with a title built from the upgrade's name and the log text,
     * wires the accept and decline buttons, and shows it as a CustomDialog.
     */
    private static void showUpdatePop(final ResolveInfo best,
                                      final Context context,
                                      final UpgradeInfo upgradeInfo,
                                      final Map<String, ResolveInfo> infoMap,
                                      final List<ResolveInfo> allInfos) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        popupView = layoutInflater.inflate(R.layout.app_update, null);
        TextView name = (TextView) popupView.findViewById(R.id.name);
        name.setText(upgradeInfo.getName() + "版本升级提示");
        TextView log = (TextView) popupView.findViewById(R.id.log);
        log.setText(upgradeInfo.getLog());
        // Lets a long change log scroll inside its TextView; long-press is turned off on it.
        log.setMovementMethod(ScrollingMovementMethod.getInstance());
        log.setLongClickable(false);
        PaperButton sayYes = (PaperButton) popupView.findViewById(R.id.sayyes);
        sayYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The accept button uses the pad APK URL on tablets and the phone URL otherwise,
                // with a fixed page when the chosen URL is null. If starting the view intent
                // throws, for example because no app handles it, the URL is opened through the
                // browser helper instead.
                if (dialog != null) {dialog.dismiss();}
                String defaultUrl = upgradeInfo.getPhoneApk();
                if (ConfigUtils.isPad()) {defaultUrl = upgradeInfo.getPadApk();}
                if (defaultUrl == null) {
                    defaultUrl = "http://www.news-reader.example/mobile";
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(defaultUrl));
                    context.startActivity(intent);
                } catch (Throwable e) {
                    KiteUtils.openExtUrlInBrowser(defaultUrl, context);
                }

            }
        });
        popupView.findViewById(R.id.sayno).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read at click time. When it is checked, this version is stored
                // as forbidden, so later automatic checks skip it while manual checks still show
                // it.
                boolean forbidTip = ((CheckBox) popupView.findViewById(R.id.forbid_tip)).isChecked();
                if (forbidTip) {
                    SharedPreferenceManager.setForbidVersionUpdate(upgradeInfo.getVersion(), context);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Stored in the static field before show() so both button handlers can dismiss it.
        dialog = new CustomDialog(context, popupView, true);
        dialog.show();
    }

    /**
     * Entry point for a fetched result. The checks run in a fixed order, and the first one that
     * shows something ends the call, so a weekly notification is tried only when none of the other
     * three showed anything. A failed result only logs its error message, and any exception is
     * logged and swallowed.
     */
    public static void update(Context context, UpgradeInfo upgradeInfo) {
        try {
            if (upgradeInfo.isSuccess()) {
                if (checkUpdate(upgradeInfo, context, false)) {
                    return;
                }
                if (checkVersionTip(upgradeInfo, context)) {
                    return;
                }
                if (checkNewMag(upgradeInfo, context)) {
                    return;
                }
                info("info.getWeekly():" + upgradeInfo.getWeekly());
                if (upgradeInfo.getWeekly() != null) {
                    checkWeekly(upgradeInfo.getWeekly(), context);
                }
            } else {
                error(upgradeInfo.getErrorMsg());
            }
        } catch (Exception e) {
            error("", e);
        }
    }

    /**
     * Fetches the upgrade info on a new thread, off the UI thread, and passes it to the current
     * main activity, failed results included. When no main activity is set, only lastUpgradeInfo
     * keeps a successful result.
     */
    public static void updateBackground(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpgradeInfo upgradeInfo = DAOFactory.getArticleDAO().getUpgradeInfo(context.getPackageName());
                info("UpgradeInfo:" + upgradeInfo);
                if (upgradeInfo.isSuccess()) {
                    lastUpgradeInfo = upgradeInfo;
                }
                MainActivityBase mainActivity = KiteUtils.mainActivity;
                if (mainActivity != null) {
                    mainActivity.sendUpdateAppMessage(upgradeInfo);
                }
            }
        }).start();
    }

    /**
     * Runs UpgradeTask on the shared executor from KiteUtils; the empty argument array is fine
     * because doInBackground ignores its arguments.
     */
    public static void checkUpdateForce(final Context context) {
        new UpgradeTask(context).executeOnExecutor(KiteUtils.getTaskExecutor(), new String[0]);
    }

    /**
     * Fetches the upgrade info in doInBackground and handles it on the UI thread in onPostExecute
     * as a manual check.
     */
    public static class UpgradeTask extends AsyncTask<String, Void, UpgradeInfo> {
        private final Context context;

        public UpgradeTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected UpgradeInfo doInBackground(String... urls) {
            // The URL arguments are not read; the request uses only this app's package name.
            UpgradeInfo upgradeInfo = DAOFactory.getArticleDAO().getUpgradeInfo(this.context.getPackageName());
            return upgradeInfo;
        }

        @Override
        protected void onPostExecute(UpgradeInfo upgradeInfo) {
            super.onPostExecute(upgradeInfo);
            try {
                if (upgradeInfo.isSuccess()) {
                    // Because this is a manual check, a version the user chose to skip is still
                    // offered. The "already the latest version" toast appears whenever checkUpdate
                    // returns false, which includes the Google channel.
                    if (!checkUpdate(upgradeInfo, this.context, true)) {
                        KiteUtils.showToast(this.context, "已是最新版本");
                    }
                } else {
                    error(upgradeInfo.getErrorMsg());
                }
            } catch (Exception e) {
                error("", e);
            }
        }
    }
}
