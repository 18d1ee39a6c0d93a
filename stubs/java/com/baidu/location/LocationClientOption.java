package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's LocationClientOption.
 */
public class LocationClientOption {
	boolean openGps;
	int scanSpan;
	boolean isNeedAddress;

	/**
	 * Whether the GPS provider may be used; otherwise only the network provider is.
	 */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Has no effect: the stand-in returns the device's coordinates as they are, in no Baidu offset
	 * system.
	 */
	public void setCoorType(String coorType) {
	}

	/**
	 * Milliseconds between fixes; under 1000 means a single fix after start().
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
