/*
 * Draws one marker at a fixed geographic point. The point is projected to screen pixels on every
 * draw, so the marker follows panning and zooming.
 */
package com.privivik.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

/**
 * 在地图上标出一个单位的位置：标记的底边中点落在该点上。
 * The marker must have its bounds set (as SubUnitLocation does), or nothing is drawn.
 */
public class SubUnitOverLay extends Overlay {
	private final Drawable marker;
	private final GeoPoint point;

	public SubUnitOverLay(Context context, Drawable marker, GeoPoint point) {
		this.marker = marker;
		this.point = point;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass is skipped, so the marker is drawn once per frame with no shadow.
		if (shadow) {
			return;
		}
		// 地理坐标转为屏幕坐标
		Point p = mapView.getProjection().toPixels(point, null);
		Rect bounds = marker.getBounds();
		canvas.save();
		// Shifting by the bounds' horizontal centre and bottom puts the marker's bottom centre on
		// the point. For bounds 0,0,40,60 and a point at pixel (200,300), drawing starts at
		// (180,240). The save/restore pair keeps the shift from reaching later overlays.
		canvas.translate(p.x - bounds.centerX(), p.y - bounds.bottom);
		marker.draw(canvas);
		canvas.restore();
	}
}
