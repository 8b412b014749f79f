/*
 * data lists one Day per day of the week, and every Day field is a plain string.
 */
package com.itojoy.dto.v3;

import com.itojoy.dto.v2.APIResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a class's weekly timetable: one entry a day.
 */
public class CurriculumResponse extends APIResponse {

	private List<Day> data;

	public List<Day> getData() {
		return data;
	}

	/**
	 * A day of the timetable: its name, its courses, its routine of work and rest, and notes.
	 */
	public static class Day implements Serializable {

		private String day;
		/**
		 * The day's courses come as a single string, not a list.
		 */
		private String course;
		/**
		 * Likewise a single string.
		 */
		private String workrest;
		private String content;

		public String getDay() {
			return day;
		}

		public String getCourse() {
			return course;
		}

		public String getWorkrest() {
			return workrest;
		}

		public String getContent() {
			return content;
		}
	}
}
