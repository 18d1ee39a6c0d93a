/*
 * Shows the supply-and-demand posts for one category and lets the user narrow them by category,
 * region and user type. The list itself lives in a FBusinessListFragment inside fl_content. Each
 * change of filter builds a new fragment from the current fields searchTitle, mprivenceId, userId,
 * pubType and saleCategotyId, and replaces the old one. The category popup sets pubType and the
 * category when it is dismissed. The region list comes from the server and the user-type list is
 * fixed. Both of those fill the shared dataList shown in the ll_list overlay, and a tap there
 * updates one filter and reloads.
 */
package com.fenvavel.ymm.v2.f.ui.fbusiness;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.adapter.AdapterArea;
import com.fenvavel.ymm.v2.f.adapter.AdapterBisinessPopWindow;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.ListDataResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseFragmentActivity;
import com.fenvavel.ymm.v2.f.bean.Area;
import com.fenvavel.ymm.v2.f.bean.ListData;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 供求信息列表activity
 */
@ContentView(R.layout.activity_business_list)
public class FBusinessListActivity extends BaseFragmentActivity {

	public static final int MSG_TYPE_CATEGORY = 1;
	public static final int MSG_TYPE_SEARCH = 2;

	private LinearLayout layout;
	/**
	 * A new window is created on each showPopupWindow call; the field keeps only the most recent
	 * one.
	 */
	public PopupWindow popupWindow;
	Context context;
	@ViewInject(R.id.ly_left)
	private LinearLayout ly_left;
	@ViewInject(R.id.ly_yes)
	private LinearLayout ly_yes;
	@ViewInject(R.id.et_search)
	private TextView et_search;
	@ViewInject(R.id.fl_content)
	private FrameLayout fl_content;
	@ViewInject(R.id.lv_dataList)
	private ListView lv_dataList;
	@ViewInject(R.id.ll_list)
	private LinearLayout ll_list;
	@ViewInject(R.id.ll_topbar)
	private LinearLayout ll_topbar;

