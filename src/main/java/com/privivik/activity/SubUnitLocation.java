/*
 * Shows one unit's position on a map. onCreate reads decimal-degree longitude and latitude strings
 * and an address from the launching intent, converts the coordinates to microdegrees, and closes
 * the screen if they cannot be parsed. init makes sure the application-wide BMapManager exists and
 * is started before initMapActivity and the map view are used. It then calls showOverLay to place
 * a marker and an address popup at the point, and animates the map there. onPause and onResume
 * stop and restart the shared manager, so its services run only while this screen is in front.
 */
package com.privivik.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;

public class SubUnitLocation extends MapActivity implements View.OnClickListener{
	MapView mMapView = null;
	View mPopView = null;
	SubUnitOverLay mLocationOverlay = null; 
	/**
	 * Microdegree coordinates set in onCreate and read by init; GeoPoint takes latitude first, so
	 * init passes lat before lng.
	 */
	private int lng, lat;
	private String addressStr = ""; //覆盖物上的文字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subunitlocation);
		
		// The lng and lat extras are decimal-degree strings; a unit without them ("") has no place
		// to show. Scaling to microdegrees truncates toward zero, so 30.5 becomes 30500000.
		try {
			lng = (int) (Double.parseDouble(getIntent().getStringExtra("lng")) * 1E6);
			lat = (int) (Double.parseDouble(getIntent().getStringExtra("lat")) * 1E6);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "暂无该单位的位置信息！", Toast.LENGTH_SHORT).show();
			finish();
			// Returning here skips init, so the map view and the shared manager are never touched
			// when the coordinates are missing.
			return;
		}
		// Read only after both coordinates parse; showOverLay puts this text in the popup.
		addressStr = getIntent().getStringExtra("address");

		findViewById(R.id.subUnitLocationBack).setOnClickListener(this);
		findViewById(R.id.subUnitLocationHome).setOnClickListener(this);
		
		// init must run after lng and lat are set, because it builds the GeoPoint from them.
		init();
		
	}
	public void init() {
	
		/*
		 * 使用地图sdk前需先初始化BMapManager. BMapManager是全局的，可为多个MapView共用，它需要地图模块创建前创建，
		 * 并在地图地图模块销毁后销毁，只要还有地图模块在使用，BMapManager就不应该销毁
		 */
		/*
		 * 创建一个BMapManager对象
		 */
		MyApplication app = (MyApplication) this.getApplication();
		// The manager lives on the application object, so it is created and initialised once and
		// reused by later instances of this screen; only start is repeated on each init.
		if (app.bMapManager == null) {
			// 实例化BMapManager对象
			app.bMapManager = new BMapManager(getApplication());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.bMapManager.init(app.mStrKey, new MyApplication.MyGeneralListener());
		}
		/**
		 * 调用BMapManager的start()方法。将会启动定位、e地图等服务
		 */
		app.bMapManager.start();
		// 初始化MapActivity
		super.initMapActivity(app.bMapManager);

		/* 设置地图是否支持缩放 */
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);

		// 用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)
		GeoPoint pt = new GeoPoint(lat, lng);
		// 覆盖物
		showOverLay(pt);
		// 将地图移动到该点
		mMapView.getController().animateTo(pt);
		
		
		
	}
		
	/**
	 * @param pt 显示覆盖物的地理坐标
	 */
	private void showOverLay(GeoPoint pt) {
		// A Drawable loaded from resources has empty bounds until it is given a size, so the
		// marker is set to span its full intrinsic width and height.
		Drawable locationMarker = getResources().getDrawable(R.drawable.maptag_effect);
		locationMarker.setBounds(0, 0, locationMarker
				.getIntrinsicWidth(), locationMarker.getIntrinsicHeight());
		mLocationOverlay = new SubUnitOverLay(this, locationMarker, pt);
		mMapView.getOverlays().add(mLocationOverlay);
		// The popup is inflated with no parent because MapView.addView below attaches it with
		// map-specific layout params.
		mPopView = super.getLayoutInflater().inflate(R.layout.mapoverlay, null);

		TextView address = (TextView) mPopView.findViewById(R.id.address);
		address.setText(addressStr);
		// The popup is anchored to the geographic point with BOTTOM_CENTER alignment, so the
		// centre of its bottom edge sits on the unit's location and it moves with the map.
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt,
				MapView.LayoutParams.BOTTOM_CENTER));
	}
	/**
	 * 重写onPause()方法， 在重写的时候要调用BMapManager的stop()方法
	 */
	@Override
	protected void onPause() {
		// Stopping before super.onPause, and starting again in onResume, keeps the shared services
		// tied to this screen's visibility.
		MyApplication app = (MyApplication) this.getApplication();
		// 停止定位、e地图等服务
		app.bMapManager.stop();
		super.onPause();
	}

	/**
	 * 重写onResume()方法，在重写的时候也要调用BMapManager的start()方法
	 */
	@Override
	protected void onResume() {
		MyApplication app = (MyApplication) this.getApplication();
		// 启动定位、e地图等服务
		app.bMapManager.start();
		super.onResume();
	}

	/*
	 * 覆盖此方法，是否显示 路线
	 * 
	 * @see com.baidu.mapapi.MapActivity#isRouteDisplayed()
	 */
	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this screen, so the map activity is told false.
		return false;
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		// Back closes this screen; Home starts MainActivity with no flags, so this screen stays
		// underneath it.
		switch (v.getId()) {
		case R.id.subUnitLocationBack:
			finish();
			break;
		case R.id.subUnitLocationHome:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		}
		
	}
}
