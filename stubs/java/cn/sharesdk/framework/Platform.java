// Stand-in for ShareSDK's Platform: authorises and shares with the account configured for it in sharesdk.properties.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Properties;

public class Platform {
	public static class ShareParams extends HashMap<String, Object> {
		public void setTitle(String title) {
			put("title", title);
		}

		public void setTitleUrl(String url) {
			put("titleUrl", url);
		}

		public void setText(String text) {
			put("text", text);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setImageUrl(String url) {
			put("imageUrl", url);
		}
	}

	private static final int ACTION_USER_INFOR = 8, ACTION_SHARE = 9;
	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return new PlatformDb(context, name);
	}

	public boolean isValid() {
		return getDb().getUserId() != null;
	}

	public void removeAccount() {
		getDb().clear();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The account argument is ignored here; ShareSDK asks the platform for that user's details.
	 */
	public void showUser(String account) {
		authorize(ACTION_USER_INFOR, new HashMap<String, Object>());
	}

	public void customerProtocol(String url, String method, short action, HashMap<String, Object> values, HashMap<String, String> files) {
		authorize(action, new HashMap<String, Object>(values));
	}

	/**
	 * Nothing is posted: the listener gets the params back when an account is configured, unlike
	 * ShareSDK, which shares to the platform.
	 */
	public void share(ShareParams params) {
		boolean hasAccount = ShareSDK.accounts().getProperty(name + ".uid") != null;
		report(ACTION_SHARE, hasAccount ? new HashMap<String, Object>(params) : null);
	}

	private void authorize(int action, HashMap<String, Object> result) {
		Properties accounts = ShareSDK.accounts();
		if (accounts.getProperty(name + ".uid") == null) {
			report(action, null);
			return;
		}
		getDb().save(accounts, name + ".");
		result.put("id", getDb().getUserId());
		result.put("name", getDb().getUserName());
		report(action, result);
	}

	private void report(final int action, final HashMap<String, Object> result) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) {
				return;
			}
			if (result == null) {
				listener.onError(this, action, new IllegalStateException("no " + name + " account"));
			} else {
				listener.onComplete(this, action, result);
			}
		});
	}
}
