/*
 * A named directory of sources: a SourceList plus an id and name, with lookup of a member source
 * by id.
 */
package com.teltera.core.source;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceDir extends SourceList {

	private String name;

	public SourceDir() {
	}

	public SourceDir(SourceDir dir) {
		super();
		this.id = dir.id;
		this.name = dir.name;
		List<Source> list = dir.gets();
		if (list != null) {
			for (Source f : list)
				this.add(f);
		}
	}

	public SourceDir(JSONObject obj) throws JSONException {
		super(obj);
		// Read with get().toString(), so the id can be a JSON number or a string.
		this.id = obj.get("id").toString();
		this.name = obj.getString("name");
	}

	public boolean isDefualt() {
		return this.id.equals("0");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Linear scan that returns the first match. Returns null when there are no objects or no
	 * match.
	 */
	public Source getSourceById(String id) {
		if (this.objects == null)
			return null;
		for (Source one : this.objects) {
			if (one.getId().equals(id))
				return one;
		}
		return null;
	}
}
