/*
 * Binds the region and filter list to single-line rows. getView inflates item_area once per
 * recycled view, caches its TextView in a ViewHolder tag, and passes the row's object to
 * setViewData, which picks the name field that matches the Area's areaType. The adapter keeps a
 * reference to the caller's list rather than a copy, so the host refreshes it by changing that
 * list and calling notifyDataSetChanged.
 */
package com.fenvavel.ymm.v2.f.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.bean.Area;

import java.util.LinkedList;

/**
 * 筛选列表（省份或人群）和发布信息的地区列表（省、市、区县）。点击由宿主的 OnItemClick 处理。
 */
public class AdapterArea extends BaseAdapter {
	LinkedList<Object> dataList = new LinkedList<Object>();
	private Context	context;

	/**
	 * The list passed in replaces the initial empty one, so a null list makes getCount throw.
	 */
	public AdapterArea(Context context, LinkedList<Object> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated and tagged only when none is recycled; a recycled view already
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_area, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder != null) {
			Object obj = dataList.get(position);
			setViewData(holder, obj);
		}

		return convertView;
	}

	/**
	 * areaType：0 省份，1 城市，2 区县，3 人群
	 */
	private void setViewData(ViewHolder holder, Object obj) {
		// Objects that are not an Area leave the row as it was.
		if (obj instanceof Area) {
			Area area = (Area) obj;
			// An areaType outside 0 to 3 leaves name empty, so the row is blank; a null name shows
			// as the text "null" because of the string concatenation below.
			String name = "";
			switch (area.getAreaType()) {
			case 0:
				name = area.getProvinceName();
				break;
			case 1:
				name = area.getCityName();
				break;
			case 2:
				name = area.getAreaName();
				break;
			case 3:
				name = area.getOtherName();
				break;
			}
			holder.tv_name.setText("" + name);
		}
	}

	static class ViewHolder {
		public TextView	tv_name;
	}
}
