// Stand-in for ShareSDK's Pocket platform.
package cn.sharesdk.pocket;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Pocket extends Platform {
	public static final String NAME = "Pocket";

	public Pocket(Context context) {
		super(context, NAME);
	}
}
