/*
 * Persists the signed-in user's profile as string key-value pairs through AppConfig, obtained
 * fresh from the stored Context on each access. saveUserInfo collects the fields into one
 * Properties object and hands it over in a single set call, skipping optional fields that are
 * absent. getUserInfo reads them back, using defaults for id, name, password and email, and sets
 * optional fields only when their key exists. The password is stored encoded with CyptoUtils and
 * decoded on read unless it equals the logged-out marker. removeUserInfo removes a fixed list of
 * keys, and the network-style methods return null.
 */
package com.teltera.dao.property;

import android.content.Context;

import com.teltera.core.BaseObject;
import com.teltera.core.OauthToken;
import com.teltera.core.UserInfo;
import com.teltera.dao.UserInfoDao;
import com.teltera.util.AppConfig;
import com.teltera.util.CyptoUtils;
import com.teltera.util.StringUtils;

import java.util.Properties;

public class UserInfoDaoImpl
    implements UserInfoDao
{

    private final Context context;

    public UserInfoDaoImpl( Context c )
    {
        this.context = c;
    }

    /**
     * Returns def only when def is non-null and the key is missing; with def null, a missing key
     * yields null, which callers use as the not-stored signal.
     */
    private String getProperty( String key,
                                String def )
    {
        AppConfig ac = AppConfig.getAppConfig( context );

        String result = ac.get( key );
        if ( def != null && result == null )
        {
            return def;
        }
        else
        {
            return result;
        }
    }

    private void removeProperty( String... key )
    {
        AppConfig ac = AppConfig.getAppConfig( context );
        ac.remove( key );
    }

    private void setProperties( Properties p )
    {
        AppConfig ac = AppConfig.getAppConfig( context );
        ac.set( p );
    }

    @Override
    public UserInfo getUserInfo()
    {
        UserInfo ui = new UserInfo();
        // With no stored id, the default "0" gives an id of 0.
        ui.setId( StringUtils.toLong( getProperty( "user.uid", "0" ) ) );
        ui.setName( getProperty( "user.name", "" ) );

        // The logged-out marker serves as the default so the comparison below never meets null and
        // treats a missing password as not logged in.
        String password = getProperty( "user.pwd", UserInfo.UNLOGIN_PASSWORD );

        if ( !password.equals( UserInfo.UNLOGIN_PASSWORD ) )
        {
            // Must use the same key as the encode call in saveUserInfo, or stored passwords will
            // not decode.
            String psw = CyptoUtils.decode( "CRYPTO_KEY_PLACEHOLDER", password );
            ui.setPassword( psw );
        }
        else
        {
            ui.setPassword( password );
        }
        ui.setEmail( getProperty( "user.email", UserInfo.UNLOGIN_EMAIL ) );

        String uprofile = getProperty( "user.profile", null );
        if ( uprofile != null )
        {
            ui.setProfile( uprofile );
        }

        // user.uid2 holds the textual uid, separate from the numeric id kept under user.uid.
        String uid = getProperty( "user.uid2", null );
        if ( uid != null )
        {
            ui.setUid( uid );
        }
        String token = getProperty( "user.token", null );
        if ( token != null )
        {
            ui.setToken( token );
        }
        String weiboName = getProperty( "user.weibo_name", null );
        if ( weiboName != null )
        {
            ui.setWeiboName( weiboName );
        }
        String qqName = getProperty( "user.qq_name", null );
        if ( qqName != null )
        {
            ui.setQqName( qqName );
        }
        String weixinName = getProperty( "user.weixin_name", null );
        if ( weixinName != null )
        {
            ui.setWeixinName( weixinName );
        }
        String flymeName = getProperty( "user.flyme_name", null );
        if ( flymeName != null )
        {
            ui.setFlymeName( flymeName );
        }
        String ctime = getProperty( "user.ctime", null );
        if ( ctime != null )
        {
            // Long.parseLong throws NumberFormatException on non-numeric text, and nothing here
            // catches it.
            ui.setCreateTime( Long.parseLong( ctime ) );
        }
        return ui;
    }

    @Override
    public void removeUserInfo()
    {
        removeProperty( "user.uid", "user.name", "user.pwd", "user.profile", "user.token",
                        "user.uid2", "user.qq_name", "user.weibo_name", "user.weixin_name", "user.flyme_name",
                        "user.ctime" );
    }

    @Override
    public void saveUserInfo( final UserInfo user )
    {
        // An anonymous Properties subclass fills itself in its instance initializer so all pairs
        // reach AppConfig in one set call. Properties rejects null values, so email and name must
        // be non-null, unlike the guarded fields below.
        setProperties( new Properties()
        {
            {
                setProperty( "user.uid", String.valueOf( user.getId() ) );
                setProperty( "user.email", user.getEmail() );
                setProperty( "user.name", user.getName() );
                if ( user.getUid() != null )
                {
                    setProperty( "user.uid2", user.getUid() );
                }
                if ( user.getToken() != null )
                {
                    setProperty( "user.token", user.getToken() );
                }
                if ( user.hasPassword() )
                {
                    // Only the encoded form is written; getUserInfo reverses it with the same key.
                    setProperty( "user.pwd", CyptoUtils.encode( "CRYPTO_KEY_PLACEHOLDER", user.getPassword() ) );
                }
                if ( user.getProfilePic() != null )
                {
                    setProperty( "user.profile", user.getProfilePic() );
                }
                if ( user.hasQqName() )
                {
                    setProperty( "user.qq_name", user.getQqName() );
                }
                if ( user.hasWeiboName() )
                {
                    setProperty( "user.weibo_name", user.getWeiboName() );
                }
                if ( user.hasWeixinName() )
                {
                    setProperty( "user.weixin_name", user.getWeixinName() );
                }
                if ( user.hasFlymeName() )
                {
                    setProperty( "user.flyme_name", user.getFlymeName() );
                }
                // A zero or negative creation time is not written, matching getUserInfo leaving it
                // unset when the key is absent.
                if ( user.getCreateTime() > 0 )
                {
                    setProperty( "user.ctime", user.getCreateTime() + "" );
                }
            }
        } );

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
