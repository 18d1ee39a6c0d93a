/*
 * Shows the home menu as a drop-down popup under a given view and starts the chosen screen when an
 * item is tapped. initPopuptWindow must run before any tap, because it builds the popup and
 * registers this object as the listener of all six items. Three items open the same
 * personal-centre screen and differ only in the msgType extra they pass.
 */
package com.fenvavel.ymm.v2.f.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.ui.personalcenter.PersonalCenterActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.PersonalInfoActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.ordermanagement.OrderManageActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.set.SetActivity;

/**
 * 首页左上角的菜单弹窗：个人信息、订单管理、我的收藏、我的消息、我的发布、设置
 */
public class MenuPop implements View.OnClickListener {

	private Activity activity;
	/**
	 * Replaced by a new PopupWindow on every initPopuptWindow call, so onClick always dismisses
	 * the one shown last; the window handed to the constructor is never shown here.
	 */
	private PopupWindow popupWindow;

	public MenuPop(Activity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	/**
	 * 在 view 下方显示菜单
	 */
	public void initPopuptWindow(View view) {
		// Inflated with no parent, so the root's layout size is not used; the popup's width and
		// height are set explicitly below.
		View popView = LayoutInflater.from(activity).inflate(R.layout.menu_pop, null);
		popView.findViewById(R.id.tv_menu_info).setOnClickListener(this);
		popView.findViewById(R.id.tv_menu_order).setOnClickListener(this);
		popView.findViewById(R.id.tv_menu_collect).setOnClickListener(this);
		popView.findViewById(R.id.tv_menu_notice).setOnClickListener(this);
		popView.findViewById(R.id.tv_menu_release).setOnClickListener(this);
		popView.findViewById(R.id.tv_menu_set).setOnClickListener(this);

		// Width is 40% of the window, e.g. 432 px on a 1080 px wide screen; the last argument
		// makes the popup focusable so it receives the back key.
		popupWindow = new PopupWindow(popView,
				(int) (CommonUtils.getWindowsWidth(activity) * 0.4),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationPopup);
		// 有背景时点击外部和返回键才能关闭弹窗
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(view);
	}

	@Override
	public void onClick(View v) {
		// Dismissed before starting the next screen so the menu is not still open when the user
		// comes back.
		popupWindow.dismiss();
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_menu_info: // 个人信息
			intent = new Intent(activity, PersonalInfoActivity.class);
			break;
		case R.id.tv_menu_order: // 订单管理
			intent = new Intent(activity, OrderManageActivity.class);
			break;
		case R.id.tv_menu_collect: // 我的收藏
			intent = new Intent(activity, PersonalCenterActivity.class);
			intent.putExtra("msgType", PersonalCenterActivity.MSG_TYPE_SAVE);
			break;
		case R.id.tv_menu_notice: // 我的消息
			intent = new Intent(activity, PersonalCenterActivity.class);
			intent.putExtra("msgType", PersonalCenterActivity.MSG_TYPE_NOTICE);
			break;
		case R.id.tv_menu_release: // 我的发布
			intent = new Intent(activity, PersonalCenterActivity.class);
			intent.putExtra("msgType", PersonalCenterActivity.MSG_TYPE_MY_BUSINESS);
			break;
		case R.id.tv_menu_set: // 设置
			intent = new Intent(activity, SetActivity.class);
			break;
		}
		// Every item id handled above sets intent, so each tap on a menu item opens exactly one
		// screen.
		activity.startActivity(intent);
	}
}
