/*
 * Stacks a tip bar, a subclass-built content view and a second tip bar in a column, and turns a
 * vertical drag that starts at the content's top or bottom edge into a refresh request.
 * onInterceptTouchEvent watches moves passed to the child and takes over the gesture once
 * startDrag sees travel past the touch slop in a direction the subclass allows. onTouchEvent then
 * updates the tip text and, on release past pullDistance, calls setRefreshing, which fires the
 * listener. While refreshing is true, both touch handlers return false, until onRefreshComplete
 * clears the flag and hides both tips.
 */
package com.fenvavel.ymm.v2.f.widge.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的基类：竖直排列 顶部提示、可刷新的 View、底部提示。
 * 在顶部下拉或在底部上拉超过一定距离后松开，触发 OnRefreshListener；
 * getRefreshType() 为 1 表示下拉刷新，2 表示上拉刷新。刷新完成后调用 onRefreshComplete()。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	protected T refreshableView;
	private TextView headerView;
	private TextView footerView;
	private OnRefreshListener onRefreshListener;
	/**
	 * 1 means pull-down and uses the header tip; any other value uses the footer tip. startDrag
	 * sets it when a drag begins.
	 */
	private int refreshType = 1;
	private boolean refreshing = false;
	private boolean dragging = false;
	/**
	 * The y of the latest ACTION_DOWN, used as the baseline for both the slop test and the pull
	 * distance.
	 */
	private float startY;
	private int touchSlop;
	private int pullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, e.g. 120 px at density 2.
		pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = createTipView(context);
		footerView = createTipView(context);
		refreshableView = createRefreshableView(context);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 lets the content take all height the wrap-content tips
		// leave, which is the full height while both tips are GONE.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** 内容是否在顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 内容是否在底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	private TextView createTipView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(0, padding, 0, padding);
		textView.setTextColor(0xFF999999);
		textView.setVisibility(View.GONE);
		return textView;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/** 1 为下拉刷新，2 为上拉刷新 */
	public int getRefreshType() {
		return refreshType;
	}

	/** 进入刷新状态并通知监听：refreshType 1 下拉刷新，2 上拉刷新 */
	public void setRefreshing(int refreshType) {
		this.refreshType = refreshType;
		refreshing = true;
		// showTip reads the field assigned just above, so the tip bar matches the requested type.
		showTip(refreshType == 1 ? "正在刷新..." : "正在加载...");
		if (onRefreshListener != null) {
			// The listener runs synchronously, so getRefreshType() already returns the new type
			// inside onRefresh.
			onRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		dragging = false;
		headerView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	private void showTip(String text) {
		TextView tip = refreshType == 1 ? headerView : footerView;
		tip.setText(text);
		tip.setVisibility(View.VISIBLE);
	}

	/** 按下后的移动距离够大且方向可拉时开始拖动 */
	private boolean startDrag(float y) {
		// A positive dy means the finger moved down. With a slop of 16 and startY 100, a move to
		// 120 gives dy 20, which starts a pull-down if the content is at its top.
		float dy = y - startY;
		if (dy > touchSlop && isReadyForPullDown()) {
			refreshType = 1;
			dragging = true;
		} else if (dy < -touchSlop && isReadyForPullUp()) {
			refreshType = 2;
			dragging = true;
		}
		// Also returns true when an earlier move already set dragging, even if this move meets
		// neither test.
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			// Reset on every down so a drag flag from an earlier gesture cannot carry over.
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the child, so later moves arrive
			// in onTouchEvent.
			return startDrag(ev.getY());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			dragging = false;
			// Claims the down when no child consumed it, so the following moves keep arriving
			// here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging || startDrag(ev.getY())) {
				// Distance is measured from startY, so the slop counts toward it. With
				// pullDistance 120, startY 100 and y 230, 130 ≥ 120 shows the release text.
				boolean enough = Math.abs(ev.getY() - startY) >= pullDistance;
				showTip(enough ? "松开刷新" : (refreshType == 1 ? "下拉刷新" : "上拉加载更多"));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL never refreshes, and a short pull goes through onRefreshComplete,
			// which hides any tip shown while dragging.
			if (dragging && ev.getAction() == MotionEvent.ACTION_UP
					&& Math.abs(ev.getY() - startY) >= pullDistance) {
				setRefreshing(refreshType);
			} else {
				onRefreshComplete();
			}
			dragging = false;
			return true;
		}
		return true;
	}
}
