/*
 * A named list of MagArticle objects. The JSON constructor passes the object to the base class and
 * then reads the list's "name". MagPeriod builds one of these for each of its items.
 */
package com.teltera.core.mag;

import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagArticleList extends BaseObjectList<MagArticle> {
	private static final long serialVersionUID = -7102005344530349678L;

	private String name;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public MagArticleList(Throwable e, String errorMsgDefault) {
		super(e, errorMsgDefault);
	}

	public static MagArticleList getBadNetWorkList(){
		return new MagArticleList(BaseObject.ERROR_BAD_NETWORK, Constants.ERROR_MESSAGE_BAD_NETWORK);
	}
	
	public static MagArticleList getDefaultErrorList(){
		return new MagArticleList(BaseObject.ERROR_SHIT, Constants.ERROR_MESSAGE_SHIT);
	}
	
	public MagArticleList(int code, String errorMsgDefault) {
		super(code, errorMsgDefault);
	}

	public MagArticleList(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
		// getString throws JSONException when "name" is absent, so a JSON list without a name
		// fails to construct even if its items parsed. Lists made by the error constructors keep
		// name null.
		name = jsonObject.getString("name");
	}
	
	@Override
	protected List<MagArticle> getInitedList(JSONObject jsonObject) throws JSONException{
		JSONArray array = jsonObject.getJSONArray("items");
		List<MagArticle> list = new ArrayList<MagArticle>(array.length());
		for (int i = 0; i < array.length(); i++) {
			// An item that fails to parse stops the loop with a JSONException.
			list.add(new MagArticle(array.getJSONObject(i)));
		}
		
		return list;
	}
	
	@Override
	protected List<MagArticle> getInitedList() {
		return new ArrayList<MagArticle>(0);
	}

}
