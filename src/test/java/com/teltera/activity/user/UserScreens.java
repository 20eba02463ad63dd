/*
 * Screen helpers on top of AppTest for the user tests. They scroll a RecyclerView so a row is laid
 * out before it is read or tapped, switch MainActivity1 to its 我的 tab, and drive the latest
 * MaterialDialog. Most steps settle the main looper afterwards, so click handlers and posted work
 * run before the next check.
 */
package com.teltera.activity.user;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.MainActivity1;
import com.teltera.activity.trunk.R;
import com.teltera.test.AppTest;

import org.robolectric.shadows.ShadowDialog;

/** Helpers shared by the user job tests: rows of lists, the 我的 tab, dialogs, fields. */
public abstract class UserScreens extends AppTest {
	/**
	 * Scrolling first is needed because findViewHolderForAdapterPosition gives null for rows that
	 * are not laid out; the settle lets layout run.
	 */
	protected static View row(RecyclerView list, int pos) {
		list.scrollToPosition(pos);
		settle(100);
		return list.findViewHolderForAdapterPosition(pos).itemView;
	}

	/** Taps the row once the double-tap window of any tap before has passed. */
	protected static void tapAt(RecyclerView list, int pos) {
		row(list, pos);
		settle(400);
		tap(list, pos);
	}

	/**
	 * Rows are scanned in adapter order, and the first row with a text equal to the label, not
	 * merely containing it, is tapped.
	 */
	protected static void tapRow(RecyclerView list, String label) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
			if (texts(row(list, i)).contains(label)) {
				tapAt(list, i);
				return;
			}
		throw new AssertionError("no row " + label);
	}

	/** The list of the 我的 tab. */
	protected static RecyclerView mine(MainActivity1 main) {
		// Tab index 4 is the 我的 tab.
		main.onTabSelected0(4);
		settle(500);
		return main.findViewById(R.id.content_frame).findViewById(R.id.recycler_view);
	}

	protected static MaterialDialog dialog() {
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	protected static void press(DialogAction which) {
		dialog().getActionButton(which).performClick();
		settle(100);
	}

	protected static void pickItem(int i) {
		ListView items = dialog().getListView();
		// The item view is built from the adapter only to pass it to performItemClick, with both
		// the position and the id set to i.
		items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
		settle(100);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle(100);
	}
}
