// Stand-in for CWAC's MergeAdapter: one ListAdapter over views and adapters, in the order they were added.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {
	private final List<Object> pieces = new ArrayList<>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};
	private int piece, offset;

	/**
	 * A view added here counts as enabled whenever the view itself is (see isEnabled), while the
	 * library's addView(View) adds it as a disabled row.
	 */
	public void addView(View view) {
		pieces.add(view);
		notifyDataSetChanged();
	}

	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	private int size(Object p) {
		return p instanceof View ? 1 : ((ListAdapter) p).getCount();
	}

	/** Sets piece and offset to the piece holding position and the position inside it. */
	private Object find(int position) {
		for (piece = 0; piece < pieces.size(); piece++) {
			Object p = pieces.get(piece);
			if (position < size(p)) {
				offset = position;
				return p;
			}
			position -= size(p);
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public int getCount() {
		int n = 0;
		for (Object p : pieces) {
			n += size(p);
		}
		return n;
	}

	@Override
	public Object getItem(int position) {
		Object p = find(position);
		return p instanceof View ? p : ((ListAdapter) p).getItem(offset);
	}

	@Override
	public long getItemId(int position) {
		Object p = find(position);
		return p instanceof View ? position : ((ListAdapter) p).getItemId(offset);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object p = find(position);
		return p instanceof View ? (View) p : ((ListAdapter) p).getView(offset, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		int n = 1;
		for (Object p : pieces) {
			n += p instanceof View ? 0 : ((ListAdapter) p).getViewTypeCount();
		}
		return n;
	}

	@Override
	public int getItemViewType(int position) {
		Object p = find(position);
		if (p instanceof View) {
			return IGNORE_ITEM_VIEW_TYPE;
		}
		int base = 0;
		for (int i = 0; i < piece; i++) {
			base += pieces.get(i) instanceof View ? 0 : ((ListAdapter) pieces.get(i)).getViewTypeCount();
		}
		int type = ((ListAdapter) p).getItemViewType(offset);
		return type < 0 ? type : base + type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		Object p = find(position);
		return p instanceof View ? ((View) p).isEnabled() : ((ListAdapter) p).isEnabled(offset);
	}
}
