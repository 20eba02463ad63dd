package com.teltera.activity.channel;

import java.io.Serializable;

/**
 * One home tab: a category id and its name. Two items are the same channel when their ids match.
 * The position and selected state given to the constructors are not kept: the order of the list
 * and the list an item is in carry them.
 */
public class ChannelItem implements Serializable {
	private final int id;
	private final String name;
	private final int type;

	public ChannelItem(int id, String name, int pos, int selected) {
		this(id, name, pos, selected, 0);
	}

	public ChannelItem(int id, String name, int pos, int selected, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ChannelItem && ((ChannelItem) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "ChannelItem [id=" + id + ", name=" + name + ", type=" + type + "]";
	}
}
