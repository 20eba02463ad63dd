// Stand-in for ShareSDK's Evernote platform.
package cn.sharesdk.evernote;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Evernote extends Platform {
	public static final String NAME = "Evernote";

	public Evernote(Context context) {
		super(context, NAME);
	}
}
