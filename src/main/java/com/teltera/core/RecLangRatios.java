/*
 * Holds a list of RecLangRatio entries read from the "ratios" array, plus string-to-weight options
 * read from "options" pairs when the response reports success. Positions 0, 1 and 2 of the list
 * are exposed as the tech, design and guru ratios. Static factories build error instances that
 * carry a network or a generic error code and message.
 */
package com.teltera.core;

import com.teltera.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecLangRatios extends BaseObjectList<RecLangRatio> {
    private static final long serialVersionUID = -1764681570996299638L;
    /**
     * Starts empty so the JSON constructor can append to it; setOptions replaces the list
     * reference itself.
     */
    private List<KVItem<String, Double>> options = new ArrayList<KVItem<String, Double>>();

    public RecLangRatios() {

    }

    public static RecLangRatios getBadNetWorkList1() {
        return new RecLangRatios(BaseObject.ERROR_BAD_NETWORK,
                Constants.ERROR_MESSAGE_BAD_NETWORK);
    }

    public static RecLangRatios getDefaultErrorList() {
        return new RecLangRatios(BaseObject.ERROR_SHIT,
                Constants.ERROR_MESSAGE_SHIT);
    }

    /**
     * Reads index 1, so it relies on the "ratios" array keeping the order tech, design, guru.
     */
    public RecLangRatio getDesignLangRatio() {
        return get(1);
    }

    public RecLangRatio getGuruLangRatio() {
        return get(2);
    }

    @Override
    protected List<RecLangRatio> getInitedList() {
        return new ArrayList<RecLangRatio>(0);
    }

    @Override
    protected List<RecLangRatio> getInitedList(JSONObject json)
            throws JSONException {
        // Required key: org.json's getJSONArray throws JSONException when "ratios" is missing or
        // is not an array.
        JSONArray items = json.getJSONArray("ratios");
        List<RecLangRatio> list = new ArrayList<RecLangRatio>(items.length());
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            RecLangRatio langRatio = new RecLangRatio(item);
            list.add(langRatio);
        }
        return list;
    }

    public List<KVItem<String, Double>> getOptions() {
        return options;
    }

    public RecLangRatio getTechLangRatio() {
        return get(0);
    }

    public void setOptions(List<KVItem<String, Double>> options) {
        this.options = options;
    }

    public RecLangRatios(int code, String errorMsg) {
        super(code, errorMsg);
    }

    public RecLangRatios(Throwable e, String errorMessage) {
        super(e, errorMessage);
    }

    public RecLangRatios(JSONObject json) throws JSONException {
        super(json);
        // Options are parsed only on success, so error instances keep an empty options list.
        if (isSuccess()) {
            JSONArray optsA = json.getJSONArray("options");
            for (int i = 0; i < optsA.length(); i++) {
                // Each option is a two-element array of key and weight, e.g. ["a", 0.6] becomes
                // KVItem("a", 0.6).
                JSONArray vector = optsA.getJSONArray(i);
                String key = vector.getString(0);
                double weight = vector.getDouble(1);
                options.add(new KVItem<String, Double>(key, weight));
            }
        }
    }

}
