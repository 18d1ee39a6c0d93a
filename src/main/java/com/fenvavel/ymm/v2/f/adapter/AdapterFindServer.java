package com.fenvavel.ymm.v2.f.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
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
import com.fenvavel.ymm.v2.f.sp.SpDevice;
import com.fenvavel.ymm.v2.f.ui.fserve.FindServerDetileActivity;

import java.util.LinkedList;

/**
 * 服务列表：名称、星级、地址和离当前位置的距离。点击一行打开服务详情。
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
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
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

	private void setViewData(ViewHolder holder, Object obj, View hv) {
		if (obj instanceof FindServer) {
			final FindServer server = (FindServer) obj;
			holder.tv_server_name.setText("" + server.getName());
			holder.rb_ratingbar.setRating(server.getStars());
			holder.tv_server_address.setText("" + server.getAddress());
			holder.tv_distance.setText(getDistance(server));

			// 店铺用店铺占位图，其他用个人占位图
			if (server.getType() == 4) {
				DadaApplication.showImage(server.getPicture(), holder.iv_pic, R.drawable.ic_shop, 0);
			} else {
				DadaApplication.showImage(server.getPicture(), holder.iv_pic, R.drawable.ic_man, 0);
			}

			hv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FindServerDetileActivity.class);
					intent.putExtra("server", server);
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 与保存的当前位置之间的距离，没有保存位置时为空
	 */
	private String getDistance(FindServer server) {
		String lon = SpDevice.getLon(context);
		String lat = SpDevice.getLan(context);
		if (lon == null || lat == null) {
			return "";
		}
		float[] results = new float[1];
		Location.distanceBetween(Double.parseDouble(lat), Double.parseDouble(lon),
				server.getLat(), server.getLon(), results);
		if (results[0] < 1000) {
			return (int) results[0] + "m";
		}
		return String.format("%.1fkm", results[0] / 1000);
	}

	static class ViewHolder {
		public ImageView	iv_pic;
		public TextView		tv_server_name;
		public RatingBar	rb_ratingbar;
		public TextView		tv_server_address;
		public TextView		tv_distance;
	}
}
