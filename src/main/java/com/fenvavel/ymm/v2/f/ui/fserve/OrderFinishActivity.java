/*
 * Loads one order by the id passed in the intent, shows the provider's picture, name, phone and
 * rating, and lets the user call or text that phone and submit a star score with a comment of at
 * most 200 characters. onCreate checks the id, attaches the text watcher and calls getOrder.
 * orderResult fills order from the first JSON element and then calls setView, and a failed load
 * closes the screen. The submit button runs loadOpinion, whose reply goes to responseResult. Both
 * requests share progressDialog, and every success or error callback dismisses it.
 */
package com.fenvavel.ymm.v2.f.ui.fserve;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.bean.Order;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.sp.SpUser;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.fenvavel.ymm.v2.f.utils.ParseJsonUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;

@ContentView(R.layout.activity_finish)
public class OrderFinishActivity extends BaseBackActivity {

	@ViewInject(R.id.iv_pic)
	private ImageView iv_pic;// 图像

	@ViewInject(R.id.iv_call)
	private ImageView iv_call; // 打电话

	@ViewInject(R.id.iv_msg)
	private ImageView iv_msg; // 发短信

	@ViewInject(R.id.tv_server_name)
	private TextView tv_server_name;// 名称

	@ViewInject(R.id.tv_server_info)
	private TextView tv_server_info;// 电话

	@ViewInject(R.id.edt_txt)
	private EditText edt_txt; // 输入框

	@ViewInject(R.id.btn_update)
	private TextView btn_update; // 提交

	@ViewInject(R.id.tv_number)
	private TextView tv_number; // 已输入字数

	@ViewInject(R.id.rb_ratingbar)
	private RatingBar rb_ratingbar;// 专家评分星级

	@ViewInject(R.id.rb_ratingbar_pinglun)
	private RatingBar rb_ratingbar_pinglun;// 评论评分星级
	/**
	 * Upper limit on comment length, enforced by mTextWatcher and shown in the counter as "n/200".
	 */
	private int txt_max_num = 200;// 最大值

	private ProgressDialog progressDialog;

	/**
	 * Stays null until orderResult parses a reply; the call and message buttons check it before
	 * reading the phone number.
	 */
	Order order = null;

	/**
	 * Latest value of rb_ratingbar, written by the listener set in onCreate.
	 */
	float start = 0;

	/**
	 * -1 means no valid id; onCreate closes the screen if it is still negative, and both requests
	 * send it as "id".
	 */
	int orderId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The injected view fields are used just below, so they must already be bound when this
		// call returns.
		super.onCreate(savedInstanceState);

		if (getIntent() == null) {
			CommonUtils.showToastMsg(this, "专家信息异常");
			finish();
			return;
		}

		// Without the extra, orderId stays -1 and the next check finishes the activity.
		if (getIntent().hasExtra("orderId")) {
			orderId = getIntent().getIntExtra("orderId", -1);
		}

		if (orderId < 0) {
			CommonUtils.showToastMsg(this, "订单信息异常");
			finish();
			return;
		}

