/*
 * Starts the splash twice in one test. The first run reaches the guide (SwitchActivity) and
 * creates files/pahr/image; the second goes straight to MainActivity, so the first-run state must
 * persist between the two starts.
 */
package com.privivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privivik.AppTestBase;

import java.io.File;

import org.junit.Test;

/** The start as Android plays it: the application, the splash, the guide or the main screen. */
public class StartTest extends AppTestBase {

	/**
	 * Checks that the splash's first child shows the app name, waits for the splash to finish, and
	 * returns the intent it started.
	 */
	private Intent afterSplash() {
		FirstPageAc splash = start(FirstPageAc.class);
		TextView name = (TextView) ((ViewGroup) shadowOf(splash).getContentView()).getChildAt(0);
		assertEquals(splash.getString(R.string.app_name), name.getText().toString());
		waitFor(splash::isFinishing);
		return next(splash);
	}

	@Test
	public void firstRunShowsGuideThenLaterRunsGoStraightToMain() {
		assertTrue(context() instanceof MyApplication);
		assertEquals(SwitchActivity.class.getName(), afterSplash().getComponent().getClassName());
		assertTrue(new File(context().getFilesDir(), "pahr/image").isDirectory());
		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
	}
}
