/*
 * Builds the personal home screen: a header that shows the user's avatar and name, and four entry
 * rows that open other screens. Login state from DAOFactory.isLogin() decides, at each tap, which
 * screen the header, the kan row, the notification row and the action-bar item lead to. The static
 * changedUserInfo flag links this screen to others: setChangedUserInfo(true) makes the next
 * onResume reload the header from the remote profile and then clear the flag.
 */
package com.teltera.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltera.activity.article.ArticleFavListActivity;
import com.teltera.activity.article.ArticleListActivity2;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.kan.MyKanListActivity;
import com.teltera.activity.kan.NotLoginKanListActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.notification.NotificationTypeListActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.user.SocialLoginActivity;
import com.teltera.core.ListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class NewHomeActivity extends BaseActionbarActivity implements View.OnClickListener {
	/**
	 * Static, so one value is shared by every instance; it is set from outside through
	 * setChangedUserInfo and cleared only in onResume.
	 */
	private static boolean changedUserInfo;
	private View			lateLayout;
	private View			favLayout;
	private View			kanLayout;
	private View			notificationLayout;

	@Override
	protected int getLayoutResource() {
		return R.layout.my_home_new;
	}

	@Override
	protected boolean needSlideBack() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("我的推酷");
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (DAOFactory.isLogin()) {
			// The item reuses RightMenuBase.ID_ARTICLE_FILTER as its id, and onOptionsItemSelected
			// never checks ids, so the only thing that identifies this item is that isBackFinished
			// does not handle it.
			MenuItem logoutItem = menu.add(Menu.FIRST, RightMenuBase.ID_ARTICLE_FILTER, 1, "");
			logoutItem.setIcon(ThemeUtils.getActionbarLogout());
			logoutItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		// Any item that isBackFinished does not handle logs out when logged in, or opens the
		// social login screen otherwise.
		if (!isBackFinished(mi)) {
			if (!DAOFactory.isLogin()) {
				Intent intent = new Intent(this, SocialLoginActivity.class);
				KiteUtils.startActivity(intent, this);
			} else {
				KiteUtils.doLogout(this);
			}
		}
		return true;
	}

	public static boolean isChangedUserInfo() {
		return changedUserInfo;
	}

	public static void setChangedUserInfo(boolean chg) {
		NewHomeActivity.changedUserInfo = chg;
	}

	private void initView() {
		View headTop = findViewById(R.id.my_head);
		headTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DAOFactory.isLogin()) {
					Intent intent = new Intent(NewHomeActivity.this, UserInfoActivity.class);
					KiteUtils.startActivity(intent, NewHomeActivity.this);
				} else {
					Intent intent = new Intent(NewHomeActivity.this, SocialLoginActivity.class);
					KiteUtils.startActivity(intent, NewHomeActivity.this);
				}
			}
		});

		// Runs once at creation; later changes reach the header only through the changedUserInfo
		// path in onResume.
		initUserInfo();

		lateLayout = findViewById(R.id.my_late);
		lateLayout.setOnClickListener(this);
		favLayout = findViewById(R.id.my_cang);
		favLayout.setOnClickListener(this);
		kanLayout = findViewById(R.id.my_kan);
		kanLayout.setOnClickListener(this);
		notificationLayout = findViewById(R.id.my_notification);
		notificationLayout.setOnClickListener(this);
	}

	private void initUserInfo() {
		// When logged out, the avatar and name views keep whatever the layout gives them.
		if (DAOFactory.isLogin()) {
			ImageView profileImage = (ImageView) findViewById(R.id.user_proimg);
			// A set flag means profile data changed elsewhere, so the image is fetched with
			// loadRemoteProfile instead of loadProfileImage.
			if (changedUserInfo) {
				KiteUtils.loadRemoteProfile(profileImage);
			} else {
				KiteUtils.loadProfileImage(profileImage);
			}

			TextView userNameView = (TextView) findViewById(R.id.user_name);
			userNameView.setText(DAOFactory.getUserName());
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is filled per branch; the clicked view is matched by identity against the
		// four stored rows, and a click from any other view does nothing.
		Intent intent = new Intent();
		if (lateLayout == v) {
			intent.putExtra(Constants.INTENT_TYPE, ListCondition.TYPE_LATE);
			intent.setClass(getApplicationContext(), ArticleListActivity2.class);
			KiteUtils.startActivity(intent, this);
		} else if (favLayout == v) {
			intent.putExtra(Constants.INTENT_TYPE, ListCondition.TYPE_LIKE);
			intent.setClass(getApplicationContext(), ArticleFavListActivity.class);
			KiteUtils.startActivity(intent, this);
		} else if (kanLayout == v) {
			if (DAOFactory.isLogin()) {
				intent.setClass(getApplicationContext(), MyKanListActivity.class);
				KiteUtils.startActivity(intent, this);
			} else {
				intent.setClass(getApplicationContext(), NotLoginKanListActivity.class);
				KiteUtils.startActivity(intent, this);
			}
		} else if (notificationLayout == v) {
			if (DAOFactory.isLogin()) {
				intent.setClass(getApplicationContext(), NotificationTypeListActivity.class);
				KiteUtils.startActivity(intent, this);
			} else {
				// Logged-out users get a toast and no screen is opened.
				KiteUtils.showToast(this, "请登陆后查看");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// initUserInfo reads the flag while it is still true, so it takes the remote-image branch;
		// clearing it afterwards stops later resumes from fetching again.
		if (changedUserInfo) {
			initUserInfo();
			changedUserInfo = false;
		}
	}
}
