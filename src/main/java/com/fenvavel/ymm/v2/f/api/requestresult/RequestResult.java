/*
 * Holds one parsed server reply (status, message, content and paging), filled in through its
 * setters, and serves as the base for the result parsers. doBusiness is the entry point: it logs
 * the content, and when success is false it turns the message into readable text and routes the
 * error to the response callback by status code. Subclasses call super.doBusiness first and parse
 * content only when success is true.
 */
package com.fenvavel.ymm.v2.f.api.requestresult;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.sp.SpUser;
import com.fenvavel.ymm.v2.f.ui.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestResult {

    AbstractResponseResult httpResponseResult;
    Context context;
    private String url;
    // 当前页
    private int currentPage;
    // 返回状态
    private int status;
    /**
     * This is the raw message payload. parseError expects a JSONObject with a fail key and
     * replaces anything else with a fixed text.
     */
    private Object msgs;
    // 返回状态信息
    private String msgsContent;
    // 判断是否成功的标识
    private boolean success;

    private Object content;

    // 一共多少数据
    private int totalCount;


    // 一共多少页
    private int pageSize;

    public static final int SUCCESS = 200;
    public static final int FAILURE = -1;

    public RequestResult(AbstractResponseResult httpResponseResult, Context context) {
        this.httpResponseResult = httpResponseResult;
        this.context = context;
    }

    public AbstractResponseResult getHttpResponseResult() {
        return httpResponseResult;
    }

    public void setHttpResponseResult(AbstractResponseResult httpResponseResult) {
        this.httpResponseResult = httpResponseResult;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getMsgs() {
        return msgs;
    }

    public void setMsgs(Object msgs) {
        this.msgs = msgs;
    }

    public String getMsgsContent() {
        return msgsContent;
    }

    public void setMsgsContent(String msgsContent) {
        this.msgsContent = msgsContent;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void doBusiness() {
        Log.i("INFO", "content:" + getContent());
        if (!isSuccess()) {
            parseError(getMsgs());
            doError();
        }
    }

    /**
     * A JSONObject with a fail key has that text copied into msgsContent, and one without it gets
     * the fixed text. A null or non-JSONObject value replaces msgs itself and leaves msgsContent
     * as it was. On every path msgs is non-null afterwards, so the toString call in doError's
     * default branch gets a value.
     */
    private void parseError(Object msgs) {
        if (msgs != null && msgs instanceof JSONObject) {
             JSONObject json = (JSONObject) msgs;
            try {
                if (json.has("fail")) {
                    setMsgsContent(json.getString("fail"));
                }else {
                    setMsgsContent("参数异常");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                setMsgs("参数异常");
            }
        } else {
            setMsgs("参数异常");
        }
    }

    private void doError() {
        switch (getStatus()) {
            // Status 400 reports through executeError with the fail text, while the other branches
            // use HttpError, all with code 3.
            case 400:
                httpResponseResult.executeError(getMsgsContent(), 3);
                break;
            case 403:
                // 请求拒绝
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                SpUser.clearToken(context);
                httpResponseResult.HttpError("请登录后使用", 3);
                break;
            case 500:
                httpResponseResult.HttpError("服务器异常", 3);
                break;
            default:
                httpResponseResult.HttpError(getMsgs().toString(), 3);
                break;
        }

    }
}
