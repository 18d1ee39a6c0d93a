/*
 * Static lists shared by the publish-page picker, the thumbnail grid and the preview screen.
 * Bimp.drr and Bimp.bmp are index-aligned: bmp[i] is the decoded image of drr[i].
 */
package com.fenvavel.ymm.v2.f.widge.headportrait_jpf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页选中的图片：drr 为原图路径，bmp 为对应的已缩小的图片，max 为 drr 中已处理（已放入 bmp）的个数
 */
public class Bimp {
	/**
	 * Counts how many leading entries of drr already have a bitmap in bmp; loading resumes from
	 * this index.
	 */
	public static int max = 0;
	/**
	 * Kept aligned with drr by index; removing an entry from one list means removing the same
	 * index from the other.
	 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	/**
	 * New paths are appended by the picker; nothing is decoded until the grid's loader runs.
	 */
	public static List<String> drr = new ArrayList<String>();

	/**
	 * 按 2 的倍数缩小读入图片，宽高都不超过 1000 像素
	 */
	public static Bitmap revisionImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the image's width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles until both sides fit, e.g. 3000 x 2000: 2 gives 1500 (still over 1000), 4 gives
		// 750 x 500, so the image is read at a quarter size.
		while (options.outWidth / sampleSize > 1000 || options.outHeight / sampleSize > 1000) {
			sampleSize *= 2;
		}
		// Second pass decodes the real pixels, now at the chosen reduced size.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
