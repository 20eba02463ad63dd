/*
 * Handles login and the current user's profile over the API, turning each JSON reply into a
 * UserInfo; any failure becomes a UserInfo carrying the throwable and the raw reply.
 */
package com.teltera.dao.http;

import com.teltera.core.UserInfo;
import com.teltera.dao.AuthDAO;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpAuthDAOImpl extends HttpBaseDAO implements AuthDAO {

	/**
	 * Authenticates with the stored credentials that the inherited get attaches through
	 * getAuthInfo.
	 */
	public UserInfo getUserInfo() {

		String url = getRealUrl("/api/users/my_info.json");
		String result = null;
		try {
			result = get(url);
			JSONObject jObj = new JSONObject(result);
			return new UserInfo(jObj);
		} catch (Throwable t) {
			return new UserInfo(t, result);
		}

	}

	/**
	 * The email and password go in as form fields, but Post also adds the Basic header built from
	 * the stored user, so the request carries both sets of credentials.
	 */
	@Override
	public UserInfo login(String username, String password) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", username));
		params.add(new BasicNameValuePair("password", password));

		String result = null;
		try {

			result = Post(getRealUrl("/api/login.json"), params);

			JSONObject jObj = new JSONObject(result);
			final UserInfo userInfo = new UserInfo(jObj);

			KiteUtils.info("weibo:" + userInfo.getWeiboName());
			return userInfo;

		} catch (Throwable t) {
			return new UserInfo(t, result);
		}
	}
}
