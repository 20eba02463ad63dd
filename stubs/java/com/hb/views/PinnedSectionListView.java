// Stand-in for hb's PinnedSectionListView: a ListView that keeps the section row above the top row pinned at its top.
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinned;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only draws the pinned row: unlike the library, this stub adds no shadow beneath it and does
	 * not route taps on it as clicks, so touches reach the rows underneath.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int section = getFirstVisiblePosition() - getHeaderViewsCount();
		if (!(getWrapped() instanceof PinnedSectionListAdapter) || getChildCount() == 0 || section < 0) {
			return;
		}
		PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getWrapped();
		section = Math.min(section, adapter.getCount() - 1);
		while (section >= 0 && !adapter.isItemViewTypePinned(adapter.getItemViewType(section))) {
			section--;
		}
		if (section < 0 || section + getHeaderViewsCount() == getFirstVisiblePosition() && getChildAt(0).getTop() >= 0) {
			return;
		}
		pinned = adapter.getView(section, pinned, this);
		pinned.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int top = 0;
		for (int i = 1; i < getChildCount(); i++) {
			int pos = getFirstVisiblePosition() + i - getHeaderViewsCount();
			if (pos < adapter.getCount() && adapter.isItemViewTypePinned(adapter.getItemViewType(pos))) {
				top = Math.min(0, getChildAt(i).getTop() - pinned.getMeasuredHeight());
				break;
			}
		}
		pinned.layout(0, 0, getWidth(), pinned.getMeasuredHeight());
		canvas.save();
		canvas.translate(0, top);
		pinned.draw(canvas);
		canvas.restore();
	}

	private ListAdapter getWrapped() {
		ListAdapter a = getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
