/*
 * Sends requests through ClientRequestUtil, which is given the RequestResult that will parse the
 * reply. The form-parameter doPost first adds the token stored in SpUser as a token parameter when
 * one exists. The JSON-entity doPost sends its body without adding a token.
 */
package com.fenvavel.ymm.v2.f.api.templates;

import android.content.Context;
import android.util.Log;

import com.fenvavel.ymm.v2.f.api.operations.AbstractOperations;
import com.fenvavel.ymm.v2.f.api.operations.ProductOperations;
import com.fenvavel.ymm.v2.f.api.reponse.ClientRequestUtil;
import com.fenvavel.ymm.v2.f.api.requestresult.RequestResult;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.sp.SpUser;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;

/**
 * @function 基本模板，用于登陆后，出现 token 验证
 */
public class HttpRequest extends AbstractOperations implements ProductOperations {
    public HttpRequest(Context context) {
        super(context);
    }

    @Override
    public void setToken(RequestParams params) {
        String token = getToke();
        Log.i("INFO", "token:" + token);
        // A null token leaves the parameter out rather than sending it empty.
        if (token != null) {
            params.put("token", getToke());
        }
    }


    /**
     * Applies the same token rule to the xUtils parameter type, adding the token as a body
     * parameter.
     */
    public void setToken(com.lidroid.xutils.http.RequestParams params) {
        String token = getToke();
        Log.i("INFO", "token:" + token);
        if (token != null) {
            params.addBodyParameter("token", getToke());
        }

    }

    @Override
    public String getToke() {
        return SpUser.getUserToken(getContext());
    }

    @Override
    public void doPost(RequestResult result, String url, RequestParams params) throws RequestException, ArgumentsException {
        setToken(params);
        // Each call gets a new ClientRequestUtil, so each request carries its own result handler.
        ClientRequestUtil clientRequestUtil = new ClientRequestUtil(result);
        clientRequestUtil.doPost(url, params);
    }

    public void doPost(RequestResult hResult, String businessUrl, StringEntity stringEntity, String contentType) throws RequestException, ArgumentsException {
        ClientRequestUtil clientRequestUtil = new ClientRequestUtil(hResult);
        clientRequestUtil.doPostJson(businessUrl, stringEntity, contentType);
    }


}
