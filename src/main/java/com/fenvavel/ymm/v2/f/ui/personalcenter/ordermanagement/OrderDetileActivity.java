/*
 * Shows one order fetched from the server by the id passed in the intent, and can play the order's
 * voice note. onCreate calls orderInitData, which reads "ORDERID" and posts it through
 * orderDetailRequest while a blocking progress dialog is shown. On success, orderDetailResult
 * parses the first JSON object into the order field and calls setOrderView. setOrderView fills the
 * views and, for voice orders, starts downloadVoice. The download writes to sdPath, and playMusic
 * later reads that same path. Any failure of the detail request dismisses the dialog and closes
 * the activity.
 */
package com.fenvavel.ymm.v2.f.ui.personalcenter.ordermanagement;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.bean.Order;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.fenvavel.ymm.v2.f.utils.ParseJsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_order_manage_detile)
public class OrderDetileActivity extends BaseBackActivity {

	@ViewInject(R.id.iv_local)
	private ImageView iv_local;

	@ViewInject(R.id.iv_head)
	private ImageView iv_head;

	@ViewInject(R.id.tv_name)
	private TextView tv_name;

	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	@ViewInject(R.id.tv_content)
	private TextView tv_content;

	@ViewInject(R.id.tv_creat_time)
	private TextView tv_creat_time;

	@ViewInject(R.id.tv_getorder_time)
	private TextView tv_getorder_time;

	@ViewInject(R.id.tv_finish_time)
	private TextView tv_finish_time;

	@ViewInject(R.id.rb_ratingbar_yonghu_pinglun)
	private RatingBar rb_ratingbar_yonghu_pinglun;
	@ViewInject(R.id.tv_yonghu_pinglun_time)
	private TextView tv_yonghu_pinglun_time;
	@ViewInject(R.id.tv_yonghu_pinglun_text)
	private TextView tv_yonghu_pinglun_text;
	
	
	@ViewInject(R.id.rb_ratingbar_pinglunyonhu)
	private RatingBar rb_ratingbar_pinglunyonhu;
	
	@ViewInject(R.id.tv_pinglunyonhu_time)
	private TextView tv_pinglunyonhu_time;
	@ViewInject(R.id.tv_pinglunyonhu_text)
	private TextView tv_pinglunyonhu_text;

	
	@ViewInject(R.id.ll_sound)
	private LinearLayout ll_sound;

	@ViewInject(R.id.iv_play)
	private ImageView iv_play;

	@ViewInject(R.id.tv_sound_info)
	private TextView tv_sound_info;

	@ViewInject(R.id.tv_sound_info_retry)
	private TextView tv_sound_info_retry;

	private Order order;
	private ProgressDialog progressDialog;

	private HttpHandler handler;

