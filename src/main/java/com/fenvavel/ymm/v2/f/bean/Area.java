/*
 * Serializable holder with a plain getter and setter for each field. AdapterArea reads only the
 * name that matches areaType and reads none of the ids.
 */
package com.fenvavel.ymm.v2.f.bean;

import java.io.Serializable;

/**
 * One row of a region or filter list. areaType says which pair is filled: 0 province, 1 city,
 * 2 area, 3 other (a person type).
 */
public class Area implements Serializable {

	/**
	 * Defaults to 0, so an Area whose type was never set is shown by its province name.
	 */
	private int areaType;
	/**
	 * Ids are ints and default to 0 when never set; names default to null.
	 */
	private int provinceId;
	private String provinceName;
	private int cityId;
	private String cityName;
	private int areaId;
	private String areaName;
	private int otherId;
	private String otherName;

	public int getAreaType() {
		return areaType;
	}
	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}
	public int getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public int getOtherId() {
		return otherId;
	}
	public void setOtherId(int otherId) {
		this.otherId = otherId;
	}
	public String getOtherName() {
		return otherName;
	}
	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}
}
