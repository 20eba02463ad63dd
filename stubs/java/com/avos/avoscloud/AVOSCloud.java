// Stand-in for LeanCloud's AVOSCloud: nothing to set up, the feedback thread lives on the device.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
	public static void initialize(Context context, String appId, String appKey) {
	}
}
