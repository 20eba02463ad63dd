/*
 * Splits user-info work between two DAOs: reading, saving and removing the profile use the
 * cache-backed dbDAO, while social binding, checks and every update go to the remote httpDAO.
 * Neither DAO is set by a constructor, so setDbDAO and setHttpDAO must be called before use. The
 * remote update calls do not write their results into dbDAO, so getUserInfo keeps returning the
 * old data until saveUserInfo is called.
 */
package com.teltera.dao.wrapper;

import com.teltera.core.BaseObject;
import com.teltera.core.OauthToken;
import com.teltera.core.UserInfo;
import com.teltera.dao.UserInfoDao;
import com.teltera.dao.http.HttpUserInfoDaoImpl;
import com.teltera.dao.property.CacheUserInfoDaoImpl;

public class UserInfoDaoWrapper implements UserInfoDao {
    private CacheUserInfoDaoImpl dbDAO;
    private HttpUserInfoDaoImpl httpDAO;

    @Override
    public UserInfo bindSocial(OauthToken oauthToken) {
        return httpDAO.bindSocial(oauthToken);
    }

    @Override
    public UserInfo cancelSocial(int type) {
        return httpDAO.cancelSocial(type);
    }

    @Override
    public UserInfo checkUserInfo() {
        return httpDAO.checkUserInfo();
    }

    public CacheUserInfoDaoImpl getDbDAO() {
        return dbDAO;
    }

    public HttpUserInfoDaoImpl getHttpDAO() {
        return httpDAO;
    }

    /**
     * Reads only the local cache and never contacts the remote side.
     */
    @Override
    public UserInfo getUserInfo() {
        return dbDAO.getUserInfo();
    }

    @Override
    public void removeUserInfo() {
        dbDAO.removeUserInfo();
    }

    @Override
    public void saveUserInfo(UserInfo userInfo) {
        dbDAO.saveUserInfo(userInfo);
    }

    public void setDbDAO(CacheUserInfoDaoImpl dbDAO) {
        this.dbDAO = dbDAO;
    }

    public void setHttpDAO(HttpUserInfoDaoImpl httpDAO) {
        this.httpDAO = httpDAO;
    }

    @Override
    public BaseObject updateEmail(String email) {
        return httpDAO.updateEmail(email);
    }

    @Override
    public UserInfo updateInfo(UserInfo userInfo) {
        return httpDAO.updateInfo(userInfo);
    }

    @Override
    public BaseObject updatePassword(String oldPassword, String newPassword) {
        return httpDAO.updatePassword(oldPassword, newPassword);
    }

    @Override
    public UserInfo updateUserName(String screenName) {
        return httpDAO.updateUserName(screenName);
    }

    @Override
    public UserInfo uploadProfile(byte[] profile, String screenName) {
        return httpDAO.uploadProfile(profile, screenName);
    }

}
