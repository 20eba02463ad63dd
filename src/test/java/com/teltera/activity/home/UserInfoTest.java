/*
 * Drives the user info screen end to end: each test launches UserInfoActivity, taps a row of its
 * recycler view by position, fills and submits the dialog that opens, then waits for a toast or a
 * list change. It then checks the user info DAO and the auth DAO's login. submit and answer keep
 * no state of their own. submit works on whichever dialog was shown last, so it must follow the
 * row tap that opened it. answer consumes the next activity started for result, so the avatar path
 * answers twice in order: first the gallery pick, then the crop.
 */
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
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.teltera.activity.trunk.R;
import com.teltera.activity.user.UserScreens;
import com.teltera.core.OauthToken;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.property.UserInfoDaoImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

public class UserInfoTest extends UserScreens {
	/**
	 * Row positions in the user info list, passed to tapAt and row; position 1 is tapped directly
	 * for the avatar and position 10 is read for the Flyme row.
	 */
	static final int NAME = 3, MAIL = 4, PWD = 5, WEIBO = 7, QQ = 8;
	/**
	 * Field ids of the password dialog in the order submit fills them: old password, new password,
	 * its repeat; values passed with PWD_FIELDS must follow this order.
	 */
	static final int[] PWD_FIELDS = {R.id.old, R.id.pwd, R.id.pwd_again};

	/** Fills the open edit dialog's fields (the name field when no ids are given) and submits. */
	static void submit(int[] ids, String... values) {
		Dialog d = ShadowDialog.getLatestDialog();
		// ids is read only when given, and must then be at least as long as values; with null
		// every value goes into R.id.name, so callers pass a single value.
		for (int i = 0; i < values.length; i++)
			((EditText) d.findViewById(ids == null ? R.id.name : ids[i])).setText(values[i]);
		d.findViewById(R.id.submit).performClick();
		settle(100);
	}

