// Stand-in for ShareSDK's YouDao platform.
package cn.sharesdk.youdao;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class YouDao extends Platform {
	public static final String NAME = "YouDao";

	public YouDao(Context context) {
		super(context, NAME);
	}
}
