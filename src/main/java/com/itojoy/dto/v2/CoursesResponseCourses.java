/*
 * rate is a float, so fractional ratings such as 2.5 are kept; a missing rate reads as 0.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * One course's feedback: the category, the teacher's remark (HTML) and the rating in stars.
 */
public class CoursesResponseCourses implements Serializable {

	private String category;
	private String content;
	private float rate;

	public String getCategory() {
		return category;
	}

	public String getContent() {
		return content;
	}

	public float getRate() {
		return rate;
	}
}
