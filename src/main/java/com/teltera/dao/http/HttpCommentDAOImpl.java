/*
 * Implements the comment calls of CommentDAO against a remote JSON API. Each method builds a path,
 * resolves it with the inherited getRealUrl, and sends it through the inherited get or Post. The
 * reply text is parsed into a JSONObject and passed to a model constructor. No state is kept
 * between calls. Any Throwable raised inside the try is caught and returned as the same model type
 * built from the exception and the raw reply, which is still null if the request itself threw.
 */
package com.teltera.dao.http;

import com.teltera.core.BaseObject;
import com.teltera.core.Count;
import com.teltera.core.comment.Comment;
import com.teltera.core.comment.CommentList;
import com.teltera.core.comment.CommentListCondition;
import com.teltera.dao.CommentDAO;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpCommentDAOImpl extends HttpBaseDAO implements CommentDAO {
    @Override
    public Count count(String content_id) {
        // content_id is concatenated into the query string as-is, so for example "42" gives
        // count.json?aid=42.
        String url = getRealUrl("/api/comments/count.json?aid=" + content_id);

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);

            return new Count(jsonObject);

        } catch (Throwable e) {
            KiteUtils.warn("HttpCommentDAOImpl count " + result + e);
            // The error Count carries both the exception and whatever text arrived, so a reply
            // that is not valid JSON can still be inspected.
            return new Count(e, result);
        }
    }

    @Override
    public BaseObject delete(String comment_id) {
        String result = null;
        try {
            String queryURL = getRealUrl("/api/comments/delete.json");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The comment to delete is identified only by the "id" form field of the POST.
            params.add(new BasicNameValuePair("id", comment_id));
            result = Post(queryURL, params);
            KiteUtils.info("result " + result);

            JSONObject jsonObject = new JSONObject(result);

            return new BaseObject(jsonObject);

        } catch (Throwable e) {
            KiteUtils.warn("delete " + e.toString());
            return new BaseObject(e, result);
        }
    }

    @Override
    public CommentList getCommentList(CommentListCondition condition) {
        String paramString = condition.getParamString();
        // getParamString and getId run outside the try, so a failure here reaches the caller
        // instead of becoming an error CommentList.
        String url = getRealUrl("/api/comments/" + condition.getId() + ".json");

        // The parameter string is appended verbatim after the .json path, with no separator added
        // here.
        url += paramString;

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);
            return new CommentList(jsonObject);

        } catch (Throwable e) {
            KiteUtils.warn("getArticleList " + result + e);
            return new CommentList(e, result);
        }
    }

    @Override
    public Comment postComment(Comment comment) {
        String result = null;
        try {
            String queryURL = getRealUrl("/api/comments.json");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("content", comment.getContent()));
            params.add(new BasicNameValuePair("aid", comment.getArticleId())); // get comment by article
            params.add(new BasicNameValuePair("show_link", "0"));
            // A non-null id makes the post a reply: the existing comment's id goes as cid and its
            // type as ctype; with a null id only content, aid and show_link are sent.
            if (comment.getId() != null) {
                // reply other user, put him comment
                params.add(new BasicNameValuePair("cid", comment.getId()));
                params.add(new BasicNameValuePair("ctype", comment.getType() + ""));
            }

            result = Post(queryURL, params);

            KiteUtils.info("result " + result);

            JSONObject jsonObject = new JSONObject(result);

            return new Comment(jsonObject);

        } catch (Throwable e) {
            KiteUtils.warn("markLate " + e.toString());
            return new Comment(e, result);
        }
    }
}
