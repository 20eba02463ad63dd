/*
 * Parses a JSON response into a list of Book objects. The array is read from "books" when that key
 * exists and from "items" otherwise. The other constructors give an empty list or one that carries
 * an error through the base class.
 */
package com.teltera.core.book;

import com.teltera.core.BaseObjectList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookList extends BaseObjectList<Book> {

	public BookList() {
		super();
		objects = new ArrayList<Book>(1);
	}

	@Override
	protected List<Book> getInitedList() {
		return new ArrayList<Book>(0);
	}
	
	public BookList(Throwable e, String errorMsgDefault) {
		super(e, errorMsgDefault);
	}

	public BookList(int code, String errorMsgDefault) {
		super(code, errorMsgDefault);
	}

	public BookList(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
	}
	
	@Override
	protected List<Book> getInitedList(JSONObject jsonObject) throws JSONException{
		JSONArray array = null;
		// An object with neither key makes getJSONArray("items") throw JSONException, so the whole
		// list fails rather than coming back empty.
		if(jsonObject.has("books"))
			array  = jsonObject.getJSONArray("books");
		else array = jsonObject.getJSONArray("items");
		List<Book> list = new ArrayList<Book>(array.length());
		for (int i = 0; i < array.length(); i++) {
			list.add(new Book(array.getJSONObject(i)));
		}
		
		return list;
	}

}
