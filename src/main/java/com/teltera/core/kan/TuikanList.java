/*
 * Parses a list of Tuikan objects from the "items" array and marks one as followed whenever the
 * list is non-empty and none is followed yet. Other constructors build lists that hold a single
 * given default, a copy of a given list, or an error code and message.
 */
package com.teltera.core.kan;

import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuikanList extends BaseObjectList<Tuikan> {

	private static final long serialVersionUID = 9210397369004189555L;
	
	public TuikanList(Tuikan defaultTuikan){
		super();
		// Capacity 1, since exactly one element is added next.
		objects = new ArrayList<Tuikan>(1);
		objects.add(defaultTuikan);
	}
	public TuikanList(List<Tuikan> objects) {
		super();
		// Copies the list structure, so later changes to the caller's list do not affect this one;
		// the Tuikan elements themselves are shared.
		this.objects = new ArrayList<Tuikan>(objects);
	}

	public TuikanList() {
		super();
		objects = new ArrayList<Tuikan>(1);
	}
	
	public static TuikanList getBadNetWorkList(){
		return new TuikanList(BaseObject.ERROR_BAD_NETWORK, Constants.ERROR_MESSAGE_BAD_NETWORK);
	}
	
	public static TuikanList getDefaultErrorList(){
		return new TuikanList(BaseObject.ERROR_SHIT, Constants.ERROR_MESSAGE_SHIT);
	}
	
	@Override
	protected List<Tuikan> getInitedList(JSONObject jsonObject) throws JSONException{
		// This is thrown as an unchecked exception instead of JSONException, so callers that catch
		// only JSONException will not catch it.
		if(!jsonObject.has("items"))
			throw new RuntimeException("无效的数据格式！");
		
		JSONArray array = jsonObject.getJSONArray("items");
		List<Tuikan> list = new ArrayList<Tuikan>(array.length());
		Tuikan tuikan;
		boolean hasDefault = false;
		for (int i = 0; i < array.length(); i++) {
			tuikan = new Tuikan(array.getJSONObject(i));
			list.add(tuikan);
			if(tuikan.isFollowed()){
				hasDefault = true;
			}
		}
		
		// without a followed item, the first one becomes the default
		if(list.size()>0&&!hasDefault)
			list.get(0).setFollowed(true);
		
		return list;
	}

	public TuikanList(Throwable e, String errorMsgDefault) {
		super(e, errorMsgDefault);
	}

	public TuikanList(int code, String errorMsgDefault) {
		super(code, errorMsgDefault);
	}

	public TuikanList(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
	}

	@Override
	protected List<Tuikan> getInitedList() {
		return new ArrayList<Tuikan>(0);
	}

}
