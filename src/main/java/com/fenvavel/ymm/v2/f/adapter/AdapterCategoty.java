/*
 * Fills the goods category grid. getView inflates item_category once per recycled view, and
 * setViewData writes the name, loads the logo with xUtils BitmapUtils, and attaches a click that
 * starts FGoosListActivity for that category. The adapter keeps the caller's list itself, so the
 * host refreshes it by changing that list and calling notifyDataSetChanged.
 */
package com.fenvavel.ymm.v2.f.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.bean.Category;
import com.fenvavel.ymm.v2.f.ui.fgoods.FGoosListActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.LinkedList;

/**
 * 商品分类网格。点击一个分类打开该分类的商品列表。
 */
public class AdapterCategoty extends BaseAdapter {
	LinkedList<Object> dataList = new LinkedList<Object>();
	private Context	context;

	public AdapterCategoty(Context context, LinkedList<Object> dataList) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_category, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder != null) {
			Object obj = dataList.get(position);
			setViewData(holder, obj, convertView);
		}

		return convertView;
	}

	private void setViewData(ViewHolder holder, Object obj, View convertView) {
		if (obj instanceof Category) {
			// The Category is final so the listener keeps the one bound now; each bind replaces
			// the row's listener, so a recycled cell opens the category it currently shows.
			final Category category = (Category) obj;
			holder.tv_name.setText("" + category.getName());

			// A logo path that is null, empty or the literal text "null" loads no image.
			String path = category.getLogoPath();
			if (path != null && !path.equals("") && !path.equals("null")) {
				// A new BitmapUtils is created for every row that is bound with a logo.
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.display(holder.iv_pic, path);
			}

			// msgType 1 是分类列表，categotyType 是分类的 id
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, FGoosListActivity.class);
					it.putExtra("msgType", FGoosListActivity.MSG_TYPE_CATEGORY);
					// The category's int id is sent; a category whose id was never set sends 0.
					it.putExtra("categotyType", category.getId());
					context.startActivity(it);
				}
			});
		}
	}

	static class ViewHolder {
		public ImageView	iv_pic;
		public TextView		tv_name;
	}
}
