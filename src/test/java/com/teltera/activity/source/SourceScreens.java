package com.teltera.activity.source;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.MainActivity1;
import com.teltera.activity.trunk.R;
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

	void openTab(int tab, String shown) {
		controller = Robolectric.buildActivity(MainActivity1.class).setup();
		main = controller.get();
		main.onTabSelected0(tab);
		waitUntil(shown, () -> shows(main, shown));
	}

	void returnToMain() {
		controller.pause().resume();
		settle(500);
	}

	ExpandableListView tree() {
		return (ExpandableListView) main.findViewById(R.id.tree_view);
	}

	int group(String name) {
		for (int i = 0; i < tree().getExpandableListAdapter().getGroupCount(); i++)
			if (((SourceDir) tree().getExpandableListAdapter().getGroup(i)).getName().equals(name))
				return i;
		throw new AssertionError("no group " + name);
	}

	View row(String group) {
		return tree().getChildAt(tree().getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group(group))) - tree().getFirstVisiblePosition());
	}

	/** Taps or long-presses a row of the tree, a group's (by name) or a source's (from child()), through touch events. */
	void press(Object groupOrChild, boolean longPress) {
		View row = groupOrChild instanceof String ? row((String) groupOrChild)
				: tree().getChildAt(tree().getFlatListPosition((Long) groupOrChild) - tree().getFirstVisiblePosition());
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		tree().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		settle(longPress ? 800 : 50);
		tree().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle(300);
	}

	/** A source row of the group, expanding the group first as a user would. */
	Long child(String group, String name) {
		if (!tree().isGroupExpanded(group(group)))
			press(group, false);
		SourceDir dir = (SourceDir) tree().getExpandableListAdapter().getGroup(group(group));
		for (int i = 0; i < dir.size(); i++)
			if (dir.get(i).getName().equals(name))
				return ExpandableListView.getPackedPositionForChild(group(group), i);
		throw new AssertionError("no " + name + " in " + group);
	}

	/** The user's groups as the stand-in stores them, e.g. "技术博客[s1, s2] 默认分组[s4, s6]". */
	static String stored(SourceDAO dao) {
		StringBuilder b = new StringBuilder();
		for (SourceDir g : ((SourceDAOWrapper) dao).getHttpDAO().getMySourceDirList(true, app()).gets())
			b.append(' ').append(g.getName()).append(g.gets().stream().map(s -> s.getId()).collect(java.util.stream.Collectors.toList()));
		return b.toString().trim();
	}

	/** Drags a row (long press, move, drop) down onto another, or swipes it sideways, as a finger would. */
	static void drag(RecyclerView list, int from, int to, boolean swipe) {
		View a = list.findViewHolderForAdapterPosition(from).itemView, b = list.findViewHolderForAdapterPosition(to).itemView;
		float x = a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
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
		// a drawn frame, as on a screen, lets the touch helper clear its finished drop animation
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Picks the item of the shown list dialog. */
	static void choose(String item) {
		ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i).toString().equals(item)) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				settle(300);
				return;
			}
		throw new AssertionError("no item " + item + " in " + dialogText());
	}
}
