package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's JPushInterface. The real init starts JPush's push service, which
 * cannot be had here; this one does nothing.
 */
public class JPushInterface {

	public static void init(Context context) {
	}
}
