/*
 * Asks the server for the newest release of this app's package, compares its version code with the
 * installed one, and offers an update. checkingVersion posts the request, and the shared
 * responseResult callback hands the returned JSONArray to setVersion, which either shows a toast
 * or calls updataApp. updataApp stores the URL in dowlondUrl and shows a confirm dialog whose
 * confirm callback reads that field and calls downloadApp. downloadApp shows a progress dialog,
 * downloads to sdPath with xUtils, and on success opens the system package installer through
 * install. A Context must be passed to the constructor first, since every step uses mContext.
 */
package com.fenvavel.ymm.v2.f.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.widge.dialog.DownloadDialog;
import com.fenvavel.ymm.v2.f.widge.dialog.EnsureDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述  检查应用版本更新
 */
public class UpdateAppUtils {
    private Context mContext;
    DownloadDialog downloadDialog;
    EnsureDialog ensureDialog;
    /**
     * Built once per instance from the current time in milliseconds, so every download started by
     * one instance writes to the same file name, while separate instances get distinct names.
     */
    private String sdPath = Environment.getExternalStorageDirectory() + "/ndb/" + System.currentTimeMillis() + "nongduobao.apk";
    private HttpHandler handler;
    private String dowlondUrl;

    public UpdateAppUtils() {
    }

    public UpdateAppUtils(Context contex) {
        mContext = contex;
    }

    /**
     * 方法描述：检测更新
     */
    @SuppressLint("HandlerLeak")
    public void checkingVersion() {
        // The package name and a fixed osType of "3" form the query; the reply arrives
        // asynchronously in responseResult, not here.
        String appPackage = CommonUtils.getPageName(mContext);
        String url = ConstantsServerUrl.searchLastest();
        RequestParams params = new RequestParams();
        params.put("osType", "3");
        params.put("appPackage", appPackage);
        CommonResult commonResult = new CommonResult(responseResult, mContext);
        // Request errors are only logged, so the user sees nothing in that case.
        try {
            new HttpRequest(mContext).doPost(commonResult, url, params);
        } catch (ArgumentsException e) {
            Log.i("INFO", "1e:" + e);
            e.printStackTrace();
        } catch (RequestException e) {
            Log.i("INFO", "2e:" + e);
            e.printStackTrace();
        }
    }

    /**
     * 方法描述：请求返回处理
     */
    AbstractResponseResult responseResult = new AbstractResponseResult() {
        @Override
        public void executeSuccess(Object object) {
            // The success payload is cast to JSONArray, so the reply must be an array; any other
            // type throws ClassCastException here.
            Log.i("INFO", "获取结果:" + object);
            setVersion((JSONArray) object);
        }

        @Override
        public void onProgress(long progress, long max) {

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

    /**
     * 获取最新的版本并处理
     *
     * @param remark 请求返回后所携带的内容
     */
    private void setVersion(JSONArray remark) {
        // url stays null only when the array is empty, and that null sends an empty reply to the
        // up-to-date toast below.
        String url = null;
        //获取本地的版本号
        int codeOld = CommonUtils.getVersionCode(mContext);
        int code = 0;
        try {
            // Only the first entry is read. A missing url key becomes an empty string and a
            // missing code becomes 0, which is not above any positive installed code.
            if (remark.length() > 0) {
                JSONObject json = remark.getJSONObject(0);
                if (json.has("url"))
                    url = json.getString("url");
                else
                    url = "";
                if (json.has("code"))
                    code = json.getInt("code");
                else
                    code = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showToastMsg(mContext, "数据异常");
            return;
        }
        // Example: installed code 5 and server code 6 lead to updataApp, while server code 5 or 4,
        // or an empty array, show the up-to-date toast.
        if (null == url || code <= codeOld) {
            CommonUtils.showToastMsg(mContext, "您已经是最新版本");
        } else {
            updataApp(url);
        }
    }

    /**
     * 方法描述：更新APP
     * 取消或者确认 下载并安装最新版本
     */
    public void updataApp(final String url) {
        // Kept in a field because the confirm callback takes no arguments and reads the URL from
        // here.
        dowlondUrl = url;
        ensureDialog = new EnsureDialog(mContext, "提示", "发现新版本，是否需要升级？", "确定", "取消");
        ensureDialog.setEnsureDialogCallback(ensureDialogcallback);
        ensureDialog.setCanceleDialogCallback(cancelDialogcallback);
        ensureDialog.NotCancel(true);
        ensureDialog.show();
    }

    /**
     * 确定回调
     */
    EnsureDialog.Dialogcallback ensureDialogcallback = new EnsureDialog.Dialogcallback() {
        @Override
        public void dialogdo() {
            // The confirm dialog is dismissed before the download starts, and showDialog then puts
            // up the progress dialog in its place.
            ensureDialog.dismiss();
            downloadApp(dowlondUrl);
        }
    };

    /**
     * 取消回调
     */
    EnsureDialog.Dialogcallback cancelDialogcallback = new EnsureDialog.Dialogcallback() {
        @Override
        public void dialogdo() {
            ensureDialog.dismiss();
        }
    };

    /**
     * 方法描述：下载并安装最新版本
     */
    private void downloadApp(String url) {
        Log.i("INFO_________", "获取结果url:" + url);
        showDialog();
        // mkdirs creates every missing directory on this path, including the ndb folder that
        // sdPath points into; the download itself goes to sdPath, not to this path.
        String sourFile = Environment.getExternalStorageDirectory() + "/ndb/nongduobao.apk";
        File file = new File(sourFile);
        // 如果文件不存在，则创建目录
        if (!file.exists()) {
            file.mkdirs();
        }
        HttpUtils http = new HttpUtils();
        // handler keeps the HttpHandler that xUtils returns for the running download.
        handler = http.download(url, sdPath, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Example: current 512 of total 2048 bytes gives progress 25 and the label 25%.
                // The label uses integer arithmetic on longs, so it truncates.
                downloadDialog.setProgress((int) (((double) current / (double) total) * 100));
                downloadDialog.setPercent((int) ((current * 100) / total) + "%");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // responseInfo.result is the file written at sdPath; the installer is started
                // before the progress dialog closes.
                install(responseInfo.result.getPath());
                downloadDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                downloadDialog.dismiss();
            }
        });
    }

    /**
     * 显示下载进度对话框
     */
    private void showDialog() {
        downloadDialog = new DownloadDialog(mContext, "更新");
        downloadDialog.NotCancel(true);
        downloadDialog.setProgress(0);
        downloadDialog.show();
    }

    /**
     * 方法描述：安装APP
     *
     * @param appSourceFile 安装文件路径
     */
    public void install(String appSourceFile) {
        // ACTION_VIEW with the APK MIME type on a file URI asks the system installer to open the
        // downloaded file.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(appSourceFile)),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }


}
