/*
 * Serializable holder for one notice, which AdapterNotice passes whole to the notice detail
 * screen.
 */
package com.fenvavel.ymm.v2.f.bean;

import java.io.Serializable;

/**
 * One notice: id, title, content and the formatted time.
 */
public class Notice implements Serializable {

	private int id;
	private String title;
	private String content;
	private String time;

	/**
	 * id can be set but has no getter in this class.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
