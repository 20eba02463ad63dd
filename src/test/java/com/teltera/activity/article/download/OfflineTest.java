package com.teltera.activity.article.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.teltera.activity.menu.RightMenuBase;
import com.teltera.dao.DAOFactory;
import com.teltera.test.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;

@org.robolectric.annotation.Config(qualifiers = "w360dp-h2000dp")
public class OfflineTest extends AppTest {

	@Test
	public void downloadThenReadOffline() {
		ShadowLog.stream = System.out;
		login();
		OfflineDownReadActivity read = launch(OfflineDownReadActivity.class, null);
		settle(300);
		System.out.println("READ0 " + texts(read.getWindow().getDecorView()));
		shadowOf(read).clickMenuItem(RightMenuBase.ID_OFFLINE_DOWNLOAD_CAT);
		OfflineDownLoadActivity dl = (OfflineDownLoadActivity) followStart();
		waitUntil("channels", dl::isFinishLoad);
		ListView list = dl.getListView();
		System.out.println("DL " + texts(list));
		check(list, "推荐文章");
		check(list, "热门文章");
		shadowOf(dl).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
		settle(200);
		System.out.println("RUN " + dl.getOfflineDownLoadManager().isRunning()+ texts(list));
		waitUntil("done", () -> !dl.getOfflineDownLoadManager().isRunning() && DAOFactory.getOfflineReadDAO().gets().size() > 0);
		System.out.println("DL2 " + texts(list));
		System.out.println("NOTES " + shadowOf(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1)).getContentText());
		System.setProperty("api.base", "http://127.0.0.1:1");
		try {
			read = launch(OfflineDownReadActivity.class, null);
			settle(300);
			System.out.println("READ1 " + texts(read.getWindow().getDecorView()));
			android.widget.LinearLayout rows = (android.widget.LinearLayout) read.findViewById(com.teltera.activity.trunk.R.id.download_list_layout);
			rows.getChildAt(0).performClick();
			android.app.Activity late = followStart();
			settle(500);
			System.out.println("LATE " + texts(late.getWindow().getDecorView()));
			System.out.println("STAT " + DAOFactory.getOfflineReadStatDAO().gets());
		} finally {
			System.setProperty("api.base", server.baseUrl());
		}
	}

	private static void check(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			android.view.View row = list.getChildAt(i);
			android.widget.TextView t = (android.widget.TextView) row.findViewById(com.teltera.activity.trunk.R.id.title);
			if (t != null && name.equals(t.getText().toString())) {
				row.findViewById(com.teltera.activity.trunk.R.id.checked).performClick();
				return;
			}
		}
		fail(name);
	}
}
