/*
 * Handles sign-up: confirming an email account, registering by email or by OAuth, connecting a
 * social account, and fetching and following the cold-start sites and topics. Each call builds
 * form fields or a GET, resolves its path with getRealUrl, and parses the JSON reply into
 * UserInfo, BaseObject or TopicListCategoryList. Errors come back as the same type built from the
 * exception and raw reply. coldSites and coldTopics share doFollow, which sends the chosen items
 * as one comma-joined "items" field. connectBySocial and registerOauth post identical fields to
 * different endpoints.
 */
package com.teltera.dao.http;

import com.teltera.core.BaseObject;
import com.teltera.core.OauthToken;
import com.teltera.core.UserInfo;
import com.teltera.core.topic.TopicListCategoryList;
import com.teltera.dao.SignupDAO;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpSignupDAOImpl extends HttpBaseDAO implements SignupDAO {

    /**
     * Joins each element's toString with commas and drops the trailing comma: [3, 7, 9] gives
     * "3,7,9" and ["a"] gives "a". An empty list returns "" before the substring, which would
     * otherwise go out of range. A null element throws NullPointerException.
     */
    private String convertListToString(List<Object> list) {
        if (list.isEmpty())
            return "";

        StringBuilder sb = new StringBuilder();
        for (Object item : list) {
            sb.append(item.toString()).append(",");
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * The cast to List<Object> lets List<String> and List<Integer> callers share
     * convertListToString, which only calls toString on each element. The joined string is posted
     * to the given url.
     */
    private BaseObject doFollow(String url, List<?> list) {
        String result = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("items", convertListToString((List<Object>) list)));
            result = Post(url, params);
            JSONObject jsonObject = new JSONObject(result);

            return new BaseObject(jsonObject);
        } catch (Throwable e) {
            return new BaseObject(e, result);
        }
    }

    /**
     * Email and password are posted as plain form fields, and the reply is parsed into a UserInfo
     * rather than a BaseObject.
     */
    @Override
    public UserInfo checkConfirm(String email, String password) {
        String url = getRealUrl("/api/signup/check_confirm.json");

        String result = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("password", password));

            result = Post(url, params);
            KiteUtils.info("checkConfirm result:" + result);
            JSONObject jsonObject = new JSONObject(result);

            return new UserInfo(jsonObject);

        } catch (Throwable e) {
            return new UserInfo(e, result);
        }
    }

    @Override
    public BaseObject coldSites(List<String> sites) {
        // Site identifiers are joined with commas by doFollow, e.g. ["a","b"] is posted as
        // items=a,b.
        String url = getRealUrl("/api/signup/follow_sites.json");
        return doFollow(url, sites);
    }

    @Override
    public BaseObject coldTopics(List<Integer> topics) {
        // Topic ids go through the same joining, e.g. [1, 2] is posted as items=1,2.
        String url = getRealUrl("/api/signup/follow_topics.json");
        return doFollow(url, topics);
    }

    @Override
    public UserInfo connectBySocial(OauthToken oauth) {
        String url = getRealUrl("/api/signup/connect_with_social.json");

        String result = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // uid and type are prefixed with "" so non-String values are posted as text.
            params.add(new BasicNameValuePair("uid", "" + oauth.getUid()));
            params.add(new BasicNameValuePair("type", "" + oauth.getType()));
            params.add(new BasicNameValuePair("token", oauth.getToken()));
            params.add(new BasicNameValuePair("name", oauth.getName()));
            params.add(new BasicNameValuePair("union_id", oauth.getUnionId()));
            // image is sent in either branch, with an empty string when the token has no image, so
            // the field is never left out.
            if (oauth.getImage() != null) {
                params.add(new BasicNameValuePair("image", oauth.getImage()));
            } else {
                params.add(new BasicNameValuePair("image", ""));
            }
            // from is the constant "1" for every social connect.
            params.add(new BasicNameValuePair("from", "1"));

            result = Post(url, params);

            KiteUtils.info("registerOauth result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            return new UserInfo(jsonObject);
        } catch (Throwable e) {
            return new UserInfo(e, result);
        }
    }

    @Override
    public TopicListCategoryList getColdSites() {
        // Plain GET with no parameters; the reply is parsed into the same TopicListCategoryList
        // type as getColdTopics.
        String url = getRealUrl("/api/signup/cold_sites.json");

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);
            return new TopicListCategoryList(jsonObject);
        } catch (Throwable e) {
            return new TopicListCategoryList(e, result);
        }
    }

    @Override
    public TopicListCategoryList getColdTopics() {
        String url = getRealUrl("/api/signup/cold_topics.json");

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);
            return new TopicListCategoryList(jsonObject);
        } catch (Throwable e) {
            return new TopicListCategoryList(e, result);
        }
    }

    @Override
    public BaseObject registerByEmail(UserInfo userInfo) {
        String url = getRealUrl("/api/signup/register_by_email.json");

        String result = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The name, email and password come straight from the given UserInfo; only a
            // BaseObject status is returned, not a UserInfo.
            params.add(new BasicNameValuePair("email", userInfo.getEmail()));
            params.add(new BasicNameValuePair("name", userInfo.getName()));
            params.add(new BasicNameValuePair("password", userInfo.getPassword()));
            result = Post(url, params);
            KiteUtils.info("result:" + result);
            JSONObject jsonObject = new JSONObject(result);

            return new BaseObject(jsonObject);
        } catch (Throwable e) {
            return new BaseObject(e, result);
        }
    }

    @Override
    public BaseObject registerOauth(OauthToken oauth) {
        // Same field set as connectBySocial, including the empty-image fallback and from=1. This
        // endpoint's reply is wrapped in a BaseObject instead of a UserInfo.
        String url = getRealUrl("/api/signup/do_oauth.json");

        String result = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("uid", "" + oauth.getUid()));
            params.add(new BasicNameValuePair("type", "" + oauth.getType()));
            params.add(new BasicNameValuePair("token", oauth.getToken()));
            params.add(new BasicNameValuePair("name", oauth.getName()));
            params.add(new BasicNameValuePair("union_id", oauth.getUnionId()));
            if (oauth.getImage() != null) {
                params.add(new BasicNameValuePair("image", oauth.getImage()));
            } else {
                params.add(new BasicNameValuePair("image", ""));
            }
            params.add(new BasicNameValuePair("from", "1"));

            result = Post(url, params);

            KiteUtils.info("registerOauth result:" + result);
            JSONObject jsonObject = new JSONObject(result);

            return new BaseObject(jsonObject);
        } catch (Throwable e) {
            return new BaseObject(e, result);
        }
    }

    @Override
    public BaseObject resendConfirm(String email) {
        String url = getRealUrl("/api/signup/resend_register.json");

        String result = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Only the email is posted; the reply is wrapped as a BaseObject status.
            params.add(new BasicNameValuePair("email", email));
            result = Post(url, params);
            KiteUtils.info("result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            return new BaseObject(jsonObject);
        } catch (Throwable e) {
            return new BaseObject(e, result);
        }
    }

}
