/*
 * Exchanges an access token for the user's profile from an external OAuth open API and maps it
 * into an OauthToken of type TYPE_FLYME. The reply is parsed as JSON; a code other than "200"
 * yields an OauthToken with code -1 and the server's message. Otherwise the nested value object
 * supplies openId, nickname and icon. Any Throwable, including a JSONException from a missing key,
 * becomes an OauthToken built from the exception and raw reply.
 */
package com.teltera.dao.http;

import com.teltera.core.OauthToken;
import com.teltera.util.KiteUtils;

import org.json.JSONObject;

public class HttpMeizuDAOImpl extends HttpBaseDAO {
    public OauthToken getUserInfo(String token) {
        String result = null;
        try {
            //通过Http GET请求获取用户信息
            result = get("https://open-api.flyme.cn/v2/me?access_token=" + token);

            JSONObject json = new JSONObject(result);

            KiteUtils.info("meizu result:" + json);

            OauthToken res = new OauthToken();

            String code = json.getString("code");
            // Failure is reported by returning an OauthToken with code -1 rather than throwing, so
            // callers check the code.
            if (!code.equals("200")) {
                String message = json.getString("message");
                if (null == message)
                    message = "授权验证失败，请重试";

                res.setCode(-1);
                res.setErrorMsg(message);
                return res;
            }

            json = json.getJSONObject("value");

            //获取用户openid 用户昵称 头像地址
            String nickName = json.getString("nickname");
            String iconURL = json.getString("icon");
            String openId = json.getString("openId");
            if ( null == nickName || null == iconURL || null == openId) {
                res.setCode(-1);
                // Message advising the user that authorization failed and another login method
                // should be used.
                res.setErrorMsg("授权异常，建议使用其他方式登录");
                return res;
            }

            // openId fills both uid and token, so the token handed on is the user's openId, not
            // the access token passed in.
            res.setUid(openId);
            res.setName(nickName);
            res.setToken(openId);
            res.setType(OauthToken.TYPE_FLYME);
            res.setImage(iconURL);

            return res;
        } catch (final Throwable e) {
            KiteUtils.warn("meizu getUserInfo " + e.toString());
            return new OauthToken(e, result);
        }

    }
}
