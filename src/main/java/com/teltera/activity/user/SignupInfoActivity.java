/*
 * Collects the email, password (typed twice) and display name for an email signup, checks them
 * locally, then submits the registration in the background. doNext runs the checks in order and
 * stops at the first failure with a toast. If all checks pass, it builds a UserInfo, shows a
 * progress dialog and hands a request/callback pair to AsyncRequestHandler. On a successful result
 * the callback opens SignupInfoResultActivity with the email and password. A text watcher offers
 * the fixed provider domains as completions. For a user who is already logged in, onResume locks
 * the fields and doNext jumps straight to SignupTopicActivity.
 */
package com.teltera.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.BaseObject;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;

/**
 * 邮箱注册信息
 */
public class SignupInfoActivity extends BaseActionbarActivity {

	private EditText editName;

	private EditText editPassword;

	private EditText editPasswordAgain;

	/**
	 * 邮件
	 */
	private AutoCompleteTextView editEmail;

	private ProgressDialog dialog;

	/**
	 * Allowed email domains, used both to build the dropdown suggestions and as the list doNext
	 * checks the part after '@' against, so adding a domain here enables both.
	 */
	private final String[] emailPostfixes = { "gmail.com", "qq.com", "163.com",
			"126.com", "sina.com", "vip.sina.com", "vip.qq.com", "sina.cn",
			"sohu.com", "hotmail.com", "139.com", "yeah.net" };

	/**
	 * 创建邮件建议
	 * 
	 * @param name 邮箱用户名部分
	 */
	private ArrayAdapter createEmailSuggestAdapter(String name) {
		String[] emails = new String[emailPostfixes.length];
		for (int i = 0; i < emailPostfixes.length; i++) {
			emails[i] = name + "@" + emailPostfixes[i];
		}

		return new ArrayAdapter<String>(this, R.layout.simple_dropdown_item, emails);
	}

	private void doNext() {
		// A logged-in user skips validation and registration entirely.
		if (DAOFactory.isLogin()) {
			// 用户已经登录了
			KiteUtils.startActivity(new Intent(SignupInfoActivity.this,
					SignupTopicActivity.class), this);
			return;
		}

		String email = editEmail.getText().toString().trim();
		final String password = editPassword.getText().toString().trim();

		// 邮件格式可以简单的看一下
		email = email.toLowerCase();

		int index = email.indexOf('@');

		if (index < 2 || index > email.length() - 3) {
			KiteUtils.showToast(getApplicationContext(), "来个正经的邮箱地址吧");
			return;
		}

		// Everything after the first '@' must equal a listed domain exactly, so a subdomain or a
		// second '@' is rejected.
		String postfix = email.substring(index + 1);

		boolean has = false;

		for (String s : emailPostfixes) {
			if (s.equals(postfix)) {
				has = true;
				break;
			}
		}

		if (!has) {
			KiteUtils.showToast(getApplicationContext(), "请使用提示中支持的邮箱提供商");
			return;
		}

		// Length must be 6 to 14 inclusive, counted after trimming.
		if (password.length() < 6 || password.length() > 14) {
			// 密码过短或过长
			KiteUtils.showToast(getApplicationContext(), "密码长度不符合要求");
			return;
		}

		// The confirmation is trimmed the same way so the two values compare alike.
		String passwordAgain = editPasswordAgain.getText().toString().trim();

		if (!password.equals(passwordAgain)) {
			KiteUtils.showToast(getApplicationContext(), "两次密码不一致");
			return;
		}

		final String name = editName.getText().toString().trim();

		// Names must be 2 to 16 characters after trimming.
		if (name.length() < 2) {
			KiteUtils.showToast(getApplicationContext(), "用户名太短");
			return;
		}

		if (name.length() > 16) {
			KiteUtils.showToast(getApplicationContext(), "用户名太长");
			return;
		}

		final UserInfo userInfo = new UserInfo();
		userInfo.setEmail(email);
		userInfo.setPassword(password);
		userInfo.setName(name);
		KiteUtils.info("userInfo:" + userInfo);

		// 执行注册跳转
		dialog = KiteUtils.buildProgressDialog(this, "正在提交...");

		AsyncCallBack callBack = new AsyncCallBack() {

			@Override
			public Object request() {
				// The callback casts its result to BaseObject, so registerByEmail must return one.
				return DAOFactory.getSignupDAO().registerByEmail(userInfo);
			}

			@Override
			public void callback(Object result) {
				try {
					// Errors from dismissing are swallowed so the result is still handled.
					dialog.dismiss();
				} catch (Throwable e) {
					// ignore
				}

				BaseObject object = (BaseObject) result;

				if (!object.isSuccess()) {
					KiteUtils.showToast(SignupInfoActivity.this,
							object.getErrorTip());
					KiteUtils.info("resigter error:" + object.getErrorTip());
					return;
				}

				Intent intent = new Intent(SignupInfoActivity.this, SignupInfoResultActivity.class);
				// The next screen needs both values to resend the confirmation mail and to check
				// it.
				intent.putExtra("email", userInfo.getEmail());
				intent.putExtra("password", userInfo.getPassword());
				KiteUtils.startActivity(intent, SignupInfoActivity.this);
			}
		};

		new AsyncRequestHandler(this, callBack).handle();
	}

	private void initEditEmail() {
		editEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Ignores edits while the activity is closing.
				if (isFinishing()) {
					return;
				}
				
				String content = editEmail.getText().toString().trim();
				int index = content.indexOf('@');

				// Suggestions start only once '@' has at least one character before it. Text typed
				// after '@' is dropped, and the adapter is rebuilt on every change.
				if (index < 1) {
					return;
				}

				content = content.substring(0, index);
				ArrayAdapter adapter = createEmailSuggestAdapter(content);
				editEmail.setAdapter(adapter);
				editEmail.showDropDown();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.user_signup_info;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTopTitle("邮箱注册");

		editName = (EditText) findViewById(R.id.editName);
		// The email field is bound to the editUsername id.
		editEmail = (AutoCompleteTextView) findViewById(R.id.editUsername);
		editPassword = (EditText) findViewById(R.id.editPassword);
		editPasswordAgain = (EditText) findViewById(R.id.editPasswordAgain);

		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doNext();
			}
		});

		initEditEmail();

		// The flag is saved before the tip is shown, so the tip appears only on the first visit.
		if (!SharedPreferenceManager.hasEmailRegisterTip(this)) {
			SharedPreferenceManager.setEmailRegisterTip(true, this);

			UserTipHelper.showTip2(this, "注册提示",
					"邮箱注册需要验证邮箱的有效性，如果当前不方便邮箱验证，建议返回使用社交账号直接登录。");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!DAOFactory.isLogin()) {
			return;
		}

		// All inputs are locked for a logged-in user, since doNext will only forward to the topic
		// step.
		editEmail.setEnabled(false);
		editName.setEnabled(false);
		editPassword.setEnabled(false);
		editPasswordAgain.setEnabled(false);
	}

	@Override
	protected boolean needSlideBack() {
		return true;
	}
}
