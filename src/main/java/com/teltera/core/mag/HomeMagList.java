/*
 * Parses the "items" array of a home page response into HomeMag objects, with factories for
 * bad-network and generic error lists.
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

public class HomeMagList extends BaseObjectList<HomeMag> {

	private static final long serialVersionUID = 3994075027981459865L;

	public HomeMagList() {
		super();
	}
	
	public static HomeMagList getBadNetWorkList(){
		return new HomeMagList(BaseObject.ERROR_BAD_NETWORK, Constants.ERROR_MESSAGE_BAD_NETWORK);
	}
	
	public static HomeMagList getDefaultErrorList(){
		return new HomeMagList(BaseObject.ERROR_SHIT, Constants.ERROR_MESSAGE_SHIT);
	}

	public HomeMagList(Throwable e, String errorMsgDefault) {
		super(e, errorMsgDefault);
	}

	public HomeMagList(int code, String errorMsgDefault) {
		super(code, errorMsgDefault);
	}

	public HomeMagList(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
	}

	@Override
	protected List<HomeMag> getInitedList(JSONObject jsonObject) throws JSONException{
		// A response without "items" throws JSONException; an empty array gives an empty list.
		JSONArray array = jsonObject.getJSONArray("items");
		List<HomeMag> list = new ArrayList<HomeMag>(array.length());
		JSONObject item = null;
		for (int i = 0; i < array.length(); i++) {
			item = array.getJSONObject(i);
			// Each item object is given "success": true in place before being passed to HomeMag,
			// so the caller's JSONObject ends up holding the flag on every item.
			item.put("success", true);
			list.add(new HomeMag(item));
		}
		
		return list;
	}
	
	@Override
	protected List<HomeMag> getInitedList() {
		return new ArrayList<HomeMag>(0);
	}
	
}
