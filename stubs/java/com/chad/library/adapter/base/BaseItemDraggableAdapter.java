// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): an adapter whose rows can be dragged and swiped.
package com.chad.library.adapter.base;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

/**
 * Driven by an ItemTouchHelper built on ItemDragAndSwipeCallback: a long press drags a row and
 * dropping it moves the item in the data list; a swiped row is removed from the data list.
 * Listener positions are data positions.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private boolean dragEnabled;
    private boolean swipeEnabled;
    private OnItemDragListener dragListener;
    private OnItemSwipeListener swipeListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * The ItemTouchHelper argument is ignored in this stub, unlike the library, which keeps it so
     * that a drag can also start from a toggle view.
     */
    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        dragEnabled = true;
    }

    public void enableSwipeItem() {
        swipeEnabled = true;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        dragListener = listener;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        swipeListener = listener;
    }

    public boolean isItemDraggable() {
        return dragEnabled;
    }

    public boolean isItemSwipeEnable() {
        return swipeEnabled;
    }

    /** True for the rows that may be dragged or swiped: data rows, not headers, footers or load-more. */
    public boolean isDataRow(RecyclerView.ViewHolder holder) {
        return !isFullSpanType(holder.getItemViewType());
    }

    private int dataPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (dragListener != null) {
            dragListener.onItemDragStart(holder, dataPosition(holder));
        }
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = dataPosition(source);
        int to = dataPosition(target);
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size()) {
            return;
        }
        mData.add(to, mData.remove(from));
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        if (dragListener != null) {
            dragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (dragListener != null) {
            dragListener.onItemDragEnd(holder, dataPosition(holder));
        }
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder holder) {
        if (swipeListener != null) {
            swipeListener.onItemSwipeStart(holder, dataPosition(holder));
        }
    }

    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder holder, float dX, float dY, boolean isCurrentlyActive) {
        if (swipeListener != null) {
            swipeListener.onItemSwipeMoving(canvas, holder, dX, dY, isCurrentlyActive);
        }
    }

    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        int pos = dataPosition(holder);
        if (pos < 0 || pos >= mData.size()) {
            return;
        }
        if (swipeListener != null) {
            swipeListener.onItemSwiped(holder, pos);
        }
        remove(pos);
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder holder) {
        if (swipeListener != null) {
            swipeListener.clearView(holder, dataPosition(holder));
        }
    }
}
