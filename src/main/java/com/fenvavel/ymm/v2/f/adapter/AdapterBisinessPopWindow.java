package com.fenvavel.ymm.v2.f.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.ui.fbusiness.FBusinessListActivity;

import java.util.List;

/**
 * 供求列表的分类弹窗。点击记下位置并关闭弹窗（关闭时列表按新分类刷新），再把文字写入 TextView。
 */
public class AdapterBisinessPopWindow extends BaseAdapter {

	private List<String> mList = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	ViewHolder holder = null;
	private Activity businessListActivity;
	private TextView textView;

	public AdapterBisinessPopWindow(List<String> list, Context context, Activity businessListActivity, TextView textView) {
		mList = list;
		mContext = context;
		this.businessListActivity = businessListActivity;
		this.textView = textView;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_pop_item, null);

			holder.tv_pro_name = (TextView) convertView
					.findViewById(R.id.tv_pro_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_pro_name.setText(mList.get(position));

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 关闭弹窗会按 position 重新加载列表，所以先记下位置
				((FBusinessListActivity) businessListActivity).position = position;
				((FBusinessListActivity) businessListActivity).popupWindow.dismiss();
				textView.setText(mList.get(position));
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_pro_name;
	}
}
