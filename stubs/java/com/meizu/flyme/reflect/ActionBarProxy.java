// Stand-in for Flyme's ActionBarProxy: no device here has a SmartBar.
package com.meizu.flyme.reflect;

public class ActionBarProxy {
	public static boolean hasSmartBar() {
		return false;
	}
}
