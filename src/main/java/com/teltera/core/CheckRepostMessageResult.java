/*
 * Result of a repost-message check with no fields of its own; BaseObject handles both the JSON
 * constructor and the failure constructor.
 */
package com.teltera.core;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRepostMessageResult extends BaseObject {
	private static final long serialVersionUID = 6237950114870434208L;

	public CheckRepostMessageResult(JSONObject json) throws JSONException {
		super(json);
	}

	public CheckRepostMessageResult(Throwable e, String content) {
		super(e, content);
	}
}
