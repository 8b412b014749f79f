/*
 * Setters only, with no getters and no id; set all three fields, since unset times stay 0, the
 * epoch start.
 */
package com.itojoy.dto.v3;

/**
 * Request body for a home-contact book period: name, and start and end in epoch seconds.
 */
public class NewHomeBookEntity {

	private String name;
	private long startTime;
	private long endTime;

	public void setName(String name) {
		this.name = name;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
