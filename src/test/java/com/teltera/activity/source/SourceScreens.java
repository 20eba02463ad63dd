package com.teltera.activity.source;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.markmao.treeview.widget.TreeView;
import com.teltera.activity.MainActivity1;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceDir;
import com.teltera.dao.SourceDAO;
import com.teltera.dao.wrapper.SourceDAOWrapper;
import com.teltera.test.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives the main screen's site/topic tabs: the group tree, its long-press menus and dialogs. */
abstract class SourceScreens extends AppTest {
	ActivityController<MainActivity1> controller;
	MainActivity1 main;

	MainActivity1 openTab(int tab, String shown) {
		controller = Robolectric.buildActivity(MainActivity1.class).setup();
		main = controller.get();
		main.onTabSelected0(tab);
		waitUntil(shown, () -> shows(main, shown));
		return main;
	}

	/** Back on the main screen, as when returning from another screen. */
	void returnToMain() {
		controller.pause().resume();
		settle(500);
	}

	TreeView tree() {
		return (TreeView) main.findViewById(R.id.tree_view);
	}

	int group(String name) {
		for (int i = 0; i < tree().getExpandableListAdapter().getGroupCount(); i++)
			if (((SourceDir) tree().getExpandableListAdapter().getGroup(i)).getName().equals(name))
				return i;
		throw new AssertionError("no group " + name);
	}

	/** Taps (or long-presses) a row of the tree through touch events. */
	void press(long packed, boolean longPress) {
		ExpandableListView list = tree();
		View row = list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		settle(longPress ? 800 : 50);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle(300);
	}

	/** A source row of the group, expanding the group first as a user would. */
	long child(String group, String name) {
		int g = group(group);
		if (!tree().isGroupExpanded(g))
			press(ExpandableListView.getPackedPositionForGroup(g), false);
		SourceDir dir = (SourceDir) tree().getExpandableListAdapter().getGroup(g);
		for (int i = 0; i < dir.size(); i++)
			if (dir.get(i).getName().equals(name))
				return ExpandableListView.getPackedPositionForChild(g, i);
		throw new AssertionError("no " + name + " in " + group);
	}

	void longPressGroup(String name) {
		press(ExpandableListView.getPackedPositionForGroup(group(name)), true);
	}

	/** The user's groups as the stand-in stores them, e.g. "技术博客[s1,s2] 默认分组[s4,s6]". */
	static String stored(SourceDAO dao) {
		StringBuilder b = new StringBuilder();
		for (SourceDir g : ((SourceDAOWrapper) dao).getHttpDAO().getMySourceDirList(true, app()).gets()) {
			b.append(b.length() > 0 ? " " : "").append(g.getName()).append('[');
			for (Source s : g.gets())
				b.append(s.getId()).append(s == g.get(g.size() - 1) ? "" : ",");
			b.append(']');
		}
		return b.toString();
	}

	/** Drags a row (long press, move, drop) or swipes it sideways, as a finger would. */
	static void drag(RecyclerView list, int from, int to, boolean swipe) {
		View a = list.findViewHolderForAdapterPosition(from).itemView, b = list.findViewHolderForAdapterPosition(to).itemView;
		float x = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
		float dx = swipe ? a.getWidth() : 0, dy = swipe ? 0 : (b.getTop() - a.getTop()) * 1.3f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		settle(swipe ? 50 : 800);
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
			settle(50);
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		settle(1000);
		// a frame drawn, as the screen would, lets the touch helper clear its finished drop animation
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing())
			throw new AssertionError("no dialog shown");
		return d;
	}

	/** Picks the item of the shown list dialog. */
	static void choose(String item) {
		ListView list = ((MaterialDialog) dialog()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i).toString().equals(item)) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				settle(300);
				return;
			}
		throw new AssertionError("no item " + item);
	}
}
