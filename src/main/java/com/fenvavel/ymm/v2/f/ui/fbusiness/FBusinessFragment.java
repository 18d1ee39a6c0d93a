/*
 * Shows the entry grid for the supply-and-demand boards: nine category tiles and a button for
 * posting a message. The fragment is the click listener for every tile and for the button, so one
 * onClick decides where each tap leads. A tile tap starts FBusinessListActivity with three extras:
 * pubType, daleCategotyId and msgName. The list activity reads these to pick its first filter and
 * its title. The button opens ReleaseInfoActivity with no extras.
 */
package com.fenvavel.ymm.v2.f.ui.fbusiness;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseMainFragment;
import com.fenvavel.ymm.v2.f.widge.TableClick;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 供求信息各版块的入口，各版块都用同一个列表页显示
 */
public class FBusinessFragment extends BaseMainFragment implements
		TableClick.ClickListener {

	/**
	 * Holds the view built by the base class, which onCreateView returns to the framework.
	 */
	private View rootView;

	@ViewInject(R.id.ll_mym2)
	private TableClick ll_mym2;
	@ViewInject(R.id.ll_mcy4)
	private TableClick ll_mcy4;
	@ViewInject(R.id.ll_ctcz)
	private TableClick ll_ctcz;
	@ViewInject(R.id.ll_esjx)
	private TableClick ll_esjx;
	@ViewInject(R.id.ll_esyq)
	private TableClick ll_esyq;
	@ViewInject(R.id.ll_mym4)
	private TableClick ll_mym4;
	@ViewInject(R.id.ll_mcy2)
	private TableClick ll_mcy2;
	@ViewInject(R.id.ll_ctqz)
	private TableClick ll_ctqz;
	@ViewInject(R.id.ll_qt)
	private TableClick ll_qt;
	@ViewInject(R.id.bt_sendMsg)
	private Button bt_sendMsg;

	/**
	 * Attaches an empty argument Bundle; the fragment needs no arguments of its own.
	 */
	public static FBusinessFragment newInstance() {
		FBusinessFragment fragment = new FBusinessFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class inflates fragment_fbusiness; the injected tile and button fields are used
		// right after this, so they must be filled by the time it returns.
		rootView = super.onCreateView(inflater, container, savedInstanceState,
				R.layout.fragment_fbusiness);
		// Has to run after the layout exists, because initViewss dereferences every injected field
		// and a null one would throw here.
		initViewss();
		return rootView;
	}

	private void initViewss() {
		// Every tile reports to this fragment, so adding a tile means adding its id as a case in
		// onClick.
		ll_mym2.setClickListener(this);
		ll_mcy4.setClickListener(this);
		ll_ctcz.setClickListener(this);
		ll_esjx.setClickListener(this);
		ll_esyq.setClickListener(this);
		ll_mym4.setClickListener(this);
		ll_mcy2.setClickListener(this);
		ll_ctqz.setClickListener(this);
		ll_qt.setClickListener(this);

		// The button shares the same onClick as the tiles and is told apart by its view id.
		bt_sendMsg.setOnClickListener(this);

		setViewVisiable(View.GONE, View.GONE, View.VISIBLE, null);
	}

	/**
	 * Only logs the id of the view it receives.
	 */
	@Override
	protected void setVoiceOnclick(View v) {
		Log.i("INFO", "iv_voice:" + v.getId());
	}

	/**
	 * Only writes a log line.
	 */
	@Override
	protected void setDowhatOnclick() {
		Log.i("INFO", "tv_dowhat");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Each case sets a pair of pubType and category id. Tiles with the same category differ
		// only in pubType: ll_mym2 sends (2, 3) and ll_mym4 sends (1, 3).
		switch (v.getId()) {// 公告类型（0、公告，1、出售、2、求购）
		case R.id.ll_mym2:
			intent.setClass(getActivity(), FBusinessListActivity.class);
			intent.putExtra("pubType", 2);
			// The key is spelled daleCategotyId, and FBusinessListActivity reads it under exactly
			// this spelling.
			intent.putExtra("daleCategotyId", 3);
			// Sent as the page title, which FBusinessListActivity shows in tv_cancle_order.
			intent.putExtra("msgName", "买鱼苗");
			break;
		case R.id.ll_mcy4:
			intent.setClass(getActivity(), FBusinessListActivity.class);
			intent.putExtra("pubType", 1);
			intent.putExtra("daleCategotyId", 2);
			intent.putExtra("msgName", "卖成鱼");
			break;
		case R.id.ll_qt:
			intent.setClass(getActivity(), FBusinessListActivity.class);
			intent.putExtra("pubType", 0);
			intent.putExtra("daleCategotyId", 6);
			intent.putExtra("msgName", "其他");
			break;
		case R.id.ll_ctcz:
			intent.setClass(getActivity(), FBusinessListActivity.class);
			intent.putExtra("pubType", 1);
			intent.putExtra("daleCategotyId", 1);
			intent.putExtra("msgName", "池塘出租");
			break;
		case R.id.ll_esyq:
			intent.setClass(getActivity(), FBusinessListActivity.class);
			intent.putExtra("pubType", 0);
			intent.putExtra("daleCategotyId", 5);
			intent.putExtra("msgName", "二手仪器");
			break;
		case R.id.ll_mym4:
			intent.setClass(getActivity(), FBusinessListActivity.class);
			intent.putExtra("pubType", 1);
			intent.putExtra("daleCategotyId", 3);
			intent.putExtra("msgName", "卖鱼苗");
			break;
		case R.id.ll_mcy2:
			intent.setClass(getActivity(), FBusinessListActivity.class);
			intent.putExtra("pubType", 2);
			intent.putExtra("daleCategotyId", 2);
			intent.putExtra("msgName", "买成鱼");
			break;
		case R.id.ll_ctqz:
			intent.setClass(getActivity(), FBusinessListActivity.class);
			intent.putExtra("pubType", 2);
			intent.putExtra("daleCategotyId", 1);
			intent.putExtra("msgName", "池塘求租");
			break;
		case R.id.ll_esjx:
			intent.setClass(getActivity(), FBusinessListActivity.class);
			intent.putExtra("pubType", 0);
			intent.putExtra("daleCategotyId", 4);
			intent.putExtra("msgName", "二手机械");
			break;
		case R.id.bt_sendMsg:
			// 发布信息
			intent.setClass(getActivity(), ReleaseInfoActivity.class);
			break;
		default:
			break;
		}
		// Starts the activity through getmActivity(), not getActivity(); the intent is the one set
		// up by the matching case.
		getmActivity().startActivity(intent);
	}
}
