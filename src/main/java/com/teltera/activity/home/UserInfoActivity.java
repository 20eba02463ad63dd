/*
 * Screen that hosts SocialUserInfoRecyclerFragment for editing the user's info and linked
 * accounts. Activity results are forwarded to the fragment, and reloadData lets callers refresh
 * its list. When a user is logged in, the action bar shows a logout icon.
 */
package com.teltera.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.teltera.activity.base.BaseFragmentActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.user.SocialLoginActivity;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class UserInfoActivity extends BaseFragmentActionbarActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("编辑信息");
	}
	@Override
	protected Fragment createFragment() {
		return SocialUserInfoRecyclerFragment.newInstance(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		KiteUtils.info("onActivityResult data:" + data + "resultCode=" + resultCode + " requestCode=" + requestCode);
		// Results are passed on to the hosted fragment only once it exists.
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The cast holds because createFragment returns a SocialUserInfoRecyclerFragment, which
	 * extends UserInfoRecyclerFragment.
	 */
	public void reloadData() {
		((UserInfoRecyclerFragment) fragment).reloadData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (DAOFactory.isLogin()) {
			// The item reuses the ID_ARTICLE_FILTER id with an empty title, so only its icon
			// shows.
			MenuItem item = menu.add(1, RightMenuBase.ID_ARTICLE_FILTER, 1, "");
			item.setIcon(ThemeUtils.getActionbarLogout());
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (isBackFinished(item)) {
			return true;
		}

		// Any item other than back either opens SocialLoginActivity for a logged-out user or logs
		// the current user out.
		if (!DAOFactory.isLogin()) {
			Intent intent = new Intent(UserInfoActivity.this, SocialLoginActivity.class);
			KiteUtils.startActivity(intent, UserInfoActivity.this);
		} else {
			KiteUtils.doLogout(UserInfoActivity.this);
		}
		return true;
	}
}
