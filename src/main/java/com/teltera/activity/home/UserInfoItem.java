/*
 * A row of the user info list: a Source carrying name, icon, url and new flag, plus an itemType
 * that picks the adapter's layout. The four-argument constructor leaves the type at TYPE_DEFAULT.
 */
package com.teltera.activity.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.teltera.core.source.Source;

public class UserInfoItem extends Source implements MultiItemEntity {
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_PROFILE = 1;
	public static final int TYPE_SECTION = 2;
	public static final int TYPE_SOCIAL = 3;

	private int itemType = TYPE_DEFAULT;

	@Override
	public int getItemType() {
		return itemType;
	}

	public UserInfoItem(int itemType) {
		super();
		this.itemType = itemType;
	}

	public UserInfoItem(int itemType, String name, String icon, String url, boolean isNew) {
		super(name, icon, url, isNew);
		this.itemType = itemType;
	}

	public UserInfoItem(String name, String icon, String url, boolean isNew) {
		super(name, icon, url, isNew);
	}
}
