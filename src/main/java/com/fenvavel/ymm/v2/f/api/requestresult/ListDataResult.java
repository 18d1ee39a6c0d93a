/*
 * Turns a successful list response into a ListData object, tags it with the request type and the
 * paging numbers held by the base class, and passes it to the success callback; failures are
 * handled in the base class.
 */
package com.fenvavel.ymm.v2.f.api.requestresult;

import android.content.Context;

import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.bean.ListData;
import com.fenvavel.ymm.v2.f.utils.ParseJsonUtils;

import org.json.JSONArray;

/**
 * @function 返回为列表的解析
 *
 */
public class ListDataResult extends RequestResult {

    int httpType;
    private Context context;

    public ListDataResult(AbstractResponseResult httpResponseResult, int httpType, Context context) {
        super(httpResponseResult, context);
        this.httpType = httpType;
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
        // httpType selects the parsing rule and is also stored on the list as its other type.
        ListData listData = ParseJsonUtils.ParseListData(jsonArray, httpType);
        listData.setOtherType(httpType);
        listData.setPageNum(super.getCurrentPage());
        listData.setTotlePageNum(super.getPageSize());
        httpResponseResult.executeSuccess(listData);
    }

}
