package com.teltera.core.comment;

import com.teltera.core.BaseObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment on an article. An id set on a new comment makes it a reply to that comment.
 */
public class Comment extends BaseObject {
	private static final long serialVersionUID = -4172305318935563651L;

	private String articleId;
	private String content;
	private int type;
	private String username;
	private String avatar;
	private boolean canDelete;

	public Comment() {
		super();
	}

	public Comment(Throwable e, String content) {
		super(e, content);
	}

	/**
	 * A list item, or the answer to a post: either the new comment or an error.
	 */
	public Comment(JSONObject json) throws JSONException {
		if (json.has("error")) {
			parseErrorInfo(json);
			return;
		}
		id = json.get("id").toString();
		content = json.getString("content");
		if (json.has("type"))
			type = json.getInt("type");
		if (json.has("user_name"))
			username = json.getString("user_name");
		if (json.has("avatar"))
			avatar = json.getString("avatar");
		if (json.has("time"))
			time = json.getLong("time");
		if (json.has("can_delete"))
			canDelete = json.getBoolean("can_delete");
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public String getTimestamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public String getAvatar() {
		return avatar;
	}

	public boolean hasAvatar() {
		return avatar != null && avatar.length() > 0;
	}

	/**
	 * Only the author's own comments can be deleted.
	 */
	public boolean canDelete() {
		return canDelete;
	}
}
