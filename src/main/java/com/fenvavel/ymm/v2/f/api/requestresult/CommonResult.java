/*
 * Handles a successful response by passing the raw JSONArray content straight to the response
 * callback without further parsing, while failures are reported by the base class.
 */
package com.fenvavel.ymm.v2.f.api.requestresult;

import android.content.Context;

import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;

import org.json.JSONArray;

/**
 * @function 通用解析类，直接返回 JSONArray
 */
public class CommonResult extends RequestResult {

	public CommonResult(AbstractResponseResult httpResponseResult,
			Context context) {
		super(httpResponseResult, context);
	}

	@Override
	public void doBusiness() {
		super.doBusiness();
		if (super.isSuccess()) {
			dataParse((JSONArray) super.getContent());
		}
	}

	private void dataParse(JSONArray jsonArray) {
		this.httpResponseResult.executeSuccess(jsonArray);
	}
}
