/*
 * Lists the user's subscribed sites, with a footer button that opens HotSiteActivity. Loading goes
 * through getRemoteObjectList, which turns a pending my-sites update flag into a refreshed fetch.
 * After a non-empty load with a network, handlePostExecute asks the site DAO for unread counts in
 * the background and then redraws. onResume reacts to the flags in DataUpdateNotifyHandler and
 * clears each flag it acts on, so each change triggers one reload.
 */
package com.teltera.activity.site;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.annimon.paperstyle.PaperButton;
import com.teltera.activity.AppContext;
import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.source.BaseSourceListFragment;
import com.teltera.activity.source.MySourceListAdapter;
import com.teltera.activity.source.SubscribeEmptyResultLayout;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.site.SiteArticleListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceCountList;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

public class MySiteListFragment extends BaseSourceListFragment {

	/**
	 * The hosting activity is set before the fragment is attached, and the argument bundle is
	 * empty.
	 */
	public static MySiteListFragment newInstance(BaseActionbarActivity activity) {
		MySiteListFragment fragment = new MySiteListFragment();
		fragment.setActivity(activity);
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public ListCondition createListCondition() {
		SiteArticleListCondition condition = new SiteArticleListCondition();
		condition.setType(ListCondition.TYPE_SITE);
		return condition;
	}

	@Override
	public int getLayout() {
		return R.layout.list_defaut;
	}

	@Override
	protected void initView0() {
		super.initView0();
		PaperButton moreSiteBtn = (PaperButton) LayoutInflater.from(getActivity0()).inflate(R.layout.source_more, null);
		moreSiteBtn.setText("+ 发现更多站点");
		// Added as a footer, so its list position is one past the last site and clickDetailItem's
		// range check ignores it.
		listView.addFooterView(moreSiteBtn);
		moreSiteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KiteUtils.startActivity(new Intent(getActivity0(), HotSiteActivity.class), getActivity0());
			}
		});
	}

	public void clickDetailItem(ListView l, View v, int position, long id) {
		int actPosition = position - 1; // 列表位置减一得到数据下标
		// With 5 sites, positions 1 to 5 open a site. Position 0 and position 6 (the footer) give
		// indexes -1 and 5, which fall outside the range.
		if (actPosition <= getObjectListSize() - 1 && actPosition >= 0) {
			if (!isDoubleClick(actPosition)) {
				Intent intent = new Intent();
				Source source = (Source) this.getObject(actPosition);
				// A null entry opens HotSiteActivity instead of a site's article list.
				if (source != null) {
					intent.setClass(this.getActivity0(), SiteArticleListActivity.class);
					intent.putExtra(Constants.INTENT_SOURCE, source);
					intent.putExtra(Constants.INTENT_TYPE,ListCondition.TYPE_SITE);
				} else {
					intent.setClass(this.getActivity0(), HotSiteActivity.class);
				}
				KiteUtils.startActivity(intent, this.getActivity0());
			}
		}
	}

	public ListBaseAdapter createAdapter() {
		return new MySourceListAdapter(getActivity0(), (SourceList) getObjectList(), R.layout.my_source_list_item) {
			@Override
			protected int getUnreadNum(Source source) {
				// Each row's unread count comes from the site DAO, which is why redrawing after
				// checkUnreadNum shows the updated numbers.
				return DAOFactory.getSiteDAO().getUnreadNum(source.getId());
			}
		};
	}

	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext appContext) {
		// A pending my-sites update forces one refreshed fetch and clears the flag. When the
		// condition is already marked refreshed, the flag is left as it is.
		if (!condition.isRefreshed() && DataUpdateNotifyHandler.isUpdateMySites()) {
			condition.setRefreshed(true);
			DataUpdateNotifyHandler.setUpdateMySites(false);
		}
		return DAOFactory.getSiteDAO().getMySourceList(condition.isRefreshed(), (AppContext) getActivity0().getApplicationContext());
	}

	@Override
	protected void handlePostExecute(final BaseObjectList list) {
		// No unread check runs for an empty list or without a network.
		if (!list.isEmpty() && KiteUtils.hasNetwork()) {
			new AsyncRequestHandler(getActivity0(), new AsyncCallBack() {
				@Override
				public Object request() {
					return DAOFactory.getSiteDAO().checkUnreadNum((SourceList) list);
				}

				@Override
				public void callback(Object result) {
					SourceCountList countList = (SourceCountList) result;
					// Redraws only when some counts came back and the adapter still exists.
					if (!countList.isEmpty() && getAdapter() != null) {
						getAdapter().notifyDataSetChanged(); //更新 未读数
					}
				}
			}).handle();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		KiteUtils.info("MySiteListFragment onResume");
		// The flags are checked in this order, and only the first one set is handled on each
		// resume. The others stay set until a later resume. Site and sort changes call loadData
		// with true, and a read-count change calls it with false.
		if (DataUpdateNotifyHandler.isUpdateMySites()) {
			isOnresumeLoad = true;
			loadData(true);
			DataUpdateNotifyHandler.setUpdateMySites(false);
		} else if (DataUpdateNotifyHandler.isUpdateMySiteReadNum()) {
			loadData(false);
			DataUpdateNotifyHandler.setUpdateMySiteReadNum(false);
		}else if(DataUpdateNotifyHandler.isChangeSortType()) {
			loadData(true);
			DataUpdateNotifyHandler.setChangeSortType(false);
		}
	}

	@Override
	protected ProgressEmptyResultLayout buildProgressEmptyResultLayout(View layout2) {
		// Uses the subscribe-specific empty layout, wired to the base class's empty-layout click
		// listener.
		return new SubscribeEmptyResultLayout(layout2, createEmptyLayoutOnClickListener());

	}

}
