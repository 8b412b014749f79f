/*
 * Getters and setters for every field, so a period read from a reply can be edited in place.
 */
package com.itojoy.dto.v3;

import java.io.Serializable;

/**
 * A home-contact book period: id, name, and start and end in epoch seconds.
 */
public class HomeBookDetailEntity implements Serializable {

	private long id;
	private String name;
	/**
	 * Seconds, not milliseconds: multiply by 1000 for a Date, e.g. 3600 becomes 3,600,000 ms, one
	 * hour after the epoch.
	 */
	private long startTime;
	private long endTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
