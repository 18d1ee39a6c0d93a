/*
 * Writes bitmaps as PNG files into one folder on external storage, named by the caller.
 */
package com.fenvavel.ymm.v2.f.widge.headportrait_jpf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发布页图片的保存：每张选中的图片存为 SDPATH + 名字 + ".PNG"，上传时发送这些文件
 */
public class FileUtils {
	/**
	 * Computed once when the class loads, from the external storage root plus a fixed subfolder.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/ndb/formats/";

	public static void saveBitmap(Bitmap bm, String picName) {
		File dir = new File(SDPATH);
		// Creates missing parent folders too, so the first save works on a fresh device.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// An existing file with the same name is overwritten.
		File file = new File(SDPATH, picName + ".PNG");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument has no effect here.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			Log.i("INFO", "保存图片失败:" + e);
		}
	}
}
