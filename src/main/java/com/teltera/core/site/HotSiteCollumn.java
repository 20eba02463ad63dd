package com.teltera.core.site;

import com.teltera.core.source.Source;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cell of the hot site grid: a site.
 */
public class HotSiteCollumn extends Source {
	private static final long serialVersionUID = -6050426776919484372L;

	public HotSiteCollumn(JSONObject obj) throws JSONException {
		super(obj);
	}
}
