/*
 * Gives subclasses a back button that closes the page with a slide-out animation, and a helper to
 * set the top title.
 */
package com.fenvavel.ymm.v2.f.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;

/**
 * @function 基本的 Activity 页面，实现返回按钮，并设置标题等功能
 * 
 */
public abstract class BaseBackActivity extends BaseActivity {

	LinearLayout ly_back;
	TextView tv_top_Title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * The views are found only if the layout is set when super.onCreate returns. The title is
	 * looked up only when the back layout exists; otherwise setTitle does nothing.
	 */
	private void initView() {
		ly_back = (LinearLayout) findViewById(R.id.ly_back);
		if (ly_back != null) {
			ly_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseBackActivity.this.finish();
					BaseBackActivity.this.overridePendingTransition(0,
							R.anim.base_slide_right_out);
				}
			});

			tv_top_Title = (TextView) findViewById(R.id.tv_top_Title);
		}
	}

	// 当位于最顶层需设置标题时 调用此方法
	protected void setTitle(String msg) {
		if (tv_top_Title != null) {
			if (msg != null) {
				tv_top_Title.setText(msg);
			}
		}
	}

}
