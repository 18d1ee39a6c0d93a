package com.fenvavel.ymm.v2.f.bean;

import java.io.Serializable;

/**
 * Result of a login request: the token, or the nonceStr of a new user, plus msg and the code as
 * status.
 */
public class LoginResult implements Serializable {

	private String token;
	private String msg;
	private int status;
	private String nonceString;

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getNonceString() {
		return nonceString;
	}
	public void setNonceString(String nonceString) {
		this.nonceString = nonceString;
	}
}
