/*
 * Serializable holder for one goods entry. AdapterTjFoods shows its name, price and first picture
 * path and passes the whole object to the detail screen.
 */
package com.fenvavel.ymm.v2.f.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One goods entry. pathList starts as an empty list, so it is never null.
 */
public class Goods implements Serializable {

	private int id;
	private String name;
	private String contactPhone;
	/**
	 * The price is kept as a String and shown after "¥ ".
	 */
	private String prive;
	private String detail;
	private String contactName;
	private int views;
	private List<String> pathList = new ArrayList<String>();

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
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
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
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public int getViews() {
		return views;
	}
	public void setViews(int views) {
		this.views = views;
	}
	public List<String> getPathList() {
		return pathList;
	}
	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setPathList(List<String> pathList) {
		this.pathList = pathList;
	}
}
