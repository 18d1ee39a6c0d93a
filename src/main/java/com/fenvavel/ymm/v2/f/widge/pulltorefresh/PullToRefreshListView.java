/*
 * A PullToRefreshBase whose content is a ListView; a drag may start when the list is empty or when
 * it shows its first or last row fully.
 */
package com.fenvavel.ymm.v2.f.widge.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView，getRefreshableView() 返回里面的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// An empty list counts as ready in both directions, so a pull still works with no rows.
		if (listView.getCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		// The top child must be row 0, with its top not above the top padding, i.e. not partly
		// scrolled off.
		return listView.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		int count = listView.getCount();
		if (count == 0) {
			return true;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// The bottom child must be the last adapter row, with its bottom inside the height minus
		// the bottom padding.
		return listView.getLastVisiblePosition() == count - 1 && last != null
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
