/*
 * Creates the list fragment used by both search and category screens. newInstance stores the URL,
 * two type codes and five filter values in the fragment's argument bundle under fixed keys. The
 * view comes unchanged from ComonListFragment, so whatever reads those keys must use the same
 * spellings.
 */
package com.fenvavel.ymm.v2.f.ui.fbusiness;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvavel.ymm.v2.f.ui.pullrefreshfragment.ComonListFragment;

public class FBusinessListFragment extends ComonListFragment {

	private int pubType = -1, saleCategotyId = -1;

	/**
	 * newInstance构造法
	 * 
	 * @param dataUrl
	 *            dataUrl是具体的URL adapterType是ui类型 httpType是请求类型
	 * @param userType
	 *            类型是人群类型 -1为不限
	 */
	public static FBusinessListFragment newInstance(String dataUrl,
			int httpType, int adapterType, String title, int provinceId,
			int userType, int pubType, int saleCategotyId) {
		// The callers pass -1 for a province or user type they do not filter on. For userType, -1
		// means no restriction.
		FBusinessListFragment fragment = new FBusinessListFragment();
		Bundle args = new Bundle();
		args.putString("dataUrl", dataUrl);
		args.putInt("httpType", httpType);
		args.putInt("adapterType", adapterType);
		args.putString("title", title);
		args.putInt("provinceId", provinceId);
		args.putInt("userType", userType);
		args.putInt("pubType", pubType);
		args.putInt("saleCategotyId", saleCategotyId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the view only through the base class; it adds nothing of its own.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
