/*
 * Lists notices. getView inflates item_notice once per recycled view and caches the title, time
 * and content views in a ViewHolder. setViewData fills them from a Notice and sets a click that
 * starts NoticeDetileActivity with that Notice under the key "NOTICE". The list is the caller's
 * own, so the host edits it and calls notifyDataSetChanged.
 */
package com.fenvavel.ymm.v2.f.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.bean.Notice;
import com.fenvavel.ymm.v2.f.ui.personalcenter.notice.NoticeDetileActivity;

import java.util.LinkedList;

/**
 * 我的通知列表：标题、时间和内容。点击打开通知详情。
 */
public class AdapterNotice extends BaseAdapter {
	LinkedList<Object> dataList = new LinkedList<Object>();
	private Context	context;

	public AdapterNotice(Context context, LinkedList<Object> dataList) {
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
					R.layout.item_notice, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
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
		if (obj instanceof Notice) {
			// Final so the listener keeps the Notice bound now; rebinding a recycled row replaces
			// the listener, so a click opens the notice that is on screen.
			final Notice notice = (Notice) obj;
			// Each field goes through "" + value, so a null title, time or content shows as the
			// text "null".
			holder.tv_title.setText("" + notice.getTitle());
			holder.tv_time.setText("" + notice.getTime());
			holder.tv_content.setText("" + notice.getContent());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NoticeDetileActivity.class);
					intent.putExtra("NOTICE", notice);
					context.startActivity(intent);
				}
			});
		}
	}

	static class ViewHolder {
		public TextView	tv_title;
		public TextView	tv_time;
		public TextView	tv_content;
	}
}
