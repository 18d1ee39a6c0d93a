package com.fenvavel.ymm.v2.f.bean;

import java.io.Serializable;

/**
 * A position put on a map marker. name is never set, so it stays null.
 */
public class LocalInfo implements Serializable {

	private double latitude;
	private double longitude;
	private String name;

	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getName() {
		return name;
	}
}
