// The start command (README "Start"): runs the app as Android would, with Robolectric as the host; not a test.
package com.teltera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import apiserver.ApiServer;

/**
 * NATIVE graphics mode makes view.draw render real pixels, so the PNG shots show the screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {
	/**
	 * The output folder comes from the system property "screens" and defaults to target/screens
	 * under the working directory.
	 */
	private final File dir = new File(System.getProperty("screens", "target/screens"));

	@Test
	public void start() throws Exception {
		// Port 0 lets the server pick a free port. Its base URL is set as api.base before the
		// first activity is built.
		ApiServer server = ApiServer.start(0);
		System.setProperty("api.base", server.baseUrl());
		dir.mkdirs();
		com.facebook.soloader.SoLoader.setInTestMode();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = start(launch);
		int n = 0;
		// A ViewPager on the first screen counts as the guide: each page is shown, given 500 ms,
		// and captured. Then the first visible Button is clicked. If there is no pager, one start
		// shot is taken instead.
		ViewPager guide = find(activity.getWindow().getDecorView(), ViewPager.class, false);
		if (guide != null) {
			for (int i = 0; i < guide.getAdapter().getCount(); i++) {
				guide.setCurrentItem(i, false);
				run(500);
				shot(activity, n++ + "-guide-" + i);
			}
			find(activity.getWindow().getDecorView(), Button.class, true).performClick();
		} else {
			shot(activity, n++ + "-start");
		}
		// Follows each started activity until a screen holds the bottom navigation; follow throws
		// if a screen starts nothing in time, which ends the run.
		while (find(activity.getWindow().getDecorView(), AHBottomNavigation.class, false) == null)
			activity = follow(activity);
		AHBottomNavigation tabs = find(activity.getWindow().getDecorView(), AHBottomNavigation.class, false);
		// Each tab gets 4000 ms of app time to load before its shot. n keeps counting across guide
		// and tab shots, e.g. 0-guide-0 to 3-guide-3, then 4-tab-0.
		for (int i = 0; i < tabs.getItemsCount(); i++) {
			tabs.getViewAtPosition(i).performClick();
			run(4000);
			shot(activity, n++ + "-tab-" + i);
		}
		server.stop();
		System.out.println("screens written to " + dir.getAbsolutePath());
	}

	private static Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("starting " + cls.getName());
		// setup() carries the activity through create, start, resume and visible, as a real launch
		// would.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		run(3000);
		return activity;
	}

	/** Waits for the activity to start another one, then starts that one as the system would. */
	private static Activity follow(Activity from) throws Exception {
		// 200 polls of 50 ms each give the new activity about 10 s of app time to appear.
		for (int t = 0; t < 200; t++) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null)
				return start(next);
			run(50);
		}
		throw new AssertionError(from.getClass().getName() + " started nothing");
	}

	/** Runs the main looper for this much app time while background threads work. */
	private static void run(long ms) throws InterruptedException {
		// Advances the main looper in 50 ms steps and sleeps 10 ms of real time between steps so
		// background threads can post results; e.g. run(500) takes 10 steps.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	private void shot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		// Width and height are floored at 1 because createBitmap rejects a zero size, which a view
		// that was never laid out would give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + file + " (" + activity.getClass().getSimpleName() + ")");
	}

	/**
	 * Depth-first search that returns the first match in child order; with visibleOnly, a view
	 * that is not VISIBLE hides its whole subtree.
	 */
	private static <T extends View> T find(View view, Class<T> type, boolean visibleOnly) {
		if (visibleOnly && view.getVisibility() != View.VISIBLE)
			return null;
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, visibleOnly);
				if (found != null)
					return found;
			}
		return null;
	}
}
