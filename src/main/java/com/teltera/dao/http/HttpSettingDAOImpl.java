/*
 * Reads and writes the reading-preference ratios through two endpoints. getRecLangRatios parses
 * the GET reply into RecLangRatios. updateRecLangRatios posts the three ratio values and wraps the
 * reply in a BaseObject. Each method returns an error-carrying object built from the exception and
 * raw reply instead of throwing.
 */
package com.teltera.dao.http;

import com.teltera.core.BaseObject;
import com.teltera.core.RecLangRatios;
import com.teltera.dao.SettingDAO;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpSettingDAOImpl extends HttpBaseDAO implements SettingDAO {

    @Override
    public RecLangRatios getRecLangRatios() {
        String url = getRealUrl("/api/settings/read.json");

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);
            return new RecLangRatios(jsonObject);
        } catch (Throwable e) {
            return new RecLangRatios(e, result);
        }
    }

    @Override
    public BaseObject updateRecLangRatios(RecLangRatios recLangRatios) {
        String url = getRealUrl("/api/settings/update_read.json");

        String result = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Each ratio is posted as the string form of getValue() under tech, design and guru. A
            // null ratio throws inside the try and yields an error BaseObject.
            params.add(new BasicNameValuePair("tech", "" + recLangRatios.getTechLangRatio().getValue()));
            params.add(new BasicNameValuePair("design", "" + recLangRatios.getDesignLangRatio().getValue()));
            params.add(new BasicNameValuePair("guru", "" + recLangRatios.getGuruLangRatio().getValue()));
            result = Post(url, params);
            KiteUtils.info("result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            return new BaseObject(jsonObject);
        } catch (Throwable e) {
            return new BaseObject(e, result);
        }
    }

}
