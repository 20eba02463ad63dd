// Stand-in for XPermissionUtils' DialogUtil: tells the user a permission was refused and offers the app's settings page.
package cn.andsync.xpermissionutils.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class DialogUtil {
	public static void showAlertDialog(final Context context, String permissionName) {
		new AlertDialog.Builder(context)
				.setTitle("权限申请")
				.setMessage("在设置-应用-权限中开启" + permissionName + "权限，以正常使用相关功能")
				.setPositiveButton("去设置", (dialog, which) -> context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.fromParts("package", context.getPackageName(), null))))
				.setNegativeButton("取消", null)
				.show();
	}
}
