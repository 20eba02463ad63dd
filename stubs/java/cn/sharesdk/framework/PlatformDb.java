// Stand-in for ShareSDK's PlatformDb: the authorised account of a platform, kept in SharedPreferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Properties;

public class PlatformDb {
	private final SharedPreferences sp;

	PlatformDb(Context context, String platform) {
		sp = context.getSharedPreferences("sharesdk_" + platform, Context.MODE_PRIVATE);
	}

	public String get(String key) {
		return sp.getString(key, null);
	}

	public String getUserId() {
		return get("uid");
	}

	public String getUserName() {
		return get("name");
	}

	public String getToken() {
		return get("token");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public long getExpiresTime() {
		return sp.getLong("expiresTime", 0);
	}

	void save(Properties account, String prefix) {
		SharedPreferences.Editor e = sp.edit().clear();
		for (String k : account.stringPropertyNames()) {
			if (k.startsWith(prefix)) {
				e.putString(k.substring(prefix.length()), account.getProperty(k));
			}
		}
		// Expiry is fixed at 30 days from saving, unlike ShareSDK, where it comes from the
		// platform's token.
		e.putLong("expiresTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000).commit();
	}

	void clear() {
		sp.edit().clear().commit();
	}
}
