/*
 * Holds the status that every response object shares: an int code where 0 means success, an error
 * message, an id and a time. A response is built from explicit values, from a parsed JSON object,
 * or from a caught exception plus the raw response text. The JSON constructor branches on a
 * "success" key. Without it, parseErrorInfo fills the code and message. With it, the parseData
 * hook runs, so subclasses put their field reading in parseData. The exception constructor sets
 * code to ERROR_SHIT and picks a message by exception type. Apart from the access-denied text and
 * JSONException, every failure also bumps the ErrorCheckContainer count.
 */
package com.teltera.core;

import android.util.Log;

import com.teltera.util.KiteUtils;

import java.io.Serializable;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseObject implements Serializable, Cloneable {
	public static int ERROR_BAD_NETWORK = -1000;
	public static int ERROR_SHIT = -1;
	private static final long serialVersionUID = 2058334148695942923L;

	/**
	 * Accepts only "1" or "true" as true; any other text gives false, and a null str throws
	 * NullPointerException.
	 */
	public static boolean parseBoolean(String str) {
		return str.equals("1") || str.equals("true");
	}

	protected int code;
	protected String errorMsg;
	protected long time;
	protected String id;

	public BaseObject() {
		super();
	}

	public BaseObject(int code, String errorMsg) {
		super();
		this.code = code;
		this.errorMsg = errorMsg;
	}

	/**
	 * parseData runs from inside this constructor, before a subclass's own field initializers, so
	 * an initializer on a subclass field would overwrite whatever parseData had set.
	 */
	public BaseObject(JSONObject jObject) throws JSONException {
		super();
		if (!jObject.has("success")) {
			parseErrorInfo(jObject);
		} else {
			parseData(jObject);
		}
	}

	public BaseObject(Throwable e, String content) {
		super();
		code = ERROR_SHIT;
		// The access-denied text is checked first, so it wins over any exception type and does not
		// count toward ErrorCheckContainer.
		if (content != null && content.startsWith("HTTP Basic: Access denied.")) {
			errorMsg = "\u8bbf\u95ee\u88ab\u62d2\u7edd";
		} else if (e instanceof JSONException) {
			errorMsg = "\u8bf7\u6c42\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\u5237\u65b0";
		} else if (e instanceof UnknownHostException) {
			errorMsg = "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u5237\u65b0\u91cd\u8bd5";
			ErrorCheckContainer.incNum();
		} else if (e instanceof HttpHostConnectException) {
			errorMsg = "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\u5237\u65b0";
			ErrorCheckContainer.incNum();
		} else if (e instanceof IllegalStateException) {
			errorMsg = "\u7cfb\u7edf\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
			ErrorCheckContainer.incNum();
		} else {
			errorMsg = "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u5237\u65b0";
			ErrorCheckContainer.incNum();
		}
		Log.e(getClass().getName(), "", e);
	}

	@Override
	protected Object clone() {
		return KiteUtils.cloneTo(this);
	}

	public int getCode() {
		return code;
	}

	public String getErrorMsg() {
		return (errorMsg == null ? "" : errorMsg);
	}

	/**
	 * Unlike getErrorMsg, this falls back to a fixed placeholder rather than an empty string when
	 * no message was set.
	 */
	public String getErrorTip() {
		return (errorMsg == null ? "what happened?" : errorMsg);
	}

	public String getId() {
		return id;
	}

	public long getTime() {
		return time;
	}

	public boolean isBadNetwork() {
		return code == ERROR_BAD_NETWORK;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	// 先看是不是有success
	// 1. 解析错误信息 code error
	// 2. 解析具体的信息
	protected void parseData(JSONObject jObject) throws JSONException {
	}

	/**
	 * A missing "code" becomes -1, the same value ERROR_SHIT starts with, and a missing "error"
	 * gets a default message; a key that is present but of the wrong type throws JSONException.
	 */
	protected void parseErrorInfo(JSONObject jObject) throws JSONException {
		if (jObject.has("code")) {
			this.code = jObject.getInt("code");
		} else {
			this.code = -1;
		}
		if (jObject.has("error")) {
			errorMsg = jObject.getString("error");
		} else {
			errorMsg = "\u672a\u77e5\u9519\u8bef";
		}
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "BaseObject [code=" + code + ", errorMsg=" + errorMsg + "]";
	}
}
