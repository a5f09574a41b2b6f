// A plain stand-in for the map SDK, which cannot be had here: a device and a renderer are not rebuilt.
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Moves the centre at once (no animation). */
	public void animateTo(GeoPoint point) {
		mapView.setMapCenter(point);
	}
}
