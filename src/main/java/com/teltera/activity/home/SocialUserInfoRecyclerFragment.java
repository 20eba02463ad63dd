/*
 * Lets the user link or unlink a third-party social account from the user info list. connect
 * starts a ShareSDK authorization. Its listener callbacks are reposted as messages to
 * handleMessage, which turns a completed authorization into an OauthToken and passes it to
 * UserSocialBindTask. cancelSocial runs CancelSocialTask instead. Both tasks call the user DAO in
 * the background, save the returned UserInfo on success and rebuild the adapter's items. The
 * shared dialog field holds the progress dialog opened by the latest step, and that step closes
 * it.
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
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.core.OauthToken;
import com.teltera.core.SimpleObjectList;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.HashMap;
import java.util.List;

public class SocialUserInfoRecyclerFragment extends UserInfoRecyclerFragment implements PlatformActionListener, Handler.Callback {
	private OauthToken oauthToken;

	public static SocialUserInfoRecyclerFragment newInstance(BaseActionbarActivity activity) {
		SocialUserInfoRecyclerFragment fragment = new SocialUserInfoRecyclerFragment();
		fragment.setActivity(activity);
		fragment.setArguments(new Bundle());
		return fragment;
	}

	/**
	 * Rebuilds the settings items and swaps them into the adapter, returning quietly when no
	 * adapter has been set yet.
	 */
	private void reloadData1() {
		UserInfoRecyclerAdapter userAdapter = (UserInfoRecyclerAdapter) adapter;
		if (userAdapter == null) {
			return;
		}
		List<UserInfoItem> list = buildSettingItems();
		SimpleObjectList<UserInfoItem> data = new SimpleObjectList<UserInfoItem>(list);
		userAdapter.setNewData(data.gets());
	}

	@Override
	protected void cancelSocial(int type) {
		new CancelSocialTask(type).executeOnExecutor(KiteUtils.getTaskExecutor());
	}

	/**
	 * Unlinks the account of the given type. The server call runs in doInBackground, and the
	 * finally block closes the progress dialog opened in onPreExecute whatever the outcome.
	 */
	public class CancelSocialTask extends AsyncTask<String, Void, UserInfo> {
		private int type;

		public CancelSocialTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = KiteUtils.buildProgressDialog(getActivity0(), "提交中...");
		}

		@Override
		protected UserInfo doInBackground(String... params) {
			return DAOFactory.getUserInfoDao().cancelSocial(type);
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			try {
				// A null result throws here, and the catch logs it; the dialog is still dismissed
				// in finally.
				if (result.isSuccess()) {
					KiteUtils.showToast(getActivity0().getApplicationContext(), "已取消关联");
					DAOFactory.getUserInfoDao().saveUserInfo(result);
					reloadData1();
				} else {
					KiteUtils.showToast(getActivity0().getApplicationContext(), result.getErrorTip());
				}
			} catch (Exception e) {
				KiteUtils.error("", e);
			} finally {
				try {
					dialog.dismiss();
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Opens a progress dialog, makes sure ShareSDK is initialised, then asks the named platform
	 * for the user profile. A stored valid authorization is removed first so it is not reused.
	 */
	@Override
	protected void connect(String name) {
		KiteUtils.info("connect:" + name);
		dialog = KiteUtils.buildProgressDialog(getActivity0(), "正在调用授权中...");
		KiteUtils.initShareSDK(getActivity0());
		Platform platform = ShareSDK.getPlatform(getActivity0().getApplicationContext(), name);
		if (platform != null) {
			if (platform.isValid()) {
				platform.removeAccount();
			}
			// This fragment is the listener, so onComplete, onError and onCancel reach
			// handleMessage through UIHandler.
			platform.setPlatformActionListener(this);
			platform.showUser(null);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		KiteUtils.info("handleMessage:" + msg);
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Throwable e) {
		}
		if (msg.arg1 == 1) {
			Platform platform = (Platform) msg.obj;
			if (platform == null) {
				KiteUtils.showShortToast(getActivity0(), "授权失败，错误原因不详");
				return false;
			}
			PlatformDb db = platform.getDb();
			oauthToken = new OauthToken();
			// The platform name picks the token type: QQ and QZone give TYPE_QQ, Wechat gives
			// TYPE_WEIXIN, and any other platform falls back to TYPE_SINA.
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
			// For WeChat, the unionid stored in the platform db is copied when present; other
			// platforms leave the union id unset.
			if (type == OauthToken.TYPE_WEIXIN) {
				String code = db.get("unionid");
				if (code != null) {
					oauthToken.setUnionId(code);
				}
			}
			KiteUtils.info("db " + db.getUserIcon());
			KiteUtils.info("oauthToken " + oauthToken);
			handleOauth(oauthToken);
			return true;
		} else {
			KiteUtils.info("handleMessage:" + msg.arg1 + " action=" + msg.arg2 + " obj=" + msg.obj);
		}
		return false;
	}

	public void handleOauth(OauthToken oauth) {
		new UserSocialBindTask(oauth).executeOnExecutor(KiteUtils.getTaskExecutor());
	}

	/**
	 * Sends the OauthToken to the server to bind it to the current user. Unlike CancelSocialTask,
	 * it clears the dialog field after dismissing, so a later handleMessage sees null and skips
	 * the dismiss.
	 */
	public class UserSocialBindTask extends AsyncTask<String, Void, UserInfo> {
		private OauthToken oauthToken;

		public UserSocialBindTask(OauthToken oauthToken) {
			this.oauthToken = oauthToken;
		}

		@Override
		protected void onPreExecute() {
			dialog = KiteUtils.buildProgressDialog(getActivity0(), "授权成功，正在关联...");
			super.onPreExecute();
		}

		@Override
		protected UserInfo doInBackground(String... params) {
			return DAOFactory.getUserInfoDao().bindSocial(oauthToken);
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			try {
				if (result.isSuccess()) {
					KiteUtils.showToast(getActivity0(), "关联成功");
					DAOFactory.getUserInfoDao().saveUserInfo(result);
					reloadData1();
				} else {
					KiteUtils.showToast(getActivity0(), result.getErrorTip());
				}
			} catch (Exception e) {
				KiteUtils.error("", e);
			} finally {
				try {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Only forwards to the base class; UserInfoActivity routes its activity results here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(Platform platform, int arg1) {
		// Each listener callback packs its outcome code into arg1, the platform action into arg2
		// and the platform into obj, and lets UIHandler deliver them to handleMessage instead of
		// touching the UI itself.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = arg1;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = arg1;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		// Besides posting the message, an error is logged and a toast is shown directly from the
		// callback.
		KiteUtils.error("", arg2);
		KiteUtils.showToast(getActivity0(), "授权失败，错误原因未知");
	}
}
