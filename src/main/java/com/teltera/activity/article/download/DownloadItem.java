/*
 * Holds one row of the offline download list: a section header that carries only text, or an item
 * that carries a DownloadState, told apart by the final type field.
 */
package com.teltera.activity.article.download;

import com.teltera.core.BaseObject;

public class DownloadItem extends BaseObject {

	private static final long serialVersionUID = 6012083850614475847L;
	public static final int SECTION = 1, ITEM = 0;
	public final int type;
	public String text;
	public DownloadState state;
	
	public int listPosition, sectionPosition;

	public DownloadItem(int type, DownloadState state) {
		super();
		this.type = type;
		this.state = state;
	}
	
	

	public DownloadItem(int type, String text) {
		super();
		this.type = type;
		this.text = text;
	}

}
