/*
 * Lets the user reorder sources by dragging and remove them by swiping, then saves the resulting
 * list. createAdapter copies the list into a draggable adapter and wires drag and swipe through
 * one ItemTouchHelper; a finished drag or swipe sets hasChanged. submit, called from
 * SourceManageActivity's save item, finishes at once when nothing changed. Otherwise it rebuilds a
 * SourceDir in the adapter's current order, checks the topic follow limit, and runs UpdateTask.
 * UpdateTask calls the subclass's update off the main thread and reports success through
 * onPostExecute0 and doneSubmit.
 */
package com.teltera.activity.source.group;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.source.SourceManageActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

import java.util.ArrayList;

public abstract class BaseGroupSourceManageFragment extends BaseListRecyclerFragment  {
	
	/**
	 * Created in UpdateTask.onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog dialog;
	/**
	 * Followed-topic count read when the adapter was built, or -1 for other source types.
	 * canRemoved checks against it.
	 */
	private int total;
	/**
	 * Set by any finished drag or swipe. submit saves only when it is true.
	 */
	private boolean hasChanged = false;
	
	/**
	 * Does nothing, so this fragment fetches nothing itself; createAdapter works from whatever
	 * list it receives.
	 */
	@Override
	public void loadData() {
        
	}
	
	/**
	 * Runs on the AsyncTask background thread. It must return a non-null result, because isSuccess
	 * is called on it right away.
	 */
	protected abstract BaseObject update(SourceDir sourceDir);
	
	/**
	 * A value of 0 makes initAdpaterRecycler read the followed-topic count; any other value
	 * disables the limit.
	 */
	protected abstract int getSourceType();
	
	/**
	 * total is known only for source type 0. For other types it is -1, and any removal is allowed.
	 * Example with a limit of 10: total 12, removing 2 leaves 10, which is not below the limit, so
	 * it is allowed.
	 */
	public boolean canRemoved(int num) {		
		// A total of 0 also skips the check, so the limit only applies when at least one topic is
		// followed.
		if (this.total > 0 && (this.total-num) < Source.TOPIC_FOLLOW_LIMIT) {
			return false;
		}
		return true;
	}
	
