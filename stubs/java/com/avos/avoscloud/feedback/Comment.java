// Stand-in for LeanCloud's feedback Comment.
package com.avos.avoscloud.feedback;

import java.util.Date;

public class Comment {
	public enum CommentType {
		DEV, USER
	}

	private final String content;
	private final CommentType type;
	private final Date createdAt;

	public Comment(String content) {
		this(content, CommentType.USER, new Date());
	}

	Comment(String content, CommentType type, Date createdAt) {
		this.content = content;
		this.type = type;
		this.createdAt = createdAt;
	}

	public String getContent() {
		return content;
	}

	public CommentType getCommentType() {
		return type;
	}

	public Date getCreatedAt() {
		return createdAt;
	}
}
