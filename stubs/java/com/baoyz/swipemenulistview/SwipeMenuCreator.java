// Stand-in for baoyz's SwipeMenuCreator: fills the menu a swiped row reveals.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
