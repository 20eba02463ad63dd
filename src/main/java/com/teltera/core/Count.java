/*
 * Wraps a single integer count read from the "num" key of a response. Unlike most responses, it
 * checks for an "error" key instead of "success". The static factories give ready-made failure
 * instances for a bad network or a generic error.
 */
package com.teltera.core;

import com.teltera.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Count extends BaseObject {

	private static final long serialVersionUID = 6058735559217689508L;
	private int num;

	public Count() {
		super();
	}

	public Count(int code, String errorMsg) {
		super(code, errorMsg);
	}

	public Count(JSONObject jObject) throws JSONException {
		super();
		// {"num":0}
		if (jObject.has("error")) {
			parseErrorInfo(jObject);
			return;
		}
		// Throws JSONException when neither "error" nor "num" is present.
		this.num = jObject.getInt("num");
	}

	public Count(Throwable e, String content) {
		super(e, content);
	}

	public static Count getBadNetWorkList() {
		Count newsList = new Count(ERROR_BAD_NETWORK, Constants.ERROR_MESSAGE_BAD_NETWORK);
		return newsList;
	}

	public static Count getDefaultErrorList() {
		Count newsList = new Count(ERROR_SHIT, Constants.ERROR_MESSAGE_SHIT);
		return newsList;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	public String toString() {
		return "Count [num=" + num + "]";
	}
}
