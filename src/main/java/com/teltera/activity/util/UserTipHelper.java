/*
 * Shows usage hints, either as a themed MaterialDialog or as a ShowcaseView overlay pointing at a
 * target. Most public methods pass a fixed title and message to the one-button showTip2, which
 * builds the dialog. Several first check a SharedPreferenceManager flag and set it before showing,
 * so that hint appears only while the stored flag is unset. Display failures are caught, logged
 * through KiteUtils.error and turned into a false return instead of propagating.
 */
package com.teltera.activity.util;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.teltera.dao.DAOFactory;
import com.teltera.util.ConfigUtils;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;

public class UserTipHelper {

    /**
     * Builds an overlay on the target with its button hidden that closes on a touch outside it.
     * Any Throwable thrown while building is logged and yields false.
     */
    private static boolean buildShowcaseView(Activity activity,
            Target target, String title) {
        try {
            new ShowcaseView.Builder(activity).setTarget(target)
                    .setContentTitle(title).hideOnTouchOutside().build().hideButton();
            return true;
        } catch (Throwable e) {
            KiteUtils.error("", e);
        }
        return false;
    }
    
    public static void checkLateTip(Context ctx){
        if(!SharedPreferenceManager.hasLateGuide(ctx)){
            showTip2(ctx, "使用说明", "可以左滑文章块删除待读文章");
        }
        
    }
    
    /**
     * The flag is written before the overlay is built, so a build that throws still marks the tip
     * as shown and returns false. Every later call returns false without building anything.
     */
    public static boolean showArticleDetailTip(Activity activity) {
        if (!SharedPreferenceManager.hasArticleDetailTip(activity)) {
            SharedPreferenceManager.setArticleDetailTip(true, activity);
            return buildShowcaseView(activity, new ArticleDetailViewTarget(),
                    "点击更多可以开关翻页、更改字号、添加待读哦！");
        }
        return false;
    }
    
    public static boolean showArticleFavChangeTip(Context ctx) {
        return showTip2(ctx, "使用提示", "如果打开该选项，收藏文章时将不弹出收藏到推刊对话框，如果你希望对收藏的内容分类整理，建议关闭该选项。");
    }

    public static boolean showArticleFavTip(Context ctx) {
        return showTip2(ctx, "使用提示", "为了使收藏的文章能更好的分类， 我们推出了推刊功能， 你可以将收藏的文章保存到特定的推刊， 其他人也可以订阅你的推刊。 同时，我们考虑到你可能只想把文章收藏到默认推刊， 不希望每次都弹出该选择框。 如果是这样的话， 你可以到［设置->更多设置］中修改选项禁掉该弹出框。");
    }

    /**
     * Sets the flip flag unconditionally and then shows the dialog; the flag is not read first, so
     * each call shows the dialog again.
     */
    public static boolean showArticleFlipOnTip(Context ctx) {
        SharedPreferenceManager.setArticleFlipOnTip(true, ctx);
        return showTip2(ctx, "使用提示", "亲可重新进入本正文页面体验酷酷的左右翻页效果哦！");
    }

    /**
     * Check-then-set: once the back-gesture flag is stored, this returns false; otherwise the flag
     * is saved before the dialog is attempted.
     */
    public static boolean showBackTip(Context ctx) {
        if (!SharedPreferenceManager.hasBackTip(ctx)) {
            SharedPreferenceManager.setBackTip(true, ctx);
            return showTip2(ctx, "使用提示",
                    "推酷多数页面都支持手势滑动返回，你可以试试哦。");
        }
        return false;
    }
    
    public static boolean showMagSettingTip(Context ctx) {
        if(SharedPreferenceManager.hasMagTip(ctx)){
            return false;
        }
        SharedPreferenceManager.setMagTip(true, ctx);
        return showTip2(ctx, "使用说明", "开启提醒后，应用会在启动时检查最近是否有相应的周刊更新，"
                + "当前不支持后台推送提醒。");
    }
    
    public static boolean showOfflineDownlaodImageChange(Context ctx){
        return showTip2(ctx, "操作提示", "选择下载正文图片会极大的降低离线下载速度，请保持些耐心～～～");
    }
    
