package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's Projection, with a plain linear projection: the map centre is
 * the middle of the MapView and a degree (of latitude or longitude) is 256 * 2^zoom / 360 pixels.
 */
public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.zoom) / 360;
	}

	public Point toScreenLocation(LatLng latLng) {
		double scale = pixelsPerDegree();
		int x = (int) Math.round(map.mapView.getWidth() / 2.0 + (latLng.longitude - map.center.longitude) * scale);
		int y = (int) Math.round(map.mapView.getHeight() / 2.0 - (latLng.latitude - map.center.latitude) * scale);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = pixelsPerDegree();
		double latitude = map.center.latitude - (point.y - map.mapView.getHeight() / 2.0) / scale;
		double longitude = map.center.longitude + (point.x - map.mapView.getWidth() / 2.0) / scale;
		return new LatLng(latitude, longitude);
	}
}
