/*
 * Loads a list of sources through a subclass hook and shows it in a grid with pull-to-refresh.
 * onCreate finds the grid and the refresh layout, then starts the first load through setGridView.
 * Pulling to refresh and tapping the empty or error layout both run setGridView again. Each load
 * hands an AsyncCallBack to AsyncRequestHandler, and its callback rebuilds the adapter through
 * setSourceList. The loadingTimes counter makes the first load read with refresh false and every
 * later one with refresh true.
 */
package com.teltera.activity.base2;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.BaseObjectList;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

/**
 * 以网格显示源列表的页面基类
 */
public abstract class BaseSourceActivity extends BaseActionbarActivity
	implements OnRefreshListener, OnItemClickListener {
	protected GridView gridView;
	protected SwipeRefreshLayout swipeRefreshLayout;
	protected ListBaseAdapter adapter;
	/**
	 * Counts loads started by setGridView. On the first load request() sees 0, passes refresh
	 * false and bumps the counter to 1. On the next load it sees 1, passes true and bumps it to 2,
	 * so the callback's "greater than 1" test holds only from the second load on.
	 */
	int loadingTimes;

	protected abstract Object requestList(boolean refresh);
	protected abstract ListBaseAdapter buildSourceListAdapter(BaseObjectList sourceList);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gridView = (GridView) findViewById(R.id.gridview);
		initRefreshLayout(R.id.kite_ptr_layout);
		// swipeRefreshLayout stays null when the layout has no kite_ptr_layout view, because
		// initRefreshLayout returns early.
		if (progressEmptyResultLayout != null) {
			progressEmptyResultLayout.setSwipeRefreshLayout(swipeRefreshLayout);
		}

		gridView.setOnItemClickListener(this);

		setGridView();
	}

	protected final void initRefreshLayout(int layoutId) {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(layoutId);
		if (swipeRefreshLayout == null) {
			return;
		}
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getCoreColor());
	}

	@Override
	public void onRefresh() {
		setGridView();
	}

	@Override
	protected OnClickListener createEmptyLayoutOnClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				setGridView();
			}
		};
	}

	final void setGridView() {
		AsyncCallBack callBack = new AsyncCallBack() {
			@Override
			public Object request() {
				// 首次加载读取缓存，之后的加载都请求刷新
				boolean refresh = loadingTimes++ == 0 ? false : true;
				return requestList(refresh);
			}

			@Override
			public void callback(Object obj) {
				BaseObjectList sourceList = (BaseObjectList) obj;
				if (sourceList.isSuccess()) {
					if (sourceList.size() > 0) {
						setSourceList(sourceList);
						// The progress layout gets the new item count only after the new adapter
						// is in place.
						progressEmptyResultLayout.setListItemCount(sourceList.size());

						// The updated-count info is shown only on reloads, never after the first
						// cache read.
						if (loadingTimes > 1) {
							KiteUtils.showUpdatedNumInfo(sourceList, -1, BaseSourceActivity.this, R.id.kite_ptr_layout);
						}
					} else {
						// A successful but empty list shows the empty-result text and leaves the
						// grid's current adapter in place.
						progressEmptyResultLayout.showEmptyResult(BaseSourceActivity.this, "空空的~~~");
					}
				} else {
					progressEmptyResultLayout.showErrorResult(BaseSourceActivity.this, sourceList.getErrorTip());
				}
			}
		};

		// Before a reload, the progress layout is told how many items the current adapter already
		// shows.
		if (gridView.getAdapter() != null) {
			progressEmptyResultLayout.setListItemCount(gridView.getAdapter().getCount());
		}
		AsyncRequestHandler asyncRequestHandler = new AsyncRequestHandler(getApplicationContext(), callBack, progressEmptyResultLayout);
		asyncRequestHandler.handle();
	}

	/**
	 * 刷新缓存中的源到gridview
	 */
	public void updateSourceListInCache() {
		// Acts only once an adapter has been built. It calls requestList with refresh false
		// directly on the caller's thread, and it leaves the grid untouched when the result is
		// null or failed.
		if (adapter != null) {
			BaseObjectList sourceList = (BaseObjectList) requestList(false);
			if (sourceList != null && sourceList.isSuccess()) {
				Log.i("updateSourceListInCache", "updateSourceListInCache.." + sourceList.size());
				setSourceList(sourceList);
			}
		}
	}

	final void setSourceList(BaseObjectList sourceList) {
		setObjectList(sourceList);
		
		// Each call builds a fresh adapter and replaces the grid's old one. The adapter field is
		// what updateSourceListInCache checks.
		adapter = buildSourceListAdapter(sourceList);
		gridView.setAdapter(adapter);
	}
}
