/*
 * Shows one Business item passed in the "good" intent extra. On create it posts the item id to the
 * view-count endpoint, then fills the text fields, an image banner of at most eight pictures, and
 * the bookmark icon. initData must run before initView, because initView reads goods, title and
 * isMy taken from the intent. Clicks call or text the contact phone, toggle the bookmark through
 * the server, or open either the edit screen (when isMy) or the release screen. The bookmark state
 * lives only in goods.getMarked(): request() picks delete or insert from it, and markedResult
 * flips it after a successful reply.
 */
package com.fenvavel.ymm.v2.f.ui.fbusiness;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.requestresult.ListDataResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.bean.Business;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.fenvavel.ymm.v2.f.utils.TypeUtil;
import com.fenvavel.ymm.v2.f.widge.viewpagers.BannerView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 商业 详情
 * 
 */
@ContentView(R.layout.activity_detile_business)
public class BusinessDetileActivity extends BaseBackActivity {
	Context context;
	String title = null;
	int goodType = -1;

	/**
	 * Fields annotated with ViewInject are bound to layout views through xUtils injection, not
	 * assigned in this class.
	 */
	@ViewInject(R.id.bt_right)
	private TextView bt_right;

	@ViewInject(R.id.ly_right)
	private RelativeLayout ly_right;

	// 控件
	@ViewInject(R.id.tv_num)
	private TextView tv_num;

