/*
 * Collects UI helpers: building styled reply text, showing toasts and an image zoom screen,
 * clearing caches off the main thread, throttling repeated clicks, and passing image clicks from a
 * WebView to native code. The span builders prefix or embed an author name and paint it bold and
 * blue. The WebView bridge routes page clicks through ImageOnWebViewImageListener to
 * showImageZoomDialog. Integer constants label list actions, list data states, data types and
 * request codes. lastClickTime is static state shared by every isFastDoubleClick caller.
 */
package com.teltera.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.teltera.activity.AppContext;
import com.teltera.activity.util.ImageZoomDialog;
import com.teltera.common.KiteImageLoader;
import com.teltera.common.OnWebViewImageListener;

import java.util.regex.Pattern;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 * 
 */
public class UIHelper {

	public final static int LISTVIEW_ACTION_INIT = 1;
	public final static int LISTVIEW_ACTION_REFRESH = 2;
	public final static int LISTVIEW_ACTION_SCROLL = 3;
	public final static int LISTVIEW_ACTION_CHANGE_CATALOG = 4;

	public final static int LISTVIEW_DATA_MORE = 0x01;
	public final static int LISTVIEW_DATA_LOADING = 0x02;
	public final static int LISTVIEW_DATA_FULL = 0x03;
	public final static int LISTVIEW_DATA_EMPTY = 0x04;

	public final static int LISTVIEW_DATATYPE_NEWS = 0x01;
	public final static int LISTVIEW_DATATYPE_BLOG = 0x02;
	public final static int LISTVIEW_DATATYPE_POST = 0x03;
	public final static int LISTVIEW_DATATYPE_TWEET = 0x04;
	public final static int LISTVIEW_DATATYPE_ACTIVE = 0x05;
	public final static int LISTVIEW_DATATYPE_MESSAGE = 0x06;
	public final static int LISTVIEW_DATATYPE_COMMENT = 0x07;

	public final static int REQUEST_CODE_FOR_RESULT = 0x01;
	public final static int REQUEST_CODE_FOR_REPLY = 0x02;

	private static long lastClickTime;
	/**
	 * Matches one or more digits inside square brackets, such as [12]; [0-9]\d* also accepts
	 * leading zeros, as in [007].
	 */
	private static Pattern facePattern = Pattern.compile("\\[{1}([0-9]\\d*)\\]{1}");

	/**
	 * 解析活动中的回复格式
	 * 
	 * @param author
	 * @param content
	 * @return
	 */
	public static SpannableString parseActiveReply(String author, String content) {
			// The author comes first, so the styled range is simply 0 to the author's length; e.g.
			// author "Tom" and content "hi" style indices 0 to 3 of a six-character string.
			SpannableString sp = new SpannableString(author + "\uff1a" + content);
			sp.setSpan(new StyleSpan(Typeface.BOLD), 0, author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#0e5986")), 0, author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 return sp;
	}

	/**
	 * 解析消息中的回复格式
	 * 
	 * @param author
	 * @param content
	 * @param reply
	 * @return
	 */
	public static SpannableString parseMessageSpan(String author, String content, String reply) {
		 SpannableString sp=null;
		 int start=0;
		 int end=0;
		 // With a reply prefix, the author is shifted right by the prefix's length: reply "Re " (3
		 // chars) and author "Tom" style indices 3 to 6.
		 if(Tool.isEmpty(reply)){
			 sp = new SpannableString(author + "\uff1a" + content);
			 start=0;
			 end=author.length();
		 }else{
			 sp = new SpannableString(reply +author + "\uff1a" + content);
			 start = reply.length();
			 end = start + author.length();
		 }
		 sp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 sp.setSpan(new ForegroundColorSpan(Color.parseColor("#0e5986")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 return sp;
	}

	/**
	 * 解析评论中的引用格式
	 * 
	 * @param refer
	 * @param content
	 * @return
	 */
	public static SpannableString parseQuoteSpan(String refer, String content) {
		SpannableString sp = new SpannableString("回复：" + refer + "\n" + content);
		// The fixed prefix is three characters, hence offset 3; refer "Ann" styles indices 3 to 6,
		// ending before the newline.
		sp.setSpan(new StyleSpan(Typeface.BOLD), 3, refer.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#0e5986")), 3, refer.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	/**
	 * display image large dialog
	 */
	public static void showImageZoomDialog(Context context, String imgUrl) {
		Intent intent = new Intent(context, ImageZoomDialog.class);
		intent.putExtra("img_url", imgUrl);
		context.startActivity(intent);
	}

	/**
	 * show short toast message
	 */
	public static void toastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toastMessage(Context context, int msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toastMessage(Context context, String msg, int time) {
		Toast.makeText(context, msg, time).show();
	}

	/**
	 * 清除app缓存
	 */
	public static void clearAppCache(View view, final AppContext context) {
		// new Handler() binds to the calling thread's Looper, so clearAppCache must run on a
		// thread that has one, normally the main thread; the snackbar is then shown there.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					KiteUtils.showSnackbar(view, "缓存清除成功");
				} else {
					KiteUtils.showSnackbar(view, "缓存清除失败");
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					context.clearAppCache();
					KiteImageLoader.getInstance().clearDiskCache(context);
					// A what of 1 marks success; an exception from either clear leaves -1, and the
					// handler shows the failure message.
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * close activity
	 * 
	 * @param activity
	 * @return
	 */
	public static View.OnClickListener finish(final Activity activity) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Only a click strictly within 2000 ms of the last accepted click counts as a double
		// click, and it does not move the timestamp. E.g. if a click was accepted at 10000, a call
		// at 11500 returns true, while one at 12100 returns false and records 12100. A zero or
		// negative gap, as when the clock is set back, is accepted.
		if (0 < timeD && timeD < 2000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	public static void addWebImageShow(final Context cxt, WebView wv) {
		wv.getSettings().setJavaScriptEnabled(true);
		// 页面JS通过 mWebViewImageListener 调用本地的图片点击监听
		wv.addJavascriptInterface(new ImageOnWebViewImageListener(cxt), "mWebViewImageListener");
	}

	// 定义JS需要调用的方法
	// 被JS调用的方法必须加入@JavascriptInterface注解
	// js通过mWebViewImageListener调用
	public static class ImageOnWebViewImageListener implements OnWebViewImageListener {
		private Context cxt;

		public ImageOnWebViewImageListener(Context cxt) {
			this.cxt = cxt;
		}

		@Override
		@JavascriptInterface
		public void onImageClick(String bigImageUrl) {
			// Cuts everything from the first '!' onward unless '!' is the first character; e.g.
			// a.jpg!thumb becomes a.jpg.
			int pos = bigImageUrl.indexOf("!");
			if (pos > 0) {
				bigImageUrl = bigImageUrl.substring(0, pos);
			}
			KiteUtils.info("bigImageUrl:" + bigImageUrl);
			if (bigImageUrl != null)
				showImageZoomDialog(cxt, bigImageUrl);
		}
	}
}
