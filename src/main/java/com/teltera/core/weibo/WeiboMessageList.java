/*
 * Holds a list of WeiboMessage parsed from a JSON response's messages array, or an error code and
 * message in its place. Two factories give ready-made error lists for a bad network and for a
 * generic failure.
 */
package com.teltera.core.weibo;

import android.util.Log;

import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboMessageList extends BaseObjectList<WeiboMessage> {

	private static final long serialVersionUID = 5271129465376209638L;

	public static WeiboMessageList getBadNetWorkList(){
		return new WeiboMessageList(BaseObject.ERROR_BAD_NETWORK,Constants.ERROR_MESSAGE_BAD_NETWORK);
	}
	
	public static WeiboMessageList getDefaultErrorList(){
		return new WeiboMessageList(BaseObject.ERROR_SHIT,Constants.ERROR_MESSAGE_SHIT);
	}
	
	public WeiboMessageList(Throwable e,String msg) {
		super(e,msg);
	}
	
	@Override
	protected List<WeiboMessage> getInitedList(JSONObject json) throws JSONException {
		JSONArray items = json.getJSONArray("messages");
		// Presized to the array length so adding items never grows it.
		List<WeiboMessage> list = new ArrayList<WeiboMessage>(items.length());
		
		for(int i=0;i<items.length();i++){
			WeiboMessage item = new WeiboMessage(items.getJSONObject(i));
			list.add(item);
		}
		
		Log.d("WeiboMessageList", "size="+list.size());
		return list;
	}

	@Override
	protected List<WeiboMessage> getInitedList() {
		return new ArrayList<WeiboMessage>(0);
	}

	public WeiboMessageList(int errcode, String errmsg) {
		super(errcode, errmsg);
	}
	
	public WeiboMessageList(JSONObject json) throws JSONException {
		super(json);
	}

}
