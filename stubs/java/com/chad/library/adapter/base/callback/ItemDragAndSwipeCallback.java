// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): ItemTouchHelper callback of a draggable adapter.
package com.chad.library.adapter.base.callback;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;

/**
 * Drag follows the adapter's enableDragItem (long press), swipe its enableSwipeItem. Rows move
 * up and down, and in grids sideways too; swipes go the setSwipeMoveFlags directions.
 */
public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {
    private final BaseItemDraggableAdapter adapter;
    private int swipeMoveFlags = ItemTouchHelper.END;
    private RecyclerView.ViewHolder dragging;

    public ItemDragAndSwipeCallback(BaseItemDraggableAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSwipeMoveFlags(int swipeMoveFlags) {
        this.swipeMoveFlags = swipeMoveFlags;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return adapter.isItemDraggable();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return adapter.isItemSwipeEnable();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!adapter.isDataRow(viewHolder)) {
            return 0;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // In this stub, drag directions depend on the layout manager, while the library's default
        // drag flags allow all four directions for any layout.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (lm instanceof GridLayoutManager || lm instanceof StaggeredGridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(adapter.isItemDraggable() ? dragFlags : 0, adapter.isItemSwipeEnable() ? swipeMoveFlags : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Any data row is a valid target in this stub, while the library's callback allows a move
        // only onto a row of the same view type.
        if (!adapter.isDataRow(target)) {
            return false;
        }
        adapter.onItemDragMoving(source, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemSwiped(viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            dragging = viewHolder;
            adapter.onItemDragStart(viewHolder);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            adapter.onItemSwipeStart(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder == dragging) {
            dragging = null;
            adapter.onItemDragEnd(viewHolder);
        } else {
            adapter.onItemSwipeClear(viewHolder);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The listener draws only on the strip the swiped row has uncovered.
            View v = viewHolder.itemView;
            c.save();
            if (dX > 0) {
                c.clipRect(v.getLeft(), v.getTop(), v.getLeft() + dX, v.getBottom());
            } else {
                c.clipRect(v.getRight() + dX, v.getTop(), v.getRight(), v.getBottom());
            }
            adapter.onItemSwiping(c, viewHolder, dX, dY, isCurrentlyActive);
            c.restore();
        }
    }
}
