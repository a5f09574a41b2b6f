// A plain stand-in for the map SDK, which cannot be had here: a device and a renderer are not rebuilt.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands on to Android's GPS provider: while the manager is started and a listener is registered,
 * each fix Android delivers reaches every registered listener on the main thread.
 */
public class MKLocationManager {
	private final LocationManager system;
	private final List<LocationListener> listeners = new ArrayList<>();
	private final android.location.LocationListener relay = this::deliver;
	private boolean started;
	private boolean registered;

	MKLocationManager(Context context) {
		system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** GPS is the only provider here, so this changes nothing. */
	public void enableProvider(int provider) {
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		update();
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		update();
	}

	void setStarted(boolean started) {
		this.started = started;
		update();
	}

	/** Registers with Android only while started and someone listens. */
	private void update() {
		boolean wanted = started && !listeners.isEmpty();
		if (wanted && !registered) {
			system.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, relay, Looper.getMainLooper());
		} else if (!wanted && registered) {
			system.removeUpdates(relay);
		}
		registered = wanted;
	}

	private void deliver(Location location) {
		for (LocationListener listener : new ArrayList<>(listeners)) {
			listener.onLocationChanged(location);
		}
	}
}
