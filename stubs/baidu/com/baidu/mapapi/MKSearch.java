// A plain stand-in for the map SDK, which cannot be had here: a device and a renderer are not rebuilt.
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/** Reverse geocoding through Android's Geocoder, looked up on a background thread; the listener is called on the main thread. */
public class MKSearch {
	private static final int ERROR_NOT_FOUND = 100;
	private static final int ERROR_LOOKUP = 2;

	private final Handler main = new Handler(Looper.getMainLooper());
	private Geocoder geocoder;
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.geocoder = new Geocoder(manager.app);
		this.listener = listener;
	}

	@SuppressWarnings("deprecation") // getFromLocation without a listener: the lookup has its own thread
	public void reverseGeocode(final GeoPoint pt) {
		Thread lookup = new Thread(() -> {
			MKAddrInfo info = null;
			int error;
			try {
				List<Address> found = geocoder.getFromLocation(pt.getLatitudeE6() / 1e6, pt.getLongitudeE6() / 1e6, 1);
				if (found == null || found.isEmpty()) {
					error = ERROR_NOT_FOUND;
				} else {
					info = toAddrInfo(found.get(0), pt);
					error = 0;
				}
			} catch (IOException | RuntimeException e) {
				error = ERROR_LOOKUP;
			}
			final MKAddrInfo result = info;
			final int code = error;
			main.post(() -> listener.onGetAddrResult(result, code));
		}, "MKSearch");
		lookup.setDaemon(true);
		lookup.start();
	}

	private static MKAddrInfo toAddrInfo(Address address, GeoPoint asked) {
		MKAddrInfo info = new MKAddrInfo();
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (lines.length() > 0) {
				lines.append(", ");
			}
			lines.append(address.getAddressLine(i));
		}
		MKGeocoderAddressComponent parts = new MKGeocoderAddressComponent();
		parts.city = orEmpty(address.getLocality());
		parts.district = orEmpty(address.getSubLocality() != null ? address.getSubLocality() : address.getSubAdminArea());
		parts.street = orEmpty(address.getThoroughfare());
		info.addressComponents = parts;
		// With no address line, the parts make the address.
		info.strAddr = lines.length() > 0 ? lines.toString() : parts.city + parts.district + parts.street;
		info.geoPt = address.hasLatitude() && address.hasLongitude()
				? new GeoPoint((int) (address.getLatitude() * 1e6), (int) (address.getLongitude() * 1e6))
				: asked;
		return info;
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
