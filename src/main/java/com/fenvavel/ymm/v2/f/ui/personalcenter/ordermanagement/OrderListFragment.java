/*
 * Builds order list fragments. newInstance stores the data URL, request type, adapter type and
 * order type in the fragment's arguments bundle. Loading and showing the list are handled by
 * ComonListFragment.
 */
package com.fenvavel.ymm.v2.f.ui.personalcenter.ordermanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvavel.ymm.v2.f.ui.pullrefreshfragment.ComonListFragment;

/**
 * 订单列表
 */
public class OrderListFragment extends ComonListFragment {

	/**
	 * An empty public constructor lets the framework recreate the fragment. The settings then come
	 * back from the arguments bundle rather than from constructor parameters.
	 */
	public OrderListFragment() {
	}

	/** dataUrl 数据的地址  httpType 请求方式  adapterType adapter的类型**/
	public static OrderListFragment newInstance(String dataUrl, int httpType, int adapterType, int orderType) {

		OrderListFragment fragment = new OrderListFragment();
		Bundle args = new Bundle();
		args.putString("dataUrl", dataUrl);
		args.putInt("httpType", httpType);
		args.putInt("adapterType", adapterType);
		args.putInt("orderType", orderType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Delegates entirely to ComonListFragment, so the inherited list view is what gets shown.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