	@ViewInject(R.id.tv_price)
	private TextView tv_price;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_info)
	private TextView tv_info;

	@ViewInject(R.id.tv_contact)
	private TextView tv_contact;

	@ViewInject(R.id.tv_phontNum)
	private TextView tv_phontNum;

	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	@ViewInject(R.id.iv_msg)
	private ImageView iv_msg;

	@ViewInject(R.id.iv_call)
	private ImageView iv_call;

	@ViewInject(R.id.tv_zhonglei)
	private TextView tv_zhonglei;

	@ViewInject(R.id.tv_diqu)
	private TextView tv_diqu;

	@ViewInject(R.id.iv_mark)
	private TextView iv_mark;

	@ViewInject(R.id.tv_liulan)
	private TextView tv_liulan;

	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	private ProgressDialog progressDialog;

	private Business goods;
	/**
	 * True only when the caller passes "isMy" as true; it turns the right button into an edit
	 * action.
	 */
	private boolean isMy = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	private void initData() {
		// context is set first because updateViews below builds its request with it.
		context = this;
		title = getIntent().getStringExtra("title");
		if (getIntent()!=null&&getIntent().hasExtra("isMy")) {
			isMy = getIntent().getBooleanExtra("isMy", false);
		}
		// goods must be non-null from here on, since updateViews and initView dereference it
		// without checks.
		goods = (Business) getIntent().getSerializableExtra("good");
		// 更新浏览量
		updateViews(goods);
	}

	private void initView() {
		// 为activity统一管理
		DadaApplication.addActivity(this);
		setTitle(title);

		tv_liulan.setText("      浏览量：" + goods.getViews());
		tv_title.setText(goods.getTitle()+"");

		tv_info.setText("" + goods.getDetail());
		// 联系人
		tv_contact.setText("联系人：" + goods.getSpec());
		// 详讯地址
		tv_address.setText("地址： " + goods.getAddress());
		// 联系电话
		tv_phontNum.setText("联系电话： " + goods.getContactPhone());
		// 种类
		tv_zhonglei.setText(TypeUtil.typeToStringType(goods.getSaleCategoryId(), goods.getPubType()));

		String price = goods.getPrive();
		// Null, "0" or "0.0" show the negotiable-price text. For example, "12.5" shows "价格: ¥
		// 12.5", while "0.00" matches neither string and shows "¥ 0.00".
		if (price == null || price.equals("0") || price.equals("0.0")) {
			tv_price.setText("价格: 面议");
		} else {
			tv_price.setText("价格: ¥ " + goods.getPrive());
		}

		// 地区
		String diqu = "";
		// The literal string "null" is skipped as well as a real null. For example, province "X"
		// with city "null" gives just "X", and both present give "X  Y" with two spaces.
		if (goods.getProvinceName() != null && !goods.getProvinceName().equals("null")) {
			diqu += goods.getProvinceName();
		}
		if (goods.getCityName() != null && !goods.getCityName().equals("null")) {
			diqu += "  " + goods.getCityName();
		}
	
		tv_diqu.setText(diqu);

		// 判断 是否为自己的信息
		if (isMy) {
			bt_right.setText("编辑");
		}
		
		//type 类型
		int typeId = goods.getTypeId();
		// Only type ids 2, 4 and 8 set an icon and name; any other id leaves tv_type as the layout
		// defines it.
		if(typeId ==2){
			tv_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tab_home_sel, 0, 0, 0);
			tv_type.setText(""+goods.getName());
		}else if(typeId ==4){
			tv_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianpu, 0, 0, 0);
			tv_type.setText(""+goods.getName());
		}else if(typeId ==8){
			tv_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_zhuanjia, 0, 0, 0);
			tv_type.setText(""+goods.getName());
		}
		
		setBannerView(goods.getPathList());

		setMarkView();

	}

	private void setMarkView() {
		// Only 1 counts as marked; 0 or any other value shows the unmarked icon.
		if (goods.getMarked() == 1) {
			iv_mark.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_marked, 0, 0);
		} else {
			iv_mark.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mark_un, 0, 0);
		}
	}

	@OnClick({ R.id.iv_msg, R.id.iv_call, R.id.ly_right, R.id.iv_mark })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.ly_right:
			// The owner goes to the edit screen with the item, and this activity is finished, so
			// Back does not return to it; everyone else gets the release screen.
			if (isMy) {
				Intent intent = new Intent(context, ReleaseInfoEditeActivity.class);
				intent.putExtra("good", goods);
				context.startActivity(intent);
				finish();
			}else{
				CommonUtils.startMainActivity(context, ReleaseInfoActivity.class);
			}
			break;
		case R.id.iv_call:
			// An empty phone string shows an error toast instead of starting the call.
			if (goods != null && !goods.getContactPhone().isEmpty()) {
				CommonUtils.callPhone(this, goods.getContactPhone());
			} else {
				CommonUtils.showToastMsg(this, "您拨打的手机号码有误");
			}
			break;
		case R.id.iv_msg:
			if (goods != null && !goods.getContactPhone().isEmpty()) {
				CommonUtils.sendMsg(this, goods.getContactPhone());
			} else {
				CommonUtils.showToastMsg(this, "您发送的手机号码有误");
			}
			break;
		case R.id.iv_mark:
			request(goods.getId());
			break;
		}
	}

	private void setBannerView(final List<String> imgList) {
		// The banner looks up its two views by id in this window's decor view, so the layout must
		// contain both.
		BannerView bannerView = new BannerView(context, getWindow().getDecorView(), R.id.llyt_viewgroup, R.id.vp_viewpager);
		bannerView.setAutoPlayIntervalTime(5000);

		bannerView.setOnAddDotView(new BannerView.IBViewSetDotView() {
			@Override
			public void setDotView(ImageView iv, int id, int position) {
				// 设置小圆点图标的尺寸、边距（需要注意的是，下面的代码是Android里面的代码，而不是XML里面的）
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lparams.setMargins(5, 0, 0, 5);
				iv.setLayoutParams(lparams);

				if (imgList != null) {
					imgList.size();
				}

				// The total matches the page count built below, capped at 8 and never below 1. So
				// 12 images read "1/8" on the first page, and an empty list reads "1/1" for the
				// single default picture.
				int size = Math.max(Math.min(imgList.size(), 8), 1);
				tv_num.setVisibility(View.VISIBLE);
				tv_num.setText(position +  1 + "/" + size);
			}
		});

		// 设置ViewPager子页面：指定展示在ViewPager中的View集合，没有图片时显示默认图片
		bannerView.setOnAddPageView(new BannerView.IBViewSetPageView() {
			@Override
			public List<Object> setPageView() {

				List<Object> imageViewList = new ArrayList<Object>();

				int size = imgList.size();
				// At most eight images become pages; any further URLs are not shown.
				if (size > 8) {
					size = 8;
				}
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						ImageView imageView = new ImageView(context);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						// Each page gets its own BitmapUtils, which loads that URL into the
						// ImageView.
						BitmapUtils bitmapUtils = new BitmapUtils(context);
						bitmapUtils.display(imageView, imgList.get(i).toString());
						imageViewList.add(imageView);
					}

				} else {
					// With no URLs, one page shows the bundled default drawable, so the banner
					// always has a page.
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setImageResource(R.drawable.yu);
					imageViewList.add(imageView);
				}

				return imageViewList;
			}
		});

		// A failure while building the pager is printed and swallowed, and the rest of the screen
		// keeps its content.
		try {
			bannerView.displayViewPager();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private void updateViews(final Business goods) {
		// updateViewsResult ignores every outcome, so a failed view-count post is silent.
		String url = ConstantsServerUrl.updateBusinessViews();
		RequestParams params = new RequestParams();
		// Only the item id is sent; the reply goes to updateViewsResult.
		params.put("id", goods.getId());
		CommonResult result = new CommonResult(updateViewsResult, context);
		try {
			new HttpRequest(context).doPost(result, url, params);
		} catch (ArgumentsException e) {
			e.printStackTrace();
		} catch (RequestException e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("HandlerLeak")
	private void request(final int itemId) {
		// The dialog cannot be cancelled, so it stays until a markedResult callback dismisses it.
		progressDialog = ProgressDialog.show(this, "", "处理中...", true, false);
		String url;
		RequestParams params = new RequestParams();
		// The current mark state decides between delete and insert.
		if (goods.getMarked() == 1) {
			/******** 删除收藏 ********/
			url = ConstantsServerUrl.deleteBusiness();
			params.put("itemId",itemId);
		} else {
			/******** 添加收藏 ********/
			url = ConstantsServerUrl.insertBusiness();
			// Both branches send the same itemId parameter; only the endpoint differs.
			params.put("itemId", itemId);
		}

		ListDataResult result = new ListDataResult(markedResult, 9, context);
		try {
			new HttpRequest(context).doPost(result, url, params);
		} catch (ArgumentsException e) {
			e.printStackTrace();
		} catch (RequestException e) {
			e.printStackTrace();
		}
	}

	AbstractResponseResult updateViewsResult = new AbstractResponseResult() {

		@Override
		public void executeSuccess(Object object) {
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {

		}

		@Override
		public void executeError(String msg, int errorCode) {

		}

		@Override
		public void HttpError(String text, int errorCode) {

		}
	};

	AbstractResponseResult markedResult = new AbstractResponseResult() {

		@Override
		public void executeSuccess(Object object) {
			progressDialog.dismiss();
			// The local flag is flipped instead of re-read, so the next tap sends the opposite
			// request. For example, marked 1 leads to a delete; on success it becomes 0, and the
			// next tap sends an insert.
			if (goods != null) {
				if (goods.getMarked() == 1) {
					goods.setMarked(0);
				} else {
					goods.setMarked(1);
				}
			}
			setMarkView();
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {

		}

		@Override
		public void executeError(String msg, int errorCode) {
			// Concatenating with "" turns a null message into the text "null" before it is shown.
			CommonUtils.showToastMsg(context, "" + msg);
			progressDialog.dismiss();
		}

		@Override
		public void HttpError(String text, int errorCode) {
			CommonUtils.showToastMsg(context, "" + text);
			progressDialog.dismiss();
		}
	};

}
