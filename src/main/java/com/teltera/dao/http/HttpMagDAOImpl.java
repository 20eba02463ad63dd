/*
 * Reads magazine data from three GET endpoints: the home list, one period's detail and a list of
 * periods. Each reply is parsed as JSON into HomeMagList, MagPeriod or SourceList. Any Throwable
 * is returned as the same type built from the exception and the raw reply, without logging.
 */
package com.teltera.dao.http;

import com.teltera.core.mag.HomeMagList;
import com.teltera.core.mag.MagPeriod;
import com.teltera.core.source.SourceList;
import com.teltera.dao.MagDAO;

import org.json.JSONObject;

public class HttpMagDAOImpl extends HttpBaseDAO implements MagDAO {

    @Override
    public HomeMagList getHomeMagList() {
        String url = getRealUrl("/api/mag/home.json");

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);

            return new HomeMagList(jsonObject);

        } catch (Throwable e) {
            return new HomeMagList(e, result);
        }
    }

    @Override
    public MagPeriod getPeriod(String id, int type) {
        // id and type are concatenated unescaped, e.g. id "12" and type 3 give
        // detail.json?id=12&type=3.
        String url = getRealUrl("/api/mag/detail.json?id=" + id + "&type=" + type);

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);

            return new MagPeriod(jsonObject);

        } catch (Throwable e) {
            return new MagPeriod(e, result);
        }
    }

    @Override
    public SourceList getPeriods(int type) {
        // type selects which period list is asked for and is sent as its decimal string.
        String url = getRealUrl("/api/mag/period_list.json?type=" + type);

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);

            return new SourceList(jsonObject);

        } catch (Throwable e) {
            return new SourceList(e, result);
        }
    }

}