	/** Answers a picker or the crop with a picture written where the answer points. */
	static void answer(Activity a, Uri picture, Intent result) throws Exception {
		// Pops the next intent the activity started for result; for the crop it carries the output
		// Uri in MediaStore.EXTRA_OUTPUT.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// A given picture Uri wins; with null the picture is written where the asked intent's
		// EXTRA_OUTPUT points, which is how the crop is answered.
		try (OutputStream o = a.getContentResolver().openOutputStream(picture != null ? picture : asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// With no result intent, the reply carries back the asked intent's own extras, so the
		// activity finds its output Uri where it put it.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result != null ? result : new Intent().putExtras(asked));
	}

	@Test
	public void editsReachMyInfo() throws Exception {
		// Logs in and stores the returned user info locally, so the activity opens as that user
		// and the later checks read from the same DAO.
		DAOFactory.getUserInfoDao().saveUserInfo(DAOFactory.getAuthDAO().login("alice@example.com", "alice123"));
		UserInfoActivity a = launch(UserInfoActivity.class, null);
		RecyclerView list = a.findViewById(R.id.recycler_view);
		tapAt(list, NAME);
		submit(null, "爱丽丝");
		waitUntil("the new name", () -> texts(list).contains("爱丽丝"));
		tapAt(list, PWD);
		submit(PWD_FIELDS, "alice123", "alice-new1", "alice-new1");
		waitUntil("the new password", () -> "密码修改成功".equals(toast()));
		tapAt(list, MAIL);
		submit(null, "alice@qq.com");
		waitUntil("the mail", () -> String.valueOf(toast()).startsWith("已向邮箱alice@qq.com"));

		// The gallery choice needs this permission before the avatar row is tapped.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		tapAt(list, 1);
		press(DialogAction.POSITIVE); // 相册
		Uri photo = Uri.parse("content://com.teltera.activity.fileprovider/cache/photo");
		// First answer: the gallery pick, returning the written picture as the result's data Uri.
		answer(a, photo, new Intent().setData(photo));
		answer(a, null, null); // the crop's output
		// The stored picture path changes only once the cropped picture has been uploaded.
		waitUntil("the upload", () -> String.valueOf(DAOFactory.getUserInfoDao().getUserInfo().getProfilePic()).contains("/img/profile-1002-"));

		// The picture is compared against getUserInfo's own value because its path is known only
		// after the upload; name and mail must match what the edits set.
		UserInfo my = DAOFactory.getUserInfoDao().checkUserInfo();
		assertEquals("爱丽丝|alice@qq.com|" + DAOFactory.getUserInfoDao().getUserInfo().getProfilePic(),
				my.getName() + "|" + my.getEmail() + "|" + my.getProfilePic());
		// Logging in with both the new mail and the new password must succeed.
		assertTrue(DAOFactory.getAuthDAO().login("alice@qq.com", "alice-new1").isSuccess());
	}

	@Test
	public void bindAndUnbindSocialAccounts() {
		login();
		RecyclerView list = launch(UserInfoActivity.class, null).findViewById(R.id.recycler_view);
		// Tapping the QQ row ends in a failed authorization, shown only by a toast.
		tapAt(list, QQ);
		waitUntil("the refusal", () -> "授权失败，错误原因未知".equals(toast()));
		assertTrue(texts(row(list, WEIBO)).contains("demo_weibo"));
		// Tapping a bound row asks to unbind; confirming clears the name both in the row and in
		// checkUserInfo.
		tapAt(list, WEIBO);
		assertTrue(dialogText().contains("确定要取消关联该微博帐号?"));
		press(DialogAction.POSITIVE);
		waitUntil("the unbinding", () -> "已取消关联".equals(toast()));
		assertTrue(texts(row(list, WEIBO)).contains("点击关联"));
		assertFalse(DAOFactory.getUserInfoDao().checkUserInfo().hasWeiboName());
		// Tapping the now unbound row binds again, and the row and checkUserInfo then show the
		// newly bound name.
		tapAt(list, WEIBO);
		waitUntil("the binding", () -> "关联成功".equals(toast()));
		assertTrue(texts(row(list, WEIBO)).contains("reader_demo"));
		assertEquals("reader_demo", DAOFactory.getUserInfoDao().checkUserInfo().getWeiboName());

		// a Flyme account is stored with the rest, and read back as after a restart
		OauthToken flyme = new OauthToken();
		flyme.setType(OauthToken.TYPE_FLYME);
		flyme.setUid("fm-1001");
		flyme.setName("魅友");
		// bindSocial returns the user info with the token added; it is saved through the factory's
		// DAO and through a new UserInfoDaoImpl, then a fresh instance reads it back.
		UserInfo bound = DAOFactory.getUserInfoDao().bindSocial(flyme);
		DAOFactory.getUserInfoDao().saveUserInfo(bound);
		new UserInfoDaoImpl(app()).saveUserInfo(bound);
		assertEquals("魅友", new UserInfoDaoImpl(app()).getUserInfo().getFlymeName());
		// A newly launched screen must show the Flyme name on row 10.
		assertTrue(texts(row(launch(UserInfoActivity.class, null).findViewById(R.id.recycler_view), 10)).contains("魅友"));
	}

	@Test
	public void profileFieldChecksRefuseWithTheirMessages() {
		login();
		RecyclerView list = launch(UserInfoActivity.class, null).findViewById(R.id.recycler_view);
		tapAt(list, NAME);
		// A 1-character and a 21-character name both get the same toast; each submit works on the
		// latest dialog.
		for (String name : new String[] {"a", "一二三四五六七八九十一二三四五六七八九十一"}) {
			submit(null, name);
			assertEquals("标题长度不符", toast());
		}
		tapAt(list, MAIL);
		// A mail without @ and one whose part after @ has no dot are both refused.
		for (String mail : new String[] {"reader.example.com", "a@b"}) {
			submit(null, mail);
			assertEquals("邮箱地址无效", toast());
		}
		tapAt(list, PWD);
		// New passwords of 5 and 21 characters and a mismatched repeat are checked right after
		// submit, with no wait; the wrong old password is refused only later, hence waitUntil.
		submit(PWD_FIELDS, PASSWORD, "12345", "12345");
		assertEquals("密码长度无效", toast());
		submit(PWD_FIELDS, PASSWORD, "123456789012345678901", "123456789012345678901");
		assertEquals("密码长度无效", toast());
		submit(PWD_FIELDS, PASSWORD, "secret1", "secret2");
		assertEquals("两次密码不一致", toast());
		submit(PWD_FIELDS, "not-mine", "secret1", "secret1");
		waitUntil("the server's refusal", () -> "原密码错误".equals(toast()));
		// The original password still logs in, so none of the refused attempts changed it.
		assertTrue(DAOFactory.getAuthDAO().login(EMAIL, PASSWORD).isSuccess());
	}
}
