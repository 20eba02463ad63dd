/*
 * Declares signup steps: listing and submitting cold-start topics by integer ids and sites by
 * string ids, email registration and confirmation codes, and OAuth registration or social
 * connection.
 */
package com.teltera.dao;

import com.teltera.core.BaseObject;
import com.teltera.core.OauthToken;
import com.teltera.core.UserInfo;
import com.teltera.core.topic.TopicListCategoryList;

import java.util.List;

public interface SignupDAO {

	TopicListCategoryList getColdTopics();
	
	TopicListCategoryList getColdSites();

	BaseObject coldTopics(List<Integer> ids);
	
	BaseObject coldSites(List<String> ids);

	UserInfo checkConfirm(String account, String code);

	BaseObject resendConfirm(String account);

	BaseObject registerByEmail(UserInfo user);

	BaseObject registerOauth(OauthToken oauthToken);

	UserInfo connectBySocial(OauthToken oauthToken);
}
