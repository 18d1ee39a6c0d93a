package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the Baidu Map SDK's BitmapDescriptor. The real one holds a bitmap that the map
 * renderer draws; this one holds a drawable resource id or a View, and the stand-in MapView shows
 * it as a child view.
 */
public class BitmapDescriptor {
	private int resId;
	private View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}

	/**
	 * The view to show: the descriptor's own View, or a new ImageView with its drawable.
	 */
	View createView(Context context) {
		if (view != null) {
			return view;
		}
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resId);
		return imageView;
	}

	/**
	 * Drops what the descriptor holds; views made from it before keep their images.
	 */
	public void recycle() {
		resId = 0;
		view = null;
	}
}
