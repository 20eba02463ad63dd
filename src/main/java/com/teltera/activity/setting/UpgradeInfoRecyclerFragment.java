/*
 * Shows the upgrade history as a list. loadData starts the base class's load task on the shared
 * executor. That task calls getRemoteObjectList, which asks the home DAO for the upgrade list, and
 * createAdapter wraps the result in UpgradeInfoRecyclerAdapter.
 */
package com.teltera.activity.setting;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.base.BaseRecyclerFragment;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.UpgradeInfoList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

public class UpgradeInfoRecyclerFragment extends BaseListRecyclerFragment {

	@Override
	protected void buildRecyclerViewDivider() {

    }

	@Override
	public int getLayout() {

		return R.layout.list_recycler;
	}

	@Override
	public void loadData() {

		new BaseRecyclerFragment.RecyclerDataLoadTask()
				.executeOnExecutor(KiteUtils.getTaskExecutor());
	}

	/**
	 * create fragment
	 */
	public static UpgradeInfoRecyclerFragment newInstance(
			BaseActionbarActivity base) {
		UpgradeInfoRecyclerFragment f = new UpgradeInfoRecyclerFragment();
		f.setActivity(base);
		Bundle bundle = new Bundle();
		f.setArguments(bundle);

		return f;
	}

	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition,
			AppContext ac) {

		return DAOFactory.getHomeDAO().getUpgradeInfoList();
	}

	@Override
	public BaseQuickAdapter createAdapter(BaseObjectList result) {
		if (result == null) {
			// With no result, an empty list is used, so the adapter always gets a non-null list.
			result = new UpgradeInfoList();
		}
		return new UpgradeInfoRecyclerAdapter(result);
	}

}
