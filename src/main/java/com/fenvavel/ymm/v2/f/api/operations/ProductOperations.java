/*
 * Declares how product requests are posted: a post call that reports through a RequestResult, a
 * hook that adds the token to request parameters, and a token getter.
 */
package com.fenvavel.ymm.v2.f.api.operations;

import com.fenvavel.ymm.v2.f.api.requestresult.RequestResult;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.loopj.android.http.RequestParams;

public interface ProductOperations {
    /**
     * Interface fields are implicitly static and final, so this page size is one shared constant,
     * held as a string.
     */
    public String PAGE_SIZE = "10";

    public void doPost(RequestResult requestResult, String url, RequestParams params) throws RequestException, ArgumentsException;

    void setToken(RequestParams params);

    public String getToke();
}
