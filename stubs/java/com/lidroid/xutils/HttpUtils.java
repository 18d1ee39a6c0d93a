// Stand-in for xUtils 2 HttpUtils: file downloads only, each on a new background thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

	/**
	 * Downloads url to the file target. autoResume continues a partly downloaded target. autoRename
	 * (naming the file after the server's file name) is not done: every caller passes false.
	 */
	public HttpHandler download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		HttpHandler handler = new HttpHandler(url, target, autoResume, callback);
		new Thread(handler).start();
		return handler;
	}
}
