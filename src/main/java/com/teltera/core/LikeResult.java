/*
 * Parses the result of a like request into one boolean flag. Construction goes through BaseObject,
 * whose success check sends a success response to parseData here. On that path, code stays 0, so
 * isSuccess holds unless parseData finds no usable key.
 */
package com.teltera.core;

import android.util.Log;

import com.teltera.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeResult extends BaseObject {

	private static final long serialVersionUID = 4948749429370794700L;
	private boolean flag;

	public LikeResult() {
		super();
	}

	public LikeResult(int code, String errorMsg) {
		super(code, errorMsg);
	}

	public LikeResult(JSONObject jObject) throws JSONException {
		super(jObject);
	}

	public LikeResult(Throwable e, String content) {
		super(e, content);
	}

	public static LikeResult getBadNetWorkList() {
		LikeResult newsList = new LikeResult(ERROR_BAD_NETWORK, Constants.ERROR_MESSAGE_BAD_NETWORK);
		return newsList;
	}

	public static LikeResult getDefaultErrorList() {
		LikeResult newsList = new LikeResult(ERROR_SHIT, Constants.ERROR_MESSAGE_SHIT);
		return newsList;
	}

	public boolean isFlag() {
		return flag;
	}
	
	/**
	 * {["like":true],["code":true],["liked":true]}
	 */
	@Override
	protected void parseData(JSONObject jObject) throws JSONException {
		// Keys are tried in the order code, like, liked, and the first one present wins; its value
		// is read as a string and passed to parseBoolean, so "1" or "true" give true.
		if (jObject.has("code")) {
			flag = parseBoolean(jObject.getString("code"));
		} else if (jObject.has("like")) {
			flag = parseBoolean(jObject.getString("like"));
		} else if (jObject.has("liked")) {
			flag = parseBoolean(jObject.getString("liked"));
		} else {
			// With none of the three keys present, the result is marked failed by setting code to
			// ERROR_SHIT, so isSuccess turns false even though the response carried "success".
			code = ERROR_SHIT;
			errorMsg = "\u6570\u636e\u683c\u5f0f\u9519\u8bef\uff01";
			Log.e("LikeResult", jObject.toString());
		}
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
