/*
 * Holds one page of list results: the items, the current page number and total page count, plus an
 * extra integer type tag.
 */
package com.fenvavel.ymm.v2.f.bean;

import java.util.LinkedList;

public class ListData {

	/**
	 * Null until setDataList is called, so callers must set it before reading items.
	 */
	LinkedList<Object> dataList;
	int pageNum=0;
	int totlePageNum=0;
	int otherType=0;
	public int getOtherType() {
		return otherType;
	}
	public void setOtherType(int otherType) {
		this.otherType = otherType;
	}
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public int getTotlePageNum() {
		return totlePageNum;
	}


	public void setTotlePageNum(int totlePageNum) {
		this.totlePageNum = totlePageNum;
	}
	public LinkedList<Object> getDataList() {
		return dataList;
	}
	public void setDataList(LinkedList<Object> dataList) {
		this.dataList = dataList;
	}
	
	
}
