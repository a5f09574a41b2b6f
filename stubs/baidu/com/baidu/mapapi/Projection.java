// A plain stand-in for the map SDK, which cannot be had here: a device and a renderer are not rebuilt.
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {
	/** Fills out (or a new Point when out is null) with the screen point of in, and returns it. */
	Point toPixels(GeoPoint in, Point out);
}
