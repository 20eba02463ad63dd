/*
 * Loads the weekly list for WeeklyListFragment through the base ListLoadTask. After the load, it
 * records the first returned item's time as the weekly last time, but only when that time is newer
 * than the stored one.
 */
package com.teltera.activity.weekly;

import com.teltera.activity.base2.ListLoadTask;
import com.teltera.core.BaseObjectList;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.util.SharedPreferenceManager;

class ListLoadTaskImpl extends ListLoadTask {
	final WeeklyListFragment fragment;

	public ListLoadTaskImpl(WeeklyListFragment fragment) {
		super(fragment, fragment.getActivityHelper());
		this.fragment = fragment;
	}

	protected void handlePostExecute(BaseObjectList obl) {
		super.handlePostExecute(obl);

		SourceList sl = (SourceList) obl;
		// Only element 0 is compared with the stored time, and an empty list leaves the stored
		// time untouched.
		if (!sl.isEmpty()) {
			Source s = (Source) sl.get(0);
			long refTime = SharedPreferenceManager.getWeeklyLastTime(this.fragment.getActivity0());
			// The stored time only moves forward: an equal or older time is not written.
			if (s.getTime() > refTime) {
				SharedPreferenceManager.setWeeklyLastTime(s.getTime(), this.fragment.getActivity0());
			}
		}
	};
}
