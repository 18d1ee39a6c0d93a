/*
 * Reuses AdapterPopWindow's rows for the trade board category popup and changes only the click
 * behaviour. Each row's click stores its index on the host FBusinessListActivity, dismisses the
 * host's popup, and then shows the chosen text in the given TextView.
 */
package com.fenvavel.ymm.v2.f.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.ui.fbusiness.FBusinessListActivity;

import java.util.List;

/**
 * 供求列表的分类弹窗，行与 AdapterPopWindow 相同。点击记下位置并关闭弹窗（关闭时列表按新分类刷新），再把文字写入 TextView。
 */
public class AdapterBisinessPopWindow extends AdapterPopWindow {
	private List<String> mList;
	private Activity businessListActivity;
	private TextView textView;

	public AdapterBisinessPopWindow(List<String> list, Context context, Activity businessListActivity, TextView textView) {
		super(list, context, businessListActivity, textView);
		mList = list;
		this.businessListActivity = businessListActivity;
		this.textView = textView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The listener set below replaces any click listener the parent row set on this view.
		convertView = super.getView(position, convertView, parent);
		// The host must be an FBusinessListActivity, or the casts inside the click throw
		// ClassCastException.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭弹窗会按 position 重新加载列表，所以先记下位置
				((FBusinessListActivity) businessListActivity).position = position;
				((FBusinessListActivity) businessListActivity).popupWindow.dismiss();
				textView.setText(mList.get(position));
			}
		});
		return convertView;
	}
}
