/*
 * One row of the hot-site grid, holding HotSiteCollumn entries. It is filled either from a bare
 * JSONArray, as HotSiteLayout does for each inner array, or from a JSONObject whose "items" array
 * getInitedList(JSONObject) parses. Both paths keep array order.
 */
package com.teltera.core.site;

import com.teltera.core.BaseObjectList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSiteRow extends BaseObjectList<HotSiteCollumn> {

	private static final long serialVersionUID = -3129033450985460130L;

	public HotSiteRow(int errorno,String errorInfo)
	{
		super(errorno, errorInfo);
	}
	public HotSiteRow(Throwable r,String errorInfo)
	{
		super(r, errorInfo);
	}
	public HotSiteRow(JSONObject obj) throws JSONException
	{
		super(obj);
	}
	public String toString() {
		return "HotSiteRow [collumns=" + this.gets() + "]";
	}
	public HotSiteRow(JSONArray arr) throws JSONException
	{
		// This path sets objects directly, with capacity equal to the array length. getJSONObject
		// throws if any element is not an object.
		objects = new ArrayList<HotSiteCollumn>(arr.length());
		for(int i=0;i<arr.length();i++)
			this.objects.add(new HotSiteCollumn(arr.getJSONObject(i)));
	}
	@Override
	protected List<HotSiteCollumn> getInitedList() {
		return new ArrayList<HotSiteCollumn>(0);
	}
	@Override
	protected List<HotSiteCollumn> getInitedList(JSONObject obj)
			throws JSONException {
		JSONArray array = obj.getJSONArray("items");
		List<HotSiteCollumn> list = new ArrayList<HotSiteCollumn>(array.length());
		for(int i=0;i<array.length();i++)
		{
			list.add(new HotSiteCollumn(array.getJSONObject(i)));
		}
		return list;
	}
}
