/*
 * rate is an int, so only whole stars; a missing rate reads as 0, no stars.
 */
package com.itojoy.dto.v3;

import java.io.Serializable;

/**
 * A course on the timetable: its name, its rating (0 to 3 stars) and its icon.
 */
public class Course implements Serializable {

	private String name;
	private int rate;
	private String icon;

	public String getName() {
		return name;
	}

	public int getRate() {
		return rate;
	}

	public String getIcon() {
		return icon;
	}
}