		edt_txt.addTextChangedListener(mTextWatcher);
		getOrder(orderId);
		rb_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// fromUser is not checked, so the setRating call in setView also updates start.
				start = rating;
			}
		});
	}

	/**
	 * 获取订单信息
	 */
	private void getOrder(int id) {
		// 加载数据
		progressDialog = ProgressDialog.show(this, "", "正在获取...", true, false);

		String url = ConstantsServerUrl.searchById();
		RequestParams params = new RequestParams();
		params.put("id", id);

		// 调用接口
		CommonResult commonResult = new CommonResult(orderResult, context);

		// Exceptions thrown while starting the request go to orderResult.HttpError, which
		// dismisses the dialog and closes the screen, the same as a server-side failure.
		try {
			new HttpRequest(context).doPost(commonResult, url, params);
		} catch (ArgumentsException e) {
			Log.i("INFO", "1e:" + e);
			e.printStackTrace();
			orderResult.HttpError("连接服务器失败", -1);
		} catch (RequestException e) {
			Log.i("INFO", "2e:" + e);
			e.printStackTrace();
			orderResult.HttpError("连接服务器失败", -1);
		}
	}

	/**
	 * Bound by the xUtils annotation to three ids. Calling and messaging need a loaded order with
	 * a non-null phone number, and submitting does not.
	 */
	@OnClick({ R.id.iv_call, R.id.iv_msg, R.id.btn_update })
	private void onClickView(View view) {
		switch (view.getId()) {
		case R.id.iv_call: {
			if (order == null) {
				CommonUtils.showToastMsg(this, "专家信息有误");
				break;
			}

			String serverTelephone = order.getPhoneNum();
			if (serverTelephone != null)
				CommonUtils.callPhone(this, serverTelephone);
			else
				CommonUtils.showToastMsg(this, "您拨打的手机号码有误");
			break;
		}
		case R.id.iv_msg: {
			if (order == null) {
				CommonUtils.showToastMsg(this, "专家信息有误");
				break;
			}

			String telephone = order.getPhoneNum();
			if (telephone != null)
				CommonUtils.sendMsg(this, telephone);
			else
				CommonUtils.showToastMsg(this, "您发送的手机号码有误");

			break;
		}
		case R.id.btn_update:
			loadOpinion();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置界面显示的数据
	 */
	private void setView(Order userInfo) {
		if (userInfo == null) {
			CommonUtils.showToastMsg(this, "专家信息有误");
			return;
		}

		String headUrl = userInfo.getLogoPath();
		// With no logo path, no image is requested and iv_pic keeps what the layout gives it.
		if (headUrl != null) {
			DadaApplication.showImage(headUrl, iv_pic, R.drawable.ic_man, 20);
		}

		String name = userInfo.getName();
		tv_server_name.setText(name);

		String telephone = userInfo.getPhoneNum();
		tv_server_info.setText(telephone);

		// The int score is widened to float for the bar, which also fires the rating listener.
		int ratingBar = userInfo.getRatingBar();
		rb_ratingbar.setRating(ratingBar);
	}

	/**
	 * 监听输入框数量及输入字数范围
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		// Holds the full text from the latest onTextChanged, so afterTextChanged can measure its
		// length.
		private CharSequence temp;

		private int editStart;

		private int editEnd;

		private EditText editnameText;

		/**
		 * 字数变化后
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = edt_txt.getSelectionStart();
			editEnd = edt_txt.getSelectionEnd();
			if (temp.length() > txt_max_num) {
				Toast.makeText(OrderFinishActivity.this, "你输入的字数已经达到最大数值！", Toast.LENGTH_SHORT).show();
				// Deletes the excess characters just before the cursor, plus any selected range, in
				// one pass, and puts the cursor where the kept text ends. A typed 201st character or
				// a longer paste both leave 200; setText runs this watcher once more, within the limit.
				int tempSelection = editStart - (temp.length() - txt_max_num);
				s.delete(tempSelection, editEnd);
				edt_txt.setText(s);
				edt_txt.setSelection(tempSelection);
				edt_txt.setFocusable(true);
				edt_txt.setFocusableInTouchMode(true);
				edt_txt.requestFocus();
				edt_txt.findFocus(); // 将焦点聚焦在修改完的edt_txt上
			} else {
				// Within the limit, only the counter changes; for example, 57 characters display
				// "57/200".
				tv_number.setText((temp).length() + "/" + txt_max_num);
			}
		}
	};

	AbstractResponseResult orderResult = new AbstractResponseResult() {

		@Override
		public void executeSuccess(Object object) {

			// Dismissed first, so that each branch below, including the ones that finish the
			// activity, leaves no dialog open.
			progressDialog.dismiss();

			// The success payload is treated as an array of orders, and an empty array counts as a
			// failed load.
			JSONArray jsonArray = (JSONArray) object;

			if (jsonArray.length() <= 0) {
				CommonUtils.showToastMsg(context, "获取订单信息失败");
				OrderFinishActivity.this.finish();
			} else {
				order = new Order();

				try {
					// Only the first element of the array is used. If parsing throws, order is set
					// to null, so the check below closes the screen.
					order = ParseJsonUtils.orderDetil(jsonArray.getJSONObject(0));
				} catch (JSONException e) {
					e.printStackTrace();
					order = null;
				}

				if (order == null) {
					CommonUtils.showToastMsg(context, "获取订单信息失败");
					OrderFinishActivity.this.finish();
				} else {
					// Saves the provider name with SpUser before the views are filled.
					SpUser.setUserName(OrderFinishActivity.this, order.getName());
					setView(order);
				}
			}
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {

		}

		@Override
		public void executeError(String message, int errorCode) {
			Log.i("INFO", "message:" + message);
			progressDialog.dismiss();
			CommonUtils.showToastMsg(context, "获取订单信息失败");
			OrderFinishActivity.this.finish();
		}

		@Override
		public void HttpError(String message, int errorCode) {
			Log.i("INFO", "message:" + message);
			progressDialog.dismiss();
			CommonUtils.showToastMsg(context, "获取订单信息失败");
			OrderFinishActivity.this.finish();
		}
	};

	/**
	 * =============================提交评论================================
	 */
	/**
	 * 加载评论并提交服务器
	 */
	private void loadOpinion() {

		// Reads the second rating bar and truncates its value, so 3.5 stars is sent as 3.
		int star = (int) rb_ratingbar_pinglun.getRating();

		// Trimmed first, so a comment made only of spaces counts as empty and no request is sent.
		String content = edt_txt.getText().toString().trim();
		if (content.isEmpty()) {
			CommonUtils.showToastMsg(this, "请填写评论！");
		} else {
			progressDialog = ProgressDialog.show(this, "", "正在提交...", true, false);

			String url = ConstantsServerUrl.evaluateOrder();
			RequestParams params = new RequestParams();
			params.put("id", orderId);// 订单ID
			params.put("userScore", star);// 用户评分
			params.put("userComment", content);// 用户评论

			// Both the server reply and any exception thrown while starting the request go to
			// responseResult.
			CommonResult commonResult = new CommonResult(responseResult, this);

			try {
				new HttpRequest(this).doPost(commonResult, url, params);
			} catch (ArgumentsException e) {
				Log.i("INFO", "1e:" + e);
				e.printStackTrace();
				responseResult.HttpError("连接服务器失败", -1);
			} catch (RequestException e) {
				Log.i("INFO", "2e:" + e);
				e.printStackTrace();
				responseResult.HttpError("连接服务器失败", -1);
			}
		}
	}

	/*
	 * 提交评论后返回的结果集
	 */
	AbstractResponseResult responseResult = new AbstractResponseResult() {
		@Override
		public void executeSuccess(Object object) {
			// On success the screen closes.
			CommonUtils.showToastMsg(OrderFinishActivity.this, "提交成功！");
			progressDialog.dismiss();
			finish();
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
		}

		@Override
		public void executeError(String message, int errorCode) {
			// On error the screen stays open so the user can submit again; a null message shows as
			// the text "null".
			CommonUtils.showToastMsg(OrderFinishActivity.this, "" + message);
			progressDialog.dismiss();
		}

		@Override
		public void HttpError(String message, int errorCode) {
			CommonUtils.showToastMsg(OrderFinishActivity.this, "" + message);
			progressDialog.dismiss();
		}

	};
}
