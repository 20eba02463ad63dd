/*
 * Declares comment operations: paged listing by CommentListCondition, counting per article,
 * deleting by id, and posting a Comment, which comes back as the result.
 */
package com.teltera.dao;

import com.teltera.core.BaseObject;
import com.teltera.core.Count;
import com.teltera.core.comment.Comment;
import com.teltera.core.comment.CommentList;
import com.teltera.core.comment.CommentListCondition;

public interface CommentDAO {
	CommentList getCommentList(CommentListCondition condition);
	Count count(String articleId);
	BaseObject delete(String commentId);
	Comment postComment(Comment comment);
}
