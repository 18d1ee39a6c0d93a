package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu Map SDK's BitmapDescriptorFactory.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	/**
	 * The real SDK draws the view into a bitmap; here the view itself is shown.
	 */
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
