package com.fenvavel.ymm.v2.f.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.ViewUtils;

/**
 * @function 带 Fragment 的 Activity 基类：设置 @ContentView 布局并注入 @ViewInject 控件
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		ViewUtils.inject(this);
	}
}
