// Stand-in for markmao's TreeView: an ExpandableListView that pins the top expanded group's header view (pushed up by the next group, a tap collapses it).
package com.markmao.treeview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class TreeView extends ExpandableListView implements AbsListView.OnScrollListener {
	private View header;
	private BaseTreeViewAdapter adapter;
	private int pinnedGroup = -1, shownGroup = -1;

	public TreeView(Context context) {
		this(context, null);
	}

	public TreeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.expandableListViewStyle);
	}

	public TreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		header = view;
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter a) {
		super.setAdapter(a);
		adapter = a instanceof BaseTreeViewAdapter ? (BaseTreeViewAdapter) a : null;
		shownGroup = -1;
	}

	@Override
	protected void layoutChildren() {
		shownGroup = -1;
		super.layoutChildren();
		updatePinned();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedGroup >= 0) {
			drawChild(canvas, header, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (pinnedGroup >= 0 && ev.getY() < header.getBottom()) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				int group = pinnedGroup;
				collapseGroup(group);
				setSelectedGroup(group);
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		updatePinned();
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
	}

	private void updatePinned() {
		pinnedGroup = -1;
		if (header == null || adapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		long pos = getExpandableListPosition(first);
		int group = getPackedPositionGroup(pos);
		if (getPackedPositionType(pos) == PACKED_POSITION_TYPE_NULL || !isGroupExpanded(group)) {
			return;
		}
		if (group != shownGroup) {
			adapter.updateHeader(header, group, getPackedPositionChild(pos), 1);
			shownGroup = group;
		}
		header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int h = header.getMeasuredHeight(), top = 0;
		if (getChildCount() > 1 && getPackedPositionType(getExpandableListPosition(first + 1)) == PACKED_POSITION_TYPE_GROUP) {
			top = Math.min(0, getChildAt(1).getTop() - h);
		}
		header.layout(0, top, getWidth(), top + h);
		pinnedGroup = group;
	}
}
