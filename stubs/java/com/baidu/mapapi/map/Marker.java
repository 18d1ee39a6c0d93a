package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's Marker: an icon at a position. The stand-in MapView shows it as
 * a child view whose bottom centre sits on the position.
 */
public class Marker extends Overlay {
	final MarkerOptions options;
	View view;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}
}
