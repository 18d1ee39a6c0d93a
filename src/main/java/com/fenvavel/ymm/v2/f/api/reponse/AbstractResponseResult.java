/*
 * Callback contract for server calls covering progress, business success, business or data errors
 * and transport failures, plus numeric codes passed along with errors.
 */
package com.fenvavel.ymm.v2.f.api.reponse;

/**
 * 调用服务器执行操作接口
 *
 */
public interface AbstractResponseResult {
    int SERVER_FAILURE_LOGIN_FAILURE = 1;
    int RESPONSE_FAILURE = 2;
    int RESPONSE_DATA_FORMAT_ERROR = 3;

    public void onProgress(long bytesWritten, long totalSize);

    public void executeSuccess(Object content);

    public void executeError(String errorMsg, int errorCode);

    /**
     * ClientRequestUtil reports every connection failure here with code -1 rather than with one of
     * the constants above.
     */
    public void HttpError(String errorMsg, int errorCode);
}
