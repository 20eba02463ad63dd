/*
 * Declares channel item storage, split into my items and other items, with saving of a list.
 */
package com.teltera.dao;

import com.teltera.activity.channel.ChannelItem;

import java.util.List;

public interface ChannelItemDAO {
	
	List<ChannelItem> getMyItems();
	
	List<ChannelItem> getOtherItems();
	void save(List<ChannelItem> items);

}
