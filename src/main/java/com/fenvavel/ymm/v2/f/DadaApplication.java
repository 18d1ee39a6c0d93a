/*
 * Sets up app-wide state when the process starts: it keeps the application context in a static
 * field, creates two static activity lists and configures the shared ImageLoader. Activities are
 * added to one of the two lists, and exit or finishOrder later call finish on each activity in the
 * matching list. showImage depends on the ImageLoader that onCreate initialises, so it must not
 * run before onCreate.
 */
package com.fenvavel.ymm.v2.f;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DadaApplication  extends Application {
	public static Context contextApplication;
	/**
	 * Both lists are created in onCreate, and the add and finish helpers throw
	 * NullPointerException if used before it.
	 */
	public static List<Activity> list_activity;
	public static List<Activity> order_going_activity;
	public static int pci_numbers = 6;
	

	@Override
	public void onCreate() {
		super.onCreate();
		contextApplication = getApplicationContext();
		list_activity = new ArrayList<Activity>();
		order_going_activity = new ArrayList<Activity>();
		// Runs after contextApplication is set, because the loader configuration reads that field.
		initImageCache();
	}

	private void initImageCache() {
		StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "imageloader/Cache");
		// Four threads run at one below normal priority, and LIFO loads the most recently
		// requested image first. The memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes, and the
		// disk cache holds 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, each named by the
		// MD5 of its URI. The connect timeout is 10,000 ms and the read timeout 30,000 ms.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				contextApplication).threadPoolSize(4).threadPriority(
				Thread.NORM_PRIORITY - 1).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCache(new WeakMemoryCache()).memoryCacheSize(
						2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(contextApplication, 10 * 1000,
								30 * 1000)).build();
		ImageLoader.getInstance().init(config);
	}
	
	public static void showImage(String imageUrl, ImageView imageView,
			int LoadingImageId, int cornerRadiusPixels) {
		// LoadingImageId is shown both for an empty URL and for a failed load. RGB_565 uses two
		// bytes per pixel instead of four, so a 100 x 100 bitmap needs 20,000 bytes, not 40,000.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(LoadingImageId).showImageOnFail(
						LoadingImageId).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(
						Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
				.build();
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}

	public static void addActivity(Activity activity) {
		list_activity.add(activity);
	}
	
	public static void addorderActivity(Activity activity) {
      order_going_activity.add(activity);
	}

	public static void exit() {
		Iterator<Activity> iterator = list_activity.iterator();
		while (iterator.hasNext()) {
			iterator.next().finish();
		}
	}
	public static void finishOrder() {
		Iterator<Activity> iterator = order_going_activity.iterator();
		while (iterator.hasNext()) {
			iterator.next().finish();
		}
	}

	public static Context getContext() {
		return contextApplication;
	}
}
