package com.teltera.activity.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.trunk.R;
import com.teltera.core.OauthToken;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.property.UserInfoDaoImpl;
import com.teltera.test.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

public class UserInfoTest extends AppTest {
	static final int NAME = 3, EMAIL_ROW = 4, PASSWORD_ROW = 5, WEIBO = 7, QQ = 8;

	static RecyclerView list(Activity a) {
		return a.findViewById(R.id.recycler_view);
	}

	static View row(Activity a, int pos) {
		list(a).scrollToPosition(pos);
		settle(100);
		return list(a).findViewHolderForAdapterPosition(pos).itemView;
	}

	/** Taps the row, after the double-tap window of any tap before. */
	static void tapRow(Activity a, int pos) {
		row(a, pos);
		settle(400);
		tap(list(a), pos);
	}

	/** Fills the open edit dialog's fields and presses its submit button. */
	static void submit(int[] ids, String... values) {
		Dialog d = ShadowDialog.getLatestDialog();
		for (int i = 0; i < ids.length; i++)
			((EditText) d.findViewById(ids[i])).setText(values[i]);
		d.findViewById(R.id.submit).performClick();
		settle(100);
	}

	static void positive() {
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		settle(100);
	}

	static Bitmap image() {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		return b;
	}

	@Test
	public void editsReachMyInfo() throws Exception {
		UserInfo alice = DAOFactory.getAuthDAO().login("alice@example.com", "alice123");
		DAOFactory.getUserInfoDao().saveUserInfo(alice);
		UserInfoActivity a = launch(UserInfoActivity.class, null);

		tapRow(a, NAME);
		submit(new int[] {R.id.name}, "爱丽丝");
		waitUntil("the new name", () -> texts(list(a)).contains("爱丽丝"));
		tapRow(a, PASSWORD_ROW);
		submit(new int[] {R.id.old, R.id.pwd, R.id.pwd_again}, "alice123", "alice-new1", "alice-new1");
		waitUntil("the password change", () -> "密码修改成功".equals(toast()));
		tapRow(a, EMAIL_ROW);
		submit(new int[] {R.id.name}, "alice@qq.com");
		waitUntil("the mail", () -> String.valueOf(toast()).startsWith("已向邮箱alice@qq.com"));

		// avatar: album, then crop, then upload
		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		tapRow(a, 1);
		positive();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri photo = Uri.parse("content://com.teltera.activity.fileprovider/cache/photo");
		try (OutputStream o = a.getContentResolver().openOutputStream(photo)) {
			image().compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
			image().compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
		waitUntil("the upload", () -> String.valueOf(DAOFactory.getUserInfoDao().getUserInfo().getProfilePic()).contains("/img/profile-1002-"));

		UserInfo my = DAOFactory.getUserInfoDao().checkUserInfo();
		assertEquals("爱丽丝", my.getName());
		assertEquals("alice@qq.com", my.getEmail());
		assertEquals(DAOFactory.getUserInfoDao().getUserInfo().getProfilePic(), my.getProfilePic());
		assertTrue(DAOFactory.getAuthDAO().login("alice@qq.com", "alice-new1").isSuccess());
	}

	@Test
	public void bindAndUnbindSocialAccounts() {
		login();
		UserInfoActivity a = launch(UserInfoActivity.class, null);
		tapRow(a, QQ);
		waitUntil("the refusal", () -> "授权失败，错误原因未知".equals(toast()));

		assertTrue(texts(row(a, WEIBO)).contains("demo_weibo"));
		tapRow(a, WEIBO);
		assertTrue(dialogText().contains("确定要取消关联该微博帐号?"));
		positive();
		waitUntil("the unbinding", () -> "已取消关联".equals(toast()));
		assertTrue(texts(row(a, WEIBO)).contains("点击关联"));
		assertFalse(DAOFactory.getUserInfoDao().checkUserInfo().hasWeiboName());

		tapRow(a, WEIBO);
		waitUntil("the binding", () -> "关联成功".equals(toast()));
		assertTrue(texts(row(a, WEIBO)).contains("reader_demo"));
		assertEquals("reader_demo", DAOFactory.getUserInfoDao().checkUserInfo().getWeiboName());

		// a Flyme account is stored with the rest and read back as after a restart
		OauthToken flyme = new OauthToken();
		flyme.setType(OauthToken.TYPE_FLYME);
		flyme.setUid("fm-1001");
		flyme.setName("魅友");
		DAOFactory.getUserInfoDao().saveUserInfo(DAOFactory.getUserInfoDao().bindSocial(flyme));
		assertEquals("魅友", new UserInfoDaoImpl(app()).getUserInfo().getFlymeName());
		assertTrue(texts(list(launch(UserInfoActivity.class, null))).contains("魅友"));
	}

	@Test
	public void profileFieldChecksRefuseWithTheirMessages() {
		login();
		UserInfoActivity a = launch(UserInfoActivity.class, null);
		int[] pw = {R.id.old, R.id.pwd, R.id.pwd_again};
		tapRow(a, NAME);
		submit(new int[] {R.id.name}, "a");
		assertEquals("标题长度不符", toast());
		submit(new int[] {R.id.name}, "一二三四五六七八九十一二三四五六七八九十一");
		assertEquals("标题长度不符", toast());
		tapRow(a, EMAIL_ROW);
		submit(new int[] {R.id.name}, "reader.example.com");
		assertEquals("邮箱地址无效", toast());
		submit(new int[] {R.id.name}, "a@b");
		assertEquals("邮箱地址无效", toast());
		tapRow(a, PASSWORD_ROW);
		submit(pw, PASSWORD, "12345", "12345");
		assertEquals("密码长度无效", toast());
		submit(pw, PASSWORD, "123456789012345678901", "123456789012345678901");
		assertEquals("密码长度无效", toast());
		submit(pw, PASSWORD, "secret1", "secret2");
		assertEquals("两次密码不一致", toast());
		submit(pw, "not-mine", "secret1", "secret1");
		waitUntil("the server's refusal", () -> "原密码错误".equals(toast()));
		assertTrue(DAOFactory.getAuthDAO().login(EMAIL, PASSWORD).isSuccess());
	}
}
