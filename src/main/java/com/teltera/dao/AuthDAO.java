/*
 * Declares login by username and password and retrieval of the current UserInfo.
 */
package com.teltera.dao;

import com.teltera.core.UserInfo;

public interface AuthDAO {
	UserInfo login(String username, String password);
	UserInfo getUserInfo();
}
