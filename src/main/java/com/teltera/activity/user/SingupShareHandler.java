/*
 * Shows the share dialog after signup, using static state. show inflates the layout into
 * popupView, then init wires the text, checkboxes and confirm button, and finally the dialog is
 * shown. A dismiss listener calls redirectToIndex when the host is a SignupSiteActivity. The
 * dialog, view and checkboxes live in static fields, so only the latest dialog is tracked, and
 * init must run after popupView is inflated.
 */
package com.teltera.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltera.activity.trunk.R;
import com.teltera.core.OauthToken;
import com.teltera.util.SocialOpUtils;
import com.teltera.util.widget.CustomDialog;

public class SingupShareHandler {

	private static CustomDialog dialog;

	private static View popupView;

	private static CheckBox follow;

	private static CheckBox share;
	
	private static void init(final Activity activity, final int type) {
		TextView tv = (TextView) popupView.findViewById(R.id.content);
		
		// 有默认值
		if (type != OauthToken.TYPE_QQ_WEIBO) {
			// For QQ weibo the layout's default text is kept; other types get the Sina content.
			tv.setText(SocialOpUtils.getContent(SocialOpUtils.ACTION_SINA_WEIBO));
		}
		
		follow = (CheckBox) popupView.findViewById(R.id.check_follow);
		share = (CheckBox) popupView.findViewById(R.id.check_share);
		
		// 只允许对微博关注
		if (type == OauthToken.TYPE_QQ_WEIBO) {
			follow.setVisibility(View.GONE);
		} else {
			follow.setVisibility(View.VISIBLE);
		}
		
		// sayyes handler
		popupView.findViewById(R.id.sayyes).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Follow and share act only for Sina; for QQ weibo the button just closes the
				// dialog.
				if (type == OauthToken.TYPE_SINA && follow.isChecked()) {
					// 进行关注
					SocialOpUtils.followSinaWeibo(activity.getApplicationContext());
				}
				
				if (share.isChecked() && type == OauthToken.TYPE_SINA) {
					// 进行分享
					SocialOpUtils.shareSinaWeibo(activity.getApplicationContext());
				}
				
				try {
					// Dismissing fires the listener set in show, which continues the delayed
					// redirect.
					dialog.dismiss();
				} catch (Exception e) {
					// ignore
				}
			}
		});
	}
	
	/**
	 * 显示对话框
	 */
	public static void show(final Activity activity, final int type) {
		popupView = LayoutInflater.from(activity).inflate(R.layout.user_signup_share, null);
		
		init(activity, type);

		dialog = new CustomDialog(activity, popupView, true);

		dialog.show();

		// The listener is attached after show() and fires whenever the dialog is dismissed,
		// including from the confirm button.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(final DialogInterface dialog) {
				if (activity instanceof SignupSiteActivity) {
					((SignupSiteActivity)activity).redirectToIndex();
				}
			}
		});
	}
}
