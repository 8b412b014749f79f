/*
 * The students sit under data.students rather than directly in data; each is a MyClassDTO and so
 * starts unticked.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing the students of a class.
 */
public class MyClassResponse extends APIResponse {

	private MyClassData data;

	public MyClassData getData() {
		return data;
	}

	/**
	 * The class's students.
	 */
	public static class MyClassData implements Serializable {

		private List<MyClassDTO> students;

		public List<MyClassDTO> getStudents() {
			return students;
		}
	}
}
