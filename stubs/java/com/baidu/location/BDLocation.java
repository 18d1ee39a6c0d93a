package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's BDLocation: one fix made by LocationClient from the
 * device's last known location.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;

	BDLocation(double latitude, double longitude, float radius, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * The accuracy in metres.
	 */
	public float getRadius() {
		return radius;
	}

	/**
	 * The address line from Android's Geocoder, or null when the option did not ask for an address
	 * or the Geocoder has none.
	 */
	public String getAddrStr() {
		return addrStr;
	}
}
