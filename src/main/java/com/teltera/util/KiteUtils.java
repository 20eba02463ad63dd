/*
 * Static helpers shared across the app's activities for dialogs, toasts and snackbars, unit and
 * size formatting, device and screen checks, network state, login and logout flows, article
 * navigation and logging. Several checks read process-wide cached values. checkWindowSize and
 * checkScreenInchSize fill in the window size and screen diagonal from an Activity; until they
 * run, the size predicates see a width of 0 and a diagonal of -1. Wi-Fi state, heap size,
 * smart-bar presence, app version and the user-agent string are also computed on first use and
 * kept in static fields. When no Context is passed in, mainActivity is the fallback for the
 * version, screen-size and network checks.
 */
package com.teltera.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.balysv.materialripple.MaterialRippleLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meizu.flyme.reflect.ActionBarProxy;
import com.teltera.activity.AppContext;
import com.teltera.activity.MainActivity1;
import com.teltera.activity.MainActivityBase;
import com.teltera.activity.StartActivity;
import com.teltera.activity.article.details.ArticleDetailThemeUtils;
import com.teltera.activity.article.details.ArticleMeizuDetailActivity;
import com.teltera.activity.article.download.OfflineDownLoadManager;
import com.teltera.activity.trunk.R;
import com.teltera.activity.user.SignupTopicActivity;
import com.teltera.activity.util.ArticleUrlActivity;
import com.teltera.activity.util.UpgradeHandler;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.OauthToken;
import com.teltera.core.UserInfo;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.dao.DAOFactory;
import com.umeng.analytics.MobclickAgent;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.conn.util.InetAddressUtils;

public class KiteUtils {

	/**
	 * Filled once by checkWindowSize; 0 means not yet measured, which makes isFullScreen and the
	 * large-screen checks return false.
	 */
	private static int windowHeight;
	private static int windowWidth;

	/**
	 * Cached result of getMemorySize; -1 means not yet read.
	 */
	private static long memorySize = -1;
	/**
	 * Fallback context for getAppVersion(), getScreenInches and hasNetwork() when no Context is
	 * supplied; it stays null until assigned elsewhere.
	 */
	public static MainActivityBase mainActivity;
	private static Class mainActivityClass = MainActivity1.class;
	private static Class appClass = StartActivity.class;
	private static String userAgent;
	/**
	 * Fixed pool of 10 threads returned by getTaskExecutor; setTaskExecutor replaces it for all
	 * later callers.
	 */
	private static Executor taskExecutor = Executors.newFixedThreadPool(10);
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Request code passed to requestPermissions, so the matching permission-result callback sees
	 * 1.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Cached versionCode; 0 means not yet read or the lookup failed, so a failed lookup is tried
	 * again on the next call.
	 */
	private static int version = 0;
	/**
	 * Set only after the SDK init call returns, so an init that throws is attempted again on the
	 * next call.
	 */
	private static boolean isInitShareSDK = false;
	/**
	 * Cached Wi-Fi result: -1 unknown, 0 not on Wi-Fi, 1 on Wi-Fi. Only isWifiEnabled writes it.
	 */
	private static int wifiState = -1;
	/**
	 * Screen diagonal in inches from checkScreenInchSize; -1 means not yet measured.
	 */
	private static double screenInches = -1d;

	/**
	 * Shows a two-button confirm dialog coloured from the current theme; the callback receives the
	 * positive and negative clicks. Nothing is shown if the context is an Activity that is
	 * finishing, since a dialog cannot be attached to a window that is going away.
	 */
	public static void buildAlertDialog(Context context, String title, String content, MaterialDialog.ButtonCallback callback) {
		if (context instanceof  Activity && ((Activity)context).isFinishing()) {
			return;
		}
		final MaterialDialog.Builder builder = new MaterialDialog.Builder(context).titleColorRes(ThemeUtils.getTipTitleColor()).backgroundColorRes(ThemeUtils.getListItemBackground())
				.btnSelector(ThemeUtils.getListItemBackground()).positiveColorRes(ThemeUtils.getCoreColorWithNight()).negativeColorRes(ThemeUtils.getGrayTextColor()).contentColorRes(ThemeUtils.getTextColor())
				.title(title).content(content)
				.positiveText("确定")
				.negativeText("取消")
				.callback(callback);
		// Dark theme in night mode, so the dialog frame matches the night colours set above.
		if (ThemeUtils.isNightMode()) {
			builder.theme(Theme.DARK);
		}
		builder.show();
	}