	/**
	 * Computed once per activity instance, as the millisecond timestamp followed by order.amr
	 * under /ndb/. The download, the retry and playback all use this one path, so a retry
	 * overwrites the same file and playback reads exactly what was downloaded.
	 */
	private String sdPath = Environment.getExternalStorageDirectory() + "/ndb/"+ System.currentTimeMillis() + "order.amr";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		orderInitData();
	}

	 /**
	  * Set only when the intent carries "ORDERID". The -1 default is never used because hasExtra
	  * is checked first.
	  */
	 int orderId;
	private void orderInitData() {
		if (getIntent() == null) {
			finish();
		}
		if (getIntent().hasExtra("ORDERID")) {
			orderId = getIntent().getIntExtra("ORDERID", -1);
			//圈圈加载
			orderDetailRequest(orderId);
		} else {
			CommonUtils.showToastMsg(this, "订单号异常");
			finish();
		}
				
	}

	/**
	 * Called only from the success callback, after the order field has been assigned. The retry
	 * click depends on this to read order.getResourcePath().
	 */
	private void setOrderView(Order order) {
		tv_name.setText(order.getName());
		tv_address.setText(order.getAddress());
		DadaApplication.showImage(order.getPicUrl(), iv_head, R.drawable.ic_shop, 0);
		
		// 内容
		if (order.getOrderType() == 1) {
			tv_content.setVisibility(View.GONE);

			// 语音
			ll_sound.setVisibility(View.VISIBLE);
			// The sound row stays unclickable until the download succeeds, so a tap cannot try to
			// play a file that is not there yet.
			ll_sound.setClickable(false);
			tv_sound_info.setText("加载中...");
			tv_sound_info_retry.setVisibility(View.GONE);
			iv_play.setVisibility(View.GONE);

			// 下载语音
			downloadVoice(order.getResourcePath());
		} else if (order.getOrderType() == 2) {
			tv_content.setVisibility(View.VISIBLE);

			ll_sound.setVisibility(View.GONE);

			tv_content.setText(order.getRemark());
		}
		
		// Status 5 gives the in-progress title and 15 the completed title. Any other value is
		// treated as cancelled.
		int status = order.getStatus();
		if (status == 5 ) {
			setTitle("进行中的订单");
			
			rb_ratingbar_yonghu_pinglun.setVisibility(View.GONE);			
			tv_yonghu_pinglun_time.setVisibility(View.GONE);
			tv_yonghu_pinglun_text.setVisibility(View.GONE);
			
			
			rb_ratingbar_pinglunyonhu.setVisibility(View.GONE);
			tv_pinglunyonhu_time.setVisibility(View.GONE);
			tv_pinglunyonhu_text.setVisibility(View.GONE);
		
		}else if(status == 15) {
			setTitle("已完成的订单");
			
			// Only completed orders keep the two rating bars visible, filled from the order. The
			// comment time and text views are hidden in every branch.
			rb_ratingbar_yonghu_pinglun.setRating(order.getRatingbarYonghu());		
			tv_yonghu_pinglun_time.setVisibility(View.GONE);
			tv_yonghu_pinglun_text.setVisibility(View.GONE);
			
			rb_ratingbar_pinglunyonhu.setRating(order.getRatingbarpinglunYonghu());			
			tv_pinglunyonhu_time.setVisibility(View.GONE);
			tv_pinglunyonhu_text.setVisibility(View.GONE);
		}else {
			setTitle("已取消的订单");
			
			rb_ratingbar_yonghu_pinglun.setVisibility(View.GONE);
			tv_yonghu_pinglun_time.setVisibility(View.GONE);
			tv_yonghu_pinglun_text.setVisibility(View.GONE);
			
			
			rb_ratingbar_pinglunyonhu.setVisibility(View.GONE);
			tv_pinglunyonhu_time.setVisibility(View.GONE);
			tv_pinglunyonhu_text.setVisibility(View.GONE);
		}
		
		// A null time leaves the layout's default text in place. A non-null time is shown after
		// its label.
		if (order.getCreatTime()!= null) {
			tv_creat_time.setText("下单时间：   "+order.getCreatTime()+"");
		}
		
		if (order.getGetOrderTime()!= null) {
			tv_getorder_time.setText("抢单时间：   "+order.getGetOrderTime()+"");
		}
		
		if (order.getFinishTime()!= null) {
			tv_finish_time.setText("完成时间：   "+order.getFinishTime()+"");
		}
	}

	@OnClick({ R.id.ll_sound, R.id.tv_sound_info_retry })
	public void setOnclick(View view) {
		switch (view.getId()) {

		// 播放语音
		case R.id.ll_sound:
			playMusic(sdPath);
			break;
		// 重新加载语音
		case R.id.tv_sound_info_retry:
			// Resets the sound row to its loading state, then downloads again to the same sdPath.
			// The retry view is visible only after a failed download, so the order field is
			// already set here.
			tv_sound_info.setText("加载中...");
			tv_sound_info.setVisibility(View.VISIBLE);
			iv_play.setVisibility(View.GONE);
			tv_sound_info_retry.setVisibility(View.GONE);
			downloadVoice(order.getResourcePath());
			break;
		}
	}
	
	

	/**
	 * 订单详情
	 */
	AbstractResponseResult orderDetailResult = new AbstractResponseResult() {
		@Override
		public void executeSuccess(Object object) {
			// Every callback dismisses the dialog first, because it was created as non-cancelable
			// and the user cannot close it.
			progressDialog.dismiss();
			JSONArray jsonArray = (JSONArray) object;
			Log.i("INFO", "" + jsonArray.toString());
			// Only the first element of the array is used. An empty array closes the activity
			// without a message.
			if (jsonArray.length() > 0) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					order = ParseJsonUtils.myOrder(jsonObject);
					setOrderView(order);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				finish();
			}
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
		};

		@Override
		public void executeError(String message, int code) {
			// Both server-side and HTTP errors show the message and close the activity, so the
			// screen is never left without data.
			progressDialog.dismiss();
			CommonUtils.showToastMsg(context, "" + message);
			finish();
		}

		@Override
		public void HttpError(String message, int code) {
			progressDialog.dismiss();
			CommonUtils.showToastMsg(context, "" + message);
			finish();
		}
	};

	@SuppressLint("HandlerLeak")
	private void orderDetailRequest(int orderId) {
		// Indeterminate and non-cancelable. Only the callbacks in orderDetailResult close it.
		progressDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
		String url = ConstantsServerUrl.searchById();
		RequestParams params = new RequestParams();
		params.put("id", orderId);
		CommonResult commonResult = new CommonResult(orderDetailResult,context);
		try {
			new HttpRequest(context).doPost(commonResult, url, params);
		} catch (Exception e) {
			e.printStackTrace();
			// A synchronous failure is sent through the same HttpError path, so the dialog is
			// still dismissed and the activity closes.
			orderDetailResult.HttpError("连接服务器失败", -1);
		}
	}
	

	/**
	 * 下载语音
	 * 
	 * @param url
	 */
	private void downloadVoice(String url) {
		String target = Environment.getExternalStorageDirectory() + "/dada/order.amr";
		File file = new File(target);
		if (!file.exists()) {
			file.mkdirs();
		}

		HttpUtils http = new HttpUtils();

		// With xUtils download, true turns on auto-resume and false turns off auto-rename, so the
		// file always lands at sdPath, where playMusic looks for it.
		handler = http.download(url, sdPath, true, false, new RequestCallBack<File>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);

				// Integer percent. For example, current 512 of total 2048 gives 25. Without a known
				// total the text stays as it is.
				if (total > 0) {
					tv_sound_info.setText("已加载" + (int) (current * 100 / total) + "%");
				}

			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

				// The row becomes clickable only here, which lets setOnclick call playMusic.
				ll_sound.setClickable(true);
				tv_sound_info.setText("播放");
				iv_play.setVisibility(View.VISIBLE);
				tv_sound_info.setVisibility(View.VISIBLE);
				tv_sound_info_retry.setVisibility(View.GONE);

				Log.i("INFO", "" + responseInfo.result.getPath());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonUtils.showToastMsg(OrderDetileActivity.this, "语音加载失败");
				tv_sound_info.setText("语音加载失败");
				// Hides the status text and shows the retry view, whose click starts the download
				// again.
				tv_sound_info.setVisibility(View.GONE);
				tv_sound_info_retry.setVisibility(View.VISIBLE);

				iv_play.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * One player is reused for every tap on the sound row and released in onDestroy.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();

	/**
	 * 播放语音
	 * 
	 * @param voiceNamePath
	 */
	private void playMusic(String voiceNamePath) {
		try {
			// The player is stopped if it is playing, then reset to the idle state, because
			// setDataSource is accepted only in the idle state.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			// 添加语音文件的地址
			mMediaPlayer.setDataSource(voiceNamePath);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare is synchronous and reads the local file before start is called.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// After an error, the player is reset to idle so the next tap can begin again from
			// setDataSource.
			mMediaPlayer.reset();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After release, the player cannot be used again. This is safe because this activity
		// instance is ending.
		mMediaPlayer.release();
	}
}
