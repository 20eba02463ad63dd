/*
 * Drag-only screen for reordering groups (SourceDir entries) inside GroupSortActivity. newInstance
 * stores the list, source type and activity. createAdapter wraps a copy of the list in a
 * GroupManageRecyclerAdapter with dragging enabled and marks hasChanged when a drag ends. submit,
 * triggered by the activity's save item, finishes directly if nothing moved. Otherwise it collects
 * the groups in adapter order and runs UpdateTask, which calls updateGroupOrder in the background.
 * On success it calls GroupSortActivity.doneSubmit; on failure it shows the error message.
 */
package com.teltera.activity.source.group;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceDirList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

import java.util.ArrayList;

public class GroupManageRecyclerFragment extends BaseListRecyclerFragment {
	
	/**
	 * Passed unchanged to updateGroupOrder.
	 */
	public int sourceType;
	
	/**
	 * Created in UpdateTask.onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog dialog;
	
	/**
	 * Set by any finished drag, even one that ends at the starting position.
	 */
	private boolean hasChanged = false;
	
	public static GroupManageRecyclerFragment newInstance(BaseActionbarActivity activity, int sourceType,
			SourceDirList sourceDirList) {
		final GroupManageRecyclerFragment fragment = new GroupManageRecyclerFragment();		
		fragment.setObjectList(sourceDirList);
		fragment.sourceType = sourceType;
		fragment.setActivity(activity);
		fragment.setArguments(new Bundle());
		return fragment;
	}
	
	/**
	 * Does nothing; the list comes from newInstance through setObjectList.
	 */
	@Override
	public void loadData() {
        
	}
	
	/**
	 * Saves the group order off the main thread.
	 */
	class UpdateTask extends AsyncTask<SourceDirList, Void, BaseObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = KiteUtils.buildProgressDialog(getActivity0(), Constants.TIP_SUBMIT_ING);
		}
	
		@Override
		protected BaseObject doInBackground(SourceDirList... params) {
			SourceDirList sourceDirList = params[0];
			BaseObject resultObject = update(sourceDirList);
			
			return resultObject;
		}

		@Override
		protected void onPostExecute(BaseObject result) {			
			try {
				super.onPostExecute(result);
				// The hosting activity must be a GroupSortActivity, or this cast throws; the catch
				// below only logs such errors.
				if (result.isSuccess()) {
					((GroupSortActivity)GroupManageRecyclerFragment.this.getActivity0()).doneSubmit();	
				} else {
					KiteUtils.showShortToast(GroupManageRecyclerFragment.this.getActivity0(), result.getErrorMsg());
				}	
			} catch(Exception e) {
				KiteUtils.error("", e);
			} finally {
				try {
					// Always attempted, whatever the result, and any failure is swallowed.
					dialog.dismiss();
				} catch(Throwable e) {
					
				}
			}
		} 
		
	}
	
	/**
	 * Runs on the background thread. It pauses 300 ms after a successful save, and none after a
	 * failure.
	 */
	protected BaseObject update(SourceDirList sourceDirList) {
		BaseObject resultObject = DAOFactory.getSourceGroupDAO().updateGroupOrder(sourceType, sourceDirList);		
		if (resultObject.isSuccess()) {
			KiteUtils.sleep(300);
		}
		
		return resultObject;
	}
	
	@Override
	public BaseQuickAdapter createAdapter(BaseObjectList baseObjectList) {
		
		// A null list becomes an empty SourceDirList, so the adapter starts with no rows.
		if (baseObjectList == null) {
			baseObjectList = new SourceDirList();
		}
		// Copies the items so dragging reorders only the adapter's list.
		GroupManageRecyclerAdapter groupSourceManageRecyclerAdapter = new GroupManageRecyclerAdapter(new ArrayList<>(baseObjectList.gets()));
		
        OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                Log.d(ContentValues.TAG, "move from: " + source.getAdapterPosition() + " to: " + target.getAdapterPosition());
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            	KiteUtils.info("onItemDragEnd pos="+pos);
            	hasChanged = true;
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                // Resets the row background to the theme's list item colour when the drag ends.
                holder.setBackgroundColor(R.id.list_layout, getActivity0().getResources().getColor(ThemeUtils.getListItemBackground()));
            }
        };
        
        // 1. create the ItemTouchHelper with an ItemDragAndSwipeCallback
        ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(groupSourceManageRecyclerAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);

        // 2. attach the ItemTouchHelper to your recyclerView

        mItemTouchHelper.attachToRecyclerView(this.recyclerView);
            // 3. Set the ItemDragAndSwipeCallback Callback methods
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);

        // Swipe is never enabled on this adapter, so only dragging changes the list and no group
        // can be removed.
        groupSourceManageRecyclerAdapter.enableDragItem(mItemTouchHelper);
        groupSourceManageRecyclerAdapter.setOnItemDragListener(onItemDragListener);
       
		return groupSourceManageRecyclerAdapter;
	}
	
	@Override
	protected int getLayout() {
		return R.layout.recycler_simple;
	}

	
	/**
	 * Unlike the source fragment, there is no removal check, because the list can only be
	 * reordered.
	 */
	public void submit() {
		if (!hasChanged) {
			this.getActivity0().finish0();
			return;
		}
		
		KiteUtils.info("submit size="+this.objectList.size());
		
		SourceDirList sourceDirList = new SourceDirList();
		BaseItemDraggableAdapter adapter = (BaseItemDraggableAdapter)this.adapter;
		// Groups are collected in their current display order, and that order is what
		// updateGroupOrder receives.
		for (int i=0 ; i<adapter.getItemCount() ; i++) {
			sourceDirList.add((SourceDir)adapter.getItem(i));
		}
		
		UpdateTask updateTask = new UpdateTask();
		updateTask.execute(sourceDirList);
	}
	
	
}
