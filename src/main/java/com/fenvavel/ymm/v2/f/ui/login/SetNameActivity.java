/*
 * Collects a display name after a code login whose reply carried a nonce string instead of a
 * token. onCreate reads the nonce and phone from the CODE and PHONE extras set by LoginActivity.
 * Saving validates the trimmed name, then posts the nonce, name and phone to the login URL. On
 * success it stores the name and phone, uploads push IDs and closes. The shared progressDialog is
 * shown during the request and dismissed by each UI callback of loginResponseResult.
 */
package com.fenvavel.ymm.v2.f.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.requestresult.LogResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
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

@ContentView(R.layout.activity_set_name)
public class SetNameActivity extends BaseBackActivity {

    private Context cntext;

    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.btn_save)
    Button btn_save;

    private ProgressDialog progressDialog;
    /**
     * Holds the nonce from the CODE extra, which is sent back as nonceStr when saving.
     */
    private String code = "";
    /**
     * Holds the phone from the PHONE extra. It is sent as both phoneNum and contactPhone and
     * stored on success.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cntext = this;
        if (getIntent() == null) {
            CommonUtils.showToastMsg(this, "验证码有误，请重试");
            finish();
        }
        // Both values come from the extras LoginActivity sets when a login reply carries a nonce
        // string. getStringExtra yields null for a missing key.
        code = getIntent().getStringExtra("CODE");
        phone = getIntent().getStringExtra("PHONE");
    }

    @OnClick({R.id.btn_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                saveName();
                break;
        }
    }

    /**************************************************************************************
     * 功能描述：保存名称
     */
    private void saveName() {
        // The name is trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        String name = et_name.getText().toString().trim();
        if (name.isEmpty()) {
            CommonUtils.showToastMsg(this, "您还有信息未填写");
            return;
        }
        // The dialog cannot be cancelled by the user. The callbacks of loginResponseResult dismiss
        // it.
        progressDialog = ProgressDialog.show(this, "",
                "正在提交...", true, false);
        // 请求地址
        String url = ConstantsServerUrl.getLoginUrl();

        RequestParams params = new RequestParams();
        params.put("nonceStr", code);
        // As in LoginActivity, an empty File array goes under "file", and put's declared
        // FileNotFoundException is only printed.
        File[] files = new File[]{};
        try {
            params.put("file", files);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The single trimmed name fills both realName and userName.
        params.put("realName", name);
        params.put("userName", name);
        params.put("phoneNum", phone);
        params.put("contactPhone", phone);

        params.put("clientType", 3);
        params.put("userType", 2);

        LogResult logResult = new LogResult(loginResponseResult,
                this);
        try {
            // If doPost throws, the catch blocks route to HttpError with -1 so the dialog is
            // dismissed and a toast is shown.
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
            CommonUtils.showToastMsg(SetNameActivity.this.context, "" + message);
            Log.i("INFO", "message:" + message);
        }

        @Override
        public void executeSuccess(Object object) {
            progressDialog.dismiss();
            CommonUtils.showToastMsg(context, "保存并成功登陆");
            String name = et_name.getText().toString().trim();
            // The name is read from the field again. If it is empty now, nothing is stored, no
            // push upload runs and the screen stays open.
            if (!name.isEmpty()) {
                SpUser.setUserName(context, name);
                // Unlike LoginActivity's token path, which stores only the phone as the user name,
                // both the chosen name and the phone are kept here.
                SpUser.setPhone(context, phone);
                updatePushData(SetNameActivity.this);
                finish();
            }

        }

        @Override
        public void HttpError(String message, int errorCode) {
            progressDialog.dismiss();
            CommonUtils.showToastMsg(SetNameActivity.this.context, "" + message);
            Log.i("INFO", "message:" + message);
        }
    };

    /**************************************************************************************
     * 功能描述：上传推送用户ID和通道ID
     */
    private void updatePushData(Context context) {
        String user_id = SpDevice.getUserId(context);
        String channel_id = SpDevice.getChannelId(context);
        // If either push ID is missing, the upload is skipped. Its handler below only logs, since
        // the screen is finishing.
        if (user_id == null || channel_id == null) {
            return;
        }
        // 请求地址
        String url = ConstantsServerUrl.getUploadPushTokenUrl();

        RequestParams params = new RequestParams();
        params.put("pushUserId", user_id);
        params.put("pushChannelId", channel_id);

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

}
