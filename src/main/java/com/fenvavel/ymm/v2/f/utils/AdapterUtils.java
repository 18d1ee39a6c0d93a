package com.fenvavel.ymm.v2.f.utils;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fenvavel.ymm.v2.f.adapter.AdapterBusiness;
import com.fenvavel.ymm.v2.f.adapter.AdapterMyBusiness;
import com.fenvavel.ymm.v2.f.adapter.AdapterNotice;
import com.fenvavel.ymm.v2.f.adapter.AdapterOrderManage;
import com.fenvavel.ymm.v2.f.adapter.AdapterTjFoods;

import java.util.LinkedList;

/**
 * 按 adapterType 选择分页列表的适配器
 */
public class AdapterUtils {

	/**
	 * adapterType：1 通知，5/6 商品，8/14 供求信息，13 订单，15 我的发布；其他类型返回 null
	 */
	public static BaseAdapter getAdapter(Context context, LinkedList<Object> dataList, int adapterType) {
		BaseAdapter adapter = null;
		switch (adapterType) {
		case 1:
			adapter = new AdapterNotice(context, dataList);
			break;
		case 5:
		case 6:
			adapter = new AdapterTjFoods(context, dataList);
			break;
		case 8:
		case 14:
			adapter = new AdapterBusiness(context, dataList);
			break;
		case 13:
			adapter = new AdapterOrderManage(context, dataList);
			break;
		case 15:
			adapter = new AdapterMyBusiness(context, dataList);
			break;
		}
		return adapter;
	}
}
