/*
 * Shows the user's Tuikan list as a grid, fetched through the Tuikan DAO with an
 * AsyncRequestHandler and bound with a TuikanListAdapter. The root view is inflated once, on the
 * first loadData, and the same view is returned by every later onCreateView after being detached
 * from its old parent. A data request is made only when the caller forces it (pull-to-refresh or a
 * tap on the empty layout) or when objectList is still empty. The static changedTuikanList lets
 * code outside this instance hand over an updated list, which onResume applies to the existing
 * adapter and then clears. A tap on a cell past the end of the list opens a NewTuikanHandler
 * instead of an article list.
 */
package com.teltera.activity.kan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.teltera.activity.R;
import com.teltera.activity.base2.BaseGridFragment;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.kan.Tuikan;
import com.teltera.core.kan.TuikanArticleList;
import com.teltera.core.kan.TuikanList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.ConfigUtils;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class TuikanCardFragment extends BaseGridFragment {

	protected ListAdapter adapter;
	
	private View layout_2;
	
	private int loadingTimes = 0;
	
	private NewTuikanHandler newTuikanHandler;
	
	/**
	 * Static, so all instances share it. It stays pending until dataChanged consumes it, which
	 * only happens once the grid has an adapter.
	 */
	private static TuikanList changedTuikanList;

	public static TuikanList getChangedTuikanList() {
		return changedTuikanList;
	}

	public static void setChangedTuikanList1(TuikanList changedTuikanList1) {
		changedTuikanList = changedTuikanList1;
	}

	public int getLayout() {
		return R.layout.my_tuikan;
	}

	public static TuikanCardFragment newInstance(Activity context) {
		TuikanCardFragment f = new TuikanCardFragment(context);
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}
	
	public TuikanCardFragment(){}
	
	/**
	 * objectList starts as an empty TuikanArticleList, so the isEmpty check in loadData has a list
	 * to test on the first call. The public no-argument constructor sets neither this field nor
	 * activity.
	 */
	private TuikanCardFragment(Activity context) {
		activity = context;
		objectList = new TuikanArticleList();
	}

	@Override
    protected View.OnClickListener createEmptyLayoutOnClickListener(){
    	return new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				loadData(true);
			}
		};
    }
	
	@Override
	public void onResume() {
		super.onResume();
		dataChanged();
	}
	
	/**
	 * Casts the grid's adapter to TuikanListAdapter, so it only acts once setSourceList has
	 * installed one; until then the pending list is kept for a later resume. The fragment's
	 * objectList and the adapter's list are both replaced, so position checks in onItemClick match
	 * what is drawn. The static field is then cleared so the same change is not applied twice.
	 */
	public void dataChanged(){
		if(gridView.getAdapter() != null && changedTuikanList != null){
			TuikanListAdapter adapter = (TuikanListAdapter) gridView.getAdapter();
			setObjectList(changedTuikanList);
			adapter.setObjectList(changedTuikanList);
			adapter.notifyDataSetChanged();
			changedTuikanList = null;
		}
	}
	
	@Override
	public void loadData(boolean must) {
		KiteUtils.info("loaddata tuikan must=" + must);
		init();
		// For example, onCreateView calls loadData(false), which makes no request if objectList
		// already has entries, while onRefresh passes true and always refetches.
		if(must || objectList.isEmpty()){
			objectList.isEmpty();
			setGridView(must);
		}
	}
	
	private void init() {
		if(layout_2 == null){
			//双重检查，保证只初始化一次
			synchronized (this) {
				if(layout_2 == null)
					layout_2 = initView();
			}
		}
	}
	
	/**
	 * 初始化刷新控件
	 */
	protected final void initRefreshLayout(View view,int id) {
		swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(id);
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(this);
			swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getCoreColor());
		}
	}

	/**
	 * Inflates from the stored activity with a null parent. The grid gets 3 columns on a pad and 2
	 * otherwise, and both swipe refresh and item clicks report back to this fragment.
	 */
	private synchronized View initView() {
		View mView = LayoutInflater.from(activity).inflate(getLayout(), null);
		progressEmptyResultLayout = new ProgressEmptyResultLayout(mView, createEmptyLayoutOnClickListener());
		gridView = (GridView) mView.findViewById(R.id.gridview);
		if(ConfigUtils.isPad()){
			gridView.setNumColumns(3);
		}else{
			gridView.setNumColumns(2);
		}
		initRefreshLayout(mView, R.id.kite_ptr_layout);
		gridView.setOnItemClickListener(this);
		return mView;
	}
	
	protected TuikanListAdapter buildSourceListAdapter(TuikanList source1List){
		TuikanListAdapter adapter = new TuikanListAdapter(activity,source1List);
		return adapter;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loadData(false);
		// layout_2 is reused each time the view is re-created, and a view can have only one
		// parent, so it is removed from its previous parent before being returned.
		ViewGroup viewParent = (ViewGroup) layout_2.getParent();
		if(viewParent != null){
			viewParent.removeView(layout_2);
		}
		return layout_2;
	}
	
	/**
	 * The toast appears only when an adapter was already set, that is on a reload and not on the
	 * first load. Each success replaces the adapter with a new one.
	 */
	private void setSourceList(TuikanList source1List) {
		if(gridView.getAdapter() != null){
			KiteUtils.showActionbarToast("加载完成", activity);
		}
		setObjectList(source1List);
		gridView.setAdapter(buildSourceListAdapter(source1List));
	}
	
	private void setGridView(final boolean must){
		AsyncCallBack asyncCallBack = new AsyncCallBack() {
			@Override
			public Object request() {
				// must is passed to the DAO unchanged.
				return DAOFactory.getTuikanDAO().getMyTuikanList(activity.getApplicationContext(), must);
			}
			@Override
			public void callback(Object result) {
				TuikanList source1List = (TuikanList)result;
				KiteUtils.info("callback " + source1List.isSuccess());
				if(source1List.isSuccess()){
					setSourceList(source1List);
					// On success the new item count updates the progress and empty layout. On
					// failure the layout shows the list's error tip, and the existing grid
					// contents are left as they were.
					progressEmptyResultLayout.setListItemCount(source1List.size());
				}else{
					progressEmptyResultLayout.showErrorResult(activity, source1List.getErrorTip());
				}
			}
		};
		// On a reload, the layout is given the current item count before the request starts. On a
		// first load this step is skipped.
		if(gridView.getAdapter() != null){
			progressEmptyResultLayout.setListItemCount(gridView.getAdapter().getCount());
		}
		AsyncRequestHandler handler = new AsyncRequestHandler(activity.getApplicationContext(), asyncCallBack,progressEmptyResultLayout);
		handler.handle();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			KiteUtils.info("onItemClick pos=" + position + " id=" + id + " size=" + getObjectList().size());
			// A position equal to or past the list size, such as 5 when there are 5 entries, opens
			// NewTuikanHandler and is never cast to Tuikan. Any Throwable from either branch is
			// logged and swallowed.
			if(position < getObjectList().size()){
				Tuikan source = (Tuikan) getObject(position);
				Intent intent = new Intent(activity, TuikanArticleListActivity.class);
				intent.putExtra(Constants.INTENT_SOURCE, source);
				KiteUtils.startActivity(intent, activity);
			}else{
				newTuikanHandler = new NewTuikanHandler(activity);
				newTuikanHandler.show();
			}
	    }catch (Throwable e) {
	    	KiteUtils.warn("onlistitemClick " + e);
	    }
	}

	@Override
	public void onRefresh() {
		KiteUtils.info("onRefreshStarted loadingTimes:" + loadingTimes);
		// A pull-to-refresh always forces a new request.
		loadData(true);
	}
}
