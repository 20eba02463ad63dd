/*
 * Signup step for choosing sites to follow, filling in the hooks of SignupBaseSourceActivity2:
 * data from getColdSites, a site card adapter, at least one pick, a 5000 ms submit interval and
 * the main activity next. After the follow request, users whose inherited oauthToken is QQ weibo
 * or Sina see the SingupShareHandler dialog. The redirect is held back until that dialog is
 * dismissed and calls redirectToIndex.
 */
package com.teltera.activity.user;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.teltera.activity.source.signup.SiteSignupCardListAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObject;
import com.teltera.core.OauthToken;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.ActivityGlobalUtils;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.Set;

/**
 * 配置站点
 */
public class SignupSiteActivity extends SignupBaseSourceActivity2 {
	
	@Override
	protected BaseAdapter buildAdapter(Context context, SourceList list, int type) {
		return new SiteSignupCardListAdapter(context, list, type);
	}
	
	@Override
	protected Intent buildIntent() {
		Intent intent = new Intent();
		intent.putExtra("new_user", "1");
		return intent;
	}
	
	@Override
	protected BaseObject doFollow(Set<String> ids) {
		// Site ids stay strings and are only copied into a list, unlike the topic step, which
		// parses them to integers.
		ArrayList<String> list = new ArrayList<String>(ids); 
		return DAOFactory.getSignupDAO().coldSites(list);
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.user_signup_topic;
	}
	
	@Override
	protected Class getNextActivity() {
		return KiteUtils.getMainActivityClass();
	}

	@Override
	protected Object getSourceData() {
		return DAOFactory.getSignupDAO().getColdSites();
	}

	@Override
	protected void handleFollowSources() {
		super.handleFollowSources(ActivityGlobalUtils.getSignupSites(), "请至少订阅1个站点！");
	}
	
	@Override
	protected int getSubmitMinInterval() {
		return 5000;
	}
	
	@Override
	protected void onPostExecute0(long startTime) {
		// Without an OAuth token the base class handles the redirect straight away.
		if (oauthToken == null) {
			// normal handle
			super.onPostExecute0(startTime);
			return;
		}
		
		if (oauthToken.getType() != OauthToken.TYPE_QQ_WEIBO && 
				oauthToken.getType() != OauthToken.TYPE_SINA) {
			// only qq weibo and sina show the share dialog
			super.onPostExecute0(startTime);
			return;
		}
		
		// delay redirect
		this.startTime = System.currentTimeMillis();
		
		SingupShareHandler.show(this, oauthToken.getType());
	}
	
	private long startTime;
	
	/**
	 * Called by the share dialog's dismiss listener to finish the delayed step.
	 */
	public void redirectToIndex() {
		super.onPostExecute0(startTime);
	}

	@Override
	protected int getSourceType() {
		// Type 2 marks sites; the topic step uses 1.
		return 2;
	}

	@Override
	protected int getMinFollowNum() {
		return 1;
	}

	@Override
	protected String getTopTitle() {
		return "订阅站点（最少1个）";
	}

}
