/*
 * Runs the app's update check on a tall screen against the test server. The dialog shown at start
 * is dismissed with its checkbox ticked, after which an automatic check stays silent. A manual
 * check from the settings list still shows the dialog, and its accept button starts a view intent
 * for the server's apk. Setting KiteUtils' private static version to 2 then turns the manual check
 * into an up-to-date toast with no dialog.
 */
package com.teltera.activity.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.teltera.activity.MainActivity1;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UpgradeHandler;
import com.teltera.test.AppTest;
import com.teltera.util.KiteUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@Config(qualifiers = "w360dp-h2000dp")
public class UpgradeTest extends AppTest {

	@Test
	public void newerVersionShowsTheDialogAndASkippedOneStaysQuiet() throws Exception {
		MainActivity1 main = launch(MainActivity1.class, null);
		waitUntil("the upgrade dialog at start", () -> dialogText().contains("1.1版本升级提示"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialogText().contains("新增推刊迁移"));
		((CheckBox) dialog.findViewById(R.id.forbid_tip)).setChecked(true);
		dialog.findViewById(R.id.sayno).performClick();
		assertFalse(dialog.isShowing());

		// Cleared so that the wait below ends on this check's answer, not on the one kept from
		// startup.
		UpgradeHandler.lastUpgradeInfo = null;
		KiteUtils.checkUpdate(main, false);
		waitUntil("the automatic check", () -> UpgradeHandler.lastUpgradeInfo != null);
		settle(300);
		assertEquals("", dialogText());

		RecyclerView list = SettingTest.myTab(main);
		assertEquals("有新版本", SettingTest.badge(list, "检查更新"));
		tap(list, SettingTest.pos(list, "检查更新"));
		waitUntil("the dialog of a manual check", () -> dialogText().contains("1.1版本升级提示"));
		// Dropping earlier starts makes the next started activity the one that sayyes launches.
		shadowOf(app()).clearNextStartedActivities();
		ShadowDialog.getLatestDialog().findViewById(R.id.sayyes).performClick();
		Intent apk = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals(server.baseUrl() + "/apk/app-1.1.apk", apk.getDataString());

		Field version = KiteUtils.class.getDeclaredField("version");
		version.setAccessible(true);
		version.set(null, 2);
		settle(500);
		tap(list, SettingTest.pos(list, "检查更新"));
		waitUntil("the answer", () -> "已是最新版本".equals(toast()));
		assertEquals("", dialogText());
	}
}
