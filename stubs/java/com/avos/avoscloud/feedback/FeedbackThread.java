// Stand-in for LeanCloud's FeedbackThread: comments kept in SharedPreferences "feedback_thread" (key "comments": JSON array of {content, type DEV|USER, createdAt ms}).
package com.avos.avoscloud.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackThread {
	public interface SyncCallback {
		void onCommentsSend(List<Comment> comments, AVException e);

		void onCommentsFetch(List<Comment> comments, AVException e);
	}

	private final SharedPreferences sp;
	private final List<Comment> unsent = new ArrayList<>();

	FeedbackThread(Context context) {
		sp = context.getSharedPreferences("feedback_thread", Context.MODE_PRIVATE);
	}

	public void add(Comment comment) {
		try {
			JSONArray all = new JSONArray(sp.getString("comments", "[]"));
			all.put(new JSONObject().put("content", comment.getContent()).put("type", comment.getCommentType().name())
					.put("createdAt", comment.getCreatedAt().getTime()));
			sp.edit().putString("comments", all.toString()).commit();
			unsent.add(comment);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Nothing goes over the network, unlike LeanCloud, which uploads new comments and fetches
	 * replies from its server; both callbacks get a null error.
	 */
	public void sync(final SyncCallback callback) {
		final List<Comment> sent = new ArrayList<>(unsent), all = new ArrayList<>();
		unsent.clear();
		try {
			JSONArray a = new JSONArray(sp.getString("comments", "[]"));
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				all.add(new Comment(o.getString("content"), Comment.CommentType.valueOf(o.getString("type")), new Date(o.getLong("createdAt"))));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			callback.onCommentsSend(sent, null);
			callback.onCommentsFetch(all, null);
		});
	}
}