	/**
	 * Called from createAdapter for each new adapter. It also refreshes total, so the limit check
	 * in submit uses the count read when the adapter was built.
	 */
	private void initAdpaterRecycler(BaseItemDraggableAdapter adapter) {
	
		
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
            	// Set even when the row is dropped back where it started, so a no-op drag still
            	// leads to a save.
            	hasChanged = true;
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                // Resets the row background to the theme's list item colour when the drag ends.
                holder.setBackgroundColor(R.id.list_layout, getActivity0().getResources().getColor(ThemeUtils.getListItemBackground()));
            }
        };
        
        if (this.getSourceType() == 0) {
        	this.total = DAOFactory.getTopicDAO().getFollowedNum();
        } else {
        	this.total = -1;
        }
        
      Paint p = new Paint();
      p.setAntiAlias(true);
      p.setTextSize(20);
      p.setColor(Color.BLACK);
      
        OnItemSwipeListener onItemSwipeListener = new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
                Log.d(ContentValues.TAG, "view swiped start: " + pos);
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
                Log.d(ContentValues.TAG, "View reset: " + pos);
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                Log.d(ContentValues.TAG, "View Swiped: " + pos);
                // A completed swipe takes the row out of the adapter's data. submit later counts
                // that as a removal by comparing sizes.
                hasChanged = true;
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
                // Fills the canvas red while a row is being swiped.
                canvas.drawColor(Color.RED);
            }
        };

        // 1. create the ItemTouchHelper with an ItemDragAndSwipeCallback
        ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);

        // 2. attach the ItemTouchHelper to your recyclerView

        mItemTouchHelper.attachToRecyclerView(this.recyclerView);
            // 3. Set the ItemDragAndSwipeCallback Callback methods
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);

            // 4. set OnItemSwipeListener
            adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(onItemSwipeListener);

        // Drag uses the same ItemTouchHelper as swipe, so one touch handler serves both gestures.
        adapter.enableDragItem(mItemTouchHelper);
        adapter.setOnItemDragListener(onItemDragListener);
	}
	
	/**
	 * Saves a SourceDir off the main thread and reports back on it.
	 */
	class UpdateTask extends AsyncTask<SourceDir, Void, BaseObject> {

		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = KiteUtils.buildProgressDialog(getActivity0(), "正在保存...");
		}
	
		@Override
		protected BaseObject doInBackground(SourceDir... params) {
			// Only the first parameter is used.
			SourceDir sourceDir = params[0];
			BaseObject resultObject = update(sourceDir);
			
			// After a successful update, waits 500 ms when the group holds more than 10 sources,
			// else 300 ms. For example, 12 sources wait 500 ms and exactly 10 wait 300 ms.
			if (resultObject.isSuccess()) {
				if (sourceDir.size() > 10) {
					KiteUtils.sleep(500);
				} else {
					KiteUtils.sleep(300);
				}
		    }
			
			return resultObject;
		}

		@Override
		protected void onPostExecute(BaseObject result) {			
			try {
				super.onPostExecute(result);
				// On success, the onPostExecute0 hook runs before doneSubmit finishes the
				// activity.
				if (result.isSuccess()) {
					onPostExecute0();
					((SourceManageActivity)BaseGroupSourceManageFragment.this.getActivity0()).doneSubmit();	
				} else {
					KiteUtils.showShortToast(BaseGroupSourceManageFragment.this.getActivity0(), result.getErrorMsg());
				}	
			} catch(Exception e) {
				// Errors while handling the result are logged, not rethrown. The finally block
				// still dismisses the dialog and swallows any failure from doing so.
				KiteUtils.error("", e);
			} finally {
				try {
					dialog.dismiss();
				} catch(Throwable e) {
					
				}
			}
		} 
		
	}
	
	/**
	 * Hook run after a successful save; it does nothing by default.
	 */
	protected void onPostExecute0() {
		
	}
	
	@Override
	public BaseQuickAdapter createAdapter(BaseObjectList baseObjectList) {
		
		// A null list becomes an empty SourceList, so the adapter starts with no rows.
		if (baseObjectList == null) {
			baseObjectList = new SourceList();
		}
		// Copies the items into a new list, so moves and swipes change only the adapter's copy and
		// not baseObjectList.
		GroupSourceManageRecyclerAdapter groupSourceManageRecyclerAdapter = new GroupSourceManageRecyclerAdapter(new ArrayList<>(baseObjectList.gets()));
		initAdpaterRecycler(groupSourceManageRecyclerAdapter);
		return groupSourceManageRecyclerAdapter;
	}
	
	@Override
	protected int getLayout() {
		return R.layout.recycler_simple;
	}

	
	public void submit() {
		// When nothing changed, the screen just closes and no update is sent.
		if (!hasChanged) {
			this.getActivity0().finish0();
			return;
		}
		
		KiteUtils.info("submit size="+this.objectList.size());
		
		SourceDir sourceDir = new SourceDir();
		BaseItemDraggableAdapter adapter = (BaseItemDraggableAdapter)this.adapter;
		// Collects the rows in their current display order, so the result reflects drags and
		// leaves out swiped rows.
		for (int i=0 ; i<adapter.getItemCount() ; i++) {
			sourceDir.add((Source)adapter.getItem(i));
		}
		// The new SourceDir keeps the id of the original list.
		sourceDir.setId(this.objectList.getId());
		
		// Number of sources removed by swiping. For example, 15 originally and 12 left gives 3.
		// Zero or less skips the limit check.
		int num = this.getObjectListSize() - sourceDir.size();
		
		// 删除的过多的主题
		if (num > 0 && !this.canRemoved(num)) {
			KiteUtils.showToast(getActivity0(), "主题订阅数不能少于"+Source.TOPIC_FOLLOW_LIMIT+"个");
			return;
		}
		
		UpdateTask updateTask = new UpdateTask();
		updateTask.execute(sourceDir);
	}
}
