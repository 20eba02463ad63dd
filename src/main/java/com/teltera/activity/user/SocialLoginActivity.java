/*
 * Adds third-party login to the login screen through ShareSDK. connect starts authorization for
 * one platform with this activity as listener. Each SDK callback posts a coded message (1
 * complete, 2 error, 3 cancel) to handleMessage through UIHandler, and also sends a title to
 * notificationHandler to hide or show the error tip. On success handleMessage turns the platform's
 * stored account into an OauthToken and passes it to the inherited handleOauth.
 */
package com.teltera.activity.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.teltera.activity.trunk.R;
import com.teltera.core.OauthToken;
import com.teltera.util.KiteUtils;

import java.util.HashMap;

//第三方登陆公共部分
public class SocialLoginActivity extends LoginActivity implements
		PlatformActionListener, Handler.Callback {

	/**
	 * Rebuilt on each successful authorization and handed to handleOauth.
	 */
	private OauthToken oauthToken;

	/**
	 * Receives only the titles from sendMessage: an empty string hides the error tip and any other
	 * text shows it.
	 */
	private final Handler notificationHandler = new Handler() {
		public void handleMessage(Message msg) {
			doneDialog(msg.obj.toString());
		}
	};

	private TextView errorTip = null;
	

	/**
	 * Looks up the tip view on every call and skips it if the current layout has none.
	 */
	private void doneDialog(String title) {
		errorTip = (TextView) findViewById(R.id.error_tip);
		try {
			// Nulls the shared progress dialog after dismissing it, so the same dialog is not
			// dismissed again later.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Throwable e) {
			//ignore
		}

		// The title's text is never shown; only whether it is empty matters, and any non-empty
		// title shows the same fixed message.
		if (title.length() == 0) {
			if (errorTip != null)
				errorTip.setVisibility(View.GONE);
		} else {
			if (errorTip != null) {
				errorTip.setText("认证失败！对于失败原因，我只能做些可能的猜测。如果你的认证方式是网页形式的，建议装上客户端。如果客户端还不行，只能绕道到www.reader.example的PC版进行注册了！尽管注册过程很恼人，但请不要放弃我们@_@");
				errorTip.setVisibility(View.VISIBLE);
			}
		}
	}

	private void sendMessage(String title) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = title;
		notificationHandler.sendMessage(msg);
	}


	// 通过OAuth授权登录
	protected void connect(String platformName) {
		
		// The dialog stays up until a callback reaches doneDialog or handleMessage.
		dialog = KiteUtils.buildProgressDialog(this, "正在调用授权中...");
		
		/* 授权登录 */
		KiteUtils.initShareSDK(this);
		
		Platform platform = ShareSDK.getPlatform(getApplicationContext(),platformName);

		if (platform != null) {
			// Removes any stored account first, so showUser always runs a fresh authorization
			// rather than reusing a cached token.
			if (platform.isValid()) {
				platform.removeAccount();
			}
			platform.setPlatformActionListener(this);
			platform.showUser(null);
		}

	}
	
	/**
	 * Runs on the UI thread for the coded messages from the three callbacks; it returns true only
	 * when a token was built.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		
		// Clears the inherited WeChat flag whatever the outcome.
		this.isConnectWeixin = false;
		
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Throwable e) {
			//ignore
		}

		switch (msg.arg1) {
			case 1:{
					// 成功
					Platform platform = (Platform)msg.obj;
					
					if (platform == null) {
						KiteUtils.showShortToast(this.getApplicationContext(), "授权失败，错误原因不详");
						
						return false;
					}
					
					PlatformDb db = platform.getDb();
					
					oauthToken = new OauthToken();
					
					// Any platform other than QQ, QZone or WeChat is treated as Sina.
					int type = OauthToken.TYPE_SINA;
					
					if (platform.getName().equals(QZone.NAME) || platform.getName().equals(QQ.NAME)) {
						type = OauthToken.TYPE_QQ;
					} else if (platform.getName().equals(Wechat.NAME)) {
						type = OauthToken.TYPE_WEIXIN;
					}
					
					oauthToken.setType(type);
					oauthToken.setUid(db.getUserId());
					oauthToken.setName(db.getUserName());
					oauthToken.setToken(db.getToken());
					oauthToken.setImage(db.getUserIcon());
	
					oauthToken.setExpireTime(db.getExpiresTime());
					
					// unionid is read from the platform store only for WeChat, and only set when
					// present.
					if (type == OauthToken.TYPE_WEIXIN) {
                        String unionId = db.get("unionid");
                        if (unionId != null) {
                            oauthToken.setUnionId(unionId);
                        }
                    }
					
					KiteUtils.info("db " + db.getUserIcon());
					
					KiteUtils.info("oauthToken " + oauthToken);
	
					handleOauth(oauthToken);
					return true;
			}
			// Codes 2 (error) and 3 (cancel) fall through to the log line and return false.
			default:
			break;
		}
		
		// 失败
		KiteUtils.info("handleMessage:"+msg.arg1+" action="+msg.arg2+" obj="+ msg.obj );
		
		return false;
	} 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(Platform platform, int action) {

		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg,this);
		
		sendMessage("");
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		
		UIHandler.sendMessage(msg,this);
		
		sendMessage("");
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable arg2) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		
		UIHandler.sendMessage(msg,this);
		
		//记录错误日志
		KiteUtils.error("",arg2);
		
		// "err" is non-empty, so an error is the only callback that shows the failure tip.
		sendMessage("err");
	}
	

	
}
