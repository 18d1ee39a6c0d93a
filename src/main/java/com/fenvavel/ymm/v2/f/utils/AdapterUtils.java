/*
 * Maps a list's adapterType code to the BaseAdapter that renders its rows, giving each adapter the
 * same context and the shared data list.
 */
package com.fenvavel.ymm.v2.f.utils;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fenvavel.ymm.v2.f.adapter.AdapterBusiness;
import com.fenvavel.ymm.v2.f.adapter.AdapterMyBusiness;
import com.fenvavel.ymm.v2.f.adapter.AdapterNotice;
import com.fenvavel.ymm.v2.f.adapter.AdapterOrderManage;
import com.fenvavel.ymm.v2.f.adapter.AdapterTjFoods;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;

import java.util.LinkedList;

/**
 * 按 adapterType 选择分页列表的适配器
 */
public class AdapterUtils {

	/**
	 * adapterType：1 通知，5/6 商品，8/14 供求信息，13 订单，15 我的发布；其他类型返回 null
	 */
	public static BaseAdapter getAdapter(Context context, LinkedList<Object> dataList, int adapterType) {
		// Stays null when no case below matches, so callers must handle a null adapter for any
		// type not listed.
		BaseAdapter adapter = null;
		switch (adapterType) {
		case ConstantsCommon.ADAPTER_TYPE_NOTICE:
			adapter = new AdapterNotice(context, dataList);
			break;
		// Two codes falling through to one adapter means the category list and the search list
		// draw their rows the same way.
		case ConstantsCommon.DATA_SRC_GOODS_CATEGORY:
		case ConstantsCommon.DATA_SRC_GOODS_SEARCH:
			adapter = new AdapterTjFoods(context, dataList);
			break;
		case ConstantsCommon.DATA_SRC_BUSINESS_SEARCH:
		case ConstantsCommon.DATA_SRC_BUSINESS:
			adapter = new AdapterBusiness(context, dataList);
			break;
		case ConstantsCommon.DATA_SRC_ORDER:
			adapter = new AdapterOrderManage(context, dataList);
			break;
		case ConstantsCommon.DATA_SRC_MY_BUSINESS:
			adapter = new AdapterMyBusiness(context, dataList);
			break;
		}
		return adapter;
	}
}
