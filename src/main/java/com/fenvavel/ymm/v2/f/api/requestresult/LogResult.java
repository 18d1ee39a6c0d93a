/*
 * Parses a login reply by reading token, user name, message, code and nonce from the first element
 * of the content array. It stores the user name and token in SpUser and returns a LoginResult to
 * the callback. A malformed first element reports a data format error instead and leaves the
 * stored token untouched.
 */
package com.fenvavel.ymm.v2.f.api.requestresult;

import android.content.Context;

import com.fenvavel.ymm.v2.f.api.operations.UserOperations;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.bean.LoginResult;
import com.fenvavel.ymm.v2.f.sp.SpUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 登陆，获取token 的解析类
 *
 */
public class LogResult extends RequestResult implements UserOperations {

    private Context context;

    public LogResult(AbstractResponseResult httpResponseResult, Context context) {
        super(httpResponseResult, context);
        this.context = context;
    }

    @Override
    public void doBusiness() {
        super.doBusiness();
        if (super.isSuccess()) {
            dataParse((JSONArray) super.getContent());
        }
    }

    private void dataParse(JSONArray jsonArray) {
        String token = null, userName = null, msg = null, nonceString = null;
        // -1 stays as the status when the reply has no code field.
        int status = -1;
        LoginResult loginResult = new LoginResult();
        // isNull(0) is also true for an empty array, so an empty reply skips parsing and yields a
        // LoginResult with null token, msg and nonce and status -1.
        if (!jsonArray.isNull(0)) {
            JSONObject json;
            try {
                json = jsonArray.getJSONObject(0);
                if (json.has("token")) {
                    token = json.getString("token");
                }

                if (json.has("userName")) {
                    userName = json.getString("userName");
                }

                // The stored user name is overwritten only when the reply carries one.
                if (userName != null) {
                    SpUser.setUserName(context, userName);
                }

                if (json.has("msg")) {
                    msg = json.getString("msg");
                }

                if (json.has("code")) {
                    status = json.getInt("code");
                }
                if (json.has("nonceStr")) {
                    nonceString = json.getString("nonceStr");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Returning here skips setToken and executeSuccess, so the callback receives only
                // this error.
                httpResponseResult.executeError("登陆失败", AbstractResponseResult.RESPONSE_DATA_FORMAT_ERROR);
                return;
            }

        }

        // Runs on every path but a parse error, so a reply without a token passes null to SpUser.
        setToken(token);

        loginResult.setToken(token);
        loginResult.setMsg(msg);
        loginResult.setStatus(status);
        loginResult.setNonceString(nonceString);
        httpResponseResult.executeSuccess(loginResult);
    }

    @Override
    public void setToken(String token) {
        SpUser.setUserToken(context, token);
    }

}
