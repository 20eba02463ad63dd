/*
 * Starts with an empty ArrayList of DownloadItem rows, and neither overridden list-building hook
 * makes a list, because both return null.
 */
package com.teltera.activity.article.download;

import com.teltera.core.BaseObjectList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DownloadItemList extends BaseObjectList<DownloadItem> {

	private static final long serialVersionUID = 3751766806528490938L;
	
	public DownloadItemList() {
		objects = new ArrayList<DownloadItem>();
	}

	@Override
	protected List<DownloadItem> getInitedList(JSONObject jsonObject) {
		return null;
	}

	@Override
	protected List<DownloadItem> getInitedList() {
		return null;
	}

}
