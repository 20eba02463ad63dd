package com.teltera.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A prepaid Weixin order: the fields the pay request is signed with.
 */
public class WeixinOrder extends BaseObject {
	private static final long serialVersionUID = -1693393838823870457L;

	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timestamp;
	private String packageValue;
	private String sign;

	public WeixinOrder(JSONObject json) throws JSONException {
		super(json);
	}

	public WeixinOrder(Throwable e, String content) {
		super(e, content);
	}

	@Override
	protected void parseData(JSONObject json) throws JSONException {
		appId = json.getString("app_id");
		partnerId = json.getString("partner_id");
		prepayId = json.getString("prepay_id");
		nonceStr = json.getString("nonce_str");
		timestamp = json.getString("timestamp");
		packageValue = json.getString("package");
		sign = json.getString("sign");
	}

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getSign() {
		return sign;
	}
}