    /**
     * Shows only when all four guards pass: a pad configuration, no login, not a really large
     * screen, and the tip flag unset. Each failing guard returns false, and an Exception from any
     * check is logged and also gives false.
     */
    public static boolean showPadNotMatch(Context ctx) {
        try {
            if (!ConfigUtils.isPad())
                return false;
            if (DAOFactory.isLogin()) {
                return false;
            }
            if (KiteUtils.isRealLargeScreen()) {
                return false;
            }
            if (SharedPreferenceManager.isPadNotMatchTip(ctx))
                return false;
            SharedPreferenceManager.setPadNotMatchTip(true, ctx);
            showTip2(ctx, "使用提示", "小酷发现你当前使用的是手机，而推酷HD是用于平板电脑，"
                    + "建议你去应用商店下载手机版本的推酷。");
            // True is returned once the flag has been set, whatever boolean showTip2 produced, so
            // a dialog that failed to show still reports true here.
            return true;
        } catch (Exception e) {
            KiteUtils.error("", e);
        }
        return false;
    }
    
    public static boolean showReadOfflineManageTip(Context ctx) {
        return showTip2(ctx,
               "规则说明",
               "1、清理的频道需要点击浏览过或者缓存的时间超过选项的时间\n"
               + "2、选项的“一周前”指的是缓存的频道的最新文章时间在一周前\n"
               + "3、“删除全部”将清理所有频道\n"
               + "4、缓存数据只是文章内容，不包含图片，如需删除图片请移步到设置页");
    }

    /**
     * Shows caller-supplied content under a fixed title, with the same single-button styling as
     * the other hints.
     */
    public static boolean showStateTip(Context ctx, String content){
        return showTip2(ctx, "系统提示",content);
    }
    
    /**
     * Single-button form with a fixed positive label and no callback; every fixed-text hint in
     * this class goes through it.
     */
    public static boolean showTip2(Context ctx, String title, String content) {
        return showTip2(ctx, title, content, "知道了", null);
    }
    
    public static boolean showWeekyPushTip(Context ctx) {
        return showTip2(ctx, "使用提示",
                "推酷的消息推送使用的是第三方的“极光推送”，默认是关闭状态。" + 
                "如果你不想错过我们诚意满满的消息通知，可以开启它。" + 
                "需要注意的是，对于复杂的安卓系统环境，推送服务可能会被系统误杀。" +
                "如果因此造成应用闪退，建议关闭推送并重启应用。");
    }

    /**
     * Colors come from ThemeUtils resource ids, and night mode additionally applies Theme.DARK.
     * The callback is attached only when non-null. Any Throwable, including one from show(), is
     * logged and returns false.
     */
    public static boolean showTip2(Context ctx, String title, String content,
            String positiveText, MaterialDialog.ButtonCallback callback) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx)
                    .titleColorRes(ThemeUtils.getTipTitleColor())
                    .backgroundColorRes(ThemeUtils.getListItemBackground())
                    .positiveColorRes(ThemeUtils.getCoreColorWithNight())
                    .contentColorRes(ThemeUtils.getTextColor())
                    .title(title)
                    .content(content)
                    .positiveText(positiveText);
            if (callback != null) {
                builder.callback(callback);
            }
            if (ThemeUtils.isNightMode()) {
                builder.theme(Theme.DARK);
            }
            builder.show();
            return true;
        } catch (Throwable e) {
            KiteUtils.error("", e);
        }
        return false;
    }

    /**
     * Two-button variant whose negative button reuses the positive button's core color. Unlike the
     * overload above, only Exception is caught here, so an Error thrown while building or showing
     * reaches the caller.
     */
    public static boolean showTip2(Context ctx, String title, String content,
            String positiveText, String negativeText, MaterialDialog.ButtonCallback callback) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx)
                    .titleColorRes(ThemeUtils.getTipTitleColor())
                    .backgroundColorRes(ThemeUtils.getListItemBackground())
                    .positiveColorRes(ThemeUtils.getCoreColorWithNight())
                    .contentColorRes(ThemeUtils.getTextColor())
                    .title(title)
                    .content(content)
                    .positiveText(positiveText)
                    .negativeText(negativeText)
                    .negativeColorRes(ThemeUtils.getCoreColorWithNight());
            if (callback != null) {
                builder.callback(callback);
            }
            if (ThemeUtils.isNightMode()) {
                builder.theme(Theme.DARK);
            }
            builder.show();
            return true;
        } catch (Exception e) {
            KiteUtils.error("", e);
        }
        return false;
    }
}
