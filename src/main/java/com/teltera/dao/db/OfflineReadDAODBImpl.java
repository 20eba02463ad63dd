/*
 * Keeps the sources chosen for offline reading in offline_reads, keyed by _id. save replaces any
 * row with the same id, fills in a missing time, and sets the offline-read update flag. gets loads
 * all rows, orders them recommended first, then hot, then late, then by newest uptime, and returns
 * at most 100.
 */
package com.teltera.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.OfflineReadDAO;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OfflineReadDAODBImpl extends BaseDbDAO implements OfflineReadDAO {
	public OfflineReadDAODBImpl(Context context) {
		super(context);
	}

	public void delete(String id) {
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			String sql = "delete from offline_reads where _id = ?";
			KiteUtils.info("dele " + sql + " " + id);
			db.execSQL(sql, new String[] { id });
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}

	@Override
	public SourceList gets() {
		List<Source> sources = new ArrayList<Source>();
		SQLiteDatabase db = databaseHelper.openDatabase();
		Cursor c = db.query("offline_reads", null, null,
				null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			// Columns are read by position, which follows the create statement's order: _id, name,
			// uptime, image, type. uptime and type are parsed from their string form.
			String id = c.getString(0);
			String name = c.getString(1);
			long time = Long.parseLong(c.getString(2));
			String image = c.getString(3);
			int type = Integer.parseInt(c.getString(4));
			Source source = new Source(id, name, image, false);
			source.setType(type);
			source.setTime(time);
			sources.add(source);
			c.moveToNext();
		}
		KiteUtils.info("offline list size=" + sources.size());
		c.close();
		databaseHelper.closeDatabase();
		Collections.sort(sources, new Comparator<Source>() {

			@Override
			public int compare(Source a, Source b) {
				// Each pair of checks lets one category win outright, in the order recommended,
				// hot, late. Two sources of the same category fall through to the time comparison.
				if (a.isTypeRec() && !b.isTypeRec()) {
					return -1;
				}
				if (b.isTypeRec() && !a.isTypeRec()) {
					return 1;
				}
				if (a.isTypeHot() && !b.isTypeHot()) {
					return -1;
				}
				if (b.isTypeHot() && !a.isTypeHot()) {
					return 1;
				}
				if (a.isTypeLate() && !b.isTypeLate()) {
					return -1;
				}
				if (b.isTypeLate() && !a.isTypeLate()) {
					return 1;
				}
				// Later times sort first: times 500 and 200 give -1, so the source with 500 comes
				// first.
				return a.getTime() > b.getTime() ? -1 : (a.getTime() < b.getTime() ? 1 : 0);
			}

		});
		// Only the first 100 sorted sources are returned, copied into a new list; rows beyond that
		// stay in the table.
		int maxsize = 100;
		List<Source> list = sources;
		if (sources.size() > maxsize) {
			list = new ArrayList<Source>(sources.subList(0, maxsize));
		}
		return new SourceList(list);
	}

	@Override
	public void save(Source source) {
		// The row with the same id is deleted first so that the insert does not collide with the
		// _id primary key; delete does its own open and close.
		delete(source.getId());
		SQLiteDatabase db = databaseHelper.openDatabase();
		try {
			long time = source.getTime();
			// A time below 1, such as the default 0, is replaced with the current system time, and
			// this is logged as an error.
			if (time < 1) {
				time = System.currentTimeMillis();
				KiteUtils.error("save source:" + source
						+ " using system time");
			}
			String sql = "insert into offline_reads"
					+ "(_id,name,image,uptime,type) values(?,?,?,?,?)";
			db.execSQL(sql, new String[] { source.getId(), source.getName(),
					source.getImage(), time + "", source.getType() + "" });
			KiteUtils.info("save source:" + source);
			DataUpdateNotifyHandler.setUpdateOfflineRead(true);
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}

}
