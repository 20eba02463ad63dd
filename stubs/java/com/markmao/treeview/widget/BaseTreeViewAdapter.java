// Stand-in for markmao's BaseTreeViewAdapter: an expandable list adapter that also fills TreeView's pinned group header.
package com.markmao.treeview.widget;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

public abstract class BaseTreeViewAdapter extends BaseExpandableListAdapter {
	public BaseTreeViewAdapter(TreeView treeView) {
	}

	/** Fills the pinned header for the group at the top; alpha is 1 (shown). */
	public abstract void updateHeader(View header, int groupPosition, int childPosition, int alpha);
}
