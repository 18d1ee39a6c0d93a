/*
 * Carries the fields of one paged server reply: a JSON content object, paging figures, a status
 * code, a success flag and messages, each filled by its own setter.
 */
package com.fenvavel.ymm.v2.f.bean;

import org.json.JSONObject;

public class ResponseResult {
	JSONObject content;
	int currentPage;
	/**
	 * Typed as Object so any message value can be stored; readers must cast it themselves.
	 */
	Object msgs;
	int pageSize;
	int status;
	boolean success;
	/**
	 * Like the other ints, stays 0 until its setter runs.
	 */
	int totalCount;
	public JSONObject getContent() {
		return content;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public Object getMsgs() {
		return msgs;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getStatus() {
		return status;
	}
	public boolean isSuccess() {
		return success;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setContent(JSONObject content) {
		this.content = content;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public void setMsgs(Object msgs) {
		this.msgs = msgs;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	
	
	
	
}
