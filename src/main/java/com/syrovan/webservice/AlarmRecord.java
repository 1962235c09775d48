/*
 * Alarm record with public fields and a setter for each; every value, including time and state, is
 * kept as a string.
 */
package com.syrovan.webservice;

/**
 * 报警记录
 */
public final class AlarmRecord {
	public String id;
	public String imageUrl;
	public String content;
	public String sn;
	public String deviceName;
	public String state;
	public String time;

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
