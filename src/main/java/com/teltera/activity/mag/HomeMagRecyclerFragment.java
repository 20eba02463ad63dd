/*
 * Shows the home magazine list in a sectioned recycler. loadData starts RecyclerDataLoadTask on
 * the shared executor, and getRemoteObjectList fetches the magazines and flattens them into header
 * and issue sections. createAdapter copies those sections into data, which the click handler
 * indexes by adapter position. Header clicks open PeriodListActivity for that magazine, and issue
 * clicks open PeriodDetailActivity for that issue.
 */
package com.teltera.activity.mag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseSectionRecyclerFragment;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.SimpleObjectList;
import com.teltera.core.mag.HomeMag;
import com.teltera.core.mag.HomeMagList;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeMagRecyclerFragment extends
		BaseSectionRecyclerFragment {

	/**
	 * Holds the fragment most recently built by newInstance; nothing here clears it.
	 */
	public static HomeMagRecyclerFragment instance;

	public HomeMagRecyclerFragment() {
		super();
	}

	public static HomeMagRecyclerFragment newInstance(
			BaseActionbarActivity activity) {
		HomeMagRecyclerFragment fragment = new HomeMagRecyclerFragment();

		fragment.setActivity(activity);
		fragment.setArguments(new Bundle());
		instance = fragment;
		return fragment;
	}

	@Override
	public BaseQuickAdapter createAdapter(BaseObjectList objectList) {
		if (objectList != null && objectList.size() > 0) {
			// The adapter is built over this same list, so positions passed to onItemChildClick0
			// line up with indexes in data.
			data = new ArrayList<HomeMagSection>(objectList.gets());
		} else {
			data = new ArrayList<HomeMagSection>();
		}
		HomeMagRecyclerAdapter adapter = new HomeMagRecyclerAdapter(data);

		buildEmptyFooter(adapter, R.layout.recycler_empty_footer_bg);
		return adapter;
	}

	@Override
	protected int getLayout() {
		return R.layout.list_recycler;
	}

	@Override
	protected boolean onlyShowLoadDoneTip() {
		return true;
	}

	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition,
			AppContext app) {
		HomeMagList rst = DAOFactory.getMagDAO().getHomeMagList();
		BaseObjectList result = rst;
		// On failure the fetched list is returned as is, so the base class sees the unsuccessful
		// result unchanged.
		if (rst.isSuccess()) {
			homeMagList = rst;
			List<HomeMagSection> sections = new ArrayList<>();
			// Each magazine becomes one header row followed by one row per issue. For example,
			// magazines with 2 and 3 issues give 7 rows: header, 2 issues, header, 3 issues.
			for (HomeMag item : (List<HomeMag>) rst.gets()) {
				sections.add(new HomeMagSection(item.getType(), item.getName()));
				for (Source article : item.gets()) {
					HomeMagSection section = new HomeMagSection(article);
					// Issue rows carry their magazine's name in header, so a click can pass it on
					// as the "name" extra.
					section.header = item.getName();
					sections.add(section);
				}
			}
			result = new SimpleObjectList<HomeMagSection>(sections);
		}
		return result;
	}

	@Override
	public void loadData() {
		new RecyclerDataLoadTask()
				.executeOnExecutor(KiteUtils.getTaskExecutor(), new String[0]);
	}

	private List<HomeMagSection> data;
	public HomeMagList homeMagList;

	@Override
	protected void onItemChildClick0(BaseQuickAdapter adapter, View view,
			int position) {
		KiteUtils.info("simpleOnItemClick pos=" + position);
		HomeMagSection homeMagSection = data.get(position);

		// Header rows carry the type and name given at construction, and PeriodListActivity reads
		// them back as the "type" and "name" extras.
		if (homeMagSection.isHeader) {
			Intent i = new Intent(getActivity0(), PeriodListActivity.class);
			i.putExtra("type", homeMagSection.getType());
			i.putExtra("name", homeMagSection.header);
			KiteUtils.startActivity(i, getActivity0());
		} else {
			Source source = homeMagSection.t;

			Intent i = new Intent(getActivity0(), PeriodDetailActivity.class);
			i.putExtra("source", source);
			i.putExtra("name", homeMagSection.header);
			KiteUtils.startActivity(i, getActivity0());
		}
	}

	@Override
	public boolean isFill() {
		return true;
	}

	@Override
	protected boolean needShowLoadingDataState() {
		return false;
	}

}
