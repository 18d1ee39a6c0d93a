/*
 * Gathers app-wide codes and storage helpers: response and server status codes, page sizes,
 * data-source tags and order broadcast values, plus static methods that build folder paths under
 * external storage and create each folder on first use. The image and app path methods call
 * dadaDirectory first, so the shared Dada parent exists before their subfolder is made.
 */
package com.fenvavel.ymm.v2.f.constant;

import android.os.Environment;

import java.io.File;

public class ConstantsCommon {
	
	//应用客户端用户类型
	public final static int USER_TYPE = 2;
	//应用客户端类型：Android应用
	public final static int APP_TYPE_ANDROID = 3;
	public final static String APP_NAME = "dada";
	
	
	public final static int RESPONSE_SUCCESS  = 1;
	public final static int RESPONSE_FAILURE  = 0;

	public final static int SERVER_SUCCESS  = 1;
	public final static int SERVER_FAILURE  = 0;
	public final static int SERVER_FAILURE_LOGIN_FAILURE=3;
	/**
	 * Page size for plain lists; photo lists use the larger PAGE_SIZE_PHOTO.
	 */
	public final static int PAGE_SIZE  = 10;
	public final static int PAGE_SIZE_PHOTO  = 12;
	
	public final static int ADAPTER_TYPE_NOTICE= 1;
	//数据源
	public final static int DATA_SRC_NOTIVE= 1;
	public final static int DATA_SRC_SERVER= 2;
	public final static int DATA_SRC_CATEGOTY= 3;
	public final static int DATA_SRC_GOODS= 4;
	public final static int DATA_SRC_GOODS_CATEGORY= 5;
	public final static int DATA_SRC_GOODS_SEARCH= 6;
	public final static int DATA_SRC_AREA= 7;
	public final static int DATA_SRC_BUSINESS_SEARCH= 8;
	public final static int DATA_SRC_AREA_PROVINCE= 9;
	public final static int DATA_SRC_BUSINESS_PROVINCE= 10;
	public final static int DATA_SRC_BUSINESS_CITY= 11;
	public final static int DATA_SRC_BUSINESS_AREA= 12;
	public final static int DATA_SRC_ORDER= 13;
	public final static int DATA_SRC_BUSINESS= 14;
	public final static int DATA_SRC_MY_BUSINESS= 15;
	

	/**
	 *  getOrder
	 * 收到广播所带的值 
	 * 显示
	 * 抢单
	 * 抢单使用广播
	 * 评论了
	 * 评论使用广播
	 * 取消
	 * 取消使用广播
	 */
	//接受的广播
	public static final String BROADCAST_RECEIVE_ACTION_GET_ORDER = "android.intent.action.dada.getorder";
	public static final int BROADCAST_ORDER_SHOW = 1;

	public static final int BROADCAST_ORDER_QIANGDAN = 5;
	public static final int BROADCAST_ORDER_OVER = 10;
	public static final int BROADCAST_ORDER_YIPINGLUN = 15;
	public static final int BROADCAST_ORDER_CANCEL = 20;

	
	

	/**
	 * Not final, so unlike the other constants it can be reassigned; the push receiver uses it as
	 * the default notification type.
	 */
	public static String WEB_AND_PUSH_TYPE_NEWES = "1";


	// 获得声音文件存放目录
	public static String getSoundPath() {
		String filePath = Environment.getExternalStorageDirectory() + "/yumm/";
		File newfile = new File(filePath);
		if (!newfile.exists()) {
			newfile.mkdirs();
		}
		return filePath;
	}

	public static int getViewPaperHight(int w) {
		// Truncates toward zero: w = 1080 gives 432, and w = 3 gives 1 because 1.2 is cut down.
		return (int) (w * 0.4);
	}
	
	public static String getSaveImagePath() {
		// dadaDirectory has already made the Dada parent, so mkdirs only adds the images level;
		// the trailing separator lets callers append a file name.
		String filePath = dadaDirectory()+"images"+File.separator;
		File newfile = new File(filePath);
		if (!newfile.exists()) {
			newfile.mkdirs();
		}
		return filePath;
	}
	
	public static String getSaveAppPath() {
		String filePath = dadaDirectory()+"app"+File.separator;
		File newfile = new File(filePath);
		if (!newfile.exists()) {
			newfile.mkdirs();
		}
		return filePath;
	}
	
	public static String dadaDirectory() {
		// The path ends with a separator so callers can append a folder name directly, as the
		// image and app helpers do.
		String filePath = Environment.getExternalStorageDirectory()+File.separator+"Dada"+File.separator;
		File newfile = new File(filePath);
		if (!newfile.exists()) {
			newfile.mkdirs();
		}
		return filePath;
	}

}
