package com.fenvavel.ymm.v2.f.ui.fgoods;

import android.os.Bundle;

import com.fenvavel.ymm.v2.f.ui.pullrefreshfragment.ComonListFragment;

/**
 * 商品列表：httpType 5 为分类商品，6 为按名称搜索。空列表的提示由 ComonListFragment 按 httpType 给出。
 */
public class FGoodsListFragment extends ComonListFragment {

	/**
	 * @param search
	 *            搜索的商品名称，分类列表时为 null
	 * @param category
	 *            商品分类 id，-1 为不限
	 */
	public static FGoodsListFragment newInstance(String dataUrl,
			int httpType, int adapterType, String search, int category) {
		FGoodsListFragment fragment = new FGoodsListFragment();
		Bundle args = new Bundle();
		args.putString("dataUrl", dataUrl);
		args.putInt("httpType", httpType);
		args.putInt("adapterType", adapterType);
		args.putString("search", search);
		args.putInt("category", category);
		fragment.setArguments(args);
		return fragment;
	}
}
