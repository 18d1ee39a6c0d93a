/*
 * Runs a two-step SMS login screen. As the user types, text watchers enable or gray out the
 * get-code control and the login control based on field lengths. A code request posts the phone
 * number, and on success starts a 60-second countdown on the code button. Login posts the phone
 * and code. If the reply carries a token, the phone is stored, push IDs are uploaded and the
 * screen closes. If it carries a nonce string instead, SetNameActivity opens to collect a name.
 * One progressDialog field is shared by both requests, and every callback of their handlers
 * dismisses it.
 */
package com.fenvavel.ymm.v2.f.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.requestresult.LogResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.bean.LoginResult;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.sp.SpDevice;
import com.fenvavel.ymm.v2.f.sp.SpUser;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 登录界面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseBackActivity {

    private Context cntext;


    /**
     * Only this field's character count is checked. Its text is sent as phoneNum by both requests
     * and is later saved or forwarded after login.
     */
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_authcode)
    EditText et_authcode;
    @ViewInject(R.id.btn_getauthcode)
    Button btn_getauthcode;
    @ViewInject(R.id.btn_login)
    Button btn_login;
    /**
     * Login is started by taps on this layout, as bound in onClick. setAuthCodehange toggles
     * whether it is clickable and its background.
     */
    @ViewInject(R.id.ll_login)
    LinearLayout ll_login;

    /**
     * Each request shows a non-cancelable dialog here. Only the dismiss calls inside the matching
     * handler's callbacks remove it.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the countdown that is currently running, if any. It is replaced on each successful
     * code request and cancelled in onDestroy.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cntext = this;
        // The watchers recompute button states on every keystroke. Nothing is recomputed before
        // the first edit.
        et_phone.addTextChangedListener(textWatcher);
        et_authcode.addTextChangedListener(textAuthCode);
    }


    @OnClick({R.id.btn_getauthcode, R.id.ll_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getauthcode:
                getAuthcode();
                break;
            case R.id.ll_login:
                login();
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d("TAG", "beforeTextChanged--------------->");

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d("TAG", "onTextChanged--------------->" + s);
            // Phone edits also re-check the login control through setAuthCodehange, because its
            // rule depends on both fields.
            setPhoneNumChange();
        }

    };//实现监听

    private TextWatcher textAuthCode = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d("TAG", "beforeTextChanged--------------->");

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d("TAG", "onTextChanged--------------->" + s);
            setAuthCodehange();
        }

    };//实现监听


    private void setPhoneNumChange() {
        // length counts characters, not digits. Below 11 the code button is grayed and
        // unclickable, and at 11 or more it is enabled. For example, 10 characters stays gray and
        // typing the 11th enables it.
        if (et_phone.length() < 11) {
            btn_getauthcode.setClickable(false);
            btn_getauthcode.setBackgroundResource(R.drawable.layout_shape_gary_round);
        } else {
            btn_getauthcode.setClickable(true);
            btn_getauthcode.setBackgroundResource(R.drawable.layout_shape_main_round);
        }
        setAuthCodehange();
    }

    private void setAuthCodehange() {
        // Login is enabled only when the code has at least 4 characters and the phone at least 11.
        // For example, phone 11 and code 3 stays gray, and a 4th code character enables it.
        if (et_authcode.length() >= 4 && et_phone.length() >= 11) {
            ll_login.setClickable(true);
            ll_login.setBackgroundResource(R.drawable.layout_shape_main_round);
        } else {
            ll_login.setClickable(false);
            ll_login.setBackgroundResource(R.drawable.layout_shape_gary_round);
        }
    }

    /**************************************************************************************
     * 功能描述：获取验证码
     */
    private void getAuthcode() {
        // The dialog is indeterminate and, because the last argument is false, cannot be cancelled
        // by the user.
        progressDialog = ProgressDialog.show(this, "",
                "获取验证码...", true, false);
        String phone = et_phone.getText().toString();
        // 请求地址
        String url = ConstantsServerUrl.getAuthCode();

        RequestParams params = new RequestParams();
        params.put("phoneNum", phone);
        params.put("userType", 2);

        CommonResult commonResult = new CommonResult(getAuthCodeResponseResult,
                this);
        try {
            // doPost reports the reply through commonResult to getAuthCodeResponseResult. If
            // doPost throws, the catch blocks call HttpError with -1, so the dialog is dismissed
            // and the same toast is shown.
            new HttpRequest(context).doPost(commonResult, url, params);
        } catch (ArgumentsException e) {
            Log.i("INFO", "1e:" + e);
            e.printStackTrace();
            getAuthCodeResponseResult.HttpError("连接服务器失败", -1);
        } catch (RequestException e) {
            Log.i("INFO", "2e:" + e);
            e.printStackTrace();
            getAuthCodeResponseResult.HttpError("连接服务器失败", -1);
        }
    }

    AbstractResponseResult getAuthCodeResponseResult = new AbstractResponseResult() {

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
        }

        @Override
        public void executeError(String message, int errorCode) {
            progressDialog.dismiss();
            CommonUtils.showToastMsg(LoginActivity.this.context, "" + message);
            Log.i("INFO", "message:" + message);
        }

        @Override
        public void executeSuccess(Object object) {
            progressDialog.dismiss();
            // Any earlier countdown is cancelled first so that two timers never write the button
            // label at once.
            if (time != null)
                time.cancel();
            // The timer runs 60000 ms in total with 1000 ms ticks. onTick divides by 1000 with
            // truncation, so 59500 ms shows 59.
            time = new TimeCount(60000, 1000);
            time.start();
            CommonUtils.showToastMsg(context, "验证码已发送");
            Log.i("INFO", "获取结果:" + object);
        }

        @Override
        public void HttpError(String message, int errorCode) {
            progressDialog.dismiss();
            CommonUtils.showToastMsg(LoginActivity.this.context, "" + message);
            Log.i("INFO", "message:" + message);
        }
    };

    /**************************************************************************************
     * 功能描述：登陆
     */
    private void login() {
        progressDialog = ProgressDialog.show(this, "",
                "正在登陆...", true, false);
        String phone = et_phone.getText().toString();
        String authcode = et_authcode.getText().toString();
        // 请求地址
        String url = ConstantsServerUrl.getLoginUrl();

        RequestParams params = new RequestParams();
        params.put("phoneNum", phone);
        params.put("smsCode", authcode);
        params.put("clientType", 3);
        params.put("userType", 2);
        // An empty File array is still sent under "file". The file overload of put declares
        // FileNotFoundException, which is only printed here, since an empty array has no file to
        // open.
        File[] files = new File[]{};
        try {
            params.put("file", files);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The login handler is wrapped in LogResult, not CommonResult. Its executeSuccess casts
        // the delivered object to LoginResult.
        LogResult logResult = new LogResult(loginResponseResult,
                this);
        try {
            new HttpRequest(context).doPost(logResult, url, params);
        } catch (ArgumentsException e) {
            e.printStackTrace();
            loginResponseResult.HttpError("连接服务器失败", -1);
        } catch (RequestException e) {
            e.printStackTrace();
            loginResponseResult.HttpError("连接服务器失败", -1);
        }
    }

    AbstractResponseResult loginResponseResult = new AbstractResponseResult() {

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
        }

        @Override
        public void executeError(String message, int errorCode) {
            progressDialog.dismiss();
            CommonUtils.showToastMsg(LoginActivity.this.context, "" + message);
            Log.i("INFO", "message:" + message);
        }

        @Override
        public void executeSuccess(Object object) {
            progressDialog.dismiss();
            Log.i("INFO", "获取结果:" + object);
            // A null result is reported as bad parameters and closes the screen without storing
            // anything.
            LoginResult loginResult = (LoginResult) object;
            if (loginResult == null) {
                CommonUtils.showToastMsg(LoginActivity.this.context, "参数异常");
                finish();
                return;
            }
            // A token means the login is complete, so the phone is stored as the user name and the
            // push IDs are uploaded. With no token but a nonce string, SetNameActivity is started
            // with the nonce as CODE and the phone as PHONE.
            if (loginResult.getToken() != null) {
                CommonUtils.showToastMsg(LoginActivity.this.context, "登陆成功");
                String phone = et_phone.getText().toString();
                SpUser.setUserName(context, phone);
                updatePushData(LoginActivity.this);
                finish();
            } else if (loginResult.getNonceString() != null) {
                Intent intent = new Intent(LoginActivity.this.context,
                        SetNameActivity.class);
                intent.putExtra("CODE", "" + loginResult.getNonceString());
                intent.putExtra("PHONE", "" + et_phone.getText().toString());
                LoginActivity.this.startActivity(intent);
            }
            // This is reached after either branch and also when neither token nor nonce is set, so
            // every non-null success reply closes this screen.
            finish();
        }

        @Override
        public void HttpError(String message, int errorCode) {
            progressDialog.dismiss();
            CommonUtils.showToastMsg(LoginActivity.this.context, "" + message);
            Log.i("INFO", "message:" + message);
        }
    };

    /**************************************************************************************
     * 功能描述：上传推送用户ID和通道ID
     */
    private void updatePushData(Context context) {
        // Both push IDs must already be stored. If either is null, the upload is skipped without
        // any message.
        String user_id = SpDevice.getUserId(context);
        String channel_id = SpDevice.getChannelId(context);
        if (user_id == null || channel_id == null) {
            return;
        }
        // 请求地址
        String url = ConstantsServerUrl.getUploadPushTokenUrl();

        RequestParams params = new RequestParams();
        params.put("pushUserId", user_id);
        params.put("pushChannelId", channel_id);

        // The upload handler only logs, showing no dialog or toast, because this runs as the
        // screen is finishing.
        CommonResult commonResult = new CommonResult(updataPushResult,
                context);
        try {
            new HttpRequest(context).doPost(commonResult, url, params);
        } catch (ArgumentsException e) {
            Log.i("INFO", "1e:" + e);
            e.printStackTrace();
        } catch (RequestException e) {
            Log.i("INFO", "2e:" + e);
            e.printStackTrace();
        }

    }

    AbstractResponseResult updataPushResult = new AbstractResponseResult() {

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
        }

        @Override
        public void executeError(String message, int errorCode) {
            Log.i("INFO", "message:" + message);
        }

        @Override
        public void executeSuccess(Object object) {
            Log.i("INFO", "push参数上传成功");
        }

        @Override
        public void HttpError(String message, int errorCode) {
            Log.i("INFO", "message:" + message);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (time != null)
            time.cancel();
    }

    /**
     * Drives the resend button label: onTick keeps the button unclickable while counting, and
     * onFinish makes it clickable again when the phone has 11 characters.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {   //计时完毕时触发
            btn_getauthcode.setText("重新验证");
            setPhoneNumChange();
        }

        @Override
        public void onTick(long millisUntilFinished) { //计时过程显示
            // This is repeated on every tick because a phone edit during the countdown calls
            // setPhoneNumChange, which can re-enable the button. The next tick disables it again.
            btn_getauthcode.setClickable(false);
            btn_getauthcode.setText(millisUntilFinished / 1000 + "秒后重试");
        }
    }
}
