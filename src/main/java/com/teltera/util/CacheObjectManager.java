/*
 * A single shared instance reads, writes and deletes BaseObjectList values in AppContext storage
 * under string keys. Every method is synchronized on that instance, so cache operations do not
 * interleave. The Tuikan variants build their key from the current user id.
 * ConfigUtils.isForbidLocal disables reads, keyed removal and the Tuikan update, but not
 * updateCachedObjectList or removeCachedTuikanList.
 */
package com.teltera.util;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObjectList;
import com.teltera.dao.DAOFactory;

public class CacheObjectManager {

	private static CacheObjectManager instance = new CacheObjectManager();

	public static CacheObjectManager getInstance() {
		return instance;
	}

	private synchronized String getTuikanKey() {
		return "my_kan_" + DAOFactory.getUserId();
	}

	public synchronized BaseObjectList getCachedObjectList(
			AppContext appContext, String key) {
		if (ConfigUtils.isForbidLocal()) {
			return null;
		}
		// A loaded list is flagged as cached so callers can tell it came from storage rather than
		// the network.
		BaseObjectList list = (BaseObjectList) appContext.readObject(key);
		if (list != null) {
			list.setCached(true);
		}
		return list;
	}

	public synchronized BaseObjectList getCachedTuikanList(AppContext appContext) {
		return getCachedObjectList(appContext, getTuikanKey());
	}

	public synchronized void removeCachedObjectList(AppContext appContext,
			String key) {
		if (ConfigUtils.isForbidLocal()) {
			return;
		}
		KiteUtils.info("removeCachedObjectList:key=" + key);
		appContext.deleteFile(key);
	}

	public synchronized void removeCachedTuikanList(AppContext appContext) {
		appContext.deleteFile(getTuikanKey());
		KiteUtils.info("removeCachedTuikanList=" + getTuikanKey());
	}

	public synchronized void updateCachedObjectList(AppContext appContext,
			String key, BaseObjectList object) {
		// Failed results are not written, so an earlier good copy stays in place.
		if (!object.isSuccess()) {
			return;
		}
		KiteUtils.info("updateCachedObjectList:key=" + key + " size="
				+ object.size());
		appContext.saveObject(object, key);
	}

	public synchronized void updateCachedTuikanList(AppContext appContext,
			BaseObjectList object) {
		if (ConfigUtils.isForbidLocal()) {
			return;
		}
		updateCachedObjectList(appContext, getTuikanKey(), object);
	}
}
