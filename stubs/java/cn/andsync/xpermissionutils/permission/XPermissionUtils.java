// Stand-in for XPermissionUtils: asks for runtime permissions through ActivityCompat and reports the answer to a listener.
package cn.andsync.xpermissionutils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

public class XPermissionUtils {
	public interface OnPermissionListener {
		void onPermissionGranted();

		void onPermissionDenied();
	}

	private static final SparseArray<OnPermissionListener> waiting = new SparseArray<>();

	public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				waiting.put(requestCode, listener);
				ActivityCompat.requestPermissions(activity, permissions, requestCode);
				return;
			}
		}
		listener.onPermissionGranted();
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		OnPermissionListener listener = waiting.get(requestCode);
		if (listener == null) {
			return;
		}
		waiting.remove(requestCode);
		boolean granted = grantResults.length > 0;
		for (int r : grantResults) {
			granted &= r == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			listener.onPermissionGranted();
		} else {
			listener.onPermissionDenied();
		}
	}
}
