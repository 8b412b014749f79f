/*
 * data wraps the book's name and a list of Course; a course the chosen students rate differently
 * comes back with rate 0, the same as zero stars, so the two cannot be told apart.
 */
package com.itojoy.dto.v3;

import com.itojoy.dto.v2.APIResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a home-contact book's courses for some students: the book's name, and each course
 * with the rate those students share (0 where they differ).
 */
public class HomeBookCoursesResponse extends APIResponse {

	private HomeBookCourses data;

	public HomeBookCourses getData() {
		return data;
	}

	/**
	 * The book's name and its rated courses.
	 */
	public static class HomeBookCourses implements Serializable {

		private String name;
		private List<Course> courses;

		public String getName() {
			return name;
		}

		public List<Course> getCourses() {
			return courses;
		}
	}
}
