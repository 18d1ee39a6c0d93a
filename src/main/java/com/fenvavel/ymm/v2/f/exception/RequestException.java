/*
 * Checked exception, optionally with a message, caught around HttpRequest.doPost.
 */
package com.fenvavel.ymm.v2.f.exception;

public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public RequestException() {
	}
	
	public RequestException(String msg) {
		super(msg);
	}

}
