/*
 * Provides a free-text search over the same business list as the category screen. Nothing loads
 * until ly_yes is tapped. That tap trims the entered text, turns an empty result into null and
 * puts a new FBusinessListFragment in fl_content. The province, user, pubType and category fields
 * stay at -1 here, since nothing in this class changes them, so only the title narrows the search.
 */
package com.fenvavel.ymm.v2.f.ui.fbusiness;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseFragmentActivity;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 搜索列表activity
 */
@ContentView(R.layout.activity_business_list_search)
public class FBusinessSearchActivity extends BaseFragmentActivity {

	Context context;
	@ViewInject(R.id.ly_left)
	private LinearLayout ly_left;
	@ViewInject(R.id.ly_yes)
	private LinearLayout ly_yes;
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.fl_content)
	private FrameLayout fl_content;

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	String searchTitle = null;
	int mprivenceId = -1;
	int userId = -1;
	private int pubType = -1, saleCategotyId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		// Gives the search field focus as soon as the screen opens.
		et_search.requestFocus();
	}

	private void initData() {
		context = this;
		fragmentManager = getSupportFragmentManager();
	}

	@OnClick({ R.id.ly_yes, R.id.ly_left })
	public void search(View v) {
		if (v.getId() == R.id.ly_yes) {
			// Whitespace-only input such as "   " trims to "" and is then sent as null, meaning no
			// title filter.
			searchTitle = et_search.getText().toString().trim();
			if (searchTitle.equals("")) {
				searchTitle = null;
			}
			getDataList(searchTitle, mprivenceId, userId);
		} else if (v.getId() == R.id.ly_left) {
			finish();
		}
	}

	/**
	 * 获取信息列表
	 * 
	 * @param title
	 * @param provinceId
	 * @param userType
	 */
	public void getDataList(String title, int provinceId, int userType) {
		// A new transaction for each search, because a committed one cannot be reused; addFragment
		// depends on this field being set first.
		transaction = fragmentManager.beginTransaction();
		String dataUrl = ConstantsServerUrl.searchBusinessUrl();
		addFragment(FBusinessListFragment.newInstance(dataUrl, ConstantsCommon.DATA_SRC_BUSINESS_SEARCH, ConstantsCommon.DATA_SRC_BUSINESS_SEARCH, title,
				provinceId, userType, pubType, saleCategotyId));
	}

	/**
	 * Replaces any earlier result fragment, so only the latest search is shown.
	 */
	private void addFragment(Fragment fragment) {
		transaction.replace(R.id.fl_content, fragment);
		transaction.commit();
	}
}
