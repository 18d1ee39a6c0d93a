/*
 * Settings screen: shows the app version and routes four rows to feedback, an update check, the
 * about page and logout. Feedback opens the login screen instead when no user token is stored.
 * Logout shows a blocking progress dialog, posts to the logout URL and reports through the
 * anonymous responseResult callback. Each callback path dismisses the dialog, and only success
 * clears the stored user data and closes the screen.
 */
package com.fenvavel.ymm.v2.f.ui.personalcenter.set;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.sp.SpUser;
import com.fenvavel.ymm.v2.f.ui.login.LoginActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.FeedBackActivity;
import com.fenvavel.ymm.v2.f.ui.personalcenter.aboutus.AboutActivity;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.fenvavel.ymm.v2.f.utils.UpdateAppUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

@ContentView(R.layout.activity_set)
public class SetActivity extends BaseBackActivity
{

    @ViewInject(R.id.ll_exit) private LinearLayout ll_exit; // 退出
    @ViewInject(R.id.ll_feedback) private LinearLayout ll_feedback; // 意见反馈
    @ViewInject(R.id.ll_about) private LinearLayout ll_about; // 关于
    @ViewInject(R.id.ll_checking_updata) private LinearLayout ll_checking_updata; // 检测更新

    @ViewInject(R.id.tv_check_updata) private TextView tv_check_updata;
    @ViewInject(R.id.tv_version) private TextView tv_version; // 版本号

    /**
     * Created only in exit(); the responseResult callbacks dismiss it, so they rely on exit()
     * having run first.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        setview();
    }

    private void setview()
    {
        String version = CommonUtils.getVersionName(this);
        // Prefixing with an empty string turns a null version name into the text null instead of
        // passing null to setText.
        tv_version.setText("" + version);
    }

    /**
     * 点击事件
     * 
     * @param view
     */
    @OnClick({ R.id.ll_feedback, R.id.ll_checking_updata, R.id.ll_about, R.id.ll_exit })
    private void OnClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ll_feedback: // 意见反馈
                // A null token counts as logged out, so the user is sent to log in before giving
                // feedback.
                if (SpUser.getUserToken(context) == null)
                {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else
                {
                    Intent intent = new Intent(this, FeedBackActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_checking_updata: // 检测更新
                // Shown before the check starts; this screen does nothing further with the check's
                // result.
                CommonUtils.showToastMsg(this, "正在检查...");
                new UpdateAppUtils(this).checkingVersion();
                break;
            case R.id.ll_about: // 关于
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_exit: // 退出
                // Logout is attempted only when a token exists; otherwise the user is told they
                // are already logged out and nothing is sent.
                if (SpUser.getUserToken(this) == null)
                {
                    CommonUtils.showToastMsg(this, "您当前已经是退出状态");
                } else
                    exit();
                break;
            default:
                break;
        }
    }

    /**
     * 退出
     */
    private void exit()
    {
        // Indeterminate and not cancelable, so the user stays on the dialog until one of the
        // callbacks dismisses it.
        progressDialog = ProgressDialog.show(this, "", "正在执行...", true, false);
        String url = ConstantsServerUrl.logout();
        RequestParams params = new RequestParams();
        // CommonResult wraps responseResult so the request's outcome arrives through the callbacks
        // below.
        CommonResult commonResult = new CommonResult(responseResult, this);
        try
        {
            new HttpRequest(this).doPost(commonResult, url, params);
        } catch (ArgumentsException e)
        {
            Log.i("INFO", "1e:" + e);
            e.printStackTrace();
            // A failure to start the request goes through the same HttpError path, so the dialog
            // is still dismissed and a message shown.
            responseResult.HttpError("连接服务器失败", -1);
        } catch (RequestException e)
        {
            Log.i("INFO", "2e:" + e);
            e.printStackTrace();
            responseResult.HttpError("连接服务器失败", -1);
        }
    }

    /**
     * Declared after exit() but initialized when the activity is constructed, before onCreate, so
     * it is already set when a click reaches exit().
     */
    AbstractResponseResult responseResult = new AbstractResponseResult()
    {
        @Override
        public void onProgress(long bytesWritten, long totalSize)
        {

        }

        @Override
        public void executeError(String message, int errorCode)
        {
            CommonUtils.showToastMsg(SetActivity.this, "" + message);
            progressDialog.dismiss();
        }

        @Override
        public void HttpError(String message, int errorCode)
        {
            CommonUtils.showToastMsg(SetActivity.this, "" + message);
            progressDialog.dismiss();
        }

        @Override
        public void executeSuccess(Object object)
        {
            progressDialog.dismiss();
            CommonUtils.showToastMsg(SetActivity.this, "退出成功！");
            // Only the success path clears the stored user data, so after a failed logout the
            // token stays and the exit row still triggers a logout.
            SpUser.clear(SetActivity.this);
            SetActivity.this.finish();
        }

    };

}
