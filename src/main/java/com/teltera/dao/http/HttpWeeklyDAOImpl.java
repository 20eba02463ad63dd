/*
 * Calls the server's weekly endpoints to switch the feature on or off and to fetch its lists.
 * openWeekly and cancelWeekly POST a fixed type of android. The two list methods GET a JSON reply
 * and wrap it as a single page. List failures become error-form lists carrying the raw reply. The
 * switching methods only print the stack trace: cancelWeekly gives the caller no outcome, and
 * openWeekly reduces the outcome to 1 or 0.
 */
package com.teltera.dao.http;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObject;
import com.teltera.core.source.SourceArticleList;
import com.teltera.core.source.SourceList;
import com.teltera.dao.WeeklyDAO;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpWeeklyDAOImpl
    extends HttpBaseDAO
    implements WeeklyDAO
{

    @Override
    public void cancelWeekly()
    {
        String url = getRealUrl( "/api/weekly/cancel_weekly.json" );
        try
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add( new BasicNameValuePair( "type", "android" ) );

            String result = Post( url, params );
            KiteUtils.info( "result:" + result );

        }
        catch ( Throwable t )
        {
            // Failures are only printed, so the caller cannot tell whether the cancel reached the
            // server.
            t.printStackTrace();
        }
    }

    @Override
    public SourceArticleList getWeeklyArticleList( String wid, boolean isNet, AppContext appContext )
    {
        // wid is placed into the path as given; for example, wid 12 requests /api/weekly/12.json.
        String url = getRealUrl( "/api/weekly/" + wid + ".json" );

        String result = null;
        try
        {
            result = get( url );

            JSONObject s = new JSONObject( result );

            SourceArticleList sList = new SourceArticleList( s );
            // Marks the list as complete so callers do not ask for another page.
            sList.setHasNext( false );
            return sList;
        }
        catch ( Throwable t )
        {
            return new SourceArticleList( t, result );
        }
    }

    @Override
    public SourceList getWeeklyList( boolean isNet, AppContext appContext )
    {

        String url = getRealUrl( "/api/weekly/my.json" );

        String result = null;
        try
        {
            result = get( url );

            JSONObject s = new JSONObject( result );

            SourceList sList = new SourceList( s );
            // Same single-page marking as the article list.
            sList.setHasNext( false );
            return sList;
        }
        catch ( Throwable t )
        {
            return new SourceList( t, result );
        }
    }

    @Override
    public int openWeekly()
    {
        String url = getRealUrl( "/api/weekly/open_weekly.json" );
        try
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add( new BasicNameValuePair( "type", "android" ) );

            String result = Post( url, params );
            KiteUtils.info( "result:" + result );

            JSONObject j = new JSONObject( result );
            BaseObject b = new BaseObject( j );

            // Returns 1 only when the reply parses and reports success; a failure flag, a parse
            // error or a network error all fall through to return 0.
            if ( b.isSuccess() )
            {
                return 1;
            }
        }
        catch ( Throwable t )
        {
            t.printStackTrace();
        }
        return 0;
    }

}
