/*
 * Shows a splash image for three seconds, then either a first-run pager guide or the main screen.
 * onCreate hides the pager container and posts setGuide on a Handler after LOAD_DISPLAY_TIME.
 * setGuide reads the first-open flag from SpDevice, then either shows five image pages with a
 * button or goes straight on. Both the timer path and the button end in startMainActivity, which
 * clears the flag. onDestroy drops the pending timer.
 */
package com.fenvavel.ymm.v2.f;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvavel.ymm.v2.f.base.BaseActivity;
import com.fenvavel.ymm.v2.f.sp.SpDevice;
import com.fenvavel.ymm.v2.f.ui.main.MainActivity;
import com.fenvavel.ymm.v2.f.widge.viewpagers.BannerView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告 引导页
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {

	@ViewInject(R.id.vp_viewpager)
	private ViewPager vp_viewpager;
	@ViewInject(R.id.llyt_viewgroup)
	private ViewGroup llyt_viewgroup;
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.flyt_container)
	FrameLayout flyt_container;
	@ViewInject(R.id.llyt_buttons)
	LinearLayout llyt_buttons;
	@ViewInject(R.id.iv_start)
	ImageView iv_start;
	
	private boolean	isFirst	= false;
	/**
	 * load the display time
	 */
	private static final int LOAD_DISPLAY_TIME = 3000;
	Context mContext = null;
	private Handler handler = new Handler();
	

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 已有实例被带到前台时直接结束
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// The else branch is skipped here, so no timer is posted and mContext stays null.
			finish();
		} else {
			mContext = this;
			DadaApplication.list_activity.add(this);
			initView();
			setStartBg();
		}
	}

	/**
	 * 初始化 控件显示
	 */
	private void initView() {

		// The splash image is visible and the pager container stays gone until setGuide decides.
		setViewVisible(View.VISIBLE, View.GONE);
	}

	/**
	 * 开屏广告 显示3秒
	 */
	private void setStartBg() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setGuide();
			}
		}, LOAD_DISPLAY_TIME);
	}

	private void setGuide() {

		// startMainActivity writes false to this flag, so after any trip to the main screen this
		// read returns false and the guide is skipped.
		isFirst = SpDevice.getOpenFirst(mContext);
	
		if (isFirst) {
         initGuide();
		} else {
			startMainActivity();
		}
	}

	private void initGuide() {
		setViewVisible(View.GONE, View.VISIBLE);
		llyt_buttons.setVisibility(View.VISIBLE);
		BannerView bannerView = new BannerView(mContext, llyt_viewgroup, vp_viewpager);
		setBannerView(bannerView);
	}

	private void setBannerView(BannerView bannerView) {
		bannerView.setDot(true);
		bannerView.setOnAddPageView(new BannerView.IBViewSetPageView() {

			@Override
			public List<Object> setPageView() {
				// Five pages, all with the same drawable; the page count follows the array length.
				int[] resid = new int[] { R.drawable.bg_start,
						R.drawable.bg_start, R.drawable.bg_start, R.drawable.bg_start,
						R.drawable.bg_start };
				List<Object> views = new ArrayList<Object>();
				for (int i = 0; i < resid.length; i++) {
					ImageView img = new ImageView(mContext);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setBackgroundResource(resid[i]);
					views.add(img);
				}
				return views;
			}
		});
		// Exceptions from the pager are printed and swallowed, so the activity stays open with the
		// button shown.
		try {
			bannerView.displayViewPager();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重设控件 显示或隐藏
	 * 
	 * @param start
	 * @param vewPager
	 */
	private void setViewVisible(int start, int vewPager) {
		// Each injected view is checked for null before its visibility is set.
		if (iv_start != null) {
			iv_start.setVisibility(start);
		}
		if (flyt_container != null) {
			flyt_container.setVisibility(vewPager);
		}
	}

	@OnClick({ R.id.btn_login})
	public void click(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			startMainActivity();
			break;

		default:
			break;
		}
	}

	private void startMainActivity() {
		// The flag is cleared before MainActivity starts, and finish removes the guide from the
		// back stack.
		SpDevice.setOpenFirst(mContext, false);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending Runnable, so a destroyed activity never later runs
		// setGuide and opens MainActivity.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 跳转到指定界面
	 * 
	 * @param clazz
	 */
	private void startMainActivity(@SuppressWarnings("rawtypes") Class clazz) {
		SpDevice.setOpenFirst(mContext, false);
		Intent intent = new Intent(mContext, clazz);
		startActivity(intent);
		finish();
	}
}
