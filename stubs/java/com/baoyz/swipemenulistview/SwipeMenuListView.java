// Stand-in for baoyz's SwipeMenuListView: swiping a row left slides it over its menu (drawn by the list); a tap on an item calls the listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	private View row;
	private SwipeMenu menu;
	private int rowPos = INVALID_POSITION, touchPos, offset, startOffset;
	private float downX, downY;
	private boolean swiping, menuTap;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (creator == null) {
			return super.onTouchEvent(ev);
		}
		float x = ev.getX(), y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				swiping = false;
				touchPos = pointToPosition(getPaddingLeft(), (int) y);
				menuTap = row != null && touchPos == rowPos && x >= getWidth() - offset;
				if (menuTap) {
					return true;
				}
				if (row != null && touchPos != rowPos) {
					close();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (menuTap) {
					return true;
				}
				int itemPos = touchPos - getHeaderViewsCount();
				if (!swiping && Math.abs(downX - x) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
						&& Math.abs(downX - x) > Math.abs(downY - y) && itemPos >= 0 && itemPos < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
					if (touchPos != rowPos) {
						close();
						row = getChildAt(touchPos - getFirstVisiblePosition());
						rowPos = touchPos;
						menu = new SwipeMenu();
						creator.create(menu);
					}
					swiping = true;
					startOffset = offset;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					setOffset((int) Math.max(0, Math.min(menu.width(), startOffset + downX - x)));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (menuTap) {
					menuTap = false;
					int index = itemAt(x);
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && index >= 0
							&& (listener == null || !listener.onMenuItemClick(rowPos - getHeaderViewsCount(), menu, index))) {
						close();
					}
					return true;
				}
				if (swiping) {
					swiping = false;
					// Snaps fully open past half the menu width, else shuts, with no animation;
					// baoyz's list slides the row there with a scroller.
					if (offset > menu.width() / 2) {
						setOffset(menu.width());
					} else {
						close();
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private int itemAt(float x) {
		int left = getWidth() - offset;
		for (int i = 0; i < menu.items.size(); i++) {
			left += menu.items.get(i).width;
			if (x < left) {
				return i;
			}
		}
		return -1;
	}

	private void setOffset(int offset) {
		this.offset = offset;
		row.setTranslationX(-offset);
		invalidate();
	}

	private void close() {
		if (row != null) {
			row.setTranslationX(0);
		}
		row = null;
		menu = null;
		rowPos = INVALID_POSITION;
		offset = 0;
		invalidate();
	}

	/**
	 * Menus are painted straight onto the list behind the shifted row, whereas baoyz's list wraps
	 * each adapter row in a layout holding a menu view.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (row != null && getChildAt(rowPos - getFirstVisiblePosition()) != row) {
			close();
		}
		super.dispatchDraw(canvas);
		if (row == null) {
			return;
		}
		// Items draw only background and icon; baoyz's items can also show a title.
		int left = getWidth() - offset;
		for (SwipeMenuItem item : menu.items) {
			Rect r = new Rect(left, row.getTop(), left + item.width, row.getBottom());
			if (item.background != null) {
				item.background.setBounds(r);
				item.background.draw(canvas);
			}
			if (item.icon != null) {
				int w = item.icon.getIntrinsicWidth(), h = item.icon.getIntrinsicHeight();
				item.icon.setBounds(r.centerX() - w / 2, r.centerY() - h / 2, r.centerX() + w / 2, r.centerY() + h / 2);
				item.icon.draw(canvas);
			}
			left += item.width;
		}
	}
}
