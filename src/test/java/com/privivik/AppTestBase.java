/*
 * Base class for Robolectric tests of the app. Once per JVM it starts a PortalServer on port 80.
 * Before each test it clears the database helper singleton, closes any leftover progress dialog
 * and points the image cache directory into the app's files directory. Its helpers start
 * activities through their full lifecycle, pump the main looper until background results land, tap
 * the list footer, cut the network, and read the latest toast and started intent.
 */
package com.privivik;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.privivik.activity.FirstPageAc;
import com.privivik.activity.R;
import com.privivik.db.MyDBopenHelper;
import com.privivik.util.Utils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Starts the portal stand-in once and resets the app's static state before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static PortalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// server is static and never cleared, so this check stops later test classes in the same
		// JVM from binding the port a second time.
		if (server == null) {
			server = PortalServer.start(80);
		}
	}

	@Before
	public void resetApp() {
		// Static state survives between tests in one JVM, so it is reset here. filePath is set
		// because GetImageCacheTask writes there.
		MyDBopenHelper.instance = null;
		Utils.stopDialog();
		FirstPageAc.filePath = context().getFilesDir() + "/pahr/image/";
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup drives the activity through create, start and resume, so tests get a visible,
		// resumed instance.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(context(), cls));
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	protected static void waitFor(BooleanSupplier condition) {
		// The loop polls for up to 15 seconds. Each round idles the main looper to run posted
		// results, then sleeps 10 ms so background threads can progress. The final idle runs
		// anything posted by the last round.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the load-more footer row beside its image, where a finger reaches the row itself. */
	protected static void tapFooterRow(ListView list) {
		// Scrolling a full height five times brings the footer, the last row, into layout so it
		// can be found.
		for (int i = 0; i < 5; i++) {
			list.scrollListBy(list.getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The image's grandparent is taken as the row, and the assert checks that the row is a
		// direct child of the list.
		View row = (View) list.findViewById(R.id.loadMoreImg).getParent().getParent();
		assertSame(list, row.getParent());
		// The touch lands at x 1 and the row's vertical middle. A down and an up at the same
		// instant form a click, and idling for one second lets the click and any delayed posts
		// run.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, Utils.isConnectionInterNet reports offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent next(Activity activity) {
		// Each call takes one intent off the started-activity queue, so a second call gives the
		// next intent or null.
		return shadowOf(activity).getNextStartedActivity();
	}
}
