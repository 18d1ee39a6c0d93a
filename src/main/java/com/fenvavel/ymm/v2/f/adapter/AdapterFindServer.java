/*
 * Shows services in a list. getView inflates item_find_server once per recycled view and caches
 * its four child views. setViewData then writes the name, star rating and address, loads the
 * picture through DadaApplication.showImage with a placeholder chosen by type, and sets a click
 * that opens FindServerDetileActivity with the whole FindServer. The adapter keeps the caller's
 * list itself, so updates go through that list and notifyDataSetChanged.
 */
package com.fenvavel.ymm.v2.f.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.bean.FindServer;
import com.fenvavel.ymm.v2.f.ui.fserve.FindServerDetileActivity;

import java.util.LinkedList;

/**
 * 服务列表：名称、星级和地址。点击一行打开服务详情。
 */
public class AdapterFindServer extends BaseAdapter {
	LinkedList<Object> dataList = new LinkedList<Object>();
	private Context	context;

	public AdapterFindServer(Context context, LinkedList<Object> dataList) {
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
					R.layout.item_find_server, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_server_name = (TextView) convertView
					.findViewById(R.id.tv_server_name);
			holder.rb_ratingbar = (RatingBar) convertView
					.findViewById(R.id.rb_ratingbar);
			holder.tv_server_address = (TextView) convertView
					.findViewById(R.id.tv_server_address);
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
		if (obj instanceof FindServer) {
			// Kept final so the click opens the server bound now; each bind replaces the row's
			// listener, so a recycled row opens the server it currently shows.
			final FindServer server = (FindServer) obj;
			// A null name or address shows as the text "null" because of the concatenation.
			holder.tv_server_name.setText("" + server.getName());
			// The int star count is widened to the float that RatingBar takes, so 4 becomes 4.0.
			holder.rb_ratingbar.setRating(server.getStars());
			holder.tv_server_address.setText("" + server.getAddress());

			// 店铺用店铺占位图，其他用个人占位图
			if (server.getType() == 4) {
				DadaApplication.showImage(server.getPicture(), holder.iv_pic, R.drawable.ic_shop, 0);
			} else {
				DadaApplication.showImage(server.getPicture(), holder.iv_pic, R.drawable.ic_man, 0);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FindServerDetileActivity.class);
					// FindServer is Serializable, so the whole object fits in the extra under the
					// key "server".
					intent.putExtra("server", server);
					context.startActivity(intent);
				}
			});
		}
	}

	static class ViewHolder {
		public ImageView	iv_pic;
		public TextView		tv_server_name;
		public RatingBar	rb_ratingbar;
		public TextView		tv_server_address;
	}
}
