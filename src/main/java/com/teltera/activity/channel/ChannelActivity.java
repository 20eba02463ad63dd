/*
 * Loads the user's tabs and the remaining channels from the channel DAO into two adapters, each
 * over its own copied list. Each list's tap moves the item into the other adapter, and drag is
 * attached to the tab list only. savedItems holds the tabs as loaded, so beforeFinish can compare
 * against them. ChannelItem equality uses ids, so only a change in which ids are present or in
 * their order counts as a change.
 */
package com.teltera.activity.channel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseDragRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 定制频道: the home tabs in order above the channels left out. A tap moves a channel between the
 * two lists and a long press drags a tab to a new place. On leaving, a changed tab list is saved
 * and the main screen is rebuilt with it.
 */
public class ChannelActivity extends BaseActionbarActivity {

	/**
	 * Never handed to an adapter, so moves and drags leave it as loaded.
	 */
	private List<ChannelItem> savedItems;
	private ChannelAdapter myAdapter;
	private ChannelAdapter otherAdapter;

	@Override
	protected int getLayoutResource() {
		return R.layout.channel_activity;
	}

	@Override
	protected boolean needSlideBack() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("定制频道");
		savedItems = DAOFactory.getChannelItemDAO().getMyItems();
		myAdapter = new ChannelAdapter(new ArrayList<ChannelItem>(savedItems));
		otherAdapter = new ChannelAdapter(new ArrayList<ChannelItem>(DAOFactory.getChannelItemDAO().getOtherItems()));
		// The tab list's view is returned so the drag helper can be attached to it alone.
		RecyclerView myView = bind(R.id.channel_my, myAdapter, otherAdapter);
		bind(R.id.channel_other, otherAdapter, myAdapter);

		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(myAdapter));
		itemTouchHelper.attachToRecyclerView(myView);
		myAdapter.enableDragItem(itemTouchHelper);
	}

	/**
	 * Sets from as the view's adapter, and makes a tap append the tapped item to the end of to.
	 */
	private RecyclerView bind(int viewId, final ChannelAdapter from, final ChannelAdapter to) {
		RecyclerView view = (RecyclerView) findViewById(viewId);
		view.setLayoutManager(new LinearLayoutManager(this));
		view.setAdapter(from);
		view.addOnItemTouchListener(new OnItemClickListener() {
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View v, int position) {
				// The home screen keeps at least one tab.
				if (from == myAdapter && from.getData().size() == 1) {
					KiteUtils.showShortToast(ChannelActivity.this, "至少保留一个频道");
					return;
				}
				// The item is read and added to the other list before it is removed here, since
				// removing first would shift the position onto the next row.
				to.addData(Collections.singletonList(from.getItem(position)));
				from.remove(position);
			}
		});
		return view;
	}

	@Override
	protected boolean beforeFinish() {
		// Compares ids in order. For example, tabs [1,2,3] dragged to [2,1,3] count as a change
		// and are saved.
		if (!myAdapter.getData().equals(savedItems)) {
			DAOFactory.getChannelItemDAO().save(new ArrayList<ChannelItem>(myAdapter.getData()));
			Intent intent = new Intent(this, KiteUtils.getMainActivityClass());
			// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing main screen
			// instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return true;
	}

	private static class ChannelAdapter extends BaseDragRecyclerAdapter<ChannelItem, BaseViewHolder> {

		ChannelAdapter(List<ChannelItem> data) {
			super(R.layout.group_manage_item, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, ChannelItem item) {
			helper.setText(R.id.name, item.getName());
		}
	}
}
