/*
 * Serializable holder for a goods category; AdapterCategoty shows name and logoPath and passes id
 * to the goods list.
 */
package com.fenvavel.ymm.v2.f.bean;

import java.io.Serializable;

/**
 * One goods category.
 */
public class Category implements Serializable {

	private int id;
	private String name;
	private String logoPath;
	private String introduce;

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
	public String getLogoPath() {
		return logoPath;
	}
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	/**
	 * introduce can be set but has no getter, so it is stored but not read through this class.
	 */
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
