/*
 * Holds one review's date, star count, user name and message privately.
 */
package com.fenvavel.ymm.v2.f.bean;

public class Review {
	
	private String Date;
	private int stars;
	private String userName;
	private String message;
	

}
