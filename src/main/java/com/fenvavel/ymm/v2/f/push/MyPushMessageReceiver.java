package com.fenvavel.ymm.v2.f.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.constant.ConstantsCommon;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.sp.SpDevice;
import com.fenvavel.ymm.v2.f.sp.SpUser;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push-service callbacks. Only onBind and onMessage act on their data; the other callbacks only
 * write log lines.
 */
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 * @return none
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {

		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.i("INFO", "onBind: " + responseString);
		// Both ids are saved even when no user is signed in. On a failed bind (errorCode not 0)
		// userId and channelId are null, and those nulls are saved too.
		SpDevice.setUserId(context, userId);
		SpDevice.setChannelId(context, channelId);

		// 更新数据
		if (SpUser.getUserToken(context) != null) {
			updatePushData(userId, channelId, context);
		}

	}

	/**
	 * 接收透传消息的函数
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;

		Log.i("INFO", "onMessage: " + messageString);
		// Only the message body is parsed; customContentString is logged but never read here.
		if (!TextUtils.isEmpty(message)) {
			try {
				// Message text that is not a JSON object throws JSONException, and nothing is
				// broadcast.
				JSONObject messageJson = new JSONObject(message);
				// Any key missing from the message leaves its value at -1 in the broadcast.
				int orderId = -1;
				int status = -1;
				int userId = -1;
				if (messageJson.has("orderId")) {
					// getInt throws JSONException when the value is not a number, and the catch
					// then drops the whole broadcast.
					orderId = messageJson.getInt("orderId");
				}
				if (messageJson.has("status")) {
					status = messageJson.getInt("status");
				}
				if (messageJson.has("merchantId")) {
					userId = messageJson.getInt("merchantId");
				}

				Intent intnet = new Intent(
						ConstantsCommon.BROADCAST_RECEIVE_ACTION_GET_ORDER);
				// ORDER carries the push status, matching the BROADCAST_ORDER_* values in
				// ConstantsCommon; userId carries merchantId.
				intnet.putExtra("ORDER", status);
				intnet.putExtra("orderId", orderId);
				intnet.putExtra("userId", userId);
				context.sendBroadcast(intnet);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收通知点击的函数。注：推送通知被用户点击前，不会进入此函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.i("INFO", "onNotificationClicked: " + notifyString);
		// 读取自定义内容中的字段，目前未使用
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				JSONObject custom = new JSONObject(customContentString);

				// type defaults to WEB_AND_PUSH_TYPE_NEWES, and the numeric fields default to 0
				// when their key is absent.
				String type = ConstantsCommon.WEB_AND_PUSH_TYPE_NEWES;
				if (custom.has("type")) {
					type = custom.getString("type");
				}

				int businessType = 0;
				if (custom.has("businessType")) {
					businessType = custom.getInt("businessType");
				}

				int businessId = 0;
				if (custom.has("businessId")) {
					businessId = custom.getInt("businessId");
				}

				int pushType = 0;
				if (custom.has("pushType")) {
					pushType = custom.getInt("pushType");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.i("INFO", "onSetTags: " + responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.i("INFO", "onDelTags: " + responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.i("INFO", "onListTags: " + responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.i("INFO", "onUnbind: " + responseString);
	}

	/**
	 * Does nothing unless both ids are non-null. Exceptions thrown while starting the request are
	 * logged and swallowed; the server's answer arrives in updatePushDataResult.
	 */
	private void updatePushData(String pushUserId, String pushChannelId,
			Context context) {
		if ((pushUserId != null) && (pushChannelId != null)) {
			String url = ConstantsServerUrl.getUploadPushTokenUrl();

			RequestParams requestParams = new RequestParams();
			requestParams.put("pushUserId", pushUserId);
			requestParams.put("pushChannelId", pushChannelId);
			// Field initialisers run in the constructor, so updatePushDataResult is already
			// set when this runs.
			CommonResult responseResult = new CommonResult(
					updatePushDataResult, context);
			try {
				HttpRequest httpRequest = new HttpRequest(context);
				httpRequest.doPost(responseResult, url, requestParams);
			} catch (ArgumentsException e) {
				Log.i("INFO", "1e:" + e);
				e.printStackTrace();
			} catch (RequestException e) {
				Log.i("INFO", "2e:" + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * All four callbacks only log, so a failed upload is not retried from here.
	 */
	AbstractResponseResult updatePushDataResult = new AbstractResponseResult() {

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
		}

		@Override
		public void executeSuccess(Object object) {
			Log.i("INFO", "push参数上传成功");

		}

		@Override
		public void executeError(String message, int errorCode) {
			Log.i("INFO", "message:" + message);
		}

		@Override
		public void HttpError(String message, int errorCode) {
			Log.i("INFO", "message:" + message);
		}

	};

}
