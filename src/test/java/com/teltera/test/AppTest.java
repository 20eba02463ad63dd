package com.teltera.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltera.activity.AppContext;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Base of the Robolectric tests: the API stand-in runs in-process and the app's API base points at it.
 * Each test class runs in its own JVM (surefire reuseForks=false), since the app keeps its DAOs in statics.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The seed user of the API stand-in. */
	protected static final String EMAIL = "demo@example.com", PASSWORD = "demo123";
	protected static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = ApiServer.start(0);
			System.setProperty("api.base", server.baseUrl());
		}
	}

	@Before
	public void initApp() {
		com.facebook.soloader.SoLoader.setInTestMode();
		DAOFactory.initDAOInfo(app());
	}

	protected static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Logs in from the logged-out state as LoginActivity's task does on success. */
	protected static UserInfo login() {
		return login(EMAIL, PASSWORD);
	}

	/** Logs in as another seed user. */
	protected static UserInfo login(String email, String password) {
		DAOFactory.getUserInfoDao().removeUserInfo();
		UserInfo info = DAOFactory.getAuthDAO().login(email, password);
		info.setPassword(password);
		DAOFactory.getUserInfoDao().saveUserInfo(info);
		return info;
	}

	/** Runs the main looper (and its clock) until the condition holds; background threads run meanwhile. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and background work run for a while of app time. */
	protected static void settle(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (intent == null)
			intent = new Intent();
		intent.setClass(app(), cls);
		org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		CONTROLLERS.put(c.get(), c);
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS = new java.util.IdentityHashMap<>();

	/**
	 * Returns from a finished screen to the launched one below it as the system would: the one below pauses, gets the
	 * finished screen's result if it started it for one, and resumes.
	 */
	protected static void back(Activity finished, Activity below) {
		CONTROLLERS.get(below).pause();
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(below).getNextStartedActivityForResult();
		if (asked != null && finished.getComponentName().equals(asked.intent.getComponent()))
			shadowOf(below).receiveResult(asked.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		CONTROLLERS.get(below).resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the app asked to start last, as the system would. */
	protected static Activity followStart() {
		Intent next = shadowOf(app()).getNextStartedActivity();
		if (next == null)
			throw new AssertionError("no activity was started");
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return launch(cls, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the last toast shown, or null. */
	protected static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** All texts of the last dialog shown, joined by "|" ("" when none is showing). */
	protected static String dialogText() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : String.join("|", texts(d.getWindow().getDecorView()));
	}

	/** Waits until the app asks to start an activity, then starts it as the system would. */
	protected static Activity nextStarted() {
		waitUntil("an activity start", () -> shadowOf(app()).peekNextStartedActivity() != null);
		return followStart();
	}

	/** All texts shown under the view, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	protected static boolean shows(Activity activity, String text) {
		for (String s : texts(activity.getWindow().getDecorView()))
			if (s.contains(text))
				return true;
		return false;
	}

	/** Clicks the menu item (in any submenu) of the toolbar under the view that has it; false when none has it. */
	protected static boolean clickMenu(View view, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		if (view instanceof android.support.v7.widget.Toolbar && ((android.support.v7.widget.Toolbar) view).getMenu().findItem(id) != null) {
			((android.support.v7.widget.Toolbar) view).getMenu().performIdentifierAction(id, 0);
			shadowOf(Looper.getMainLooper()).idle();
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (clickMenu(((ViewGroup) view).getChildAt(i), id))
				return true;
		return false;
	}

	/** Taps the view with the id inside the row at the adapter position, through touch events. */
	protected static void tap(RecyclerView list, int position, int viewId) {
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		if (holder == null || holder.itemView.findViewById(viewId) == null)
			throw new AssertionError("no view " + viewId + " in row " + position);
		View v = holder.itemView.findViewById(viewId);
		android.graphics.Rect r = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
		list.offsetDescendantRectToMyCoords(v, r);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first RecyclerView under the view (depth first), or null. */
	protected static RecyclerView recycler(View view) {
		if (view instanceof RecyclerView)
			return (RecyclerView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			RecyclerView r = recycler(((ViewGroup) view).getChildAt(i));
			if (r != null)
				return r;
		}
		return null;
	}

	/** Taps the shown row of the list that has a text equal to the given one. */
	protected static void tap(RecyclerView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text)) {
				tap(list, list.getChildAdapterPosition(list.getChildAt(i)));
				return;
			}
		throw new AssertionError("no row shows " + text + ": " + texts(list));
	}

	/** Taps the child view at the adapter position, through touch events as a finger would. */
	protected static void tap(RecyclerView list, int position) {
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		if (holder == null)
			throw new AssertionError("no row at " + position);
		View row = holder.itemView;
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
