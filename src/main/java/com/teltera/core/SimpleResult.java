/*
 * A result whose only payload is the optional "info" string; the code and error message are
 * inherited. Static factories build network or generic error results.
 */
package com.teltera.core;

import com.teltera.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResult extends BaseObject {
    private static final long serialVersionUID = 4948749429370794700L;

    private String result;

    public SimpleResult(JSONObject json) throws JSONException {
        super(json);
    }

    public static SimpleResult getBadNetWorkList() {
        return new SimpleResult(BaseObject.ERROR_BAD_NETWORK,
                Constants.ERROR_MESSAGE_BAD_NETWORK);
    }

    public static SimpleResult getDefaultErrorList() {
        return new SimpleResult(BaseObject.ERROR_SHIT,
                Constants.ERROR_MESSAGE_SHIT);
    }

    public String getResult() {
        return result;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
		// When "info" is absent, result keeps its current value, which is null on a fresh object.
		if (json.has("info"))
			result = json.getString("info");
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "SimpleResult [result=" + result + ", code=" + code
                + ", errorMsg=" + errorMsg + "]";
    }

    public SimpleResult(int code, String errorMsg) {
        super(code, errorMsg);
    }

    public SimpleResult(Throwable e, String errorMessage) {
        super(e, errorMessage);
    }

}
