/*
 * An order manager with three tabs: in progress, completed and cancelled. A ViewPager backed by
 * MyPagerAdapter gives each tab an OrderListFragment. All three fragments use the same myOrder
 * URL, data source type and adapter type 13, and differ only by order type 1, 2 or 3. initVie sets
 * the pager's adapter before attaching the PagerSlidingTabStrip, which takes its titles from that
 * adapter, and then styles the strip.
 */
package com.fenvavel.ymm.v2.f.ui.personalcenter.ordermanagement;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.widge.pagerSliding.PagerSlidingTabStrip;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 订单管理
 *
 */
@ContentView(R.layout.activity_order_manage)
public class OrderManageActivity extends BaseBackActivity {
	/**
	 * Holds the display metrics used to convert dp and sp sizes to pixels in setTabsValue. It must
	 * be set before that method runs.
	 */
	private DisplayMetrics dm;
	private String colorTopText = "#35ACEA";
	private String colorTopLine = "#35ACEA";
	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	/**
	 * Each tab's fragment is cached in its own field, so later getItem calls for the same position
	 * return the same instance instead of building a new one.
	 */
	private OrderListFragment godingFragment;
	private OrderListFragment overFragment;
	private OrderListFragment cancleFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVie();
	}

	private void initVie() {
		DadaApplication.addorderActivity(this);
		dm = getResources().getDisplayMetrics();
		// 分页
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// The adapter must already be set, because the strip reads the page count and titles from
		// it.
		tabs.setViewPager(pager);
		// 设置tabs值
		setTabsValue();
	}

	/**
	 * tabs设置
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 分割线透明
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab的下划线的厚度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));

		// 设置Tab指示器Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));

		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));

		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor(colorTopText));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor(colorTopLine));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	/**
	 * ViewPager 的适配器
	 *
	 * fragment
	 *
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The order of the titles matches the switch cases in getItem, so position 0 is in
		 * progress, 1 completed and 2 cancelled.
		 */
		private final String[] titles = { "进行中", "已完成", "已取消" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			// Limits positions to 0 through 2, so getPageTitle never reads past the array and
			// getItem never returns null.
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (godingFragment == null) {
					String url = ConstantsServerUrl.myOrder();
					// The last argument sets the order type for this tab: 1 for in progress, 2 for
					// completed and 3 for cancelled.
					godingFragment = OrderListFragment.newInstance(url, ConstantsCommon.DATA_SRC_ORDER,
							13,1);
				}
				fragment = godingFragment;

				break;
			case 1:
				if (overFragment == null) {
					String url = ConstantsServerUrl.myOrder();
					overFragment = OrderListFragment.newInstance(url, ConstantsCommon.DATA_SRC_ORDER,
							13,2);
				}
				fragment = overFragment;

				break;

			case 2:
				if (cancleFragment == null) {
					String url = ConstantsServerUrl.myOrder();
					cancleFragment = OrderListFragment.newInstance(url, ConstantsCommon.DATA_SRC_ORDER,
							13,3);
				}
				fragment = cancleFragment;

				break;
			}
			return fragment;
		}
	}

}
