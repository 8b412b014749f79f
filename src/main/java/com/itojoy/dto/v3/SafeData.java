/*
 * Serializable record of one kid's pick-up state for a day, with getters and setters so it can be
 * filled by Gson or by hand and passed in an Intent or Bundle.
 */
package com.itojoy.dto.v3;

import java.io.Serializable;

/**
 * A kid's safe pick-up state on one day: the kid's id, name and picture, and the day's status.
 */
public class SafeData implements Serializable {

	private String babyId;
	private String name;
	private String picUrl;
	/**
	 * Stays 0 when the JSON has no status key, since Gson leaves a missing int at its default.
	 */
	private int status;

	public String getBabyId() {
		return babyId;
	}

	public void setBabyId(String babyId) {
		this.babyId = babyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
