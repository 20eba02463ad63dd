/*
 * Declares the current user's profile operations: reading, saving, checking and removing it,
 * updating name, info, email and password, uploading profile data as bytes with a filename, and
 * binding or cancelling social accounts.
 */
package com.teltera.dao;

import com.teltera.core.BaseObject;
import com.teltera.core.OauthToken;
import com.teltera.core.UserInfo;

public interface UserInfoDao {
	UserInfo getUserInfo();
	void saveUserInfo(UserInfo userInfo);
	UserInfo updateUserName(String userName);
	UserInfo updateInfo(UserInfo userInfo);
	BaseObject updateEmail(String email);
	UserInfo checkUserInfo();
	void removeUserInfo();
	BaseObject updatePassword(String originPwd, String newPwd);
	UserInfo uploadProfile(byte[] data, String filename);
	UserInfo bindSocial(OauthToken oauthToken);
	UserInfo cancelSocial(int type);
}
