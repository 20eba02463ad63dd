// Stand-in for umeng's feedback Conversation: replies kept in SharedPreferences "umeng_feedback" (key "replies": JSON array of {content, type dev_reply|user_reply}).
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	public interface SyncListener {
		void onReceiveDevReply(List<String> replies);

		void onSendUserReply(List<String> replies);
	}

	private final SharedPreferences sp;

	public Conversation(Context context) {
		sp = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
	}

	/**
	 * Unlike the umeng SDK, which syncs with its server, this reads only local prefs, reporting
	 * entries past the stored "reported" index.
	 */
	public void sync(final SyncListener listener) {
		final List<String> dev = new ArrayList<>(), user = new ArrayList<>();
		try {
			JSONArray a = new JSONArray(sp.getString("replies", "[]"));
			for (int i = sp.getInt("reported", 0); i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				("dev_reply".equals(o.getString("type")) ? dev : user).add(o.getString("content"));
			}
			sp.edit().putInt("reported", a.length()).commit();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onReceiveDevReply(dev);
			listener.onSendUserReply(user);
		});
	}
}
