/*
 * Serializable holder for one service. AdapterFindServer reads name, stars, address, picture and
 * type from it and passes the whole object to the detail screen.
 */
package com.fenvavel.ymm.v2.f.bean;

import java.io.Serializable;

/**
 * One service (shop or expert) found near the user. type 4 is a shop. simpleIntroduction is never
 * filled by the parser, so it stays null.
 */
public class FindServer implements Serializable {

	private String name;
	private String telephone;
	/**
	 * Coordinates are doubles that default to 0.0 when unset.
	 */
	private double lon;
	private double lat;
	private String picture;
	private int type;
	private String address;
	private String detailIntroduction;
	private String simpleIntroduction;
	/**
	 * Whole stars as an int; AdapterFindServer passes it to a RatingBar.
	 */
	private int stars;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDetailIntroduction() {
		return detailIntroduction;
	}
	public void setDetailIntroduction(String detailIntroduction) {
		this.detailIntroduction = detailIntroduction;
	}
	public String getSimpleIntroduction() {
		return simpleIntroduction;
	}
	public int getStars() {
		return stars;
	}
	public void setStars(int stars) {
		this.stars = stars;
	}
}
