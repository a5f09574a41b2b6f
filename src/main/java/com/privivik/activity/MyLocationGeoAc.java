/*
 * Screen showing the device's current latitude and longitude as live text, with buttons to go back
 * or open the map screen. It shares the application-wide map manager, creating it if no other
 * screen has. onResume registers its location listener and onPause removes it, so the two text
 * views update only while the screen is visible.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;

import java.text.DecimalFormat;

public class MyLocationGeoAc extends Activity implements View.OnClickListener {

	private ImageView		openMap;
	private TextView		lat;
	private TextView		lng;
	LocationListener		mLocationListener= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygeolocation);
		init();
		MyApplication app = (MyApplication)this.getApplication();
        // The manager is created only if no other screen has created it yet.
        if (app.bMapManager == null) {
            app.bMapManager = new BMapManager(getApplication());
            app.bMapManager.init(app.mStrKey,
            		new MyApplication.MyGeneralListener());
        }
        app.bMapManager.getLocationManager().enableProvider(0);
        app.bMapManager.start();
		// The listener is only created here; onResume registers it, after onCreate has set it.
		mLocationListener = new LocationListener() {
            /* 当发现GPS的位置发生改变 */
            @Override
            public void onLocationChanged(Location location) {
            	if (location != null) {
            		// Always six decimal places, so 116.6319 shows as 116.631900.
            		DecimalFormat df = new DecimalFormat("0.000000");
            		lng.setText("经度："+df.format(location.getLongitude()));
            		lat.setText("纬度："+df.format(location.getLatitude()));
            	}
            }
		};
	}


	/**
	 * 初始化
	 *
	 */
	private void init() {

		findViewById(R.id.myGeoback).setOnClickListener(this);
		openMap = (ImageView)findViewById(R.id.myGeoopenmap);
		openMap.setOnClickListener(this);
		lat = (TextView)findViewById(R.id.myGeolat);
		lng = (TextView)findViewById(R.id.myGeolng);
	}	
	
	@Override
	protected void onPause() {
		MyApplication app = (MyApplication)this.getApplication();
		// Stops the shared manager, which other screens use too; their onResume starts it again.
		app.bMapManager.getLocationManager().removeUpdates(mLocationListener);
        app.bMapManager.stop();
        super.onPause();
	}

	@Override
	protected void onResume() {
		MyApplication app = (MyApplication)this.getApplication();
		app.bMapManager.getLocationManager().requestLocationUpdates(mLocationListener);
        app.bMapManager.start();
        super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.myGeoback:
			finish();
			break;
		case R.id.myGeoopenmap:
			Intent intent = new Intent(this, MyLocationAc.class);
			startActivity(intent);
			break;
		}
	}

}
