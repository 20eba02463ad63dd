/*
 * Parses UpgradeInfo objects from the "items" array of a JSON response. Static factories build
 * network or generic error lists, and the copy constructor passes the source list to colone0.
 */
package com.teltera.core;

import android.util.Log;

import com.teltera.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeInfoList extends BaseObjectList<UpgradeInfo> {

    private static final long serialVersionUID = -5875266446957811117L;

    public UpgradeInfoList() {
    }

    public UpgradeInfoList(Throwable e, String errorMessage) {
        super(e, errorMessage);
    }

    public UpgradeInfoList(UpgradeInfoList upgradeInfoList) {
        super.colone0(upgradeInfoList);
    }

    public UpgradeInfoList(int code, String errorMsg) {
        super(code, errorMsg);
    }

    public UpgradeInfoList(JSONObject json) throws JSONException {
        super(json);
    }

    public static UpgradeInfoList getBadNetWorkList() {
        return new UpgradeInfoList(BaseObject.ERROR_BAD_NETWORK,
                Constants.ERROR_MESSAGE_BAD_NETWORK);
    }

    public static UpgradeInfoList getDefaultErrorList() {
        return new UpgradeInfoList(BaseObject.ERROR_SHIT,
                Constants.ERROR_MESSAGE_SHIT);
    }

    @Override
    protected List<UpgradeInfo> getInitedList() {
        return new ArrayList<UpgradeInfo>(0);
    }

    @Override
    protected List<UpgradeInfo> getInitedList(JSONObject json)
            throws JSONException {
        // Required key: a missing "items" array throws JSONException.
        JSONArray items = json.getJSONArray("items");
        List<UpgradeInfo> list = new ArrayList<UpgradeInfo>(items.length());
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Writes "success": true into each item before it reaches UpgradeInfo's JSON
            // constructor, which changes the caller's JSON object in place.
            item.put("success", true);
            UpgradeInfo upgradeInfo = new UpgradeInfo(item);
            list.add(upgradeInfo);
        }
        Log.d("getInitedList", "UpgradeInfo size=" + list.size());
        return list;
    }

}
