/*
 * Reads and changes the user's kans over HTTP under /api/kans. Reads use get directly. Every
 * change goes through post, which sends form parameters and parses the reply as a TuikanList, so
 * the caller gets the refreshed list back. A failure in the request or in JSON parsing is caught
 * and returned inside the result object, together with whatever raw text had arrived, rather than
 * thrown.
 */
package com.teltera.dao.http;

import android.content.Context;

import com.teltera.core.ListCondition;
import com.teltera.core.kan.Tuikan;
import com.teltera.core.kan.TuikanArticleList;
import com.teltera.core.kan.TuikanList;
import com.teltera.dao.TuikanDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The user's kans. Every change answers the user's whole kan list.
 */
public class HttpTuikanDAOImpl extends HttpBaseDAO implements TuikanDAO {

    /**
     * path is relative to /api/kans/, e.g. "remove.json" posts to
     * getRealUrl("/api/kans/remove.json"). Catching Throwable means even errors reach the caller
     * as a TuikanList.
     */
    private TuikanList post(String path, List<NameValuePair> params) {
        String result = null;
        try {
            result = Post(getRealUrl("/api/kans/" + path), params);
            return new TuikanList(new JSONObject(result));
        } catch (Throwable e) {
            return new TuikanList(e, result);
        }
    }

    /**
     * Shared by create and update. The id goes out only when the kan has one, so a kan without an
     * id is sent with name, desc and type alone.
     */
    private List<NameValuePair> toParams(Tuikan tuikan) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (tuikan.getId() != null) {
            params.add(new BasicNameValuePair("id", tuikan.getId()));
        }
        params.add(new BasicNameValuePair("name", tuikan.getName()));
        // A null description is sent as an empty string so the desc field is always present.
        params.add(new BasicNameValuePair("desc", tuikan.getDesc() == null ? "" : tuikan.getDesc()));
        // The type is sent as its string form, e.g. 3 becomes "3".
        params.add(new BasicNameValuePair("type", tuikan.getType() + ""));
        return params;
    }

    @Override
    public TuikanList getMyTuikanList(Context context, boolean refresh) {
        String result = null;
        try {
            result = get(getRealUrl("/api/kans/my.json"));
            return new TuikanList(new JSONObject(result));
        } catch (Throwable e) {
            return new TuikanList(e, result);
        }
    }

    @Override
    public TuikanArticleList getTuikanArticleList(Context context, ListCondition condition) {
        String result = null;
        try {
            // The kan's id picks the path, and the condition's parameter string follows ".json"
            // directly.
            result = get(getRealUrl("/api/kans/" + condition.getId() + ".json" + condition.getParamString()));
            return new TuikanArticleList(new JSONObject(result));
        } catch (Throwable e) {
            return new TuikanArticleList(e, result);
        }
    }

    @Override
    public TuikanList remove(Context context, String keyOfTuiKan) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The kan key is sent under the name id.
        params.add(new BasicNameValuePair("id", keyOfTuiKan));
        return post("remove.json", params);
    }

    @Override
    public TuikanList create(Context context, Tuikan tuikan) {
        return post("create.json", toParams(tuikan));
    }

    @Override
    public TuikanList update(Context context, Tuikan tuikan) {
        return post("update.json", toParams(tuikan));
    }

    /**
     * Moves every article of one kan into another.
     */
    @Override
    public TuikanList migrate(Context context, String fromKey, String toKey) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // from and to carry the two kan keys; the reply is the updated list, as with every other
        // change.
        params.add(new BasicNameValuePair("from", fromKey));
        params.add(new BasicNameValuePair("to", toKey));
        return post("migrate.json", params);
    }
}
