/*
 * Here data is an object, not a list: courses holds the per-course ratings and content the day's
 * comment.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the course feedback for a class and day: the day's comment and one rating per course.
 */
public class CoursesResponse extends APIResponse {

	private CoursesData data;

	public CoursesData getData() {
		return data;
	}

	/**
	 * The course ratings and the day's comment.
	 */
	public static class CoursesData implements Serializable {

		/**
		 * Null when the reply omits it, so check before iterating.
		 */
		private List<CoursesResponseCourses> courses;
		private String content;

		public List<CoursesResponseCourses> getCourses() {
			return courses;
		}

		public String getContent() {
			return content;
		}
	}
}
