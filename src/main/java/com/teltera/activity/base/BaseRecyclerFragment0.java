/*
 * Abstract base for a fragment that shows a paged list in a RecyclerView with pull-to-refresh and
 * load-more. onCreateView calls loadData(must), which first runs init so the view is built at most
 * once: initView creates the ListCondition, inflates the layout, and wires the swipe layout, the
 * empty-state layout, the layout manager, the divider, item-click forwarding and the adapter. A
 * refresh resets the paging fields, scrolls to the top and calls the no-argument loadData hook,
 * which subclasses override to fetch data. A load-more request is guarded by isLoading: it takes
 * the id of the last loaded item as a cursor, advances nextPage and calls the same hook.
 * Subclasses supply the condition and the adapter, and clear the loading flag through setLoading.
 */
package com.teltera.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.teltera.activity.AppContext;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public abstract class BaseRecyclerFragment0 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
	/**
	 * Values for loadType: markRefresh sets LOAD_REFRESH, while markUnknown sets 0, which matches
	 * neither, so isRefresh and isFill then both return false.
	 */
	public static int LOAD_FILL = 1;
	public static int LOAD_REFRESH = 2;
	protected BaseQuickAdapter adapter;
	protected RecyclerView recyclerView;
	protected SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Paging counters: beforeReresh sets both to 0, and loadMoreData moves nextPage one past
	 * currentPage only when it is not already ahead.
	 */
	protected int currentPage;
	protected int nextPage;
	protected int loadType = LOAD_FILL;

	/**
	 * Blocks overlapping load-more requests; clickLoadMore sets it before loading, and it is
	 * cleared here only when that attempt throws, otherwise through setLoading.
	 */
	private boolean isLoading = false;
	protected int loadingTimes = 0;	

	protected ListCondition condition;

	/**
	 * With lastTime at 0, the elapsed time on the first isDoubleClick call is far above 1000 ms,
	 * so that call always returns false and only records the tap.
	 */
	private int lastPosition = -1;
	private long lastTime = 0;

	protected static boolean showOldRecTip;
	/**
	 * Root view built by initView; it stays non-null afterwards, which is what lets init skip
	 * rebuilding and lets onCreateView hand back the same view.
	 */
	protected View layout;

	protected RecyclerView.LayoutManager layoutManager;

	/**
	  *
	  * Get if it can resume loading data when open the activity. The default value is true.
	  *
	  * @method
	  * @return true
	  */
	protected boolean needLoadData() {
		return true;
	}

	/**
	  *
	  * Get if it must reload data again. False returned by default;
	  *
	  * @method
	  * @return false
	  */
	protected boolean needFistRefreshLoad() {
		return false;
	}

	/**
	 * Checks layout outside and inside the lock; initView assigns layout, so later calls fall
	 * straight through.
	 */
	protected void init() {
		if(layout == null) {
			synchronized(this) {
				if(layout == null) {
					KiteUtils.info("init fragment " + this.getClass());
					initView(); 
				}
			}
		}
	}

	/**
	  *
	  * Initialize some params before the view is created.
	  *
	  * @method
	  */
	protected void initParams() {
	}

	protected abstract ListCondition createListCondition();

	/**
	 * Creates the condition only if none exists, so a rebuilt view keeps its paging and refresh
	 * settings.
	 */
	protected void beforeInitView() {
		if(condition == null) {
			condition = createListCondition();
		}
	}

    protected int getLayout() {
        return R.layout.list_recycler;
    }

	@Override
	protected View.OnClickListener createEmptyLayoutOnClickListener() {
		return new View.OnClickListener() {
			@Override 
			public void onClick(View view) {
				loadData(true);
			}
		}; 
	}

	/**
	 * Relies on layout already being inflated, so it can only be called from initView after
	 * inflation.
	 */
	protected ProgressEmptyResultLayout createProgressEmptyResultLayout() {
		return buildProgressEmptyResultLayout(layout);
	}

	/**
	 * Order matters: the condition exists before any view code runs, and the layout manager is
	 * built before the divider, which reads its orientation.
	 */
	protected synchronized View initView() {
		beforeInitView();
		layout = LayoutInflater.from(getActivity0()).inflate(getLayout(), null);

		KiteUtils.ripple(layout);

		initRefreshLayout(layout, R.id.list_view);

		progressEmptyResultLayout = createProgressEmptyResultLayout();
		// Hidden until a load reports progress, empty or loaded state.
		progressEmptyResultLayout.hide();

		recyclerView = (RecyclerView)layout.findViewById(R.id.recycler_view);
		layoutManager = buildRecyclerViewLayoutManager();
		buildRecyclerViewDivider();
		recyclerView.setLayoutManager(layoutManager);
		// Forwards simple, long and child clicks to overridable hooks that by default only log.
		recyclerView.addOnItemTouchListener(new OnItemClickListener() {

			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
				BaseRecyclerFragment0.this.onItemClick0(adapter, view, position);
			}

			@Override
			public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				BaseRecyclerFragment0.this.onItemLongClick0(adapter, view, position);
			}

			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				BaseRecyclerFragment0.this.onItemChildClick0(adapter, view, position);
			}
		});

		// createAdapter may return null; the RecyclerView then has no adapter until
		// createNewAdapter installs one.
		adapter = createAdapter(objectList);
		if(adapter != null) {
			KiteUtils.info("initView setAdapter");

			recyclerView.setAdapter(adapter);
		}

		afterInitView();

		return layout; 
	}

	public abstract BaseQuickAdapter createAdapter(BaseObjectList objectList);

	protected void afterInitView() {
		//noop
	}

	/**
	  *
	  * Get the view group id of a toast view. The default return value is content_frame
	  *
	  * @method
	  * @return the id of view group.
	  */
	public int getToastViewGroupId() {
		return R.id.content_frame;
	}

	/**
	 * 显示最新动态数量信息
	 * @param result
	 * @param pno
	 */
	protected void showUpdatedNumInfo(BaseObjectList result, int pno, Activity activity, int layoutId) {
		KiteUtils.showUpdatedNumInfo(result, pno, activity, layoutId);
	}

	/**
	  *
	  * If it needs to show damn updated num tip.
	  *
	  * @method
	  * @return true is returned by default
	  */
	public boolean needShowUpdateNum() {
		return true;
	}

	protected void onItemClick0(BaseQuickAdapter adapter, View view, int position) {
		KiteUtils.info("onItemClick0...");
	}

	protected void onItemChildClick0(BaseQuickAdapter adapter, View view, int position) {
		KiteUtils.info("onItemChildClick0...");
	}

	protected void onItemLongClick0(BaseQuickAdapter adapter, View view, int position) {
		KiteUtils.info("onItemLongClick0...");
	}



	/**
	 * Adds a divider only for a LinearLayoutManager or a subclass of it, matching the manager's
	 * orientation; other managers get none.
	 */
	protected void buildRecyclerViewDivider() {
		if(layoutManager instanceof LinearLayoutManager) {

			DividerItemDecoration2 divider = new DividerItemDecoration2(
					recyclerView.getContext(),
					((LinearLayoutManager)layoutManager).getOrientation());

			recyclerView.addItemDecoration(divider);
		}
	}

	protected void buildEmptyFooter(BaseQuickAdapter adapter) {
		this.buildEmptyFooter(adapter, R.layout.recycler_empty_footer);
	}

	/**
	 * Removes existing footers first, so repeated calls leave exactly one footer.
	 */
	protected void buildEmptyFooter(BaseQuickAdapter adapter, int layout) {

		View footer = getActivity0().getLayoutInflater().inflate(
				layout,
				null
				);
		footer.setLayoutParams(new DrawerLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		adapter.removeAllFooterView();
		adapter.addFooterView(footer);
	}

	protected void hideFooter() {
		if(adapter == null) {
			return;
		}

		adapter.removeAllFooterView();
	}

	/**
	 * Replaces any existing header with the inflated one and returns it so the caller can fill its
	 * views.
	 */
	protected View buildRecyclerHeader(int layout, BaseQuickAdapter adapter) {
		View recyclerHeader = getActivity0().getLayoutInflater().inflate(
				layout, 
				null);
		recyclerHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		adapter.removeAllHeaderView();
		adapter.addHeaderView(recyclerHeader);

		return recyclerHeader;
	}

	protected RecyclerView.LayoutManager buildRecyclerViewLayoutManager() {
		return new LinearLayoutManager(getActivity0());
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	private int getLoadType() {
		return this.loadType;
	}

	/**
	 * Resets currentPage to 0 before reloading; any exception is logged rather than rethrown.
	 */
	private void onPullRefresh() {
		try {
			KiteUtils.info("onRefresh loadType:" + getLoadType() + "condition=" + condition);
			currentPage = 0;
			loadData();
		}catch(Exception e) {
			KiteUtils.error("", e);
		}
	}

	@Override
	public void onLoadMoreRequested() {
		clickLoadMore();
	}

	/**
	 * Uses the last loaded item's id as the cursor for the next page; if reading it or loading
	 * throws, isLoading is cleared so later requests are not blocked.
	 */
	public void clickLoadMore() {
		if(isLoading) {
			KiteUtils.info("clickLoadMore isLoading");
			return;
		}

		isLoading = true;
		try {
			String lastId = getObjectList().getLast().getId();
			condition.setLastId(lastId);

			loadMoreData();
		}catch(Exception e) {
			KiteUtils.error("", e);
			isLoading = false;
		}

	}

	/**
	 * Jumps to the top without animation; any throwable, such as one raised before recyclerView
	 * exists, is ignored.
	 */
	private void smoothScrollToPosition() {
		try {
			recyclerView.scrollToPosition(0);
		}catch(Throwable throwable) {
		}
	}

	/**
	 * Resets the paging state, then loadData(true) runs refresh(true).
	 */
	public void refresh() {
		KiteUtils.info("refresh.....");

		beforeReresh();
		loadData(true);
	}

	@Override 
	public boolean onClickToolbar(View view){
		KiteUtils.info("onClickToolbar for recycler");
		return returnToTop();
	}

	/**
	 * Returns false when the view has not been built yet, true after starting an animated scroll
	 * to the top.
	 */
	public boolean returnToTop() {
		if(recyclerView != null) {
			recyclerView.smoothScrollToPosition(0);
			return true;
		}else {
			return false;
		}
	}


	/**
	 * Example: a tap on position 3 at 5000 ms is recorded; another tap on 3 at 5600 ms returns
	 * true without updating the record; a tap on 3 at 6200 ms is 1200 ms after 5000, so it returns
	 * false and becomes the new record.
	 */
	protected boolean isDoubleClick(int position) {
		if(this.lastPosition == position && System.currentTimeMillis() - this.lastTime < 1000){
			return true;
		}

		this.lastPosition = position;
		this.lastTime = System.currentTimeMillis();

		return false;
	}

	protected void beforeReresh() {
		if(condition != null) {
			condition.setPn(0);
		}

		nextPage = 0;
		currentPage = 0;
	}

	/**
	 * Order: mark the condition, update the title, set the refresh load type, scroll to the top,
	 * then reload. Errors are passed to KiteUtils.fatal with the activity.
	 */
	public void refresh(boolean refreshed) {
		try {
			KiteUtils.info("refresh:" + refreshed);
			if(condition != null) {
				condition.setRefreshed(refreshed);
			}
			updateTitle();
			markRefresh(refreshed);
			smoothScrollToPosition();
			onPullRefresh();

		}catch(Exception e) {
			KiteUtils.fatal(getActivity0(), e);
		}
	}

	/**
	 * Empty hook; subclasses fetch data here using condition, currentPage and nextPage.
	 */
	protected void loadData() {
	}

	/**
	 * Example: with currentPage 2 and nextPage 2, nextPage becomes 3; if nextPage is already 3, it
	 * stays 3, so a repeated request does not skip a page.
	 */
	public void loadMoreData() {
		try {
			if(nextPage <= currentPage) {
				nextPage++;
			}
			loadData();
		}catch(Exception e) {
			KiteUtils.error("", e);
			isLoading = false;
		}
	}

	@Override
	public void loadData(boolean must) {
		init();

		KiteUtils.info("loaddata must=" + must);
		if(must) {
			refresh(true);
		}else {
			if(objectList != null && !objectList.isEmpty() && this.adapter != null) {
				KiteUtils.info("loadData notifyDataSetChanged");
				adapter.notifyDataSetChanged();
			}else {
				KiteUtils.info("objectList null need refresh");
				refresh(false);
			}
		}
	}

	/**
	 * Needs the view to be built, because it uses recyclerView; objectList must be non-null, since
	 * its size is logged even when no adapter is created.
	 */
	public void createNewAdapter(BaseObjectList objectList) {
		adapter = createAdapter(objectList);
		if(adapter != null) {
			recyclerView.setAdapter(adapter);
			checkAdapterState(objectList);
		}

		KiteUtils.info("createNewAdapter size=" + objectList.size());
	}

	/**
	 * Turns on load-more only when the list reports another page; otherwise the adapter is left
	 * without a load-more listener.
	 */
	protected void checkAdapterState(BaseObjectList objectList) {
		if(objectList.hasNext()) {
			adapter.setLoadMoreView(new CustomLoadMoreView());
			adapter.setEnableLoadMore(true);
			adapter.setOnLoadMoreListener(this);
		}
	}


	public boolean isRefresh() {
		return loadType == LOAD_REFRESH;
	}

	public boolean isFill() {
		return loadType == LOAD_FILL;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void markRefresh(boolean refreshed) {
		loadType = LOAD_REFRESH;
		if(condition != null) {
			condition.setRefreshed(refreshed); 
		}
	}

	public void markUnknown() {
		loadType = 0;
	}

	public ListCondition getCondition() {
		return condition;
	}

	/**
	 * Fails unless a subclass overrides it.
	 */
	protected BaseObjectList getRemoteObjectList(ListCondition condition, AppContext ac) {
		throw new RuntimeException("not support");
	}

	public void setLoading(boolean loading) {
		this.isLoading = loading;
	}

	public void showPullToRefresh() {
		if(swipeRefreshLayout != null) {
			swipeRefreshLayout.setEnabled(true);
			KiteUtils.info("showPullToRefresh");
		}
	}

	public void hidePullToRefresh() {
		if(swipeRefreshLayout != null) {
			KiteUtils.info("hidePullToRefresh");
			swipeRefreshLayout.setEnabled(false);
		}
	}

	/**
	 * The spinner is shown only when the list already has items or the swipe layout is enabled;
	 * hiding always goes through.
	 */
	public void setRefreshing(boolean refreshing) {
		if(swipeRefreshLayout == null) {
			return;
		}

		if(refreshing) {
			if(this.getObjectListSize() > 0 || swipeRefreshLayout.isEnabled()) {
				swipeRefreshLayout.setRefreshing(refreshing);
			}
		}else {
			swipeRefreshLayout.setRefreshing(refreshing);
		}
	}

	/**
	 * The id passed in locates the SwipeRefreshLayout; when it is absent, the layout is not wired
	 * and the methods that use it do nothing.
	 */
	protected void initRefreshLayout(View view, int listViewId) {
		swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(listViewId);
		if(swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(this);
			swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getCoreColor());

			boolean refreshLayoutEnabled = isRefreshLayoutEnabled();
			if(!refreshLayoutEnabled) {
				swipeRefreshLayout.setEnabled(false);
				KiteUtils.info("swipeRefreshLayout enable false");
			}
		}
	}

	protected boolean isRefreshLayoutEnabled() {
		return true;
	}


	public void updateTitle() {
		//noop
	}


	/**
	 * initParams runs before the view is built. After that, the reused layout is detached from any
	 * previous parent, because a view can have only one parent when it is returned again.
	 */
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		KiteUtils.info("onCreateView for " + this.getClass());

		initParams();

		boolean needLoadData = needLoadData();
		if(needLoadData) {
			loadData(needFistRefreshLoad()); 
		}else {
			init();
		}

		ViewGroup parent = (ViewGroup)layout.getParent();
		if (parent != null) {
			parent.removeView(layout);
		}

		return layout;
	}

	protected boolean needShowLoadingDataState() {
		return true;
	}

	protected boolean onlyShowLoadDoneTip() {
		return false;
	}


	/**
	 * Shows the loaded state and stops the pull-to-refresh spinner.
	 */
	public void showLoadedDataState() {
		getProgressEmptyResultLayout().showLoadedState();
		setRefreshing(false);
	}


}
