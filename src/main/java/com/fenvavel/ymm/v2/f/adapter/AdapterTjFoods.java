/*
 * Binds goods to item_tj_goods rows. getView recycles views through a ViewHolder, and setViewData
 * shows the first picture, the name and a price prefixed with "¥ ". A click opens
 * GoodsDetileActivity with the Goods and a fixed title. The adapter keeps the caller's list
 * itself, so changes go through that list and notifyDataSetChanged.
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
import com.fenvavel.ymm.v2.f.bean.Goods;
import com.fenvavel.ymm.v2.f.ui.fgoods.GoodsDetileActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.LinkedList;

/**
 * 商品（推荐商品网格、商品列表）：首张图片、名称和价格。点击打开商品详情。
 */
public class AdapterTjFoods extends BaseAdapter {
	LinkedList<Object> dataList = new LinkedList<Object>();
	private Context	context;

	public AdapterTjFoods(Context context, LinkedList<Object> dataList) {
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
					R.layout.item_tj_goods, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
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
		if (obj instanceof Goods) {
			// Final so the listener keeps the Goods bound now; each bind replaces the row's
			// listener.
			final Goods goods = (Goods) obj;
			// path stays null when there is no picture, so no image is loaded.
			String path = null;
			if (goods.getPathList() != null && goods.getPathList().size() > 0) {
				// The concatenation turns a null first entry into "null", which the check below
				// rejects; for example, pathList [null, "a.jpg"] loads nothing.
				path = "" + goods.getPathList().get(0);
			}
			holder.tv_name.setText("" + goods.getName());
			// The price is a String, so a null price shows as "¥ null".
			holder.tv_price.setText("¥ " + goods.getPrive());

			if (path != null && !path.equals("") && !path.equals("null")) {
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.display(holder.iv_pic, path);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, GoodsDetileActivity.class);
					// Goods is Serializable, so the whole object goes in under the key "good",
					// with the title text under "title".
					it.putExtra("good", goods);
					it.putExtra("title", "商品详情");
					context.startActivity(it);
				}
			});
		}
	}

	static class ViewHolder {
		public ImageView	iv_pic;
		public TextView		tv_name;
		public TextView		tv_price;
	}
}
