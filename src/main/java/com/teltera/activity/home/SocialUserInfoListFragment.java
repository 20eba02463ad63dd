/*
 * Links a third-party social account to the current user through ShareSDK and then refreshes the
 * list of bound sources. connect shows a progress dialog, drops any stored authorization for the
 * named platform and asks it for the user profile with this object as listener. Each listener
 * callback posts a Message through UIHandler whose arg1 encodes the outcome (1 success, 2 error, 3
 * cancel), and handleMessage dismisses the dialog and, on success, copies the platform's stored
 * credentials into an OauthToken. handleOauth then runs UserSocialBindTask, which binds the token
 * off the main thread and updates the list; the inherited dialog field always refers to the
 * progress dialog currently on screen.
 */
package com.teltera.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.core.OauthToken;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.HashMap;

public class SocialUserInfoListFragment extends UserInfoListFragment implements Handler.Callback, PlatformActionListener {

	/**
	 * Replaced by each successful authorization.
	 */
	private OauthToken oauthToken;

	/**
	 * The activity is passed through setActivity, and the arguments bundle is left empty.
	 */
	public static SocialUserInfoListFragment newInstance(BaseActionbarActivity activity) {
		SocialUserInfoListFragment fragment = new SocialUserInfoListFragment();
		fragment.setActivity(activity);

		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void connect(String platName) {
		KiteUtils.info("connect:" + platName);
		// Kept in the inherited dialog field so that handleMessage can dismiss it when a callback
		// arrives.
		dialog = KiteUtils.buildProgressDialog(getActivity0(), "正在调用授权中...");

		KiteUtils.initShareSDK(getActivity0());
		Platform plat = ShareSDK.getPlatform(getActivity0().getApplicationContext(), platName);
		// If no platform matches platName, no listener is registered and nothing further happens.
		if (plat != null) {
			// 先清除已有授权，再重新授权
			if (plat.isValid()) {
				plat.removeAccount();
			}
			plat.setPlatformActionListener(this);
			// The result comes back through onComplete, onError or onCancel.
			plat.showUser(null);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap arg2) {
		// 授权成功
		Message msg = new Message();
		// arg1 carries the outcome code that handleMessage switches on, and obj carries the
		// platform whose stored data it reads.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);

		// Besides the message, an error also logs the throwable and shows its own toast here.
		KiteUtils.error("", t);
		KiteUtils.showToast(this.getActivity0(), "授权失败，错误原因未知");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		KiteUtils.info("handleMessage:" + msg);
		boolean rlt = false;
		try {
			// The catch-all keeps a failed dismissal from stopping the handling of the result.
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Throwable t) {
		}
		switch (msg.arg1) {
			case 1: {
				// 成功
				String text = "";
				Platform plat = (Platform) msg.obj;
				if (plat == null) {
					text = "授权失败，错误原因不详";
					KiteUtils.showShortToast(this.getActivity0(), text);
				} else {
					PlatformDb db = plat.getDb();
					oauthToken = new OauthToken();

					// Sina is the default, so any platform name other than QZone, QQ or Wechat is
					// bound as TYPE_SINA; for example QZone.NAME maps to TYPE_QQ.
					int type = OauthToken.TYPE_SINA;

					if (plat.getName().equals(QZone.NAME) || plat.getName().equals(QQ.NAME)) {
						type = OauthToken.TYPE_QQ;
					} else if (plat.getName().equals(Wechat.NAME)) {
						type = OauthToken.TYPE_WEIXIN;
					}

					oauthToken.setType(type);
					oauthToken.setUid(db.getUserId());
					oauthToken.setName(db.getUserName());
					oauthToken.setToken(db.getToken());
					oauthToken.setImage(db.getUserIcon());
					oauthToken.setExpireTime(db.getExpiresTime());
					KiteUtils.info("db " + db.getUserIcon());
					KiteUtils.info("oauthToken " + oauthToken);
					rlt = true;

					handleOauth(oauthToken);

				}
			} break;
			// Codes 2 (error) and 3 (cancel) end up here; they are only logged, and no binding is
			// attempted.
			default:
				// 失败或取消
				KiteUtils.info("handleMessage:" + msg.arg1 + " action=" + msg.arg2 + " obj=" + msg.obj);
				rlt = false;
				break;
		}
		return rlt;
	}

	public void handleOauth(OauthToken oauthToken) {
		// A new task is created for each token and run on the shared executor from KiteUtils.
		new UserSocialBindTask(this, oauthToken).executeOnExecutor(KiteUtils.getTaskExecutor());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static class UserSocialBindTask extends AsyncTask<String, Void, UserInfo> {

		private OauthToken			oauthToken;
		/**
		 * Holds a direct reference to the fragment, whose dialog field and list this task updates.
		 */
		final SocialUserInfoListFragment	fragment;

		public UserSocialBindTask(SocialUserInfoListFragment fragment, OauthToken oauthToken) {
			this.fragment = fragment;
			this.oauthToken = oauthToken;
		}

		@Override
		protected void onPreExecute() {
			// Replaces the dialog reference so that the finally block below dismisses this binding
			// dialog.
			fragment.dialog = KiteUtils.buildProgressDialog(fragment.getActivity0(), "授权成功，正在绑定...");
			super.onPreExecute();
		}

		@Override
		protected UserInfo doInBackground(String... params) {
			UserInfo userInfo = DAOFactory.getUserInfoDao().bindSocial(oauthToken);
			return userInfo;
		}

		@Override
		protected void onPostExecute(UserInfo rlt) {
			super.onPostExecute(rlt);
			try {
				// If rlt is null or any step throws, the exception is logged and a failure toast
				// is shown before the dialog is dismissed.
				if (rlt.isSuccess()) {
					KiteUtils.showToast(fragment.getActivity0(), "绑定成功");
					// The returned info is saved before the list is rebuilt, so buildSourceList
					// can include the newly bound account.
					DAOFactory.getUserInfoDao().saveUserInfo(rlt);
					//更新资源列表
					fragment.setObjectList(fragment.buildSourceList());

					fragment.reloadData();
				} else {
					KiteUtils.showToast(fragment.getActivity0(), rlt.getErrorTip());
				}
			} catch (Exception e) {
				KiteUtils.error("", e);
				KiteUtils.showToast(fragment.getActivity0(), "绑定失败，错误原因未知");
			} finally {
				try {
					// Nulling the field keeps later code from dismissing the same dialog a second
					// time.
					if (fragment.dialog != null) {
						fragment.dialog.dismiss();
						fragment.dialog = null;
					}
				} catch (Throwable t) {
				}
			}
		}
	}
}
