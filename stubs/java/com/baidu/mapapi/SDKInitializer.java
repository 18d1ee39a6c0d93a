package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK initializer. The real SDK loads its native map engine here; the
 * plain stand-in map has no engine, so there is nothing to load.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
