/*
 * Serializable holder for one order with plain getters and setters. Because it is Serializable, an
 * Order can be put whole into an Intent extra.
 */
package com.fenvavel.ymm.v2.f.bean;

import java.io.Serializable;

/**
 * One order. lan is the latitude. msgType is true for a voice order, whose text is then the sound
 * file name; for a text order text is the order text. The rating and time fields without a
 * setter are never filled, so they stay 0 or null.
 */
public class Order implements Serializable {

	private int orderId;
	private int userId;
	/**
	 * Pairs with lon; both are doubles that default to 0.0.
	 */
	private double lan;
	private double lon;
	private String phoneNum;
	private String logoPath;
	private String name;
	private String picUrl;
	private int orderType;
	private String remark;
	private String resourcePath;
	private String address;
	private int status;
	/**
	 * Times are stored as text, not as parsed dates.
	 */
	private String creatTime;
	private String getOrderTime;
	private String finishTime;
	private int ratingBar;
	private int ratingbarYonghu;
	private int ratingbarpinglunYonghu;
	/**
	 * Defaults to false, so an order counts as a text order until it is set.
	 */
	private boolean msgType;
	private String text;

	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public double getLan() {
		return lan;
	}
	public void setLan(double lan) {
		this.lan = lan;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getLogoPath() {
		return logoPath;
	}
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getResourcePath() {
		return resourcePath;
	}
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	/**
	 * The getter name repeats "get" because the field itself is named getOrderTime.
	 */
	public String getGetOrderTime() {
		return getOrderTime;
	}
	public String getFinishTime() {
		return finishTime;
	}
	public int getRatingBar() {
		return ratingBar;
	}
	public void setRatingBar(int ratingBar) {
		this.ratingBar = ratingBar;
	}
	public int getRatingbarYonghu() {
		return ratingbarYonghu;
	}
	public void setRatingbarYonghu(int ratingbarYonghu) {
		this.ratingbarYonghu = ratingbarYonghu;
	}
	public int getRatingbarpinglunYonghu() {
		return ratingbarpinglunYonghu;
	}
	/**
	 * The boolean getter is named getMsgType rather than isMsgType.
	 */
	public boolean getMsgType() {
		return msgType;
	}
	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
