/*
 * Tests location features: the coordinates screen and the map it opens, a unit's map built from
 * its coordinates and address, and the main screen turning a GPS location into an address.
 * Locations go through the shadow LocationManager and addresses through a shadow Geocoder whose
 * result list is static, so reset runs before each test and also restores MainActivity.addressStr.
 * The static helpers quiet and fix are used by other tests in the package too.
 */
package com.privivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.privivik.AppTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Issue 3: my location, a unit on the map, the reverse-geocoded current address. */
@Config(shadows = MapTest.FakeGeocoder.class)
public class MapTest extends AppTestBase {

	/**
	 * Answers every reverse-geocoding call with the same static list, whatever the coordinates and
	 * max count; an empty list means no address is found.
	 */
	@Implements(Geocoder.class)
	public static class FakeGeocoder {
		static List<Address> result = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return result;
		}
	}

	@Before
	public void noAddress() {
		reset();
	}

	/**
	 * Empties the geocoder results and puts MainActivity.addressStr back to its placeholder; both
	 * are static and would otherwise carry over between tests.
	 */
	static void reset() {
		FakeGeocoder.result = new ArrayList<>();
		MainActivity.addressStr = "正在获取位置信息...";
	}

	/**
	 * Gives background work half a second, then runs whatever it posted to the main looper.
	 */
	static void quiet() throws InterruptedException {
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Delivers a GPS location stamped with the current time, then idles the main looper so
	 * listeners have run before the caller asserts.
	 */
	static void fix(double lat, double lng) {
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(loc);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void address(String line) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, line);
		FakeGeocoder.result.add(a);
	}

	/**
	 * Compares in microdegrees, e.g. 40.3125 becomes 40312500.
	 */
	static void assertPoint(int lat, int lng, GeoPoint p) {
		assertEquals(lat, p.getLatitudeE6());
		assertEquals(lng, p.getLongitudeE6());
	}

	/**
	 * Home must start MainActivity; back, clicked last, must finish the activity.
	 */
	static void assertBackAndHome(Activity ac, int back, int home) {
		ac.findViewById(home).performClick();
		assertEquals(MainActivity.class.getName(), next(ac).getComponent().getClassName());
		ac.findViewById(back).performClick();
		assertTrue(ac.isFinishing());
	}

	@Test
	public void myLocationShowsDegreesAndOpensMapCentredOnTheFix() {
		MyLocationGeoAc geo = start(MyLocationGeoAc.class);
		fix(40.3125, 116.65625);
		// Degrees show six decimals, so 116.65625 reads 116.656250.
		assertEquals("经度：116.656250", ((TextView) geo.findViewById(R.id.myGeolng)).getText().toString());
		assertEquals("纬度：40.312500", ((TextView) geo.findViewById(R.id.myGeolat)).getText().toString());
		geo.findViewById(R.id.myGeoopenmap).performClick();
		Intent open = next(geo);
		assertEquals(MyLocationAc.class.getName(), open.getComponent().getClassName());

		MyLocationAc map = start(MyLocationAc.class, open);
		MapView view = map.findViewById(R.id.bmapView);
		// No overlay exists before the first location; each location centres the map on it, and a
		// second one elsewhere still leaves a single overlay.
		assertTrue(view.getOverlays().isEmpty());
		fix(40.3125, 116.65625);
		assertPoint(40312500, 116656250, view.getMapCenter());
		assertEquals(1, view.getOverlays().size());
		assertTrue(view.getOverlays().get(0) instanceof SubUnitOverLay);
		fix(40.5, 116.75);
		assertPoint(40500000, 116750000, view.getMapCenter());
		assertEquals(1, view.getOverlays().size());
		assertBackAndHome(map, R.id.myLocationBack, R.id.myLocationHome);
		geo.findViewById(R.id.myGeoback).performClick();
		assertTrue(geo.isFinishing());
	}

	@Test
	public void unitMapCentresOnItsPointWithMarkerAndAddressBubble() {
		// Coordinates come as String extras; the bubble, the map's first child, shows the address
		// and is anchored at the same point.
		Intent intent = new Intent(context(), SubUnitLocation.class)
				.putExtra("lng", "116.65625").putExtra("lat", "40.3125").putExtra("address", "府前街1号");
		SubUnitLocation ac = start(SubUnitLocation.class, intent);
		MapView view = ac.findViewById(R.id.bmapView);
		assertPoint(40312500, 116656250, view.getMapCenter());
		assertTrue(view.getOverlays().get(0) instanceof SubUnitOverLay);
		View bubble = view.getChildAt(0);
		assertEquals("府前街1号", ((TextView) bubble.findViewById(R.id.address)).getText().toString());
		assertPoint(40312500, 116656250, ((MapView.LayoutParams) bubble.getLayoutParams()).point);
		assertBackAndHome(ac, R.id.subUnitLocationBack, R.id.subUnitLocationHome);
		// With empty coordinates the activity finishes during create and toasts that the unit has
		// no location.
		intent.putExtra("lng", "").putExtra("lat", "");
		assertTrue(Robolectric.buildActivity(SubUnitLocation.class, intent).create().get().isFinishing());
		assertEquals("暂无该单位的位置信息！", toast());
	}

	@Test
	public void fixOnMainScreenBecomesTheAddressUnlessNoneIsFound() throws Exception {
		start(MainActivity.class);
		fix(40.3125, 116.65625);
		// With no geocoder result the address keeps its placeholder; once an address is queued, a
		// second location at a new latitude turns it into that address.
		quiet();
		assertEquals("正在获取位置信息...", MainActivity.addressStr);
		address("北京市怀柔区府前街1号");
		fix(40.3126, 116.65625);
		waitFor(() -> "北京市怀柔区府前街1号".equals(MainActivity.addressStr));
	}
}
