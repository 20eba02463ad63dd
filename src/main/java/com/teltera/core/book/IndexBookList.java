/*
 * Turns the "items" array of a JSON response into IndexBookItem entries, each of which parses its
 * own tag and nested book list. The no-argument getInitedList supplies an empty list.
 */
package com.teltera.core.book;

import com.teltera.core.BaseObjectList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexBookList extends BaseObjectList<IndexBookItem> {

	@Override
	protected List<IndexBookItem> getInitedList() {
		return new ArrayList<IndexBookItem>(0);
	}

	public IndexBookList(Throwable e, String errorMsgDefault) {
		super(e, errorMsgDefault);
	}

	public IndexBookList(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
	}
	
	@Override
	protected List<IndexBookItem> getInitedList(JSONObject jsonObject) throws JSONException{
		JSONArray array = jsonObject.getJSONArray("items");
		List<IndexBookItem> list = new ArrayList<IndexBookItem>(array.length());
		for (int i = 0; i < array.length(); i++) {
			// An entry missing tagId, tagName or a book array throws JSONException out of this
			// loop, so one bad entry fails the whole list.
			list.add(new IndexBookItem(array.getJSONObject(i)));
		}
		
		return list;
	}

}
