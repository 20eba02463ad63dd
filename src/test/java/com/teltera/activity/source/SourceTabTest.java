package com.teltera.activity.source;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.source.group.GroupSortActivity;

import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.dao.DAOFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SourceTabTest extends SourceScreens {

	@Test
	public void groups() {
		ShadowLog.stream = System.out;
		login();
		openTab(1, "Tech Review");
		shadowOf(main).clickMenuItem(RightMenuBase.ID_SITE_MY_MANAGE);
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.name)).setText("阅读清单");
		d.findViewById(R.id.submit).performClick();
		waitUntil("new group", () -> shows(main, "阅读清单"));
		System.out.println("TEXTS " + texts(main.getWindow().getDecorView()));
		longPressGroup("阅读清单");
		System.out.println("DLG " + texts(dialog().getWindow().getDecorView()));
		choose("编辑名称");
		d = dialog();
		((EditText) d.findViewById(R.id.name)).setText("稍后看看");
		d.findViewById(R.id.submit).performClick();
		waitUntil("renamed", () -> shows(main, "稍后看看"));
		press(child("默认分组", 0), true);
		System.out.println("DLG " + texts(dialog().getWindow().getDecorView()));
		choose("迁移分组");
		System.out.println("DLG " + texts(dialog().getWindow().getDecorView()));
		choose("稍后看看");
		settle(1000);
		System.out.println("TEXTS " + texts(main.getWindow().getDecorView()));
		System.out.println("SERVER " + DAOFactory.getSourceGroupDAO());
		shadowOf(main).clickMenuItem(RightMenuBase.ID_SITE_SORT);
		GroupSortActivity sort = (GroupSortActivity) followStart();
		RecyclerView list = (RecyclerView) sort.findViewById(R.id.recycler_view);
		System.out.println("SORT " + texts(list));
		drag(list, 1, 0, false);
		System.out.println("SORT " + texts(list));
		shadowOf(sort).clickMenuItem(RightMenuBase.ID_ARTICLE_FILTER);
		settle(1000);
		System.out.println("SORT fin " + sort.isFinishing());
		returnToMain();
		System.out.println("TEXTS " + texts(main.getWindow().getDecorView()));
		longPressGroup("稍后看看");
		choose("删除分组");
		System.out.println("DLG " + texts(dialog().getWindow().getDecorView()));
		((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
		settle(1500);
		System.out.println("TEXTS " + texts(main.getWindow().getDecorView()));
		System.out.println("SERVER " + DAOFactory.getSiteDAO().getMySourceDirList(true, app()));
	}
}
