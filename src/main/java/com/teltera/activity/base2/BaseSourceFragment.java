/*
 * Fragment version of the source grid. onCreateView inflates the subclass layout, finds the grid
 * and the refresh layout, and starts a load through setGridView. Pull-to-refresh and taps on the
 * empty or error layout run that load again. Loads go through AsyncRequestHandler, and the
 * callback rebuilds the adapter through setSourceList. As in the activity, loadingTimes sends
 * refresh false on the first load and true afterwards. Unlike the activity, a successful empty
 * list still replaces the grid, and the update info is anchored to content_frame.
 */
package com.teltera.activity.base2;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;

import com.munix.gridviewheader.GridView;
import com.teltera.activity.source.SourceListAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.source.SourceList;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

/**
 * 源列表显示页面Fragment基类
 */
public abstract class BaseSourceFragment extends BaseFragment implements OnRefreshListener, OnItemClickListener {
	protected GridView gridView;
	protected SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * This counter lives on the fragment, not the view, so a view recreated by onCreateView in the
	 * same instance loads with refresh true.
	 */
	int loadingTimes;

	private View mView;

	protected abstract Object requestList(boolean refresh);

	protected abstract SourceListAdapter buildSourceListAdapter(SourceList sourceList);

	protected abstract int getLayoutId();

	/**
	 * Left empty because loading runs through setGridView.
	 */
	@Override
	public void loadData(boolean refresh) {
	}

	protected final void initRefreshLayout(View view, int layoutId) {
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(layoutId);
		if (swipeRefreshLayout == null) {
			return;
		}
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getCoreColor());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false, and initFragment receives it before the
		// grid is looked up.
		mView = inflater.inflate(getLayoutId(), container, false);
		initFragment(mView);
		
		gridView = (GridView) mView.findViewById(R.id.gridview);
		initRefreshLayout(mView, R.id.kite_ptr_layout);

		gridView.setOnItemClickListener(this);

		// A load starts every time the view is created.
		setGridView();

		return mView;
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
				SourceList sourceList = (SourceList) obj;
				KiteUtils.info("callback " + sourceList.isSuccess());
				if (sourceList.isSuccess()) {
					// Success replaces the grid even when the list has no items; there is no
					// empty-result branch here.
					setSourceList(sourceList);
					progressEmptyResultLayout.setListItemCount(sourceList.size());

					if (loadingTimes > 1) {
						KiteUtils.showUpdatedNumInfo(sourceList, -1, getActivity0(), R.id.content_frame);
					}
				} else {
					progressEmptyResultLayout.showErrorResult(getActivity0(), sourceList.getErrorTip());
				}
			}
		};

		// Before a reload, the progress layout is told how many items the current adapter shows.
		if (gridView.getAdapter() != null) {
			progressEmptyResultLayout.setListItemCount(gridView.getAdapter().getCount());
		}
		AsyncRequestHandler asyncRequestHandler = new AsyncRequestHandler(getActivity0().getApplicationContext(), callBack, progressEmptyResultLayout);
		asyncRequestHandler.handle();
	}

	/**
	 * 刷新缓存中的源到gridview
	 */
	public void updateSourceListInCache() {
		// This checks the grid's own adapter, so it does nothing before the first successful load.
		// It then reads with refresh false through requestList on the caller's thread.
		if (gridView.getAdapter() != null) {
			SourceList sourceList = (SourceList) requestList(false);
			if (sourceList != null && sourceList.isSuccess()) {
				Log.i("updateSourceListInCache", "updateSourceListInCache.." + sourceList.size());
				setSourceList(sourceList);
			}
		}
	}

	final void setSourceList(SourceList sourceList) {
		setObjectList(sourceList);

		// The adapter is not kept in a field; only the grid holds it.
		SourceListAdapter adapter = buildSourceListAdapter(sourceList);
		gridView.setAdapter(adapter);
	}
}
