package com.teltera.core.mag;

import com.teltera.core.source.SourceList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One magazine group of the home page: its name, its type and the sources it lists.
 */
public class HomeMag extends SourceList {
	private static final long serialVersionUID = -5180591606779404536L;

	private String name;
	private int type;

	public HomeMag(JSONObject obj) throws JSONException {
		super(obj);
		this.name = obj.getString("name");
		this.type = obj.getInt("type");
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
