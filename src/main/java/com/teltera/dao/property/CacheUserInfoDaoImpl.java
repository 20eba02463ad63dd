/*
 * Wraps another UserInfoDao and keeps the last loaded or saved UserInfo in memory, so getUserInfo
 * calls after the first skip the wrapped store. saveUserInfo and removeUserInfo update the cached
 * field and then pass the call through, keeping memory and store in step. The remaining interface
 * methods return null and do not reach the wrapped DAO.
 */
package com.teltera.dao.property;

import com.teltera.core.BaseObject;
import com.teltera.core.OauthToken;
import com.teltera.core.UserInfo;
import com.teltera.dao.UserInfoDao;

public class CacheUserInfoDaoImpl
    implements UserInfoDao
{

    /**
     * Null means not yet loaded or removed, and the next getUserInfo reloads from the wrapped DAO.
     */
    private UserInfo userInfo;

    /**
     * The backing store that all reads and writes fall through to.
     */
    private final UserInfoDao userInfoDao;

    public CacheUserInfoDaoImpl( UserInfoDao userInfoDao )
    {
        this.userInfoDao = userInfoDao;
    }

    @Override
    public UserInfo getUserInfo()
    {
        if ( userInfo == null )
        {
            synchronized ( this )
            {
                userInfo = userInfoDao.getUserInfo();
            }
            return userInfo;
        }
        else
        {
            return userInfo;
        }
    }

    @Override
    public void removeUserInfo()
    {
        // Cleared first so a later getUserInfo reloads instead of returning the removed user.
        userInfo = null;
        userInfoDao.removeUserInfo();
    }

    @Override
    public void saveUserInfo( UserInfo ui )
    {
        // The cache is set before the write-through, so it holds ui even if the wrapped save
        // throws.
        userInfo = ui;
        userInfoDao.saveUserInfo( ui );
    }

    @Override
    public UserInfo bindSocial( OauthToken oauth )
    {
        return null;
    }

    @Override
    public UserInfo cancelSocial( int type )
    {
        return null;
    }

    @Override
    public UserInfo checkUserInfo()
    {
        return null;
    }

    @Override
    public BaseObject updateEmail( String email )
    {
        return null;
    }

    @Override
    public UserInfo updateInfo( UserInfo newUI )
    {
        return null;
    }

    @Override
    public BaseObject updatePassword( String oldPassword, String newPassword )
    {
        return null;
    }

    @Override
    public UserInfo updateUserName( String newUserNmae )
    {
        return null;
    }

    @Override
    public UserInfo uploadProfile( byte[] bytes, String email )
    {
        return null;
    }
}
