/*
 * Calls the remote API's user endpoints and turns each JSON reply into a UserInfo or BaseObject.
 * Each network method resolves a relative path with the inherited getRealUrl. It then sends form
 * pairs with Post, a multipart body with post, or a plain request with get, and parses the reply
 * text as a JSON object. Failures never escape: any Throwable, including a reply that is not JSON,
 * becomes an error object built from the exception and the raw reply, which is null if the request
 * itself threw. getUserInfo, removeUserInfo and saveUserInfo throw RuntimeException on every call.
 */
package com.teltera.dao.http;

import com.teltera.core.BaseObject;
import com.teltera.core.OauthToken;
import com.teltera.core.UserInfo;
import com.teltera.dao.UserInfoDao;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpUserInfoDaoImpl
    extends HttpBaseDAO
    implements UserInfoDao
{
    @Override
    public UserInfo bindSocial( OauthToken oauth )
    {
        String url = getRealUrl( "/api/users/bind_social.json" );
        // Declared outside the try so the catch can hand the raw reply to the error object; it is
        // still null when Post throws before returning.
        String result = null;
        try
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Concatenating with an empty string turns uid and type into their text form whatever
            // their declared type.
            params.add( new BasicNameValuePair( "uid", oauth.getUid() + "" ) );
            params.add( new BasicNameValuePair( "type", oauth.getType() + "" ) );
            params.add( new BasicNameValuePair( "token", oauth.getToken() ) );
            params.add( new BasicNameValuePair( "name", oauth.getName() ) );
            params.add( new BasicNameValuePair( "union_id", oauth.getUnionId() ) );
            // The image field is always sent, as an empty string when the token carries no image.
            if ( oauth.getImage() != null )
            {
                params.add( new BasicNameValuePair( "image", oauth.getImage() ) );
            }
            else
            {
                params.add( new BasicNameValuePair( "image", "" ) );
            }
            // The same fixed from value is sent by cancelSocial.
            params.add( new BasicNameValuePair( "from", "1" ) );

            result = Post( url, params );
            KiteUtils.info( "bindSocial result:" + result );
            // A reply that is not a JSON object throws here and is routed to the catch below,
            // together with the text that failed to parse.
            JSONObject o = new JSONObject( result );
            return new UserInfo( o );
        }
        catch ( Throwable t )
        {
            // Catching Throwable also turns Errors into a returned object, so callers must inspect
            // the result rather than wait for an exception.
            return new UserInfo( t, result );
        }
    }

    @Override
    public UserInfo cancelSocial( int type )
    {
        String url = getRealUrl( "/api/users/cancel_social.json" );
        String result = null;
        try
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add( new BasicNameValuePair( "type", type + "" ) );
            params.add( new BasicNameValuePair( "from", "1" ) );

            result = Post( url, params );
            KiteUtils.info( "cancelSocial result:" + result );
            JSONObject o = new JSONObject( result );
            return new UserInfo( o );
        }
        catch ( Throwable t )
        {
            return new UserInfo( t, result );
        }
    }

    @Override
    public UserInfo checkUserInfo()
    {
        String url = getRealUrl( "/api/users/my_info.json" );
        String result = null;
        try
        {
            // This request sends no parameters and, unlike the POST methods, logs nothing.
            result = get( url );
            JSONObject o = new JSONObject( result );
            return new UserInfo( o );
        }
        catch ( Throwable t )
        {
            return new UserInfo( t, result );

        }
    }

    @Override
    public UserInfo getUserInfo()
    {
        throw new RuntimeException();
    }

    @Override
    public void removeUserInfo()
    {
        throw new RuntimeException();
    }

    @Override
    public void saveUserInfo( UserInfo ui )
    {
        throw new RuntimeException();
    }

    @Override
    public BaseObject updateEmail( String email )
    {
        String url = getRealUrl( "/api/users/update_email.json" );
        String result = null;
        try
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add( new BasicNameValuePair( "email", email ) );

            result = Post( url, params );
            KiteUtils.info( "updateEmail result:" + result );
            JSONObject o = new JSONObject( result );
            return new BaseObject( o );
        }
        catch ( Throwable t )
        {
            return new BaseObject( t, result );

        }
    }

    @Override
    public UserInfo updateInfo( UserInfo newUI )
    {
        // Only the name of newUI is sent; its other fields are ignored and the result is whatever
        // updateUserName returns.
        return updateUserName( newUI.getName() );
    }

    @Override
    public BaseObject updatePassword( String oldPassword, String newPassword )
    {
        String url = getRealUrl( "/api/users/update_password.json" );
        String result = null;
        try
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The server reads the current password under old and the replacement under pwd.
            params.add( new BasicNameValuePair( "old", oldPassword ) );
            params.add( new BasicNameValuePair( "pwd", newPassword ) );

            result = Post( url, params );
            KiteUtils.info( "updatePassword result:" + result );
            JSONObject o = new JSONObject( result );
            return new BaseObject( o );
        }
        catch ( Throwable t )
        {
            return new BaseObject( t, result );

        }
    }

    @Override
    public UserInfo updateUserName( String newUserNmae )
    {
        String url = getRealUrl( "/api/users/update_info.json" );
        String result = null;
        try
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add( new BasicNameValuePair( "name", newUserNmae ) );

            result = Post( url, params );
            KiteUtils.info( "updateUserName result:" + result );
            JSONObject o = new JSONObject( result );
            return new UserInfo( o );
        }
        catch ( Throwable t )
        {
            return new UserInfo( t, result );

        }
    }

    @Override
    public UserInfo uploadProfile( byte[] bytes, String email )
    {
        String result = null;

        try
        {
            // The URL is resolved inside the try here, so a failure in getRealUrl is also turned
            // into an error UserInfo.
            String url = getRealUrl( "/api/users/upload_profile.json" );

            // The bytes go out under the fixed file name profile.png in the part named profile.
            ByteArrayBody br = new ByteArrayBody( bytes, "profile.png" );
            MultipartEntity reqEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE );

            reqEntity.addPart( "profile", br );

            // This lowercase post overload takes a prebuilt entity instead of name-value pairs.
            result = post( url, reqEntity );

            JSONObject o = new JSONObject( result );

            return new UserInfo( o );
        }
        catch ( Throwable t )
        {
            return new UserInfo( t, result );

        }
    }

}