	@ViewInject(R.id.tv_cancle_order)
	private TextView tv_cancle_order;
	@ViewInject(R.id.tv_earea)
	private TextView tv_earea;
	@ViewInject(R.id.tv_person)
	private TextView tv_person;

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	/**
	 * Current filter values. The value -1 means "no restriction", matching the "不限" user-type
	 * entry whose otherId is -1.
	 */
	String searchTitle = null;
	int mprivenceId = -1;
	int userId = -1;
	private List<String> list = new ArrayList<String>();
	/**
	 * The order of this array must match the position cases in dismissListener: index 0 maps to
	 * category 3 with pubType 2, the same pair the "买鱼苗" tile sends.
	 */
	private String[] ss = { "买鱼苗", "卖鱼苗", "买成鱼", "卖成鱼", "池塘出租", "池塘求租",
			"二手机械", "二手仪器", "其他" };
	/**
	 * type mirrors the category id. It starts as the intent's daleCategotyId and is changed by the
	 * popup.
	 */
	private int type = 0, pubType = -1, saleCategotyId = -1;
	private String msgName = "";
	/**
	 * Records which filter list was opened last: 1 for region, 2 for user type.
	 */
	private int changeType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		context = this;
		fragmentManager = getSupportFragmentManager();
		// Each extra is read only if present, so a missing one leaves the -1 or empty default in
		// place.
		if (getIntent().hasExtra("pubType")) {
			pubType = getIntent().getIntExtra("pubType", -1);
		}
		if (getIntent().hasExtra("daleCategotyId")) {
			saleCategotyId = getIntent().getIntExtra("daleCategotyId", -1);
			type = saleCategotyId;
		}
		if (getIntent().hasExtra("msgName")) {
			msgName = getIntent().getStringExtra("msgName");
			tv_cancle_order.setText(msgName);
		}
		// The first load has no title, province or user filter, only the category and pubType from
		// the intent.
		getDataList(searchTitle, mprivenceId, userId, pubType, saleCategotyId);
	}

	/**
	 * cart_pull_refresh_list matches none of the named branches, so tapping it only hides the
	 * filter overlay.
	 */
	@OnClick({ R.id.ly_yes, R.id.ly_left, R.id.tv_earea, R.id.tv_person,
			R.id.et_search,R.id.cart_pull_refresh_list })
	public void search(View v) {
		if (v.getId() == R.id.ly_yes) {
			showPopupWindow(ll_topbar);
		} else if (v.getId() == R.id.ly_left) {
			finish();
		} else if (v.getId() == R.id.tv_earea) {
			changeType = 1;
			request();
		} else if (v.getId() == R.id.tv_person) {
			changeType = 2;
			setPerson();
		} else if (v.getId() == R.id.et_search) {
			CommonUtils.startMainActivity(this, FBusinessSearchActivity.class);
		} else{
			ll_list.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取信息列表
	 * 
	 * @param title
	 * @param provinceId
	 * @param userType
	 * @param pubType
	 * @param saleCategotyId
	 */
	public void getDataList(String title, int provinceId, int userType,
			int pubType, int saleCategotyId) {
		// A new transaction is needed for every call, because a committed FragmentTransaction
		// cannot be committed again.
		transaction = fragmentManager.beginTransaction();
		ll_list.setVisibility(View.GONE);
		String dataUrl = ConstantsServerUrl.searchBusinessUrl();
		// DATA_SRC_BUSINESS_SEARCH is passed as both the request type and the adapter type.
		// Replacing the fragment makes the list load again with the new arguments.
		addFragment(FBusinessListFragment.newInstance(dataUrl, ConstantsCommon.DATA_SRC_BUSINESS_SEARCH, ConstantsCommon.DATA_SRC_BUSINESS_SEARCH, title,
				provinceId, userType, pubType, saleCategotyId));
	}

	/**
	 * Relies on getDataList having started the transaction just before.
	 */
	private void addFragment(Fragment fragment) {
		transaction.replace(R.id.fl_content, fragment);
		transaction.commit();
	}

	/**
	 * pop的实现
	 * 
	 * @param v
	 */
	private void showPopupWindow(View v) {
		// Fills the entry list only on the first call, so reopening the popup does not add the
		// entries twice.
		addList();
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.popwindow_layout, null);
		ListView listView = (ListView) layout.findViewById(R.id.lv_pop);
		// The margins are cleared only when the list's layout params exist; that cast assumes a
		// LinearLayout parent.
		LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) listView.getLayoutParams();
		if (layParam != null) {
			layParam.setMargins(0, 0, 0, 0);
			listView.setLayoutParams(layParam);
		}
		AdapterBisinessPopWindow adapterPopWindow = new AdapterBisinessPopWindow(
				list, this, this, tv_cancle_order);
		listView.setAdapter(adapterPopWindow);
		// Half the screen width and 40% of its height. On a 1080×1920 screen that is 540×768. The
		// setters below apply the same values again.
		popupWindow = new PopupWindow(layout,
				(int) (CommonUtils.getWindowsWidth(this) * 0.5),
				(int) (CommonUtils.getWindowsHight(this) * 0.4));
		popupWindow.setWidth((int) (CommonUtils.getWindowsWidth(this) * 0.5));
		popupWindow.setHeight((int) (CommonUtils.getWindowsHight(this) * 0.4));
		// On older Android versions a PopupWindow needs a background before taps outside it will
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Pinned to the top right, with its top at the anchor's bottom edge. An anchor at y=50
		// that is 96 tall puts the popup at y=146.
		popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0,
				getPopHeight(v));
		// Every dismissal, including a tap outside the popup, reloads the list.
		popupWindow.setOnDismissListener(dismissListener);
	}

	private void addList() {
		if (list.size() == 0) {
			for (int i = 0; i < ss.length; i++) {
				list.add(ss[i]);
			}
		}
	}

	/**
	 * Returns the anchor's on-screen top plus its height.
	 */
	private int getPopHeight(View anchor) {
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		return loc[1] + anchor.getHeight();
	}

	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// position is the index of the chosen entry in ss. A value that matches no case, such
			// as the initial -1, keeps the previous type and pubType, and the list reloads with
			// them unchanged.
			switch (position) {
			case 0:
				type = 3;
				pubType = 2;
				break;
			case 1:
				type = 3;
				pubType = 1;
				break;
			case 2:
				type = 2;
				pubType = 2;
				break;
			case 3:
				type = 2;
				pubType = 1;
				break;
			case 4:
				type = 1;
				pubType = 1;
				break;
			case 5:
				type = 1;
				pubType = 2;
				break;
			case 6:
				type = 4;
				pubType = 0;
				break;
			case 7:
				type = 5;
				pubType = 0;
				break;
			case 8:
				type = 6;
				pubType = 0;
				break;
			}
			// type becomes the category id, kept in saleCategotyId for the later filters.
			saleCategotyId = type;
			getDataList(searchTitle, mprivenceId, userId, pubType, type);
		}
	};

	/**
	 * Read when the popup is dismissed; this class assigns it nothing beyond its initial -1.
	 */
	public int position = -1;
	/**
	 * Shared by the user-type list and the region list; a successful region request replaces it
	 * with the server's list.
	 */
	LinkedList<Object> dataList = new LinkedList<Object>();

	/**
	 * adapter监听事件
	 */
	@OnItemClick(R.id.lv_dataList)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both sources fill dataList with Area objects, so the cast depends on that.
		Area bean = (Area) dataList.get(position);
		// areaType 3 entries are user types and set userId. areaType 0 entries are provinces and
		// set mprivenceId. Any other type changes neither, but still reloads. The two filters add
		// up: picking a user type keeps the province chosen earlier.
		if (bean.getAreaType() == 3) {
			userId = bean.getOtherId();
		}
		if (bean.getAreaType() == 0) {
			mprivenceId = bean.getProvinceId();
		}
		getDataList(searchTitle, mprivenceId, userId, pubType, saleCategotyId);
		ll_list.setVisibility(View.GONE);
	}

	/**
	 * 设置人群的数据
	 */
	private void setPerson() {
		// 这里的数据是写死的，如果需要变的话可以通过http的形势获取数据
		dataList.clear();
		// The user types have fixed otherIds -1, 2, 4 and 8, which are passed as userType when
		// tapped.
		Area bean = new Area();
		bean.setAreaType(3);
		bean.setOtherId(-1);
		bean.setOtherName("不限");
		dataList.add(bean);
		Area bean1 = new Area();
		bean1.setAreaType(3);
		bean1.setOtherId(2);
		bean1.setOtherName("农民");
		dataList.add(bean1);
		Area bean2 = new Area();
		bean2.setAreaType(3);
		bean2.setOtherId(4);
		bean2.setOtherName("店铺");
		dataList.add(bean2);
		Area bean3 = new Area();
		bean3.setAreaType(3);
		bean3.setOtherId(8);
		bean3.setOtherName("专家");
		dataList.add(bean3);
		AdapterArea adapter = new AdapterArea(context, dataList);
		lv_dataList.setAdapter(adapter);
		ll_list.setVisibility(View.VISIBLE);
	}

	private ProgressDialog progressDialog;

	@SuppressLint("HandlerLeak")
	private void request() {
		// An indeterminate dialog the user cannot cancel. Only the response callbacks dismiss it.
		progressDialog = ProgressDialog.show(this, "", "获取地区信息...", true, false);
		String url = ConstantsServerUrl.searchProvinceUrl();
		RequestParams params = new RequestParams();
		// The province result is delivered to responseResult below.
		ListDataResult listDataResult = new ListDataResult(responseResult,
				ConstantsCommon.DATA_SRC_AREA_PROVINCE, context);
		HttpRequest request;
		try {
			request = new HttpRequest(context);
			request.doPost(listDataResult, url, params);
		} catch (ArgumentsException e) {
			e.printStackTrace();
			responseResult.HttpError("连接服务器失败", -1);
		} catch (RequestException e) {
			e.printStackTrace();
			responseResult.HttpError("连接服务器失败", -1);
		}
	}

	/**
	 * 调用网络请求后返回响应
	 */
	AbstractResponseResult responseResult = new AbstractResponseResult() {
		@Override
		public void onProgress(long bytesWritten, long totalSize) {

		}

		@Override
		public void executeSuccess(Object result) {
			// Clears the old list, then replaces the reference with the server's list, so
			// onItemClick indexes the new entries. If the result list is null, the adapter and the
			// overlay are left as they were.
			progressDialog.dismiss();
			ListData listData = (ListData) result;
			dataList.clear();
			dataList = listData.getDataList();
			if (dataList != null) {
				AdapterArea adapter = new AdapterArea(context, dataList);
				lv_dataList.setAdapter(adapter);
				ll_list.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void executeError(String message, int errorCode) {
			// Concatenating with "" turns a null message into the text "null" instead of passing
			// null.
			CommonUtils.showToastMsg(context, "" + message);
			ll_list.setVisibility(View.GONE);
			progressDialog.dismiss();
		}

		@Override
		public void HttpError(String message, int errorCode) {
			CommonUtils.showToastMsg(context, "" + message);
			ll_list.setVisibility(View.GONE);
			progressDialog.dismiss();
		}
	};
}
