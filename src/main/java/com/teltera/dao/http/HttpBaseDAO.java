/*
 * Base class for the HTTP DAOs: it builds API URLs, attaches Basic authorization from the stored
 * user, runs requests and returns the response body as text. Apache requests go through request(),
 * which also reports request timing to ErrorCheckContainer. requestGet is a separate OkHttp path
 * that catches its errors and returns null. userInfoDao must be set before any authenticated call,
 * because getAuthInfo reads from it.
 */
package com.teltera.dao.http;

import android.content.Context;

import com.teltera.core.ErrorCheckContainer;
import com.teltera.core.UserInfo;
import com.teltera.dao.UserInfoDao;
import com.teltera.util.KiteUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public abstract class HttpBaseDAO {
	/**
	 * One static client is shared by all subclasses; only requestGet uses it.
	 */
	private static OkHttpClient httpClient = new OkHttpClient.Builder()
			.build();

	protected String Post(String url, List<NameValuePair> nameValuePairs)
			throws IOException {
		return Post(url, nameValuePairs, true);
	}

	// credentials are always sent, whatever needAuth says
	protected String Post(String url, List<NameValuePair> nameValuePairs,
			boolean needAuth) throws IOException {
		return Post(url, nameValuePairs, getAuthInfo());
	}

	/**
	 * Encodes the pairs as a UTF-8 URL-encoded form body.
	 */
	protected String Post(String url, List<NameValuePair> nameValuePairs,
			Object authInfo) throws IOException {
		KiteUtils.info("http_post: " + url);

		final HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));

		return request(httpPost, authInfo);
	}

	protected String get(String reqUrl) throws IOException {
		return get(reqUrl, null);
	}

	protected String get(String reqUrl, String suffix) throws IOException {
		return get(reqUrl, suffix, getAuthInfo());
	}

	/**
	 * suffix is appended verbatim when it is non-null.
	 */
	protected String get(String reqUrl, String suffix, Object authInfo)
			throws IOException {

		if (suffix != null)
			reqUrl += suffix;
		KiteUtils.info("http_request: " + reqUrl);
		HttpGet httpGet = new HttpGet(reqUrl);

		return request(httpGet, authInfo);
	}

	/**
	 * authInfo is cast to String for the Basic header. The body is read before consumeContent. A
	 * request over 7000 ms increments the slow counter and a faster one decrements it. The counter
	 * update and reset run only when no exception is thrown, while the finally block closes unused
	 * connections in every case.
	 */
	protected String request(HttpUriRequest httpUriRequest, Object authInfo)
			throws IOException {
		long start = System.currentTimeMillis();

		try {
			httpUriRequest.setHeader("Connection", "close");

			httpUriRequest.setHeader("User-Agent", KiteUtils.getUserAgent());
			httpUriRequest.addHeader("Authorization",
					"Basic " + Base64.encode((String) authInfo).trim());
			final HttpResponse httpResponse = HttpClientManager
					.getHttpClient().execute(httpUriRequest);
			final HttpEntity entity = httpResponse.getEntity();
			String result = EntityUtils.toString(entity);
			if (entity != null) {
				try {
					entity.consumeContent();
				} catch (Exception e) {
				}
			}
			if ((System.currentTimeMillis()-start) > 7000) {
				ErrorCheckContainer.incSlowNum();
			} else {
				ErrorCheckContainer.decSlowNum();
			}
			ErrorCheckContainer.reset();
			return result;
		} finally {
			HttpClientManager.closeUnuseConnection();
		}
	}

	/**
	 * reqUrl is a path joined to the base URL. The body is returned only for a successful status.
	 * Other responses are closed, and any exception is logged; both cases return null.
	 */
	public String requestGet(String reqUrl) {
		try {
			String authInfo = getAuthInfo();
			String uri = this.getRealUrl(reqUrl);
			String byteAuth = Base64.encode(authInfo).trim();
			Request request = new Request.Builder()
					.url(uri)
					.addHeader("User-Agent", KiteUtils.getUserAgent())
					.addHeader("Authorization", "Basic " + byteAuth).build();

			KiteUtils.info("request get " + uri);

			Response response = httpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				return response.body().string();
			}
			response.close();
		} catch (Exception e) {
			KiteUtils.error(reqUrl, e);
		}
		return null;
	}

	/**
	 * Credentials are chosen in order: an unlogged user gets the fixed unlogin email with the
	 * stored password; otherwise uid and token, when both are non-null; otherwise email and
	 * password. Example: uid "42" and token "t" give "42:t".
	 */
	protected String getAuthInfo() {

		final UserInfo userInfo = userInfoDao.getUserInfo();

		String username, password = userInfo.getPassword();
		if (userInfo.isUnlogin()) {
			username = UserInfo.UNLOGIN_EMAIL;
		} else if (userInfo.getUid() != null && userInfo.getToken() != null) {
			username = userInfo.getUid();
			password = userInfo.getToken();
		} else {
			username = userInfo.getEmail();
		}

		return username + ":" + password;
	}

	/**
	 * Adds is_pad=1 when any of the three conditions holds, joining with & if the URL already has
	 * a query. Example: "/late.json?pn=2" becomes "/late.json?pn=2&is_pad=1".
	 */
	protected String getPadUrl(String reqUrl, boolean canShow,
			Context appContext) {
		if (canShow || KiteUtils.isLargeScreen()
				|| (KiteUtils.isLoadBigImageArticle(appContext))) {
			if (reqUrl.contains("?")) {
				reqUrl = reqUrl + "&is_pad=1";
			} else {
				reqUrl = reqUrl + "?is_pad=1";
			}
		}
		return reqUrl;
	}

	public static final String BASE_URL = "https://api.newsreader.example";

	/**
	 * The api.base system property, when set, replaces BASE_URL; path is appended as is.
	 */
	protected String getRealUrl(String path) {
		return System.getProperty("api.base", BASE_URL) + path;
	}

	/**
	 * Marks the status map as failed under both the isSuccess and success keys, then picks
	 * errorMsg by throwable type. JSON errors are split by whether the reply starts with the HTTP
	 * Basic denial text, so errorMsg must be non-null in that case. Connection and unknown-host
	 * errors share one message, IllegalStateException gets its own, and anything else gets a
	 * generic one.
	 */
	protected void returnErrorMsg(String errorMsg, Map<String, Object> status,
			Throwable t) {
		status.put("isSuccess", false);
		status.put("success", false);
		KiteUtils.info("Dao:" + t);
		if (t instanceof JSONException) {
			if (errorMsg.startsWith("HTTP Basic: Access denied.")) {
				status.put("errorMsg", "登录已过期，请注销后重新登录");
			} else {
				status.put("errorMsg", "加载失败，请重试刷新");
			}

		} else if (t instanceof HttpHostConnectException
				|| t instanceof UnknownHostException) {
			status.put("errorMsg", "网络链接错误，请检查网络");
		} else if (t instanceof IllegalStateException) {
			status.put("errorMsg", "网站维护中，请稍后重试");
		} else {
			status.put("errorMsg", "加载失败，请重试刷新新");
		}
	}

	/**
	 * Multipart variant: it sends the entity as is through request with the current credentials.
	 */
	protected String post(String urlString, MultipartEntity entity)
			throws IOException {
		String authInfo = getAuthInfo();
		KiteUtils.info("http_post: " + urlString);

		final HttpPost httpPost = new HttpPost(urlString);
		httpPost.setEntity(entity);

		return request(httpPost, authInfo);
	}

	/**
	 * Injected through the setter; getAuthInfo uses it without a null check.
	 */
	protected UserInfoDao userInfoDao;

	public void setUserInfoDao(UserInfoDao userInfoDao) {
		this.userInfoDao = userInfoDao;
	}

}
