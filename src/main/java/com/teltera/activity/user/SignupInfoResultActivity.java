/*
 * Shows which address the confirmation mail went to and offers two actions: resend the mail, or
 * confirm the address and log in. Both actions use the email and password taken from the launching
 * intent in onCreate. Each runs through AsyncRequestHandler behind a progress dialog stored in a
 * shared field. When nextStep gets a UserInfo result that reports success, it triggers a
 * DataTransfer and passes the user to KiteUtils.handleAfterLogin.
 */
package com.teltera.activity.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.annimon.paperstyle.PaperButton;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.DataTransfer;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.BaseObject;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class SignupInfoResultActivity extends BaseActionbarActivity implements
		View.OnClickListener {

	private PaperButton resendBtn;

	private PaperButton nextBtn;

	/**
	 * Shared by both requests; each call replaces it before starting, so the callback dismisses
	 * the dialog of the latest request.
	 */
	private ProgressDialog dialog;

	/**
	 * 邮件重新发送
	 */
	private void resendEmail() {
		dialog = KiteUtils.buildProgressDialog(this, "正在提交...");

		AsyncCallBack callBack = new AsyncCallBack() {

			@Override
			public Object request() {
				// Reads the email field at request time; onCreate must have set it.
				return DAOFactory.getSignupDAO().resendConfirm(email);
			}

			@Override
			public void callback(Object result) {
				try {
					dialog.dismiss();
				} catch (Throwable e) {
					// ignore
				}

				BaseObject object = (BaseObject) result;

				if (!object.isSuccess()) {
					KiteUtils.showToast(SignupInfoResultActivity.this,
							object.getErrorTip());
					KiteUtils.info("resigter error:" + object.getErrorTip());
					return;
				}

				// Success is reported in a tip dialog rather than a toast, pointing to spam
				// folders and social login.
				UserTipHelper
						.showTip2(
								SignupInfoResultActivity.this,
								"",
								"已重新发送验证邮件，请检查邮箱（包括垃圾邮件）。如果仍然没有收到邮件，建议返回使用社交账号直接登录。");
			}
		};

		new AsyncRequestHandler(this, callBack).handle();
	}

	/**
	 * 检查注册邮件是否已验证，通过后完成登录
	 */
	private void nextStep() {
		dialog = KiteUtils.buildProgressDialog(this, "正在提交...");

		AsyncCallBack callBack = new AsyncCallBack() {

			@Override
			public Object request() {
				// The result is cast to UserInfo rather than BaseObject, because a successful
				// check yields the user object needed for login.
				return DAOFactory.getSignupDAO().checkConfirm(email, password);
			}

			@Override
			public void callback(Object result) {
				try {
					dialog.dismiss();
				} catch (Throwable e) {
					// ignore
				}

				UserInfo object = (UserInfo) result;

				if (!object.isSuccess()) {
					KiteUtils.showToast(SignupInfoResultActivity.this,
							object.getErrorTip());
					KiteUtils.info("resigter error:" + object.getErrorTip());
					return;
				}
				
				// 触发一次数据传送
				DataTransfer.getInstance(SignupInfoResultActivity.this).setData();
				// The confirmed UserInfo completes login after the data transfer is triggered.
				KiteUtils.handleAfterLogin(object, SignupInfoResultActivity.this, null);
			}
		};

		new AsyncRequestHandler(this, callBack).handle();
	}

	private String email;

	private String password;

	@Override
	protected int getLayoutResource() {
		return R.layout.user_signup_info_result;
	}

	@Override
	public void onClick(View v) {
		// Compares by reference to the two buttons; clicks from other views do nothing.
		if (v == resendBtn) {
			resendEmail();
		} else if (v == nextBtn) {
			nextStep();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setTopTitle("验证邮箱");

		email = getIntent().getStringExtra("email");
		password = getIntent().getStringExtra("password");

		String txt = "已向" + email + "发送验证邮件，请查收完成验证。如果没有收到邮件，可以重新发送邮件或者返回使用社交账号直接登录。";
		TextView tv = (TextView)findViewById(R.id.intro);
		tv.setText(txt);
		// The intro colour follows the current theme.
		tv.setTextColor(getResources().getColor(ThemeUtils.getTextColor()));

		resendBtn = (PaperButton) findViewById(R.id.resend);
		resendBtn.setOnClickListener(this);
		nextBtn = (PaperButton) findViewById(R.id.next);
		nextBtn.setOnClickListener(this);
	}
}