	/**
	 * Shows an indeterminate spinner dialog with no title. Returns null if creation throws, so
	 * callers must null-check before dismissing.
	 */
	public static ProgressDialog buildProgressDialog(Context context, String mess) {
		try {
			ProgressDialog dialog = ProgressDialog.show(context, null, mess, true);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
					// Consumes Back to dismiss only the dialog, so the key does not reach the
					// activity behind it while the spinner is up.
					if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听按键
						dialogInterface.dismiss();
						return true;
					}
					return false;
				}
			});
			return dialog;
		} catch (Exception e) {
			KiteUtils.error("", e);
			return null;
		}
	}

	/**
	 * Cache for hasSmartBar: 0 or below means unchecked, 1 means absent, 2 means present.
	 */
	private static int hasSmartBar00 = -1;

	/**
	 * Shows a snackbar with theme-coloured action text and white message text. The action is
	 * attached only when listener is non-null; otherwise actionMessage is ignored. Any failure,
	 * such as the message view lookup, returns null.
	 */
	public static Snackbar buildSnackbar(View view, String message, String actionMessage, View.OnClickListener listener, int duration) {
		try {
			final Snackbar snackbar = Snackbar.make(view, message, duration);
			snackbar.setActionTextColor(view.getResources().getColor(ThemeUtils.getCoreColor()));
			TextView tv = ((TextView) snackbar.getView().findViewById(R.id.snackbar_text));
			tv.setTextColor(view.getResources().getColor(R.color.white));
			if (listener != null) {
				snackbar.setAction(actionMessage, listener);
			}
			snackbar.show();
			return snackbar;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Requires both: not low memory, and the cached Wi-Fi state being on. If the cache is unknown,
	 * this may trigger a live Wi-Fi check.
	 */
	public static boolean canShowMiddleImage(Context context) {
		boolean canShow = !isLowMemory() && isSimpleWifiEnabled(context);
		return canShow;
	}

	/**
	 * Stores the diagonal used by the size predicates; unlike checkWindowSize it re-measures on
	 * every call.
	 */
	public static void checkScreenInchSize(Activity activity) {
		screenInches = getScreenInchSize(activity);
	}

	/**
	 * Starts a background upgrade check; needCheck does not change what happens here.
	 */
	public static void checkUpdate(Context context, boolean needCheck) {
		UpgradeHandler.updateBackground(context);
	}

	/**
	 * Measures only once. After the first positive height, later calls return at once, even after
	 * a rotation or resize.
	 */
	public static void checkWindowSize(Activity activity) {
		if (windowHeight > 0) {
			return;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		windowWidth = metrics.widthPixels;
		windowHeight = metrics.heightPixels;
		KiteUtils.info("windowWidth=" + windowWidth + ",windowHeight=" + windowHeight);
	}

	// 通过序列化做深拷贝
	public static BaseObject cloneTo(BaseObject src) {
		// Deep copy by round-tripping through Java serialization in memory, so src and everything
		// it references must be Serializable. Any failure, including a non-serializable member,
		// surfaces as RuntimeException; a null src yields null.
		ByteArrayOutputStream memoryBuffer = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		ObjectInputStream in = null;
		BaseObject dest = null;
		try {
			out = new ObjectOutputStream(memoryBuffer);
			out.writeObject(src);
			out.flush();
			in = new ObjectInputStream(new ByteArrayInputStream(
					memoryBuffer.toByteArray()));
			// The cast holds because the bytes were written from a BaseObject just above.
			dest = (BaseObject) in.readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return dest;
	}

	/**
	 * Replaces the clipboard text and then shows a long confirmation toast.
	 */
	public static void copyToBoard(Context context, String txt) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(txt);
		KiteUtils.showToast(context, "已复制到剪贴板");
	}

	/**
	 * Rounds to the nearest pixel: density 2.0 and 20.3dp give 40.6 + 0.5 = 41.1, truncated to 41.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Asks for confirmation first; the negative button does nothing. On positive it clears stored
	 * user info, login data and caches, resets the notification counters, closes every tracked
	 * activity and starts the main activity from the given one.
	 */
	public static void doLogout(final Activity activity) {
		buildAlertDialog(activity, "提示", "确定要注销吗?", new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				dialog.dismiss();
				DAOFactory.getUserInfoDao().removeUserInfo();
				DAOFactory.clearLoginInfos();
				DAOFactory.clearCache();
				UserInfo.notificationNum = -1;
				UserInfo.lateNum = 0;
				AppManager.getAppManager().finishAllActivity();
				Intent intent = new Intent(activity, KiteUtils.getMainActivityClass());
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Unlike dip2px, this truncates without rounding: density 1.5 and 15dp give 22.5, returned as
	 * 22.
	 */
	public static int dp2px(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}

	public static void error(String message, Throwable e) {
		android.util.Log.e("tuicool", "tuicool:" + message, e);
	}

	/**
	 * Logs with the stack trace and also sends the throwable to the analytics error report.
	 */
	public static void fatal(final Context context, final Throwable e) {
		android.util.Log.e("tuicool", "tuicool:", e);
		MobclickAgent.reportError(context, e);
	}

	public static void finishActivity(Activity activity) {
		activity.finish();
	}

	/**
	 * Divides by 1024 at most twice, truncating each time, then groups digits with commas.
	 * Example: 2,000,000,000 becomes 1953125, then 1907; offset 4 - 3 = 1 inserts one comma,
	 * giving "1,907MB". A value of 500 stays "500" with no suffix.
	 */
	public static String formatSize(long size) {
		String suffix = null;

		if (size >= 1024) {
			suffix = "KB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// Commas go in from right to left, so each insert leaves the lower positions still to be
		// filled unchanged.
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}

		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	public static Class getAppClass() {
		return appClass;
	}

	/**
	 * Uses mainActivity as the context. Returns 0 while nothing is cached and mainActivity is
	 * null, without caching that 0.
	 */
	private static int getAppVersion() {
		if (version > 0) {
			return version;
		}
		if (mainActivity != null) {
			version = getAppVersion(mainActivity);
		}
		return version;
	}

	/**
	 * Returns an empty string when the package lookup throws, after reporting the error through
	 * fatal.
	 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Throwable e) {
			fatal(context, e);
		}
		return "";
	}

	/**
	 * Builds a local-time string in year-month-day hour:minute:second order with no zero padding,
	 * so 9:05:07 prints as 9:5:7. Calendar months are zero-based, hence the +1.
	 */
	public static String getDateString(long time) {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(time);
		StringBuilder sb = new StringBuilder();
		sb.append(now.get(Calendar.YEAR)).append("-").append((now.get(Calendar.MONTH) + 1)).append("-");
		sb.append(now.get(Calendar.DATE)).append(" ").append(now.get(Calendar.HOUR_OF_DAY)).append(":");
		sb.append(now.get(Calendar.MINUTE)).append(":").append(now.get(Calendar.SECOND));
		return sb.toString();
	}

	/**
	 * Returns the Calendar constant, where Sunday is 1 and Saturday is 7, in the default time
	 * zone.
	 */
	public static int getDayOfWeek(long time) {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(time);
		return now.get(Calendar.DAY_OF_WEEK);
	}

	public static int getDayOfYear(long time) {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(time);
		return now.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Strips HTML markup to plain text; if parsing throws, the raw HTML is returned.
	 */
	public static String getEverNoteShareText(String html) {
		try {
			return Html.fromHtml(html).toString();
		} catch (Exception e) {
			return html;
		}
	}

	/**
	 * When html is present, its plain text replaces text. A fixed article link prefix followed by
	 * url is then appended on a new line.
	 */
	public static String getFullShareText(String text, String html, String url) {
		try {
			if (html != null) {
				text = Html.fromHtml(html).toString();
			}
		} catch (Exception e) {
		}
		text = text + "\n http://www.site.example/articles/" + url;
		return text;
	}

	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String ipv4 = inetAddress.getHostAddress();
						if (InetAddressUtils.isIPv4Address(ipv4)) {
							inetAddress.getHostAddress()
									.toString();
							if (!StringUtils.isEmpty(ipv4)) {
								return ipv4;
							} else {
								return "0.0.0.0";
							}
						}
					}
				}
			}
		} catch (Throwable ex) {
			KiteUtils.warn("IP Address " + ex);
		}
		return "0.0.0.0";
	}

	public static Class getMainActivityClass() {
		return mainActivityClass;
	}

	/**
	 * The maximum heap the VM lets this app grow to, in bytes, not device RAM; 0 if the call
	 * throws.
	 */
	public static long getMemorySize() {
		// 取APP自身可用的最大堆内存
		try {
			return Runtime.getRuntime().maxMemory();
		} catch (Exception e) {
			KiteUtils.error("", e);
			return 0;
		}

	}

	/**
	 * Lists activities that accept plain-text ACTION_SEND, keyed by package name. If one package
	 * has several such activities, the last one returned overwrites the earlier ones.
	 */
	public static Map<String, ResolveInfo> getMoreShareResolveInfos(Activity activity) {
		Map<String, ResolveInfo> resolveInfoMap = new HashMap<String, ResolveInfo>();

		Intent local = new Intent();
		local.setAction(Intent.ACTION_SEND);
		local.setType("text/plain");
		PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> resInfo = packageManager.queryIntentActivities(local, 0);

		for (ResolveInfo resolveInfo : resInfo) {
			resolveInfoMap.put(resolveInfo.activityInfo.packageName, resolveInfo);
		}
		return resolveInfoMap;
	}

	/**
	 * Physical diagonal in inches, from pixel size over dpi. Example: 1080x1920 at 441 dpi on both
	 * axes gives 2.449 and 4.354 inches, and sqrt(5.998 + 18.957) ≈ 4.995.
	 */
	public static double getScreenInchSize(Activity activity) {
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// On API 14 to 16, raw-size getters are called by reflection to take in areas that
		// getMetrics leaves out. If reflection fails, the metrics size is kept.
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
			try {
				screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
				screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
			} catch (Exception e) {
			}
		}

		// From API 17, getRealSize gives the full display size. It is called through reflection;
		// on failure the size set above is kept.
		if (Build.VERSION.SDK_INT >= 17) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
				screenWidth = realSize.x;
				screenHeight = realSize.y;
			} catch (Exception e) {
			}
		}

		// xdpi and ydpi are physical dots per inch, so dividing pixels by them yields inches.
		dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		double screenDiagonal = Math.sqrt(Math.pow(screenWidth / dm.xdpi, 2) + Math
				.pow(screenHeight / dm.ydpi, 2));
		KiteUtils.info("screenInches1111:" + screenDiagonal);
		return screenDiagonal;
	}

	/**
	 * Truncates to whole inches, so 5.9 reports 5. Measures through mainActivity if needed, and
	 * yields -1 when there is neither a measurement nor a mainActivity.
	 */
	public static int getScreenInches() {
		if (screenInches > -1) {
			return (int) screenInches;
		}
		if (mainActivity != null) {
			checkScreenInchSize(mainActivity);
		}
		return (int) screenInches;
	}

	public static Executor getTaskExecutor() {
		return taskExecutor;
	}

	/**
	 * The authority is the package name plus ".fileprovider". It must equal a provider authority
	 * declared in the manifest, or FileProvider throws IllegalArgumentException.
	 */
	public static Uri getUriForFile(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	/**
	 * Built once and cached for the process, in the form android/versionCode/model/sdk/inches. The
	 * values are frozen at the first call, so calling before mainActivity is set can fix a version
	 * of 0 and inches of -1 into the string.
	 */
	public static String getUserAgent() {
		if (userAgent == null) {
			try {
				userAgent = "android" + '/' + getAppVersion() + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT + "/" + getScreenInches();
			} catch (Exception e) {
				userAgent = "android" + '/' + getAppVersion();
			}
			info("userAgent:" + userAgent);
		}
		return userAgent;
	}

	public static int getWebviewDefaultFontSize(boolean needAdapter, Context context) {
		int fontSize = SharedPreferenceManager.getFontSize(context);
		return getWebviewDefaultFontSize(needAdapter, fontSize);
	}

	/**
	 * Maps the stored size levels 1 to 5 to pixel sizes 13, 16, 18, 20 and 23, with 18 for any
	 * other level. It then adds 2 on large screens, or 3 on large screens that are pads or at
	 * least 1000 px wide. Example: level 3 on an 800 px, 8-inch screen gives 2 + 18 = 20.
	 * needAdapter is not consulted.
	 */
	public static int getWebviewDefaultFontSize(boolean needAdapter, int fontSize){
		int adapter = 0;
		if (isLargeScreen()) {
			boolean flag = ConfigUtils.isPad() || isMoreLargeScreen();
			if (!flag) {
				adapter = 2;
			} else {
				adapter = 3;
			}
		}
		switch (fontSize) {
			case 1:
				return adapter + 13;
			case 2:
				return adapter + 16;
			case 3:
				return adapter + 18;
			case 4:
				return adapter + 20;
			case 5:
				return adapter + 23;
			default:
				return adapter + 18;
		}
	}

	/**
	 * Three below the default, with a floor: a default of 13 gives 10, raised to 13; 16 gives 13,
	 * raised to 14; 18 gives 15, which is kept.
	 */
	public static int getWebviewSmallFontSize(boolean needAdapter, Context context) {
		int defaultFontSize = getWebviewDefaultFontSize(needAdapter, context);
		defaultFontSize = defaultFontSize - 3;
		if (defaultFontSize < 12) {
			defaultFontSize = 13;
		} else if (defaultFontSize < 14) {
			defaultFontSize = 14;
		}
		return defaultFontSize;
	}

	public static int getWindowWidth() {
		return windowWidth;
	}

	/**
	 * Saves the user first. New users go to topic selection, carrying the token when one is
	 * present. Returning users close all tracked activities, stop offline downloads, warm the
	 * login on a background thread, clear caches and return to the main activity with login set to
	 * 2.
	 */
	public static void handleAfterLogin(UserInfo info, final Activity activity, OauthToken token) {
		DAOFactory.getUserInfoDao().saveUserInfo(info);
		KiteUtils.info("info:" + info);
		Intent intent = new Intent();
		if (info.isNew()) {
			// 新用户先去选择订阅主题
			if (token != null) {
				intent.putExtra("token", token);
			}
			intent.setClass(activity, SignupTopicActivity.class);
		} else {
			intent.putExtra("login", 2);
			AppManager.getAppManager().finishAllActivity();
			OfflineDownLoadManager.destroy();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the calling thread, so it may still be working when the next
					// activity starts. The cast requires the application object to be AppContext.
					DAOFactory.warmLogin((AppContext) activity.getApplicationContext());
				}
			}).start();
			DAOFactory.clearCache();
			intent.setClass(activity, getMainActivityClass());
		}
		startActivity(intent, activity);
	}

	/**
	 * With no mainActivity there is no context to ask, so a network is assumed.
	 */
	public static boolean hasNetwork() {
		if (mainActivity == null) {
			return true;
		}
		return hasNetwork(mainActivity);
	}

	/**
	 * Queries the smart-bar proxy once and keeps the answer in hasSmartBar00 for later calls.
	 */
	public static boolean hasSmartBar() {
		if (hasSmartBar00 <= 0) {
			if (ActionBarProxy.hasSmartBar()) {
				hasSmartBar00 = 2;
			} else {
				hasSmartBar00 = 1;
			}
		}

		return hasSmartBar00 == 2;
	}

	/**
	 * Hides the soft keyboard tied to the window of the given view. Failures are logged rather
	 * than thrown.
	 */
	public static void hideKeyboard(Activity activity, View searchView) {
		try {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
	}

	/**
	 * Logs only when ConfigUtils reports a debug build; warn and error always log.
	 */
	public static void info(String message) {
		if (ConfigUtils.isDebugged()) {
			android.util.Log.i("tuicool", "tuicool:" + message);
		}
	}

	/**
	 * Initialises the sharing SDK at most once per process. Errors are reported through fatal and
	 * leave the flag false.
	 */
	public static void initShareSDK(Context context) {
		try {
			if (isInitShareSDK) {
				return;
			}
			ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
			isInitShareSDK = true;
		} catch (Throwable e) {
			KiteUtils.fatal(context, e);
		}
	}

	/**
	 * True from API 29.
	 */
	public static boolean isAndroid10() {
		return Build.VERSION.SDK_INT > 28;
	}

	public static boolean isAndroid44() {
		return Build.VERSION.SDK_INT >= 19;
	}

	/**
	 * True only on API 19 and 20.
	 */
	public static boolean isAndroid44Only() {
		return isAndroid44() && !isAndroid5();
	}

	public static boolean isAndroid5() {
		return Build.VERSION.SDK_INT >= 21;
	}

	public static boolean isAndroid6(){
		return Build.VERSION.SDK_INT >= 23;
	}

	/**
	 * Returns true when the top task belongs to another package, and also when the query throws;
	 * returns false when the task list is empty.
	 */
	public static boolean isApplicationSentToBackground(final Context context) {
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (!topActivity.getPackageName().equals(context
						.getPackageName())) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
		return true;
	}

	/**
	 * True when a smart bar is present, the device code is one of the three listed values, or the
	 * build channel equals the listed channel name.
	 */
	public static boolean isFlyme() {
		if (hasSmartBar()) {
			return true;
		}
		if (Build.DEVICE.equals("mx4")) {
			return true;
		}
		if (Build.DEVICE.equals("mx5")) {
			return true;
		}
		if (Build.DEVICE.equals("mx6")) {
			return true;
		}
		String channelName = ConfigUtils.getChannelName();
		if (channelName != null && channelName.equals("meizu")) {
			return true;
		}
		return false;
	}

	/**
	 * Tall-screen test: height over width of at least 1.9 and a diagonal of at least 6 inches.
	 * Example: 2160/1080 = 2.0 on a 6.2-inch screen passes. Needs checkWindowSize and
	 * checkScreenInchSize to have run.
	 */
	public static boolean isFullScreen() {
		if (windowHeight <= 0) {
			return false;
		}

		double ratio = (windowHeight * 1.0) / windowWidth;
		return ratio >= 1.9 && screenInches >= 6;
	}

	/**
	 * Always false before API 21. Otherwise true when the maximum heap exceeds 2800 MB; the heap
	 * size is read once and cached in memorySize.
	 */
	public static boolean isLargeMemory() {
		if (!isAndroid5()) {
			return false;
		}
		if (memorySize < 0) {
			memorySize = getMemorySize();
			KiteUtils.info("memorySize:" + (memorySize / (1024 * 1024)));
		}
		return memorySize > 2800L * 1024 * 1024;
	}

	/**
	 * Needs a width of at least 600 px and a diagonal of at least 7 inches. Before any
	 * measurement, the width of 0 makes it false.
	 */
	public static boolean isLargeScreen() {
		return windowWidth >= 600 && screenInches >= 7;
	}

	/**
	 * A rightward swipe: the finger moved more than 120 px right, horizontal speed is above 150,
	 * and vertical drift stays within 100 px either way. Example: x from 100 to 260 with a y
	 * change of 50 counts; the same swipe with a y change of -150 does not.
	 */
	public static boolean isLeftFlip(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 150) {
			if (e2.getY() - e1.getY() < -100) { // 上滑幅度过大时不算翻页
				return false;
			}
			if (e2.getY() - e1.getY() > 100) { // 下滑幅度过大时不算翻页
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * The same 600 px width rule as isLargeScreen, but a 4.4-inch diagonal is enough.
	 */
	public static boolean isLoadBigImage() {
		return windowWidth >= 600 && screenInches >= 4.4;
	}

	/**
	 * Refreshes the live Wi-Fi state before applying the size rule.
	 */
	public static boolean isLoadBigImageArticle(Context context) {
		if (!isWifiEnabled(context)){
			return false;
		}
		return isLoadBigImage();
	}

	/**
	 * Low memory when any one of these holds: maximum heap under 56 MB, API below 14, or window
	 * width under 390 px. Before checkWindowSize runs, the width is 0, so this returns true.
	 */
	public static boolean isLowMemory() {
		if (memorySize < 0) {
			memorySize = getMemorySize();
			KiteUtils.info("memorySize:" + (memorySize / (1024 * 1024)));
		}
		if (memorySize < 56 * 1024 * 1024) {
			return true;
		}
		if (Build.VERSION.SDK_INT < 14) {
			KiteUtils.info("isLowMemory sdk:" + Build.VERSION.SDK_INT);
			return true;
		}
		if (getWindowWidth() < 390) {
			KiteUtils.info("isLowMemory sdk:" + Build.VERSION.SDK_INT);
			return true;
		}
		return false;
	}

	/**
	 * True when any of the three system properties below is set; false if reading the properties
	 * throws.
	 */
	public static boolean isMIUI() {
		try {
			BuildProperties prop = BuildProperties.newInstance();
			return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
					|| prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
					|| prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
		} catch (final Exception e) {
			return false;
		}
	}

	public static boolean isMoreLargeScreen() {
		return windowWidth >= 1000;
	}

	/**
	 * A width of 900 px and a 5-inch diagonal are enough here, a looser rule than isLargeScreen.
	 */
	public static boolean isPossibleLargeScreen() {
		return windowWidth >= 900 && screenInches >= 5;
	}

	public static boolean isRealLargeScreen(){
		return windowWidth >= 600 && screenInches >= 7;
	}

	/**
	 * The mirror of isLeftFlip with the same thresholds: the finger moves left, so e1.x minus e2.x
	 * must exceed 120.
	 */
	public static boolean isRightFlip(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {

		if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 150) {
			if (e1.getY() - e2.getY() < -100) { // 上滑幅度过大时不算翻页
				return false;
			}
			if (e1.getY() - e2.getY() > 100) { // 下滑幅度过大时不算翻页
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Reads the cached Wi-Fi state and queries the system only when nothing is cached. A network
	 * change is therefore not seen until isWifiEnabled runs again.
	 */
	public static boolean isSimpleWifiEnabled(Context context) {
		if (wifiState == -1){
			return isWifiEnabled(context);
		}
		return wifiState == 1;
	}

	/**
	 * Small only when no test rules it out: not a pad, width at most 500 px, 20dp at most 40 px
	 * (density 2 or less), and API below 21.
	 */
	public static boolean isSmallDevice(Context context) {
		if (ConfigUtils.isPad()) {
			return false;
		}
		if (getWindowWidth() > 500) {
			return false;
		}
		int tabHeight = dip2px(context, 20);
		if (tabHeight > 40) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= 21) {
			return false;
		}
		return true;
	}

	/**
	 * Requires both the smart-load preference and a live Wi-Fi check.
	 */
	public static boolean isSmartDownloadArticles(Context context) {
		boolean loadOnStart = SharedPreferenceManager.isSmartLoad(context);
		if (!loadOnStart) {
			return false;
		}
		if (!isWifiEnabled(context)) {
			return false;
		}
		return true;
	}

	/**
	 * System property names read by isMIUI.
	 */
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

	/**
	 * True only when an active network exists and its type is Wi-Fi; with no active network it
	 * returns false.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && (networkInfo.getType()
				== ConnectivityManager.TYPE_WIFI)) {
			return true;
		}

		return false;
	}

	/**
	 * Queries the system on every call and refreshes the cache that isSimpleWifiEnabled reads.
	 */
	public static boolean isWifiEnabled(Context context) {
		wifiState = isWifiConnected(context) ? 1 : 0;
		KiteUtils.info("wifiState=" + wifiState);
		return wifiState == 1;
	}


	/**
	 * Loads the stored profile picture URL into the view through the image loader. A missing or
	 * empty URL leaves the view untouched, and loader errors are logged.
	 */
	public static void loadProfileImage(ImageView imageView) {
		UserInfo ui = DAOFactory.getUserInfoDao().getUserInfo();
		String url = ui.getProfilePic();
		if (url != null && url.length() > 0) {
			try {
				KiteImageLoader.getInstance().load(url, imageView, ImageType.USER_PROFILE, false, null);
				KiteUtils.info("loadProfilePic:" + url);
			} catch (Throwable e) {
				error("", e);
			}
		}
	}

	/**
	 * Clears the profile image cache before loading, so the picture is fetched again rather than
	 * served from the cache.
	 */
	public static void loadRemoteProfile(ImageView profileView) {
		UserInfo ui = DAOFactory.getUserInfoDao().getUserInfo();
		String url = ui.getProfilePic();
		if (url != null && url.length() > 0) {
			try {
				KiteImageLoader.getInstance().clearCache(ImageType.USER_PROFILE, profileView.getContext());
				KiteImageLoader.getInstance().load(url, profileView, ImageType.USER_PROFILE, false, null);
				KiteUtils.info("loadRemoteProfile:" + url);
			} catch (Throwable e) {
				error("", e);
			}
		}
	}

	/**
	 * Returns the view's bounds in screen coordinates. Returns null for a null view or when the
	 * location call throws NullPointerException.
	 */
	public static Rect locateView(View v) {
		int[] loc = new int[2];
		Rect location = null;
		if (v == null) {
			return null;
		}
		try {
			v.getLocationOnScreen(loc);
		} catch (NullPointerException npe) {
			return null;
		}

		location = new Rect();
		location.left = loc[0];
		location.top = loc[1];
		location.right = location.left + v.getWidth();
		location.bottom = location.top + v.getHeight();
		return location;
	}

	/**
	 * Prints the URL-encoded form of a fixed callback address to standard output.
	 */
	public static void main(String[] args) {
		String s = URLEncoder.encode("http://www.site.example:3000/register/connect_qq_callback");
		System.out.println(s);
	}

	/**
	 * True on API 23 and above unless isFlyme or isMIUI detects the device.
	 */
	public static boolean needSmallLogo() {
		if (!isAndroid6()){
			return false;
		}
		if (isFlyme()) {
			return false;
		}
		if (isMIUI()) {
			return false;
		}
		String deviceName = Build.DEVICE;
		if ((deviceName.toLowerCase().contains("miui"))) {
		}
		return true;
	}

	/**
	 * Acts only when the list that opened the detail screen is this same object, compared by
	 * identity. If the saved position is past the current one, it refreshes the adapter and
	 * scrolls three items beyond it: saved 10 scrolls toward 13. The saved position is cleared
	 * only when it was above 0; the source is cleared on every match.
	 */
	public static void onResumeArticleList(Object source, RecyclerView recyclerView, int currentPos, BaseQuickAdapter adapter) {
		if (DataUpdateNotifyHandler.getLastArticleOjbect() != null && DataUpdateNotifyHandler.getLastArticleOjbect() == source) {
			int p = DataUpdateNotifyHandler.getArticlePosition();
			if (p > 0) {
				if (recyclerView != null && currentPos < p) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						KiteUtils.info("adapter null on resume");
					}
					recyclerView.smoothScrollToPosition(p + 3);
					KiteUtils.info("getArticlePosition=" + p + " current=" + currentPos);
				}
				DataUpdateNotifyHandler.setArticlePosition(-1);
			}
			DataUpdateNotifyHandler.setLastArticleOjbect(null);
		}
	}

	/**
	 * ListView variant: scrolls only when both the view and the adapter are present. It clears
	 * both the saved position and the source whenever the source matches.
	 */
	public static void onResumeArticleList(Object source, ListView listView, int currentPos, BaseAdapter adapter) {
		if (DataUpdateNotifyHandler.getLastArticleOjbect() != null && DataUpdateNotifyHandler.getLastArticleOjbect() == source) {
			int p = DataUpdateNotifyHandler.getArticlePosition();
			if (p > 0 && listView != null && adapter != null && currentPos < p) {
				adapter.notifyDataSetChanged();
				listView.smoothScrollToPosition(p + 3);
			}
			DataUpdateNotifyHandler.setArticlePosition(-1);
			DataUpdateNotifyHandler.setLastArticleOjbect(null);
		}
	}

	/**
	 * Follows the external-browser preference: opens a custom tab, or otherwise the in-app page
	 * activity with url and the optional second URL extra.
	 */
	public static void openBrowser(Context context, String url, String tuicoolUrl) {
		boolean isExt = SharedPreferenceManager.isArticleUrlExtBrowser(context);
		if (isExt) {
			openExtUrlInBrowser(url, context);
		} else {
			Intent intent = new Intent(context, ArticleUrlActivity.class);
			intent.putExtra("url", url);
			if (tuicoolUrl != null) {
				intent.putExtra("tuicool_url", tuicoolUrl);
			}
			startActivity(intent, context);
			KiteUtils.info("start openBrowser for " + url);
		}
	}

	/**
	 * Opens url in a custom tab tinted with the action bar colour. If launching throws, it logs
	 * the error and shows a short toast instead.
	 */
	public static void openExtUrlInBrowser(String url, Context context) {
		try {
			CustomTabsIntent.Builder custom = new CustomTabsIntent.Builder();
			custom.setToolbarColor(context.getResources().getColor(ThemeUtils.getActionbarBg()));
			CustomTabsIntent customTabsIntent = custom.build();
			customTabsIntent.launchUrl(context, Uri.parse(url));
		} catch (Exception e) {
			KiteUtils.error(url, e);
			KiteUtils.showShortToast(context, "无法打开此网页");
		}
	}

	/**
	 * Wraps the view in a ripple layout with an opaque black ripple.
	 */
	public static void ripple(View view) {
		MaterialRippleLayout.on(view)
				.rippleColor(0xff000000)
				.create();
	}

	public static void setAppClass(Class appClass) {
		KiteUtils.appClass = appClass;
	}

	public static void setCheckImageSource(ImageView finishImage, boolean isOk) {
		if (isOk) {
			finishImage.setImageResource(R.drawable.offline_added);
		} else {
			finishImage.setImageResource(R.drawable.offline_add);
		}
	}


	public static void setTaskExecutor(Executor executor) {
		taskExecutor = executor;
	}

	/**
	 * Shows a Crouton message styled for day or night mode.
	 */
	public static void showActionbarToast(String msg, Activity activity) {
		Crouton.makeText(activity, msg, ThemeUtils.isNightMode() ? Style.INFO : Style.CONFIRM).show();
	}

	/**
	 * Single-button info dialog; skipped when the activity is finishing.
	 */
	public static void showAlertTip(Activity activity, String title, String content) {
		if (activity.isFinishing()) {
			return;
		}
		final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).titleColorRes(ThemeUtils.getTipTitleColor()).backgroundColorRes(ThemeUtils.getListItemBackground())
				.btnSelector(ThemeUtils.getListItemBackground())
				.positiveColorRes(ThemeUtils.getCoreColorWithNight())
				.contentColorRes(ThemeUtils.getTextColor())
				.title(title).content(content)
				.positiveText("确定");
		if (ThemeUtils.isNightMode()) {
			builder.theme(Theme.DARK);
		}
		builder.show();
	}

	/**
	 * Images show when Wi-Fi is on according to the cache, or when the only-on-Wi-Fi preference is
	 * off.
	 */
	public static boolean showImage(Context context) {
		if (isSimpleWifiEnabled(context)) {
			return true;
		}
		boolean needWifi = SharedPreferenceManager.isOnlyWifiLoadImage(context);
		if (!needWifi){
			return true;
		}
		return false;
	}

	/**
	 * Items come from an array resource id; the other overload takes the items directly. Skipped
	 * for a finishing activity.
	 */
	public static void showListDialog(Context context, int itemsId, String title, MaterialDialog.ListCallback callback) {
		if (context instanceof  Activity && ((Activity)context).isFinishing()) {
			return;
		}
		final MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
				.titleColorRes(ThemeUtils.getTipTitleColor())
				.itemColorRes(ThemeUtils.getTextColor())
				.backgroundColorRes(ThemeUtils.getListItemBackground())
				.items(itemsId)
				.title(title).itemsCallback(callback);
		if (ThemeUtils.isNightMode()) {
			builder.theme(Theme.DARK);
		}
		builder.show();
	}

	public static void showListDialog(Context context, CharSequence[] arrayList, String title, MaterialDialog.ListCallback callback) {
		if (context instanceof  Activity && ((Activity)context).isFinishing()) {
			return;
		}
		final MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
				.titleColorRes(ThemeUtils.getTipTitleColor())
				.itemColorRes(ThemeUtils.getTextColor())
				.backgroundColorRes(ThemeUtils.getListItemBackground())
				.items(arrayList)
				.title(title).itemsCallback(callback);
		if (ThemeUtils.isNightMode()) {
			builder.theme(Theme.DARK);
		}
		builder.show();
	}

	/**
	 * Inflates layout into a focusable popup that accepts outside touches. Shows it with the given
	 * gravity relative to the view whose id is parentType; that view must exist in the activity.
	 */
	public static void showPopupWindow(Activity activity, int layout, int parentType, int gravity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(layout, null);

		// 新建一个PopupWindow，注意这里设置为获取焦点
		final PopupWindow popupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background drawable is what lets outside touches dismiss the popup on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));

		// 设置好参数之后再show
		activity.getWindow().addFlags(2);
		popupWindow.showAtLocation((View) activity.findViewById(parentType),
				gravity, 0, 0);
	}

	/**
	 * Messages longer than 55 characters fall back to the long toast so they stay up long enough
	 * to read; both kinds are centred.
	 */
	public static void showShortToast(Context context, String msg) {
		if (msg.length() > 55) {
			showToast(context, msg);
			return;
		}
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 1500 ms duration, with no action.
	 */
	public static void showSnackbar(View view, String message) {
		KiteUtils.showSnackbar(view, message, 1500);
	}

	public static void showToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showUpdatedNumInfo(BaseObjectList ol, int updatedNum, Activity activity, int duration) {
		showUpdatedNumInfo(ol, updatedNum, activity, duration, null);
	}

	/**
	 * Swallows the interruption, so the thread's interrupted status is not set again for the
	 * caller.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}

	/**
	 * No flags are added, so starting from a non-Activity context needs the caller to have set
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void startActivity(Intent intent, Context context) {
		context.startActivity(intent);
	}

	public static void startActivityForResult(Intent intent, Activity activity, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * percent is used as the index of the article in articleList. With article flipping on, the
	 * whole list and the index are passed, and source is registered so onResumeArticleList can
	 * scroll back. Otherwise a one-article list at index 0 is passed and no source is recorded.
	 */
	public static void startArticleDetail(Object source, View view, ArticleList articleList, int percent, Activity activity, boolean showBottom) {
		Article article = articleList.get(percent);
		article.setReaded(true);

		boolean articleFlipOn = SharedPreferenceManager.isArticleFlipOn(activity);
		Intent intent = new Intent(activity, ArticleMeizuDetailActivity.class);
		if (articleFlipOn) {
			DataUpdateNotifyHandler.setLastArticleOjbect(source);
			intent.putExtra(Constants.INTENT_OBJECT_LIST, articleList);
			intent.putExtra(Constants.INTENT_POSITION, percent);
		} else {
			BaseObjectList<Article> articles = new ArticleList();
			articles.add(article);
			intent.putExtra(Constants.INTENT_OBJECT_LIST, articles);
			intent.putExtra(Constants.INTENT_POSITION, 0);
		}
		intent.putExtra(Constants.INTENT_SOURCE, article);
		if (showBottom) {
			intent.putExtra(Constants.INTENT_SHOW_SITE, true);
		}
		ArticleDetailThemeUtils.generateHeadColor();

		KiteUtils.startActivity(intent, activity);
	}

	public static void startArticleDetail2(Object source, View view, ArticleList articleList, int percent, Activity activity, boolean showBottom) {

		startArticleDetail(source, view, articleList, percent, activity, showBottom);
	}

	/**
	 * Draws an opaque rounded rectangle as a mask, then draws the bitmap with SRC_IN, so only
	 * pixels inside the mask keep their colour and the corners turn transparent. On any exception
	 * the original bitmap is returned unchanged.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		try {
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			// Under SRC_IN only the alpha of the mask colour matters; this grey never appears in
			// the output.
			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
					.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPx = pixels;

			paint.setAntiAlias(true);
			// Clears the new ARGB_8888 bitmap to fully transparent, so areas outside the rounded
			// rectangle stay clear.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);

			return output;
		} catch (Exception e) {
			KiteUtils.warn("toRoundCorner " + e.toString());
		}

		return bitmap;
	}

	/**
	 * The view must be a TextView or a subclass; any other View type fails the cast in the else
	 * branch.
	 */
	public static void updateButtonBackground(View view, Context context, int textColorId, int backColorId) {
		view.setBackgroundColor(context.getResources().getColor(backColorId));
		if (view instanceof Button) {
			((Button) view).setTextColor(context.getResources().getColor(textColorId));
		} else {
			((TextView) view).setTextColor(context.getResources().getColor(textColorId));
		}
	}

	/**
	 * Checks if the app has permission to write to device storage
	 *
	 * If the app does not has permission then the user will be prompted to grant permissions
	 *
	 * @param activity
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Runtime permissions exist only from API 23, so older versions return without doing
		// anything.
		if (!isAndroid6()) {
			return;
		}
		int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// Each denied call raises a stored counter. When the counter reads exactly 5, a tip
			// dialog is shown and no request is made; the counter is not raised on that path, so
			// later denied calls keep showing the tip.
			if (permission == PackageManager.PERMISSION_DENIED) {
				int tipTimes = SharedPreferenceManager.getExtStorageTipTimes(activity);
				if (tipTimes == 5) {
					UserTipHelper.showTip2(activity, "使用提示", "拒接访问文件夹权限将使得推酷无法缓存图片到本地，图片有可能显示不出来。");
					return;
				} else {
					if (tipTimes < 10) {
						SharedPreferenceManager.setExtStorageTipTimes(tipTimes + 1, activity);
					}
				}
			}
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(
					activity,
					PERMISSIONS_STORAGE,
					REQUEST_EXTERNAL_STORAGE
			);
		}
	}

	public static void warn(String message) {
		android.util.Log.w("tuicool", "tuicool:" + message);
	}

	/**
	 * Logs without the prefix that the other log helpers add.
	 */
	public static void error(String message) {
		android.util.Log.e("tuicool", message);
	}

	public static void showSnackbar(View view, String message, int duration) {
		KiteUtils.buildSnackbar(view, message, "", null, duration);
	}

	/**
	 * Values below -1 show nothing. Positive values give an update-count message and -1 gives a
	 * load-complete message. 0 shows the caller's info, or a default no-updates message when info
	 * is null.
	 */
	public static void showUpdatedNumInfo(BaseObjectList ol, int updatedNum, Activity activity, int duration, String info) {
		if (updatedNum >= -1) {
			if (updatedNum > 0) {
				info = "有" + updatedNum + "条更新";
			} else if (updatedNum < 0) {
				info = "加载完成";
			} else if (info == null) {
				info = "没有更新";
			}
			if (info != null) {
				if (ThemeUtils.isNightMode()){
					Crouton.makeText(activity, info, Style.INFO, duration).show();
				} else {
					Crouton.makeText(activity, info, Style.CONFIRM, duration).show();
				}
			}
		}
	}

	/**
	 * Logs at error level, with the stack trace.
	 */
	public static void warn(String message, Throwable e) {
		android.util.Log.e("tuicool", "tuicool:" + message, e);
	}

	/**
	 * False only when the system reports no active network; any exception is treated as having a
	 * network.
	 */
	public static boolean hasNetwork(Context context) {
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
			if (mNetworkInfo == null) {
				return false;
			}
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Reads versionCode once and caches it in version. On failure it reports through fatal and
	 * returns 0, leaving the cache empty so the next call retries.
	 */
	public static int getAppVersion(Context context) {
		if (version > 0) {
			return version;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionCode;
			KiteUtils.info("getAppVersion:" + version);
		} catch (Throwable e) {
			fatal(context, e);
		}
		return version;
	}
}
