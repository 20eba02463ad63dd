/*
 * Builds a list of Comment objects from the "comments" array of a JSON response. Static factories
 * return error lists that carry either the bad-network or the generic error code and message.
 * Unlike the other parsed lists here, a comment that fails to parse is logged and skipped instead
 * of failing the whole list.
 */
package com.teltera.core.comment;

import android.util.Log;

import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends BaseObjectList<Comment> {
	private static final long serialVersionUID = 2368475681979070048L;

	public CommentList() {
		super();
	}
	
	@Override
	protected List<Comment> getInitedList(JSONObject jsonObject) throws JSONException{
		JSONArray array = jsonObject.getJSONArray("comments");
		List<Comment> list = new ArrayList<Comment>(array.length());
		for (int i = 0; i < array.length(); i++) {
			// Entries are skipped one at a time: with five entries where the third throws, the
			// result holds four comments.
			try {
				list.add(new Comment(array.getJSONObject(i)));
			}catch (Exception e) {
				Log.e("", array.getJSONObject(i).toString());
			}
		}
		Log.d("getInitedList", "topic articles size="+list.size());
		return list;
	}
	
	public static CommentList getBadNetWorkList(){
		return new CommentList(BaseObject.ERROR_BAD_NETWORK, Constants.ERROR_MESSAGE_BAD_NETWORK);
	}
	
	public static CommentList getDefaultErrorList(){
		return new CommentList(BaseObject.ERROR_SHIT, Constants.ERROR_MESSAGE_SHIT);
	}

	public CommentList(Throwable e, String errorMsgDefault) {
		super(e, errorMsgDefault);
	}

	public CommentList(int code, String errorMsgDefault) {
		super(code, errorMsgDefault);
	}

	public CommentList(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
	}

	@Override
	public String toString() {
		// Reports the element count from size() rather than listing the comments.
		return "CommentList [hasNext=" + hasNext + ", objects=" + size() + ", code=" + code
				+ ", errorMsg=" + errorMsg + "]";
	}

	@Override
	protected List<Comment> getInitedList() {
		return new ArrayList<Comment>(0);
	}

}
