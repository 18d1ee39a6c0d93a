/*
 * Holds the state shared by API operation classes: a base API address, an Android context and two
 * token strings that subclasses can read.
 */
package com.fenvavel.ymm.v2.f.api.operations;

import android.content.Context;

/**
 * 操作抽象类
 *
 */
public abstract class AbstractOperations {

    protected static final String API_URL = "http://api.server.example/api/";

    protected Context context;

    protected String accessToken;

    protected String token;

    protected AbstractOperations() {
    }

    protected AbstractOperations(Context context) {
        this.context = context;
    }

    /**
     * Chains to the no-argument constructor, so an instance built from an access token has a null
     * context.
     */
    public AbstractOperations(String accessToken) {
        this();
        this.accessToken = accessToken;
    }

    public Context getContext() {
        return context;
    }
}
