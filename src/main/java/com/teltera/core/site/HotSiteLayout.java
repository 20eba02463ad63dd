/*
 * Holds a grid of hot sites as a list of rows. The response's "items" is an array of arrays. Each
 * inner array goes to HotSiteRow's JSONArray constructor, which turns its objects into columns, so
 * rows and columns keep the response's order.
 */
package com.teltera.core.site;

import com.teltera.core.BaseObjectList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSiteLayout extends BaseObjectList<HotSiteRow> {

	@Override
	protected List<HotSiteRow> getInitedList() {
		return new ArrayList<HotSiteRow>();
	}

	private static final long serialVersionUID = 7514072269918462020L;

	public HotSiteLayout(int errorno, String errorInfo) {
		super(errorno, errorInfo);
	}

	public HotSiteLayout(Throwable r, String errorInfo) {
		super(r, errorInfo);
	}

	public HotSiteLayout(JSONObject obj) throws JSONException {
		super(obj);
	}

	public String toString() {
		return "HotSiteLayout [rows=" + this.gets() + "]";
	}

	@Override
	protected List<HotSiteRow> getInitedList(JSONObject obj)
			throws JSONException {
		// A missing "items" key throws JSONException; an empty array gives a layout with no rows.
		JSONArray array = obj.getJSONArray("items");
		List<HotSiteRow> list = new ArrayList<HotSiteRow>(array.length());
		for (int i = 0; i < array.length(); i++) {
			list.add(new HotSiteRow(array.getJSONArray(i)));
		}
		return list;
	}

}
