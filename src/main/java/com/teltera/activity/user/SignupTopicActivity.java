/*
 * First signup follow step, for topics. It supplies the hooks of SignupBaseSourceActivity2: data
 * from getColdTopics, a topic card adapter, at least five picks, a 3000 ms submit interval, and
 * SignupSiteActivity as the next screen.
 */
package com.teltera.activity.user;

import android.content.Context;
import android.widget.BaseAdapter;

import com.teltera.activity.source.signup.TopicSignupCardListAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObject;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.ActivityGlobalUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 配置主题
 */
public class SignupTopicActivity extends SignupBaseSourceActivity2 {
	
	@Override
	protected BaseAdapter buildAdapter(Context context, SourceList list, int type) {
		return new TopicSignupCardListAdapter(context, list, type);
	}
	
	@Override
	protected BaseObject doFollow(Set<String> ids) {
		List<Integer> list = new ArrayList<Integer>(); 
		// Selected ids arrive as strings and are parsed, so a non-numeric id throws
		// NumberFormatException.
		for (String s : ids) {
			list.add(Integer.parseInt(s));
		}
		return DAOFactory.getSignupDAO().coldTopics(list);
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.user_signup_topic;
	}

	@Override
	protected Class getNextActivity() {
		return SignupSiteActivity.class;
	}

	@Override
	protected Object getSourceData() {
		return DAOFactory.getSignupDAO().getColdTopics();
	}

	@Override
	protected void handleFollowSources() {
		super.handleFollowSources(ActivityGlobalUtils.getSignupTopics(), "请至少订阅5个主题！");
	}
	
	@Override
	protected int getSubmitMinInterval() {
		return 3000;
	}

	@Override
	protected int getSourceType() {
		// Type 1 marks topics; the site step uses 2.
		return 1;
	}

	@Override
	protected int getMinFollowNum() {
		return 5;
	}

	@Override
	protected String getTopTitle() {
		return "订阅主题（至少5个）";
	}

}
