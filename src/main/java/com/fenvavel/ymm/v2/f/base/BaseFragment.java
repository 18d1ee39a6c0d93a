package com.fenvavel.ymm.v2.f.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvavel.ymm.v2.f.utils.NetworkUtils;
import com.lidroid.xutils.ViewUtils;

/**
 * @function Fragment 基类：加载布局并注入 @ViewInject 控件，监听网络连接的变化
 */
public class BaseFragment extends Fragment {

	protected Context context;

	/**
	 * Registered while the fragment is resumed. The answer that comes at registration (the sticky
	 * broadcast) is not a change, so only later changes reach the two hooks.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context c, Intent intent) {
			if (isInitialStickyBroadcast()) {
				return;
			}
			if (NetworkUtils.isNetworkAvailable(c)) {
				connectTivityService();
			} else {
				connectTivityErroe();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	/**
	 * Inflates layoutId (not attached to container) and injects the @ViewInject fields and
	 * @OnClick methods of this fragment from it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutId) {
		View view = inflater.inflate(layoutId, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	public Activity getmActivity() {
		return getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(connectivityReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(connectivityReceiver);
		super.onPause();
	}

	// 网络已连接
	protected void connectTivityService() {
	}

	// 网络已断开
	protected void connectTivityErroe() {
	}
}
