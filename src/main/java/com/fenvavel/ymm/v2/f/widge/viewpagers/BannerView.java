/*
 * Runs a page carousel on a caller-supplied ViewPager and dot container. displayViewPager takes
 * the page list from IBViewSetPageView, creates one dot per page when dots are on, installs an
 * adapter that shows those views as they are, and wires page changes to dot redraw and auto-play.
 * dot and the page listener are read only in displayViewPager, while autoPlay and intervalTime are
 * read each time a flip is scheduled. The ViewPager's tag holds the BannerView driving it, so a
 * newer one can cancel the older one's pending flip.
 */
package com.fenvavel.ymm.v2.f.widge.viewpagers;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：页面由调用者通过 IBViewSetPageView 提供，放进 ViewPager；每页一个小圆点放进 ViewGroup，
 * 切换页面时通过 IBViewSetDotView 通知调用者（可用于显示 n/N）；可自动播放。
 */
public class BannerView {

	/** 提供 ViewPager 的页面（每项是一个 View） */
	public interface IBViewSetPageView {
		List<Object> setPageView();
	}

	/** 设置小圆点：imageView 小圆点，position 圆点序号，selected 当前页序号（从 0 开始） */
	public interface IBViewSetDotView {
		void setDotView(ImageView imageView, int position, int selected);
	}

	private Context context;
	private ViewGroup dotGroup;
	private ViewPager viewPager;
	private boolean dot = true;
	private boolean autoPlay = false;
	private int intervalTime = 3000;
	private IBViewSetPageView pageViewListener;
	private IBViewSetDotView dotViewListener;
	/**
	 * Replaced by the listener's list on each display; every item must be a View, since the
	 * adapter casts it.
	 */
	private List<Object> pageViews = new ArrayList<Object>();
	/**
	 * One dot per page while dots are on, otherwise empty, so setSelectedDot then touches nothing.
	 */
	private List<ImageView> dotViews = new ArrayList<ImageView>();
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			if (pageViews.size() > 1) {
				// Wraps around: with 3 pages, index 2 goes to (2 + 1) % 3 = 0. The next flip is
				// posted by onPageSelected, not here.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageViews.size());
			}
		}
	};

	public BannerView(Context context, View rootView, int dotGroupId, int viewPagerId) {
		// Both ids must name views of those types inside rootView, or the casts fail.
		this(context, (ViewGroup) rootView.findViewById(dotGroupId), (ViewPager) rootView.findViewById(viewPagerId));
	}

	public BannerView(Context context, ViewGroup dotGroup, ViewPager viewPager) {
		this.context = context;
		this.dotGroup = dotGroup;
		this.viewPager = viewPager;
	}

	/** 是否显示小圆点 */
	public void setDot(boolean dot) {
		this.dot = dot;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	/** 自动播放的间隔（毫秒） */
	public void setAutoPlayIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public void setOnAddPageView(IBViewSetPageView pageViewListener) {
		this.pageViewListener = pageViewListener;
	}

	public void setOnAddDotView(IBViewSetDotView dotViewListener) {
		this.dotViewListener = dotViewListener;
	}

	/**
	 * 取页面、建小圆点并显示；同一个 ViewPager 上之前的轮播停止
	 */
	public void displayViewPager() throws Exception {
		// Only a BannerView found in the tag is stopped; any other tag value is simply
		// overwritten.
		Object old = viewPager.getTag();
		if (old instanceof BannerView) {
			((BannerView) old).handler.removeCallbacks(((BannerView) old).playRunnable);
		}
		viewPager.setTag(this);

		// pageViewListener must be set before this call.
		pageViews = pageViewListener.setPageView();
		dotViews.clear();
		// Clears dots from an earlier display before building new ones.
		dotGroup.removeAllViews();
		dotGroup.setVisibility(dot ? View.VISIBLE : View.GONE);
		if (dot) {
			for (int i = 0; i < pageViews.size(); i++) {
				ImageView imageView = new ImageView(context);
				dotViews.add(imageView);
				dotGroup.addView(imageView);
			}
		}
		// A new adapter on each display makes the pager rebuild its pages from the new list.
		viewPager.setAdapter(new BannerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setSelectedDot(position);
				schedulePlay();
			}
		});
		// Selecting page 0 fires onPageSelected only when the pager was on another page, so the
		// first dot and the timer are set directly below.
		viewPager.setCurrentItem(0);
		setSelectedDot(0);
		schedulePlay();
	}

	private void setSelectedDot(int selected) {
		// 8 dp, e.g. 16 px at density 2.
		int size = (int) (8 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < dotViews.size(); i++) {
			ImageView imageView = dotViews.get(i);
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			drawable.setSize(size, size);
			// The selected dot is opaque white; the others have alpha 0x80, about half
			// transparent.
			drawable.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
			imageView.setImageDrawable(drawable);
			if (dotViewListener != null) {
				// Called after the default drawable is set, so the listener can replace it.
				dotViewListener.setDotView(imageView, i, selected);
			}
		}
	}

	/** 自动播放：从现在起 intervalTime 后翻到下一页 */
	private void schedulePlay() {
		// Removing first keeps at most one flip pending.
		handler.removeCallbacks(playRunnable);
		if (autoPlay && pageViews.size() > 1) {
			handler.postDelayed(playRunnable, intervalTime);
		}
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = (View) pageViews.get(position);
			// A view can have only one parent; each instance is re-added after destroyItem has
			// removed it.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
