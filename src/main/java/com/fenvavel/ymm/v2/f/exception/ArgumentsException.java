/*
 * Checked message-only exception; the push receiver catches it from HttpRequest.doPost.
 */
package com.fenvavel.ymm.v2.f.exception;

public class ArgumentsException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public ArgumentsException(String msg) {
		super(msg);
	}

}
