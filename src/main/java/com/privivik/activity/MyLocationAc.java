/*
 * Shows the device's position on a map. onCreate builds the views and calls init, which creates
 * the shared BMapManager on MyApplication if it is missing, starts it, and prepares a marker
 * drawable and a location listener. onResume registers that listener and starts the manager;
 * onPause unregisters it and stops the manager. As a result, fixes arrive only while the screen is
 * in front. Each fix becomes a GeoPoint in microdegrees, replaces the single marker overlay and
 * pans the map to it.
 */
package com.privivik.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;

/**
 * 我的位置：地图以当前定位为中心，并在该点显示标记。The map follows each fix while the screen is
 * resumed; before the first fix it shows no marker.
 */
public class MyLocationAc extends MapActivity implements View.OnClickListener {
	private MapView mMapView = null;
	private Drawable mMarker = null;
	private SubUnitOverLay mLocationOverlay = null;
	LocationListener mLocationListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylocation);

		findViewById(R.id.myLocationBack).setOnClickListener(this);
		findViewById(R.id.myLocationHome).setOnClickListener(this);

		init();
	}

	private void init() {
		MyApplication app = (MyApplication) this.getApplication();
		// BMapManager 由各地图界面共用，只创建并初始化一次
		if (app.bMapManager == null) {
			app.bMapManager = new BMapManager(getApplication());
			app.bMapManager.init(app.mStrKey, new MyApplication.MyGeneralListener());
		}
		app.bMapManager.getLocationManager().enableProvider(0);
		app.bMapManager.start();
		super.initMapActivity(app.bMapManager);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);

		mMarker = getResources().getDrawable(R.drawable.maptag_effect);
		// Without bounds the drawable has an empty rectangle and the marker would not be drawn.
		mMarker.setBounds(0, 0, mMarker.getIntrinsicWidth(), mMarker.getIntrinsicHeight());

		mLocationListener = new LocationListener() {
			/* 位置改变时，移动标记并将地图移到该点 */
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Degrees are scaled to integer microdegrees, so a latitude of 39.915 becomes
					// 39915000; the cast truncates toward zero.
					GeoPoint pt = new GeoPoint((int) (location.getLatitude() * 1e6),
							(int) (location.getLongitude() * 1e6));
					showMyLocation(pt);
				}
			}
		};
	}

	/**
	 * @param pt 当前位置（微度）
	 */
	private void showMyLocation(GeoPoint pt) {
		// Removing the previous overlay first keeps exactly one marker on the map; otherwise every
		// fix would add another one.
		if (mLocationOverlay != null) {
			mMapView.getOverlays().remove(mLocationOverlay);
		}
		mLocationOverlay = new SubUnitOverLay(this, mMarker, pt);
		mMapView.getOverlays().add(mLocationOverlay);
		mMapView.getController().animateTo(pt);
	}

	@Override
	protected void onPause() {
		MyApplication app = (MyApplication) this.getApplication();
		// mLocationListener is created in init, so onCreate must have run; the listener is
		// unregistered before the manager stops so no fix is delivered while paused.
		app.bMapManager.getLocationManager().removeUpdates(mLocationListener);
		app.bMapManager.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		MyApplication app = (MyApplication) this.getApplication();
		app.bMapManager.getLocationManager().requestLocationUpdates(mLocationListener);
		app.bMapManager.start();
		super.onResume();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myLocationBack:
			finish();
			break;
		// MainActivity is started without finishing this screen, so back returns here.
		case R.id.myLocationHome:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		}
	}
}
