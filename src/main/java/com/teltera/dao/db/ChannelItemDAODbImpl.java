/*
 * Supplies the channel tabs. A fixed default list of eight channels is used when no user is logged
 * in; a logged-in user gets the order saved in index_channels2, cached in items, or the defaults
 * if that table is empty. getOtherItems returns the default channels absent from the user's list.
 * save replaces the whole table with the given order and is ignored when no user is logged in.
 */
package com.teltera.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltera.activity.channel.ChannelItem;
import com.teltera.core.ListCondition;
import com.teltera.dao.ChannelItemDAO;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelItemDAODbImpl extends BaseDbDAO implements ChannelItemDAO {

	public ChannelItemDAODbImpl(Context context) {
		super(context);
		
	}
	
	/**
	 * Builds a new list on each call. Login state only swaps "热门" and "推荐" between positions 1 and
	 * 2; the other six channels always follow at positions 3 to 8.
	 */
	private List<ChannelItem> buildDefaultChannelItems(){
		List<ChannelItem> defaultChannelItems = new ArrayList<ChannelItem>();
		if(!DAOFactory.isLogin()){
			defaultChannelItems.add(new ChannelItem(ListCondition.CAT_ALL, "热门", 1, 0));
			defaultChannelItems.add(new ChannelItem(ListCondition.CAT_REC, "推荐", 2, 0));	
		}else{
			defaultChannelItems.add(new ChannelItem(ListCondition.CAT_REC, "推荐", 1, 0));	
			defaultChannelItems.add(new ChannelItem(ListCondition.CAT_ALL, "热门", 2, 0));
		}
		defaultChannelItems.add(new ChannelItem(ListCondition.CAT_KEJI, "科技", 3, 0));
		defaultChannelItems.add(new ChannelItem(ListCondition.CAT_CHUANG_YE, "创业", 4, 0));
		defaultChannelItems.add(new ChannelItem(ListCondition.CAT_SHUMA, "数码", 5, 0));
		defaultChannelItems.add(new ChannelItem(ListCondition.CAT_JISHU, "技术", 6, 0));
		defaultChannelItems.add(new ChannelItem(ListCondition.CAT_SHEJI, "设计", 7, 0));
		defaultChannelItems.add(new ChannelItem(ListCondition.CAT_YINGXIAO, "营销", 8, 0));
		return defaultChannelItems;
	} 
	
	private void clear(){
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			String sql = "delete from index_channels2";
			KiteUtils.info("clear " + sql);
			db.execSQL(sql);
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}
	
	/**
	 * Cached list for a logged-in user; only getMyItems and save assign it.
	 */
	private List<ChannelItem> items;

	@Override
	public List<ChannelItem> getMyItems() {
		// Without a login the defaults are returned directly, and the cache is neither read nor
		// filled.
		if(!DAOFactory.isLogin()){
			return buildDefaultChannelItems();
		}
		if(items == null){
			List<ChannelItem> items = gets0();
			if(items.isEmpty()){
				items = buildDefaultChannelItems();
			}
			this.items = items;
		}
		return items;
	}

	@Override
	public List<ChannelItem> getOtherItems() {
		List<ChannelItem> otherChannelItems = new ArrayList<ChannelItem>();
		List<ChannelItem> myChannelItems = getMyItems();
		List<ChannelItem> defaultChannelItems = buildDefaultChannelItems();
		// When the user's list has the same size as the defaults, an empty list is returned
		// without comparing contents. Otherwise membership relies on ChannelItem equality.
		if(myChannelItems.size() != defaultChannelItems.size()){
			for(ChannelItem oci : defaultChannelItems){
				if(!myChannelItems.contains(oci)){
					otherChannelItems.add(oci);
				}
			}
		}
		return otherChannelItems;
	}


	public List<ChannelItem> gets0() {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			// Rows come back ordered by pos ascending, which is the order save wrote them in.
			Cursor c = db.query("index_channels2", null, null, null, null, null, "pos asc");
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int id = c.getInt(c.getColumnIndex("id"));
				String name = c.getString(c.getColumnIndex("name"));
				int pos = c.getInt(c.getColumnIndex("pos"));
				int type = c.getInt(c.getColumnIndex("type"));
				ChannelItem item = new ChannelItem(id, name, pos, 0, type);
				list.add(item);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
		return list;
	}

	@Override
	public void save(List<ChannelItem> items) {
		if(!DAOFactory.isLogin()){
			return ;
		}
		// clear runs first with its own open/close. If an insert then fails, the table keeps only
		// the rows inserted so far and the cache is left unchanged.
		clear();
		SQLiteDatabase db = databaseHelper.openDatabase();
		try {
			for (int i = 0; i < items.size(); i++) {
				ChannelItem item = items.get(i);
				String sql = "insert into index_channels2(id,name,pos,type) values(?,?,?,?)";
				// The stored pos is the 1-based index in the given list, not the item's own
				// position; for three items it is 1, 2, 3.
				String[] sqlParam = new String[] {"" + item.getId(), item.getName(), "" + (i + 1), "" + item.getType()};
				db.execSQL(sql, sqlParam);
				KiteUtils.info("save ChannelItem:" + item);
			}
			// The cache now holds the caller's list object itself, so later changes to that list
			// show up in getMyItems.
			this.items = items;
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}

}
