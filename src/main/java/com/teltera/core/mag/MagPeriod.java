/*
 * A list of MagArticleList sections, each parsed from one entry of the "items" array, plus an
 * optional url. Each entry is flagged "success": true before its MagArticleList is built, so every
 * section needs its own "items" array and "name".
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

public class MagPeriod extends BaseObjectList<MagArticleList> {
	private static final long serialVersionUID = -8871304854308820267L;
	
	private String url;

	public MagPeriod(){
		super();
	}
	
	public static MagPeriod getBadNetWorkList(){
		return new MagPeriod(BaseObject.ERROR_BAD_NETWORK, Constants.ERROR_MESSAGE_BAD_NETWORK);
	}
	
	public static MagPeriod getDefaultErrorList(){
		return new MagPeriod(BaseObject.ERROR_SHIT, Constants.ERROR_MESSAGE_SHIT);
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public MagPeriod(Throwable e, String errorMsgDefault) {
		super(e, errorMsgDefault);
	}
	public MagPeriod(int code, String errorMsgDefault) {
		super(code, errorMsgDefault);
	}
	public MagPeriod(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
		// url is read only when both "success" and "url" are present, so a response lacking either
		// leaves url null.
		if (jsonObject.has("success") && jsonObject.has("url"))
			url = jsonObject.getString("url");
	}
	
	@Override
	protected List<MagArticleList> getInitedList(JSONObject jsonObject) throws JSONException{
		JSONArray array = jsonObject.getJSONArray("items");
		List<MagArticleList> list = new ArrayList<MagArticleList>(array.length());
		for (int i = 0; i < array.length(); i++) {
			// The flag is written into the caller's JSON in place; getJSONObject(i) returns that
			// same stored object on the next line, so the MagArticleList sees it.
			array.getJSONObject(i).put("success", true);
			list.add(new MagArticleList(array.getJSONObject(i)));
		}
		
		return list;
	}
	
	@Override
	protected List<MagArticleList> getInitedList() {
		return new ArrayList<MagArticleList>(0);
	}

}
