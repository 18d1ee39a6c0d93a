/*
 * Binds a list of Business entries to rows built from item_business, each showing a title, a
 * region line, a time, a type label and a picture. Tapping a row opens BusinessDetileActivity.
 * getView inflates a row only when the list has none to reuse and caches its views in a ViewHolder
 * stored as the view tag. setViewData then fills the fields. Entries that are not Business leave
 * the row as it was.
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
import com.fenvavel.ymm.v2.f.bean.Business;
import com.fenvavel.ymm.v2.f.ui.fbusiness.BusinessDetileActivity;
import com.fenvavel.ymm.v2.f.utils.TypeUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.LinkedList;

public class AdapterBusiness extends BaseAdapter {
	LinkedList<Object> dataList = new LinkedList<Object>();
	private Context	context;

	public AdapterBusiness(Context context, LinkedList<Object> dataList) {
		this.context = context;
		// The caller's list is kept by reference and replaces the empty initial list, so entries
		// the caller adds appear after notifyDataSetChanged.
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the entry in dataList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_business, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);

			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_times = (TextView) convertView
					.findViewById(R.id.tv_times);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder != null) {

			final Object obj = dataList.get(position);
			setViewData(holder, obj, convertView);
		}

		return convertView;
	}

	private void setViewData(ViewHolder holder, final Object obj,
			View convertView) {
		if (obj instanceof Business) {
			final Business goods = (Business) obj;
			String path = null;

			if (goods.getPathList() != null && goods.getPathList().size() > 0) {
				// String concatenation turns a null first element into the text "null", which the
				// image check below rejects.
				path = "" + goods.getPathList().get(0);
			}

			String title = TypeUtil.typeToStringType(goods.getSaleCategoryId(),
					goods.getPubType())
					+ "  " + goods.getTitle();
			// The literal text "null" counts as missing. With province A and city B the region is
			// "A  B"; with only city B it is "  B", keeping the leading spaces.
			String region = "";
			if (goods.getProvinceName() != null
					&& !goods.getProvinceName().equals("null")) {
				region += goods.getProvinceName();
			}
			if (goods.getCityName() != null
					&& !goods.getCityName().equals("null")) {
				region += "  " + goods.getCityName();
			}

			String times = goods.getTime();
			final int typeId = goods.getTypeId();
			System.out.println("title==" + title + ",price==" + region
					+ ",times==" + times + ",typeId==" + typeId);
			// Only type ids 2, 4 and 8 set the icon and name. Any other id clears tv_type.
			if (typeId == 2) {
				holder.tv_type.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_tab_home_sel, 0, 0, 0);

				holder.tv_type.setText("" + goods.getName());
			} else if (typeId == 4) {
				holder.tv_type.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_dianpu, 0, 0, 0);

				holder.tv_type.setText("" + goods.getName());
			} else if (typeId == 8) {
				holder.tv_type.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_zhuanjia, 0, 0, 0);

				holder.tv_type.setText("" + goods.getName());
			} else {
				holder.tv_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.tv_type.setText("");
			}
			holder.tv_title.setText("" + title);
			// tv_price receives the region text, not a price.
			holder.tv_price.setText("" + region);
			holder.tv_times.setText("" + times);

			// Without a usable path, iv_pic shows the default picture.
			if (path != null && !path.equals("null")) {
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.display(holder.iv_pic, path);
			} else {
				holder.iv_pic.setImageResource(R.drawable.yu);
			}

			// A new listener is set on every bind, so a reused row opens the entry it currently
			// shows. The whole entry is passed under the key "good".
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, BusinessDetileActivity.class);
					it.putExtra("good", goods);
					it.putExtra("title", "渔买卖信息");
					context.startActivity(it);
				}
			});
		}
	}

	static class ViewHolder {
		public ImageView	iv_pic;
		public TextView		tv_title;
		public TextView		tv_price;
		public TextView		tv_type;
		public TextView		tv_times;
	}
}
