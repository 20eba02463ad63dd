/*
 * List of SourceCount entries. It is built from a JSON response's "items" array, from an existing
 * list, or from a single item. The static factories build it as an error list with a preset code
 * and message.
 */
package com.teltera.core.source;

import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceCountList extends BaseObjectList<SourceCount> {

	private static final long serialVersionUID = -6491201267927304108L;

	@Override
	protected List<SourceCount> getInitedList() {
		return new ArrayList<SourceCount>(0);
	}
	/**
	 * Starts empty with capacity one, bypassing getInitedList().
	 */
	public SourceCountList(){
		this.objects=new ArrayList<SourceCount>(1);
	}
	
	public SourceCountList(Throwable r, String errorInfo) {
		super(r, errorInfo);
	}
	public SourceCountList(int errorNo, String errorInfo) {
		super(errorNo, errorInfo);
	}
	public SourceCountList(JSONObject obj) throws JSONException {
		super(obj);
	}
	public SourceCountList(List<SourceCount> item) {
		super();
		// Copies into a new ArrayList, so later adds or removes on the argument list do not affect
		// this one. The SourceCount objects themselves are shared.
		this.objects=new ArrayList<SourceCount>(item);
	}
	public SourceCountList(SourceCount item) {
		super();
		this.objects=new ArrayList<SourceCount>(1);
		this.objects.add(item);
	}
	public static SourceCountList getDefaultErrorList() {
		SourceCountList list = new SourceCountList(BaseObject.ERROR_SHIT,
				Constants.ERROR_MESSAGE_SHIT);
		return list;
	}

	public static SourceCountList getBadNetWorkList() {
		SourceCountList list = new SourceCountList(BaseObject.ERROR_BAD_NETWORK,
				Constants.ERROR_MESSAGE_BAD_NETWORK);
		return list;
	}

	@Override
	protected List<SourceCount> getInitedList(JSONObject obj)
			throws JSONException {
		// A missing "items" array throws JSONException; elements are parsed in order.
		JSONArray array = obj.getJSONArray("items");
		List<SourceCount> list = new ArrayList<SourceCount>(array.length());
		for(int i=0;i<array.length();i++)
		{
			list.add(new SourceCount(array.getJSONObject(i)));
		}
		return list;
	}

}
