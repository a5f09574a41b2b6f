/*
 * Covers the first-run path: the guide pager's dots, its last page leading to the personal data
 * form, that form's skip and save rules with the saved values read back by PersonData, and the
 * splash opened in about mode. Each test starts its own activities and reads the intents they
 * start through next.
 */
package com.privivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privivik.AppTestBase;

import org.junit.Test;

/** First run: the guide, completing or skipping the personal data, and the splash in about mode. */
public class FirstRunTest extends AppTestBase {

	/**
	 * Dot i must show guide_dot_black when it is the current page and guide_dot_white otherwise,
	 * so exactly one dot is black.
	 */
	private static void assertDots(SwitchActivity a, int current) {
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.linerLayoutID);
		for (int i = 0; i < dots.getChildCount(); i++) {
			int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i == current ? R.drawable.guide_dot_black : R.drawable.guide_dot_white, res);
		}
	}

	@Test
	public void guideDotsFollowThePagesAndTheLastPageOpensCompleteData() {
		SwitchActivity guide = start(SwitchActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.switchLayoutID);
		assertDots(guide, 0);
		pager.setCurrentItem(1);
		assertDots(guide, 1);
		pager.setCurrentItem(2);
		shadowOf(guide.getMainLooper()).idle();
		assertDots(guide, 2);
		// Clicks every pager child that has a click listener; the asserted outcome is that
		// CompleteDataAc starts and the guide finishes.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.hasOnClickListeners()) {
				page.performClick();
			}
		}
		assertEquals(CompleteDataAc.class.getName(), next(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void completeDataSavesNameAndPhoneOrSkipsStoringNothing() {
		// Skipping opens MainActivity, finishes, and stores no name in the default shared
		// preferences.
		CompleteDataAc skip = start(CompleteDataAc.class);
		skip.findViewById(R.id.completeJump).performClick();
		assertEquals(MainActivity.class.getName(), next(skip).getComponent().getClassName());
		assertTrue(skip.isFinishing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains("name"));

		CompleteDataAc data = start(CompleteDataAc.class);
		((EditText) data.findViewById(R.id.completeName)).setText("李四");
		// A name alone toasts and starts nothing; only name and phone together save and move on to
		// MainActivity.
		data.findViewById(R.id.completeSave).performClick();
		assertEquals("请先完善您的个人信息！", toast());
		assertNull(next(data));
		((EditText) data.findViewById(R.id.completePhone)).setText("13900000002");
		data.findViewById(R.id.completeSave).performClick();
		assertEquals(MainActivity.class.getName(), next(data).getComponent().getClassName());
		assertTrue(data.isFinishing());

		// PersonData shows back the name and phone the save stored.
		PersonData person = start(PersonData.class);
		assertEquals("李四", ((EditText) person.findViewById(R.id.personName)).getText().toString());
		assertEquals("13900000002", ((EditText) person.findViewById(R.id.personPhoneNum)).getText().toString());
	}

	@Test
	public void aboutShowsTheSplashAndStays() throws Exception {
		FirstPageAc about = start(FirstPageAc.class,
				new Intent(context(), FirstPageAc.class).putExtra("about", true));
		TextView name = (TextView) ((ViewGroup) shadowOf(about).getContentView()).getChildAt(0);
		assertEquals(about.getString(R.string.app_name), name.getText().toString());
		// Sleeps 2.8 seconds and runs pending main-looper work, so a delayed move on from the
		// splash would already have happened; in about mode nothing may start and the screen must
		// stay open.
		Thread.sleep(2800);
		shadowOf(about.getMainLooper()).idle();
		assertNull(next(about));
		assertFalse(about.isFinishing());
	}
}
