// A plain stand-in for the map SDK, which cannot be had here: a device and a renderer are not rebuilt.
package com.baidu.mapapi;

import android.app.Application;

/** Holds the location service; start() and stop() switch its delivery of fixes on and off. */
public class BMapManager {
	final Application app;
	private final MKLocationManager locationManager;

	public BMapManager(Application app) {
		this.app = app;
		this.locationManager = new MKLocationManager(app);
	}

	public void init(String key, MKGeneralListener listener) {
		// The key is not checked and the listener is never called: there is no engine to report on.
	}

	public void start() {
		locationManager.setStarted(true);
	}

	public void stop() {
		locationManager.setStarted(false);
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
