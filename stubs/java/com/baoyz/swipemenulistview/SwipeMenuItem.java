// Stand-in for baoyz's SwipeMenuItem: one button of a row's swipe menu (background, icon, width in px).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class SwipeMenuItem {
	private final Context context;
	Drawable background, icon;
	int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setIcon(int resId) {
		icon = ContextCompat.getDrawable(context, resId);
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
