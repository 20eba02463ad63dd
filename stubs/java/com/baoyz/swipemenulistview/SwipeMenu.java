// Stand-in for baoyz's SwipeMenu: the items a swiped row reveals, left to right.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	int width() {
		int w = 0;
		for (SwipeMenuItem item : items) {
			w += item.width;
		}
		return w;
	}
}
