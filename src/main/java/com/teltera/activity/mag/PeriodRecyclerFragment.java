/*
 * Shows a recycler list of periods for one numeric type and opens a detail screen for the tapped
 * entry. newInstance stores the type and name both in fields and in the arguments bundle, and
 * initParams reads them back from that bundle. getRemoteObjectList fetches the periods of that
 * type through the mag DAO. createAdapter wraps a list in a PeriodRecyclerAdapter. loadData starts
 * the base class's load task on a shared executor.
 */
package com.teltera.activity.mag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.base.BaseRecyclerFragment;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;

public class PeriodRecyclerFragment extends BaseListRecyclerFragment {
	private int type;
	private String name;
	/**
	 * Writing the values into the arguments bundle as well as into the fields lets them survive
	 * the system recreating the fragment, because only the arguments are restored.
	 */
	public static PeriodRecyclerFragment newInstance(BaseActionbarActivity activity,int type,String name) {
		PeriodRecyclerFragment fragment = new PeriodRecyclerFragment();
		fragment.setActivity(activity);
		fragment.setType(type);
		fragment.setName(name);
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("name", name);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	protected void initParams() {
		// The fields are overwritten from the arguments here, so the setters alone do not decide
		// the values once this runs.
		name = getArguments().getString("name");
		type = getArguments().getInt("type");
	}
	

	@Override
	protected void onItemClick0(BaseQuickAdapter adapter, View view, int position) {
		KiteUtils.info("simpleOnItemClick pos=" + position);
		// The cast assumes every list item is a Source, and passing it as an extra needs Source to
		// be Serializable or Parcelable.
		final Source source = (Source) getObject(position);
		final Intent intent = new Intent(getActivity0(),
				PeriodDetailActivity.class);
		intent.putExtra("source", source);
		intent.putExtra("name", name);
		KiteUtils.startActivity(intent, getActivity0());
	}
	
	
	@Override
	public BaseQuickAdapter createAdapter(BaseObjectList objectlist) {
		// A null list becomes an empty SourceList, so the adapter starts with zero rows; the items
		// are copied into a new ArrayList.
		if (objectlist == null) {
			objectlist = new SourceList();
		}
		BaseQuickAdapter adapter = new PeriodRecyclerAdapter(
				new ArrayList<>(objectlist.gets()));
		return adapter;
	}
	
	
	@Override
	public BaseObjectList getRemoteObjectList(ListCondition cond,
			AppContext appContext) {
		return DAOFactory.getMagDAO().getPeriods(type);
	}
	
	

	@Override
	public void loadData() {
		new BaseRecyclerFragment.RecyclerDataLoadTask().executeOnExecutor(KiteUtils.getTaskExecutor(), new String[0]);
	}

	public void setName(String name) {
		this.name = name;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
