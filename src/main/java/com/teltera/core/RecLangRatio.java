/*
 * Holds one named ratio parsed from the id, name and value keys, and maps the value to and from a
 * five-slot index through getIndex and setIndex.
 */
package com.teltera.core;

import org.json.JSONException;
import org.json.JSONObject;

public class RecLangRatio extends BaseObject {

	private static final long serialVersionUID = 223955569023832395L;
	private String name;
	private double value;

	/**
	 * Reads id, name and value directly, each of them required, without checking for a success
	 * key.
	 */
	public RecLangRatio(JSONObject jObject) throws JSONException {
		parseData(jObject);
	}

	/**
	 * 根据value返回index：1, 0, 0.7, 0.3, 其他
	 * 
	 * @return 0 1 2 3 4
	 */
	public int getIndex() {
		// Uses exact double comparison, so only 1, 0, 0.7 and 0.3 match; any other value, such as
		// 0.5 or 0.69, gives 4.
		if (value == 1) {
			return 0;
		} else if (value == 0) {
			return 1;
		} else if (value == 0.7) {
			return 2;
		} else if (value == 0.3) {
			return 3;
		} else {
			return 4;
		}
	}

	public String getName() {
		return name;
	}

	public double getValue() {
		return value;
	}

	@Override
	protected void parseData(JSONObject jObject) throws JSONException {
		id = jObject.getString("id");
		name = jObject.getString("name");
		this.value = jObject.getDouble("value");
	}

	/**
	 * index:0 1 2 3 4;
	 * 
	 * @param index
	 */
	public void setIndex(int index) {
		this.value = getValue(index);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(double value) {
		this.value = value;
	}

	/**
	 * Inverse of getIndex: indexes 0 to 3 give 1, 0, 0.7 and 0.3, index 4 gives 0.5, and any other
	 * index falls back to 1.
	 */
	public double getValue(int index) {
		double value = 1;
		switch (index) {
		case 0:
			value = 1;
			break;
		case 1:
			value = 0.0;
			break;
		case 2:
			value = 0.7;
			break;
		case 3:
			value = 0.3;
			break;
		case 4:
			value = 0.5;
			break;

		default:
			value = 1;
			break;
		}
		return value;
	}
}
