/*
 * Builds an OauthToken of the WeChat type from a user-info map and hands it to a
 * SocialLoginActivity context, or else to a callback. Fields come from the map keys nickname,
 * openid, headimgurl and unionid, and the expiry is set to 0.
 */
package com.teltera.activity.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.teltera.activity.user.SocialLoginActivity;
import com.teltera.core.OauthToken;

import java.util.Map;

@Deprecated
public class WeixinLoginBuilder extends ShareServiceBuilder {

	public WeixinLoginBuilder(Activity activity) {
		super(activity, null);
	}
	
	protected ProgressDialog dialog;

	/**
	 * Returns null without starting any login.
	 */
	@Deprecated
	public OauthToken loginWithWeixin(OauthHandleCallback callback) {
		return null;
	}
	
	
	
	/**
	 * Any exception from dismissing the dialog is ignored.
	 */
	private void dismissDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		}
	}
	
	
	private void handleDismissDialog(Map res, OauthHandleCallback callback) {
		// nickname and openid must be present, since a missing value makes toString throw.
		String name = ((String) res.get("nickname")).toString();
		String uid = ((String) res.get("openid")).toString();
		String image = (String) res.get("headimgurl");
		String unionid = (String) res.get("unionid");
		
		OauthToken oauth = new OauthToken();
		oauth.setType(OauthToken.TYPE_WEIXIN);
		oauth.setUid(uid);
		oauth.setName(name);
		// The token field holds the unionid, not an access token.
		oauth.setToken(unionid);
		oauth.setImage(image);
		oauth.setExpireTime(0);
		
		
		// A SocialLoginActivity context takes precedence over the callback; with neither, the
		// token is not delivered.
		if(context instanceof SocialLoginActivity){
			((SocialLoginActivity)context).handleOauth(oauth);
		}else if(callback != null){
			callback.handle(oauth);
		}
	}

	

	
	
	
	public static interface OauthHandleCallback {
		public void handle(OauthToken token);
		
	}
	
	
}
