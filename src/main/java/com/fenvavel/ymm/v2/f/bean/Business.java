/*
 * Serializable data holder for a trade board listing. Each field is private with a plain getter
 * and setter, except areaName, which can be set but not read back through this class. Because it
 * is Serializable, a whole Business can be put into an Intent extra.
 */
package com.fenvavel.ymm.v2.f.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One trade board listing. name and typeId belong to the user who posted it; marked is 1 when it is
 * collected. pathList starts as an empty list, so it is never null.
 */
public class Business implements Serializable {

	private int id;
	private String name;
	private int typeId;
	private int saleCategoryId;
	private int pubType;
	/**
	 * area, city and province are the int counterparts of the three name fields and stay 0 when
	 * unset.
	 */
	private int area;
	private int city;
	private int province;
	private String areaName;
	private String cityName;
	private String provinceName;
	private String title;
	/**
	 * The price is kept as text as given, not as a number.
	 */
	private String prive;
	private String detail;
	private String contactPhone;
	/**
	 * An int count that starts at 0.
	 */
	private int views;
	private String address;
	private String spec;
	private String time;
	/**
	 * getPathList and setPathList hand over the list itself, so changes made through either
	 * reference show here.
	 */
	private List<String> pathList = new ArrayList<String>();
	/**
	 * Defaults to 0 until it is set.
	 */
	private int marked;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getSaleCategoryId() {
		return saleCategoryId;
	}
	public void setSaleCategoryId(int saleCategoryId) {
		this.saleCategoryId = saleCategoryId;
	}
	public int getPubType() {
		return pubType;
	}
	public void setPubType(int pubType) {
		this.pubType = pubType;
	}
	public int getArea() {
		return area;
	}
	public void setArea(int area) {
		this.area = area;
	}
	public int getCity() {
		return city;
	}
	public void setCity(int city) {
		this.city = city;
	}
	public int getProvince() {
		return province;
	}
	public void setProvince(int province) {
		this.province = province;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrive() {
		return prive;
	}
	public void setPrive(String prive) {
		this.prive = prive;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public int getViews() {
		return views;
	}
	public void setViews(int views) {
		this.views = views;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSpec() {
		return spec;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public List<String> getPathList() {
		return pathList;
	}
	public void setPathList(List<String> pathList) {
		this.pathList = pathList;
	}
	public int getMarked() {
		return marked;
	}
	public void setMarked(int marked) {
		this.marked = marked;
	}
}
