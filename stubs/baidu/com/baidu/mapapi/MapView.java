// A plain stand-in for the map SDK, which cannot be had here: a device and a renderer are not rebuilt.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain view group with no tiles: it keeps a centre, draws its overlays and places its child
 * views at their points. Points are projected linearly around the centre, E6_PER_PIXEL
 * microdegrees to a pixel, north up.
 */
public class MapView extends ViewGroup {
	static final int E6_PER_PIXEL = 20;

	private final List<Overlay> overlays = new ArrayList<>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		// There is no zoom here.
	}

	public void setDrawOverlayWhenZooming(boolean on) {
		// There is no zoom here.
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	void setMapCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return (in, out) -> {
			Point p = out != null ? out : new Point();
			p.x = getWidth() / 2 + (in.getLongitudeE6() - center.getLongitudeE6()) / E6_PER_PIXEL;
			p.y = getHeight() / 2 - (in.getLatitudeE6() - center.getLatitudeE6()) / E6_PER_PIXEL;
			return p;
		};
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** Each child at its measured size, its bottom centre at its point (the centre if it has none). */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Projection projection = getProjection();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			GeoPoint point = lp instanceof LayoutParams && ((LayoutParams) lp).point != null
					? ((LayoutParams) lp).point : center;
			Point p = projection.toPixels(point, null);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
	}

	/** The overlays over the map, the child views over them. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<>(overlays)) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
