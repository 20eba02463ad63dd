/*
 * Extends Source with an update time and an article count read from the short keys "ut" and "ac".
 * It also maps the inherited type to a private flag.
 */
package com.teltera.core.kan;

import com.teltera.core.source.Source;

import org.json.JSONException;
import org.json.JSONObject;

public class Tuikan extends Source {

	private static final long serialVersionUID = 7228779119746117217L;
	
	//更新时间
	private long updatedTime;
	//文章总数
	private int acticleCount;
	
	@Override
	protected void parseData(JSONObject jsonObject) throws JSONException {
		super.parseData(jsonObject);
		// Both keys are optional; when one is missing, the field keeps its current value, which is
		// 0 on a freshly constructed object.
		if (jsonObject.has("ut")) {
			updatedTime = jsonObject.getLong("ut");
		}
		if (jsonObject.has("ac")) {
			acticleCount = jsonObject.getInt("ac");
		}
	}
	
	public Tuikan() {
		super();
	}

	public int getActicleCount() {
		return acticleCount;
	}

	public long getUpdatedTime() {
		return updatedTime;
	}

	// type 0 is private, 1 is public
	public boolean isPrivate() {
		return getType()==0;
	}

	public void setActicleCount(int acticleCount) {
		this.acticleCount = acticleCount;
	}

	public void setPrivate(boolean isPrivate) {
		// A false value maps to type 1, so isPrivate reads back what was set.
		if(isPrivate)
			setType(0);
		else setType(1);
	}

	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}

	public Tuikan(JSONObject jsonObject) throws JSONException {
		super();
		parseData(jsonObject);
	}

}
