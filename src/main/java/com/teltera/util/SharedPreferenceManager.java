/*
 * Wraps the app's default SharedPreferences behind static typed getters and setters, keyed by the
 * string constants declared here. The four typed getters look in a process-wide map first. On a
 * miss they read the store and cache the result, including any default they fell back to. The
 * setters commit to the store and then update the map. Named accessors such as getFontSize or
 * setNightMode only fix the key and the default. The cache is keyed by name alone, so each key
 * must always be read and written with one value type, or the getter's cast fails.
 */
package com.teltera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.teltera.core.article.Article;
import com.teltera.dao.DAOFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class SharedPreferenceManager {

    // These are preference keys. Several serve as prefixes, with a user id, a magazine id or a
    // version number appended to form per-item keys.
    public final static String SERVICE_STATE = "SERVICE_STATE";
    public final static String CONF_FONT_SIZE = "font_size";
    public final static String CONF_NIGHT_MODE = "night_mode";
    public final static String CONF_ARTICLE_COMMENT = "article_comment";
    public final static String CONF_ARTICLE_FLIP = "article_flip";
    public final static String CONF_BACK_RETURN_EFFECT = "back_return_effect";
    public final static String CONF_SMART_LOAD = "smart_load";
    public final static String CONF_LOAD_SUMMARY_IMAGE = "load_summary_image";
    public final static String CONF_APP_SHOW = "app_show";
    // 设置检查更新时间
    public final static String CONF_UPDATE_TIME = "app_uptime";

    public final static String CONF_ARTICLE_FLIP_TIP = "CONF_ARTICLE_FLIP_TIP";
    public final static String CONFIG_ARTICLE_VOICE_ON = "CONFIG_ARTICLE_VOICE_ON";

    public final static String OFFLINE_IMAGE_TIP = "offline_image_tip";
    public final static String OFFLINE_DOWNLOAD_TIP = "offline_download_tip";
    public final static String EXT_STORAGE_TIP_TIMES = "EXT_STORAGE_TIP";
    public final static String ARTICLE_URL_BROWSER = "ARTICLE_URL_BROWSER";
    public final static String CONFIG_ARTICLE_FAV = "CONFIG_ARTICLE_FAV";
    public final static String ARTICLE_FAV_TIP = "ARTICLE_FAV_TIP";
    public final static String MAG_TIP = "MAG_TIP";
    // Prefix for per-magazine timestamps: setMagTime and getMagTime append the numeric id, so
    // MAG_TIME plus 7 gives "MAG_TIME7".
    public final static String MAG_TIME = "MAG_TIME";
    // Prefix only: the magazine id is appended, e.g. "mag_" plus 7 gives the key "mag_7".
    public final static String MAG_TYPE = "mag_";

    public final static String FEEDBACK_LAST = "FEEDBACK_LAST";

    // The weekly getters and setters append DAOFactory.getUserId() to this prefix, so each user id
    // keeps its own timestamp.
    public final static String WEEKLY_LAST_TIME = "WEEKLY_LAST_TIME__";
    public final static String WEEKLY_PUSH = "WEEKLY_PUSH";
    public final static String SUBSCRIBE_MANAGMENT_TIP = "subs_managment_tip";
    public final static String SITE_SORT_TYPE = "SITE_SORT_TYPE";
    public final static String TOPIC_SORT_TYPE = "TOPIC_SORT_TYPE";
    public final static String FIRST_TIME = "FIRST_TIME";
    public final static String OFFLINE_LIMIT_TIP = "OFFLINE_LIMIT_TIP";
    public final static String ARTICLE_DETAIL_TIP = "ARTICLE_DETAIL_TIP";
    public final static String BACK_TIP = "BACK_TIP";
    public final static String ARTICLE_DETAIL_VOICE = "ARTICLE_DETAIL_VOICE";

    public final static String CONF_LATE_GUIDE = "late_guide";

    public final static String NOTIFY_VERISION_UPDATE = "notify_version_update";
    // Combined with a version number to give one flag per version, e.g. "forbid_version_update"
    // plus 12.
    public final static String FORBID_VERISION_UPDATE = "forbid_version_update";
    public final static String USER_GUIDE = "user_guide";

    public final static String ARTICLE_DETAIL_BG = "ARTICLE_DETAIL_BG";
    public final static String ARTICLE_DETAIL_BG_COLOR = "detail_bg_color";

    public final static String WEEKLY_CALL_TIME = "weekly_time";

    // 是否显示评论应用应用的Tip
    public final static String APP_STORE_TIP = "APP_STORE_TIP";


    public final static String START_PAGE_LOAD_TIME = "START_PAGE_LOAD_TIME";
    public final static String START_PAGE_TIME = "START_PAGE_TIME";

    public final static String EMAIL_REGISTER_TIP = "EMAIL_REGISTER_TIP";
    public final static String REC_USE_TIP = "REC_USE_TIP";
    public final static String MENU_USE_TIP = "MENU_USE_TIP";
    public final static String PAD_NOT_MATCH_TIP = "PAD_NOT_MATCH_TIP";

    // Set from the first context passed in; later contexts are not used to pick the store.
    private static SharedPreferences mPreferences;

    // Holds Boolean, Integer, Long and String values under their preference key. Entries are only
    // removed through setString(null), so once a key is cached, changes written to the store by
    // code outside these setters are not seen here.
    private static Map<String, Object> map = new ConcurrentHashMap<String, Object>();

    // Null until the first isArticleFlipOn call. After that it holds the resolved flag for the
    // rest of the process and changes only through setArticleFlipOn.
    private static Boolean isFlipOn = null;
    // Becomes true after the first hasLateGuide call and stays true for the process.
    private static boolean isLateGuide = false;

    // APP_STORE_TIP holds "version,time"; e.g. "12,5000" yields 5000 here and 12 from
    // getAppStoreCommentVersion. When the key is unset, getString caches the default built from
    // the current app version and the current time. Later calls in the same process therefore
    // return that same time, even though nothing was written. A malformed value is logged and the
    // current time is returned.
    public static long getAppStoreCommentTime(Context context) {
        try {
            String value = SharedPreferenceManager.getString(APP_STORE_TIP, KiteUtils.getAppVersion(context) + "," + System.currentTimeMillis(), context);
            return Long.parseLong(value.split(",")[1]);
        } catch (Exception e) {
            KiteUtils.error("", e);
            return System.currentTimeMillis();
        }
    }

    // Reads the first field of the same "version,time" value. On a parse failure it logs and falls
    // back to the current app version.
    public static int getAppStoreCommentVersion(Context context) {
        try {
            String value = SharedPreferenceManager.getString(APP_STORE_TIP, KiteUtils.getAppVersion(context) + "," + System.currentTimeMillis(), context);
            return Integer.parseInt(value.split(",")[0]);
        } catch (Exception e) {
            KiteUtils.error("", e);
            return KiteUtils.getAppVersion(context);
        }
    }

    // A stored value below 1, including the 0 default for a missing key, counts as unset. The
    // current time is then written and returned, so later calls return that first-seen time.
    public static long getAppUpdateTime(Context context) {
        long time = SharedPreferenceManager.getLong(CONF_UPDATE_TIME, 0, context);
        if (time < 1) {
            time = System.currentTimeMillis();
            SharedPreferenceManager.setLong(CONF_UPDATE_TIME, time, context);
        }
        return time;
    }

    public static int getArticleDetailBgType(Context context) {
        // Falls back to Article.BG_COLOR_WHITE when no type was saved.
        return SharedPreferenceManager.getInt(ARTICLE_DETAIL_BG, Article.BG_COLOR_WHITE, context);
    }

    public static int getExtStorageTipTimes(Context context) {
        return SharedPreferenceManager.getInt(EXT_STORAGE_TIP_TIMES, 0, context);
    }

    public static long getFeedbackLastTime(Context context) {
        return SharedPreferenceManager.getLong(FEEDBACK_LAST, 0, context);
    }

    public static long getFirstTime(Context context) {
        return getLong(FIRST_TIME, 0, context);
    }

    public static int getFontSize(Context context) {
        // Size 3 is used until one is saved.
        return SharedPreferenceManager.getInt(CONF_FONT_SIZE, 3, context);
    }

    public static int getMagNotifyType(Context context, int magType) {
        return SharedPreferenceManager.getInt(MAG_TYPE + magType, 0, context);
    }

    public static long getMagTime(Context context, int type) {
        return SharedPreferenceManager.getLong(MAG_TIME + type, 0, context);
    }

    public static int getNotifyUpdateVersion(Context context) {
        return SharedPreferenceManager.getInt(NOTIFY_VERISION_UPDATE, 0, context);
    }

    public static String getServiceState(Context context) {
        return SharedPreferenceManager.getString(SERVICE_STATE, null, context);
    }

    // Every typed getter and setter goes through here, so the store is chosen by the first context
    // supplied.
    private static SharedPreferences getSharedPreferences(Context context) {
        if (mPreferences == null) {
            mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return mPreferences;
    }

    public static int getSiteSortType(Context context) {
        return getInt(SITE_SORT_TYPE, 0, context);
    }

    public static long getStartPageLoadTime(Context context) {
        return getLong(START_PAGE_LOAD_TIME, 0, context);
    }

    public static long getStartPageTime(Context context) {
        return getLong(START_PAGE_TIME, 0, context);
    }

    public static int getTopicSortType(Context context) {
        return getInt(TOPIC_SORT_TYPE, 0, context);
    }

    public static long getWeeklyCallTime(Context context) {
        return SharedPreferenceManager.getLong(WEEKLY_CALL_TIME, 0, context);
    }

    public static long getWeeklyLastTime(Context context) {
        return SharedPreferenceManager.getLong(WEEKLY_LAST_TIME + DAOFactory.getUserId(), 0, context);
    }

    public static int getWeeklyPush(Context context) {
        // Values of 1 or more collapse to 1; e.g. a stored 3 returns 1. 0 and negative values pass
        // through unchanged, so isWeeklyInNotification is true only for exactly 0.
        int v = SharedPreferenceManager.getInt(WEEKLY_PUSH, 0, context);
        if (v >= 1) {
            v = 1;
        }
        return v;
    }

    public static boolean hasArticleDetailTip(Context context) {
        return getBoolean(ARTICLE_DETAIL_TIP, false, context);
    }

    public static boolean hasArticleDetailVoiceTip(Context context) {
        return SharedPreferenceManager.getBoolean(ARTICLE_DETAIL_VOICE, false, context);
    }

    public static boolean hasArticleFlipOnTip(Context context) {
        return SharedPreferenceManager.getBoolean(CONF_ARTICLE_FLIP_TIP, false, context);
    }

    public static boolean hasBackTip(Context context) {
        return SharedPreferenceManager.getBoolean(BACK_TIP, false, context);
    }

    public static boolean hasEmailRegisterTip(Context context) {
        return SharedPreferenceManager.getBoolean(EMAIL_REGISTER_TIP, false, context);
    }

    // Returns false at most once per process. The first call reads the stored flag through
    // hasLateGuide0, which also writes it as true, and every later call returns the cached true.
    // Trace on a fresh store: stored false, so true is written, hasLateGuide0 returns false,
    // isLateGuide becomes true and this returns false. The next call returns true.
    public static boolean hasLateGuide(Context context) {
        if (isLateGuide) {
            return true;
        } else {
            isLateGuide = hasLateGuide0(context);
            if (isLateGuide) {
                return true;
            } else {
                isLateGuide = true;
                return false;
            }
        }
    }

    // Reads the stored flag. When it is false, true is persisted before the old false is returned,
    // so this method only ever moves the stored value from false to true.
    public static boolean hasLateGuide0(Context context) {
        boolean v = SharedPreferenceManager.getBoolean(CONF_LATE_GUIDE, false, context);
        if (!v) {
            SharedPreferenceManager.setBoolean(CONF_LATE_GUIDE, true, context);
        }
        return v;
    }

    public static boolean hasMagTip(Context context) {
        return SharedPreferenceManager.getBoolean(MAG_TIP, false, context);
    }

    public static boolean hasOfflineLimitTip(Context context) {
        // The key is per user: the tip flag is kept separately for each DAOFactory.getUserId()
        // value.
        return getBoolean(OFFLINE_LIMIT_TIP + DAOFactory.getUserId(), false, context);
    }

    public static boolean hasSubscribeManagementTip(Context context) {
        return getBoolean(SUBSCRIBE_MANAGMENT_TIP, false, context);
    }

    public static boolean hasUserGuide(Context context) {
        return getBoolean(USER_GUIDE, false, context);
    }

    public static boolean isAppShow(Context context) {
        return SharedPreferenceManager.getBoolean(CONF_APP_SHOW, true, context);
    }

    public static boolean isArticleCommentOn(Context context) {
        return SharedPreferenceManager.getBoolean(CONF_ARTICLE_COMMENT, true, context);
    }

    public static boolean isArticleDetailBgColor(Context context) {
        // The default depends on KiteUtils.isAndroid44(). Because getBoolean caches whichever
        // default it returns, that value sticks for the process once read.
        if (KiteUtils.isAndroid44()) {
            return SharedPreferenceManager.getBoolean(ARTICLE_DETAIL_BG_COLOR, true, context);
        } else {
            return SharedPreferenceManager.getBoolean(ARTICLE_DETAIL_BG_COLOR, false, context);
        }
    }

    public static boolean isArticleFavOn(Context context) {
        return SharedPreferenceManager.getBoolean(CONFIG_ARTICLE_FAV + DAOFactory.getUserId(), false, context);
    }

    public static boolean isArticleFavTip(Context context) {
        return SharedPreferenceManager.getBoolean(ARTICLE_FAV_TIP, false, context);
    }

    // Resolved once per process. When KiteUtils.isLowMemory() is true, the stored setting is
    // skipped and false is cached, and later calls never re-check. setArticleFlipOn overwrites the
    // cache, so enabling it afterwards returns true even then.
    public static boolean isArticleFlipOn(Context context) {
        if (isFlipOn == null) {
            if (KiteUtils.isLowMemory()) {
                isFlipOn = false;
            } else {
                isFlipOn = SharedPreferenceManager.getBoolean(CONF_ARTICLE_FLIP, false, context);
            }
        }
        return isFlipOn;
    }

    public static boolean isArticleUrlExtBrowser(Context context) {
        // The default comes from KiteUtils.isAndroid5() when the key has never been written.
        return getBoolean(ARTICLE_URL_BROWSER, KiteUtils.isAndroid5(), context);
    }

    public static boolean isArticleVoiceOn(Context context) {
        // Voice depends on flipping: while isArticleFlipOn is false, this returns false whatever
        // CONFIG_ARTICLE_VOICE_ON holds. Otherwise the stored flag is read with a default of true.
        if (!isArticleFlipOn(context)) {
            return false;
        } else {
            return SharedPreferenceManager.getBoolean(CONFIG_ARTICLE_VOICE_ON, true, context);
        }
    }

    public static boolean isBackReturnEffect(Context context) {
        return SharedPreferenceManager.getBoolean(CONF_BACK_RETURN_EFFECT, true, context);
    }

    public static boolean isForbidVersionUpdate(int newVersion, Context context) {
        // True once setForbidVersionUpdate has been called with that same version number.
        return getBoolean(FORBID_VERISION_UPDATE + newVersion, false, context);
    }

    public static boolean isMenuUseTip(Context context) {
        return SharedPreferenceManager.getBoolean(MENU_USE_TIP, false, context);
    }

    public static boolean isNightMode(Context context) {
        return SharedPreferenceManager.getBoolean(CONF_NIGHT_MODE, false, context);
    }

    public static boolean isOfflineDownloadTip(Context context) {
        return SharedPreferenceManager.getBoolean(OFFLINE_DOWNLOAD_TIP, false, context);
    }

    public static boolean isOfflineImageTip(Context context) {
        return SharedPreferenceManager.getBoolean(OFFLINE_IMAGE_TIP, false, context);
    }

    public static boolean isOnlyWifiLoadImage(Context context) {
        return SharedPreferenceManager.getBoolean(CONF_LOAD_SUMMARY_IMAGE, false, context);
    }

    public static boolean isPadNotMatchTip(Context context) {
        return SharedPreferenceManager.getBoolean(PAD_NOT_MATCH_TIP, false, context);
    }

    public static boolean isRecUseTip(Context context) {
        return SharedPreferenceManager.getBoolean(REC_USE_TIP, false, context);
    }

    public static boolean isSmartLoad(Context context) {
        return SharedPreferenceManager.getBoolean(CONF_SMART_LOAD, true, context);
    }

    public static boolean isWeeklyInNotification(Context context) {
        return SharedPreferenceManager.getWeeklyPush(context) == 0;
    }

    // On a miss, the value read from the store is cached even when it is the default, so a
    // different default passed on a later call is ignored. A cached value of another type makes
    // the Boolean cast throw ClassCastException.
    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        Object value = map.get(key);
        if (value == null) {
            boolean b = getSharedPreferences(context).getBoolean(key, defaultValue);
            map.put(key, b);
            KiteUtils.info("getBoolean key=" + key + " value=" + b);
            return b;
        } else {
            return (Boolean) value;
        }
    }

    // Same read-through pattern for Integer values; e.g. getInt("font_size", 3) on an empty store
    // caches and returns 3.
    public static int getInt(String key, int defaultValue, Context context) {
        Object value = map.get(key);
        if (value == null) {
            int ret = getSharedPreferences(context).getInt(key, defaultValue);
            map.put(key, ret);
            KiteUtils.info("getInt key=" + key + " value=" + ret);
            return ret;
        } else {
            return (Integer) value;
        }
    }

    // Same read-through pattern for Long values, used by the timestamp accessors.
    public static long getLong(String key, long defaultValue, Context context) {
        Object value = map.get(key);
        if (value == null) {
            long ret = getSharedPreferences(context).getLong(key, defaultValue);
            map.put(key, ret);
            KiteUtils.info("getLong key=" + key + " value=" + ret);
            return ret;
        } else {
            return (Long) value;
        }
    }

    // A non-null result is cached, default included. A null result is not cached, so
    // getServiceState with nothing stored goes back to the store on every call.
    public static String getString(String key, String defaultValue, Context context) {
        Object value = map.get(key);
        if (value == null) {
            String ret = getSharedPreferences(context).getString(key, defaultValue);
            // the cache map does not accept null values
            if (ret != null) {
                map.put(key, ret);
            }
            KiteUtils.info("getString key=" + key + " value=" + ret);
            return ret;
        } else {
            // Unlike the other getters, this never fails on a type mismatch: a cached non-String
            // comes back in its toString form.
            return value.toString();
        }
    }

    public static void setAppShow(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(CONF_APP_SHOW, b, context);
    }

    public static void setAppStoreCommentTime(int version, long time, Context context) {
        // Writes the "version,time" pair that getAppStoreCommentTime and getAppStoreCommentVersion
        // split on the comma.
        SharedPreferenceManager.setString(APP_STORE_TIP, version + "," + time, context);
    }

    public static void setAppUpdateTime(long time, Context context) {
        setLong(CONF_UPDATE_TIME, time, context);
    }

    public static void setArticleComment(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(CONF_ARTICLE_COMMENT, b, context);
    }

    public static void setArticleDetailBgColor(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(ARTICLE_DETAIL_BG_COLOR, b, context);
    }

    public static void setArticleDetailBgType(Context context, int b) {
        SharedPreferenceManager.setInt(ARTICLE_DETAIL_BG, b, context);
    }

    public static void setArticleDetailTip(boolean b, Context context) {
        setBoolean(ARTICLE_DETAIL_TIP, b, context);
    }

    public static void setArticleDetailVoiceTip(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(ARTICLE_DETAIL_VOICE, b, context);
    }

    public static void setArticleFavOn(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(CONFIG_ARTICLE_FAV + DAOFactory.getUserId(), b, context);
    }

    public static void setArticleFavTip(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(ARTICLE_FAV_TIP, b, context);
    }

    public static void setArticleFlipOn(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(CONF_ARTICLE_FLIP, b, context);
        // Also updates the in-memory flag. Without this, isArticleFlipOn would keep returning the
        // value it resolved on its first call.
        isFlipOn = b;
    }

    public static void setArticleFlipOnTip(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(CONF_ARTICLE_FLIP_TIP, b, context);
    }

    public static void setArticleUrlExtBrowser(boolean v, Context context) {
        setBoolean(ARTICLE_URL_BROWSER, v, context);
    }

    public static void setArticleVoiceOn(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(CONFIG_ARTICLE_VOICE_ON, b, context);
    }

    public static void setBackReturnEffect(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(CONF_BACK_RETURN_EFFECT, b, context);
    }

    public static void setBackTip(boolean b, Context context) {
        setBoolean(BACK_TIP, b, context);
    }

    // commit writes synchronously on the calling thread. The cache then takes the same value, so
    // later getBoolean calls for this key skip the store.
    public static void setBoolean(String key, boolean value, Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
        map.put(key, value);
        KiteUtils.info("setBoolean key=" + key + " value=" + value);
    }

    public static void setEmailRegisterTip(boolean b, Context context) {
        setBoolean(EMAIL_REGISTER_TIP, b, context);
    }

    public static void setExtStorageTipTimes(int times, Context context) {
        SharedPreferenceManager.setInt(EXT_STORAGE_TIP_TIMES, times, context);
    }

    public static void setFeedbackLastTime(long time, Context context) {
        SharedPreferenceManager.setLong(FEEDBACK_LAST, time, context);
    }

    public static void setFirstTime(long time, Context context) {
        setLong(FIRST_TIME, time, context);
    }

    public static void setFontSize(int fontSize, Context context) {
        SharedPreferenceManager.setInt(CONF_FONT_SIZE, fontSize, context);
    }

    public static void setForbidVersionUpdate(int newVersion, Context context) {
        // Only ever writes true for the given version.
        setBoolean(FORBID_VERISION_UPDATE + newVersion, true, context);
    }

    // Same commit-then-cache sequence as setBoolean, for Integer values.
    public static void setInt(String key, int value, Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
        map.put(key, value);
        KiteUtils.info("setInt key=" + key + " value=" + value);
    }

    // Same commit-then-cache sequence, for Long values.
    public static void setLong(String key, long value, Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
        map.put(key, value);
        KiteUtils.info("setInt key=" + key + " value=" + value);
    }

    public static void setMagNotifyType(Context context, int magId, int type) {
        // Writes to the key "mag_" plus magId, which getMagNotifyType reads back with the same id.
        SharedPreferenceManager.setInt(MAG_TYPE + magId, type, context);
    }

    public static void setMagTime(int magId, Context context) {
        // Stores the current time under MAG_TIME plus the id; getMagTime reads it back with the
        // same number.
        SharedPreferenceManager.setLong(MAG_TIME + magId, System.currentTimeMillis(), context);
    }

    public static void setMagTip(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(MAG_TIP, b, context);
    }

    public static void setMenuUseTip(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(MENU_USE_TIP, b, context);
    }

    public static void setNightMode(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(CONF_NIGHT_MODE, b, context);
    }

    public static void setNotifyUpdateVersion(int version, Context context) {
        SharedPreferenceManager.setInt(NOTIFY_VERISION_UPDATE, version, context);
    }

    public static void setOfflineDownloadTip(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(OFFLINE_DOWNLOAD_TIP, b, context);
    }

    public static void setOfflineImageTip(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(OFFLINE_IMAGE_TIP, b, context);
    }

    public static void setOfflineLimitTip(boolean b, Context context) {
        setBoolean(OFFLINE_LIMIT_TIP + DAOFactory.getUserId(), b, context);
    }

    public static void setOnlyWifiLoadImage(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(CONF_LOAD_SUMMARY_IMAGE, b, context);
    }

    public static void setPadNotMatchTip(boolean b, Context context) {
        setBoolean(PAD_NOT_MATCH_TIP, b, context);
    }

    public static void setRecUseTip(boolean b, Context context) {
        setBoolean(REC_USE_TIP, b, context);
    }

    public static void setServiceState(String text, Context context) {
        SharedPreferenceManager.setString(SERVICE_STATE, text, context);
    }

    public static void setSiteSortType(int sortType, Context context) {
        setInt(SITE_SORT_TYPE, sortType, context);
    }

    public static void setSmartLoad(boolean b, Context context) {
        SharedPreferenceManager.setBoolean(CONF_SMART_LOAD, b, context);
    }

    public static void setStartPageLoadTime(Context context) {
        setLong(START_PAGE_LOAD_TIME, System.currentTimeMillis(), context);
    }

    public static void setStartPageTime(Context context) {
        setLong(START_PAGE_TIME, System.currentTimeMillis(), context);
    }

    // putString with null removes the key from the store. Dropping the cache entry as well makes
    // the next getString read through and return the caller's default.
    public static void setString(String key, String value, Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
        // the cache map does not accept null values
        if (value != null) {
            map.put(key, value);
        } else {
            map.remove(key);
        }
        KiteUtils.info("setString key=" + key + " value=" + value);
    }

    public static void setSubscribeManagementTip(boolean b, Context context) {
        setBoolean(SUBSCRIBE_MANAGMENT_TIP, b, context);
    }

    public static void setTopicSortType(int sortType, Context context) {
        setInt(TOPIC_SORT_TYPE, sortType, context);
    }

    public static void setUserGuide(boolean b, Context context) {
        setBoolean(USER_GUIDE, b, context);
    }

    public static void setWeeklyCallTime(long time, Context context) {
        SharedPreferenceManager.setLong(WEEKLY_CALL_TIME, time, context);
    }

    public static void setWeeklyLastTime(long time, Context context) {
        // Writes under the current user's key, so a different DAOFactory.getUserId() value has its
        // own timestamp.
        SharedPreferenceManager.setLong(WEEKLY_LAST_TIME + DAOFactory.getUserId(), time, context);
    }

    public static void setWeeklyPush(int type, Context context) {
        // Any int is stored; getWeeklyPush later collapses values above 1 to 1.
        SharedPreferenceManager.setInt(WEEKLY_PUSH, type, context);
    }
}
