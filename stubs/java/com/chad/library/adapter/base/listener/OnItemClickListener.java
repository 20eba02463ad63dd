// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): taps on a RecyclerView's rows.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Added with RecyclerView.addOnItemTouchListener. Watches the touches reaching the RecyclerView
 * and reports a tap or long press on a data row with its data position (headers not counted). A
 * tap inside a view registered through BaseViewHolder.addOnClickListener is a child click.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector detector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (detector == null || recyclerView != rv) {
            recyclerView = rv;
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    dispatch(ev, false);
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent ev) {
                    dispatch(ev, true);
                }
            });
        }
        // This stub only turns gestures into callbacks, while the library's listener also sets the
        // pressed state of the touched row while the finger is down.
        detector.onTouchEvent(e);
        return false;
    }

    private void dispatch(MotionEvent e, boolean longPress) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(child);
        int position = holder.getAdapterPosition() - adapter.getHeaderLayoutCount();
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || position < 0 || position >= adapter.getData().size()) {
            return;
        }
        if (longPress) {
            onItemLongClick(adapter, child, position);
            return;
        }
        Rect rect = new Rect();
        for (int id : holder.getChildClickViewIds()) {
            View view = holder.getView(id);
            if (view != null && view.isShown()) {
                rect.set(0, 0, view.getWidth(), view.getHeight());
                recyclerView.offsetDescendantRectToMyCoords(view, rect);
                if (rect.contains((int) e.getX(), (int) e.getY())) {
                    onItemChildClick(adapter, view, position);
                    return;
                }
            }
        }
        onSimpleItemClick(adapter, child, position);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
