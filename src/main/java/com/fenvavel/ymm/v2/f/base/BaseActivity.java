package com.fenvavel.ymm.v2.f.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

import com.lidroid.xutils.ViewUtils;

/**
 * @function 基本的 Activity：设置 @ContentView 布局并注入 @ViewInject 控件
 *
 * FragmentActivity, because subclasses such as PersonalCenterActivity and OrderManageActivity use
 * getSupportFragmentManager. Subclasses that DadaApplication.exit() must close register themselves.
 */
public class BaseActivity extends FragmentActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ViewUtils.inject(this);
	}

	// 隐藏软键盘
	protected void hideSystemInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
}
