package com.teltera.activity.source;

import com.teltera.activity.base2.BaseListFragment2;
import com.teltera.activity.base2.ListLoadTask;
import com.teltera.core.BaseObjectList;
import com.teltera.util.KiteUtils;

/**
 * The user's followed sources as a plain list, loaded on first show. A load started from onResume
 * (isOnresumeLoad) shows no update count.
 */
public abstract class BaseSourceListFragment extends BaseListFragment2 {

	protected boolean isOnresumeLoad;

	@Override
	protected boolean needLoadData() {
		return true;
	}

	protected void handlePostExecute(BaseObjectList list) {
	}

	@Override
	public void loadData() {
		new ListLoadTask(this, activityHelper) {
			@Override
			protected boolean needShowUpdatedNum() {
				return !isOnresumeLoad && super.needShowUpdatedNum();
			}

			@Override
			protected void handlePostExecute(BaseObjectList list) {
				isOnresumeLoad = false;
				BaseSourceListFragment.this.handlePostExecute(list);
			}
		}.executeOnExecutor(KiteUtils.getTaskExecutor());
	}
}
