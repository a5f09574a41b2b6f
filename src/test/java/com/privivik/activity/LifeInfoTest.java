/*
 * Checks the life-info screen against the test weather data: today's fields, two grids of three
 * coming days and the traffic-limit numbers, then the offline path that shows cached weather with
 * the date it was stored under, or hides the weather when nothing is cached.
 */
package com.privivik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivik.AppTestBase;
import com.privivik.adapter.WeatherGridAdapter;
import com.privivik.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** Life info (LifeInfoAc): today, the next days, the traffic limit, and the cached weather offline. */
public class LifeInfoTest extends AppTestBase {

	private static String text(LifeInfoAc a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the drawable was created from, so icons are compared by resource.
	 */
	private static int image(LifeInfoAc a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Waits until the weather layout is visible before reading it; the limit numbers 3 and 8
	 * appear as num3 and num8 images joined by limitText.
	 */
	private static void assertWeather(LifeInfoAc a) {
		waitFor(() -> a.findViewById(R.id.wholeLayout).getVisibility() == View.VISIBLE);
		assertEquals("18℃~6℃", text(a, R.id.temperature));
		assertEquals("晴转多云", text(a, R.id.weather));
		assertEquals("北风3-4级", text(a, R.id.wind));
		assertEquals("空气污染指数：56", text(a, R.id.air));
		assertEquals(R.drawable.qing_big, image(a, R.id.weathericon1));
		assertEquals(R.drawable.duoyun_big, image(a, R.id.weathericon2));
		assertEquals(R.drawable.num3, image(a, R.id.limitNum1));
		assertEquals(R.drawable.num8, image(a, R.id.limitNum2));
		assertEquals("和", text(a, R.id.limitText));
	}

	@Test
	public void showsTodayNextDaysAndLimitThenTheCachedWeatherOfItsOwnDayOffline() {
		LifeInfoAc a = start(LifeInfoAc.class);
		assertWeather(a);
		Date now = new Date();
		assertEquals(Utils.getDate(now.getTime()), text(a, R.id.data));
		assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(now), text(a, R.id.week));
		GridView g1 = (GridView) a.findViewById(R.id.gridView1), g2 = (GridView) a.findViewById(R.id.gridView2);
		assertEquals(3, g1.getAdapter().getCount());
		assertEquals(3, g2.getAdapter().getCount());
		// Position 0 of the second grid is the fourth day overall.
		View first = g1.getAdapter().getView(0, null, g1), fourth = g2.getAdapter().getView(0, null, g2);
		assertEquals("2日 星期三", ((TextView) first.findViewById(R.id.cellWeatherWeek)).getText().toString());
		assertEquals("5日 星期六", ((TextView) fourth.findViewById(R.id.cellWeatherWeek)).getText().toString());
		WeatherGridAdapter days = (WeatherGridAdapter) g1.getAdapter();
		// A day added with icon -1 hides its image as INVISIBLE; reusing that row as the convert
		// view for position 0 must show the image again, so the adapter has to reset visibility on
		// reuse.
		days.addBeans("8日 星期二", "", "", "", -1);
		View noIcon = days.getView(3, null, g1);
		assertEquals(View.INVISIBLE, noIcon.findViewById(R.id.cellWeatherImg).getVisibility());
		assertEquals(View.VISIBLE, days.getView(0, noIcon, g1).findViewById(R.id.cellWeatherImg).getVisibility());

		// Stores a fixed Sunday at noon as weatherTime, in milliseconds as a String; offline, the
		// screen must show that day's date and weekday with the cached weather instead of today's.
		Calendar sunday = Calendar.getInstance();
		sunday.set(2024, Calendar.MARCH, 3, 12, 0);
		PreferenceManager.getDefaultSharedPreferences(context()).edit()
				.putString("weatherTime", "" + sunday.getTimeInMillis()).commit();
		offline();
		LifeInfoAc o = start(LifeInfoAc.class);
		assertEquals("没有网络连接！", toast());
		assertWeather(o);
		assertEquals("2024年03月03日", text(o, R.id.data));
		assertEquals("星期日", text(o, R.id.week));
	}

	@Test
	public void offlineWithNothingCachedToastsAndShowsNoWeather() {
		offline();
		LifeInfoAc a = start(LifeInfoAc.class);
		assertEquals("没有网络连接！", toast());
		// Without a cache, the weather layout stays GONE.
		assertEquals(View.GONE, a.findViewById(R.id.wholeLayout).getVisibility());
	}
}
