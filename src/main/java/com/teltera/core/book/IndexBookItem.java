/*
 * Represents one tagged group of books. parseData reads tagId and tagName, then builds a BookList
 * from the same JSON object, so one object carries both the tag fields and its "books" or "items"
 * array.
 */
package com.teltera.core.book;

import com.teltera.core.BaseObject;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexBookItem extends BaseObject {

	private BookList bookList;
	private int tagId;
	private String tagName;	
	public BookList getBookList() {
		return bookList;
	}
	public int getTagId() {
		return tagId;
	}
	public String getTagName() {
		return tagName;
	}
	
	@Override
	protected void parseData(JSONObject jsonObject) throws JSONException {
		super.parseData(jsonObject);
		tagId = jsonObject.getInt("tagId");
		tagName = jsonObject.getString("tagName");
		// This writes into the caller's JSONObject itself, so the passed object comes back
		// modified, and BookList reads this same object next.
		jsonObject.put("success", true);
		bookList = new BookList(jsonObject);
	}
	public void setBookList(BookList bookList) {
		this.bookList = bookList;
	}
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	
	public IndexBookItem(JSONObject jsonObject) throws JSONException {
		super();
		this.parseData(jsonObject);
	}

}
