/*
 * A read-only holder; the student is a full Actor with name and avatar, and day is kept as text.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * A health note about a student: the summary, the student and the day.
 */
public class HealthResponseData implements Serializable {

	private String summary;
	private Actor student;
	private String day;

	public String getSummary() {
		return summary;
	}

	public Actor getStudent() {
		return student;
	}

	public String getDay() {
		return day;
	}
}
