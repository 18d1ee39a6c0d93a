/*
 * Serializable holder for the logged-in user's profile. Most fields have only setters; only
 * realName and phoneNum can be read back through this class.
 */
package com.fenvavel.ymm.v2.f.bean;

import java.io.Serializable;

/**
 * The logged-in user's data. headUrl holds the server's logoPath.
 */
public class UserInfo implements Serializable {

	private String realName;
	private String userName;
	private String phoneNum;
	/**
	 * Stored as an int; this class gives its values no meaning.
	 */
	private int userType;
	private String contactPhone;
	private String address;
	private String introduce;
	private String expertAt;
	/**
	 * Set through setHeadUrl, with no getter to read it back.
	 */
	private String headUrl;

	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public void setExpertAt(String expertAt) {
		this.expertAt = expertAt;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}
