/*
 * Wraps an existing list by copying it into a new ArrayList; both init hooks return empty lists.
 */
package com.teltera.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SimpleObjectList<T> extends BaseObjectList {

	public SimpleObjectList(List<T> list) {
		objects = new ArrayList<T>(list);
	}

	@Override
	protected List<T> getInitedList() {
		return new ArrayList<T>();
	}

	@Override
	protected List<T> getInitedList(JSONObject json) {
		return new ArrayList<T>();
	}

}
