// Stand-in for Flyme's StatusBarProxy: the status bar height from the system's status_bar_height dimension.
package com.meizu.flyme.reflect;

import android.content.Context;

public class StatusBarProxy {
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
