/*
 * Sends status-message actions (like, favorite, repost, repost check) and fetches message lists,
 * using fixed absolute URLs instead of getRealUrl. Each action method POSTs the message id under
 * id and wraps the JSON reply in its result type. Any Throwable becomes that type's error form,
 * with the raw reply or null. Both list methods build a URL and pass it to the private
 * getWeiboMessageList helper. That helper checks connectivity first when an AppContext is given
 * and is the only place the context is read.
 */
package com.teltera.dao.http;

import com.teltera.activity.AppContext;
import com.teltera.core.CheckRepostMessageResult;
import com.teltera.core.LikeResult;
import com.teltera.core.ListCondition;
import com.teltera.core.SimpleResult;
import com.teltera.core.weibo.WeiboMessageList;
import com.teltera.dao.WeiboDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpWeiboDAOImpl
    extends HttpBaseDAO
    implements WeiboDAO
{

    /**
     * Shared by both list methods; a null ac skips the connectivity check and goes straight to the
     * request.
     */
    private WeiboMessageList getWeiboMessageList( String url,
                                                  AppContext ac )
    {
        if ( ac != null )
        {
            if ( !ac.isNetworkConnected() )
            {
                // Offline short-circuit: no request is made and the caller gets the ready-made
                // bad-network list instead of an exception-based error.
                return WeiboMessageList.getBadNetWorkList();
            }
        }

        String result = null;
        try
        {
            // Kept in result before parsing so a malformed reply is still passed to the error
            // list.
            result = get( url );
            JSONObject o = new JSONObject( result );

            WeiboMessageList wl = new WeiboMessageList( o );
            return wl;


        }
        catch ( Throwable t )
        {
            return new WeiboMessageList( t, result );
        }
    }

    @Override
    public CheckRepostMessageResult checkRepost( String messageId,
                                                 AppContext ac )
    {
        String result = null;

        try
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add( new BasicNameValuePair( "id", messageId ) );

            // A full URL is used here, so this request does not go through getRealUrl.
            result = Post( "https://api.newsapp.example/api/status/check_repost.json",
                           params );

            JSONObject o = new JSONObject( result );

            CheckRepostMessageResult wl = new CheckRepostMessageResult( o );
            return wl;
        }
        catch ( Throwable t )
        {

            return new CheckRepostMessageResult( t, result );
        }
    }

    @Override
    public LikeResult doFavoriteMessage( String messageId,
                                         AppContext ac )
    {

        String result = null;
        try
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add( new BasicNameValuePair( "id", messageId ) );

            // Favorite and like replies share the LikeResult type and differ only in endpoint.
            result = Post( "https://api.newsapp.example/api/status/favorite.json", params );

            JSONObject o = new JSONObject( result );

            LikeResult wl = new LikeResult( o );
            return wl;
        }
        catch ( Throwable t )
        {
            return new LikeResult( t, result );

        }
    }

    @Override
    public LikeResult doLikeMessage( String messageId,
                                     AppContext ac )
    {

        String result = null;
        try
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add( new BasicNameValuePair( "id", messageId ) );

            result = Post( "https://api.newsapp.example/api/status/do_like.json", params );

            JSONObject o = new JSONObject( result );

            LikeResult wl = new LikeResult( o );
            return wl;
        }
        catch ( Throwable t )
        {
            return new LikeResult( t, result );

        }
    }

    @Override
    public WeiboMessageList getUserLikeMessageList( ListCondition lc,
                                                    AppContext ac )
    {
        // The page number is appended as the pn query parameter; for example, pn 2 gives
        // ...my_like.json?pn=2.
        String url = "https://api.newsapp.example/api/status/my_like.json?pn=" + lc.getPn();
        return getWeiboMessageList( url, ac );

    }

    @Override
    public SimpleResult repost( String messageId,
                                String comment,
                                String source,
                                AppContext ac )
    {
        String result = null;
        try
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Three fields are sent, named id, text and comment, filled from messageId, comment
            // and source in that order.
            params.add( new BasicNameValuePair( "id", messageId ) );
            params.add( new BasicNameValuePair( "text", comment ) );
            params.add( new BasicNameValuePair( "comment", source ) );

            result = Post( "https://api.newsapp.example/api/status/repost.json", params );

            JSONObject o = new JSONObject( result );

            SimpleResult wl = new SimpleResult( o );
            return wl;
        }
        catch ( Throwable t )
        {
            return new SimpleResult( t, result );
        }
    }

    @Override
    public WeiboMessageList getWeiboMessageList( ListCondition lc,
                                                 AppContext ac )
    {
        String url = null;
        // The recommended feed is chosen when isRecType is true, otherwise the hot feed.
        if ( lc.isRecType() )
        {
            url = "https://api.newsapp.example/api/status/rec.json";
        }
        else
        {
            url = "https://api.newsapp.example/api/status/hot.json";
        }
        // The parameter string is appended with no separator added here, so it has to carry its
        // own query prefix.
        url += lc.getParamString();
        return getWeiboMessageList( url, ac );
    }
}
