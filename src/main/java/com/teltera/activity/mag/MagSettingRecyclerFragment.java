/*
 * Shows the notification settings from a HomeMagList that is handed over, not fetched. newInstance
 * stores the list both on the fragment and in the "mags" argument, and getRemoteObjectList simply
 * returns it to the load task. createAdapter then copies its items into a
 * MagSettingRecyclerAdapter.
 */
package com.teltera.activity.mag;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.mag.HomeMag;
import com.teltera.core.mag.HomeMagList;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

public class MagSettingRecyclerFragment extends BaseListRecyclerFragment {

	public MagSettingRecyclerFragment() {
		super();
	}

	public static MagSettingRecyclerFragment newInstance(
			BaseActionbarActivity activity, HomeMagList objectList) {
		MagSettingRecyclerFragment fragment = new MagSettingRecyclerFragment();
		fragment.setActivity(activity);
		fragment.setObjectList(objectList);

		Bundle data = new Bundle();
		data.putSerializable("mags", objectList);
		// The argument copy is what initParams falls back on when the fragment's objectList is
		// empty.
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public BaseQuickAdapter createAdapter(BaseObjectList objectList) {
		// A null list becomes an empty HomeMagList, giving an adapter with no rows.
		if (objectList == null) {
			objectList = new HomeMagList();
		}
		List<HomeMag> homeMags = new ArrayList<HomeMag>(objectList.gets());

		return new MagSettingRecyclerAdapter(homeMags);
	}

	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition,
			AppContext app) {
		// No request is made: the load task gets back the same list that was passed in, so a
		// refresh shows the same magazines.
		return objectList;
	}
	@Override
	public void loadData() {
		new RecyclerDataLoadTask()
				.executeOnExecutor(KiteUtils.getTaskExecutor(), new String[0]);
	}

	@Override
	protected int getLayout() {
		return R.layout.list_recycler_simple;
	}

	@Override
	protected void initParams() {
		if (getObjectListSize() == 0) {
			objectList = (HomeMagList) getArguments().getSerializable("mags");
		}
	}


}
