/*
 * Holds one row of the settings list. itemType selects the layout the adapter inflates: a plain
 * row, the profile header or a section spacer. idType names the action that a plain row triggers.
 * The fragment creates these rows, and the adapter's binding and the fragment's click handler read
 * them back.
 */
package com.teltera.activity.setting;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mikepenz.iconics.typeface.IIcon;
import com.teltera.core.BaseObject;
import com.teltera.core.source.Source;

public class SettingItem extends BaseObject implements
		MultiItemEntity {

	/**
	 * The TYPE_ values are what getItemType returns, and each must match a view type registered in
	 * SettingRecyclerAdapter's constructor.
	 */
	public static final int TYPE_DEFAULT = 0;

	public static final int TYPE_PROFILE = 1;

	public static final int TYPE_SECTION = 2;

	/**
	 * The ID_ values are compared against idType in the adapter and the click handler; their order
	 * in the list does not follow their numbers.
	 */
	public static final int ID_MY_FAV = 2;

	public static final int ID_MY_LATE = 1;

	public static final int ID_MY_KAN = 3;

	public static final int ID_MY_MESSAGE = 4;

	public static final int ID_NIGHT_MODE = 5;

	public static final int ID_DOWNLOAD_READ = 6;

	public static final int ID_CHECK_UPDATE = 7;

	public static final int ID_HELP_RATE = 8;

	public static final int ID_ABOUT_US = 9;

	public static final int ID_FEEDBACK = 10;

	public static final int ID_SHARE_FRD = 11;

	public static final int ID_SHARE_SETTING = 12;

    public static final int ID_READ_HISTORY = 13;

    public static final int ID_RED_PACHKET = 14;

	private int itemType = 0;

	private int idType;

	private String title;

	private Source source;

	private IIcon icon;

	private int color;

	public int getColor() {
		return color;
	}

	public IIcon getIcon() {
		return icon;
	}

	public int getIdType() {
		return idType;
	}

	/**
	 * Used for section and profile rows, which leave idType at 0; no ID_ constant equals 0, so a
	 * click matches no action case.
	 */
	public SettingItem(int itemType) {
		this.itemType = itemType;
		this.title = "";
	}

	public SettingItem(int idType, int itemType, String title) {
		super();
		this.itemType = itemType;
		this.title = title;
		this.idType = idType;
	}

	public SettingItem(int idType, String title) {
		this(idType, TYPE_DEFAULT, title);
	}

	/**
	 * Leaves title null, so toString shows "null" for such rows.
	 */
	public SettingItem(Source source) {
		this.source = source;
		this.itemType = TYPE_DEFAULT;
	}

	/**
	 * Callers pass a color resource id here, not an ARGB value.
	 */
	public SettingItem(int idType,String title, IIcon icon, int color) {

		this(idType,TYPE_DEFAULT, title);
		this.icon = icon;
		this.color = color;
	}

	@Override
	public int getItemType() {
		return this.itemType;
	}

	public Source getSource() {
		return source;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(Source source) {
		this.source = source;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "SettingItem{" +
				"itemType=" + itemType +
				", title='" + title + '\'' +
				'}';
	}
}
