/*
 * Adds nothing to AdapterArea; rows are built from Area objects exactly as there.
 */
package com.fenvavel.ymm.v2.f.adapter;

import android.content.Context;

import java.util.LinkedList;

/**
 * 发布信息的地区列表（省、市、区县各一列），行与 AdapterArea 相同。点击由宿主的 OnItemClick 处理。
 */
public class AdapterBusinessArea extends AdapterArea {

	public AdapterBusinessArea(Context context, LinkedList<Object> dataList) {
		super(context, dataList);
	}
}
