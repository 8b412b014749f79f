/*
 * All three fields are strings, the id included, with getters only; remark is null when the reply
 * gives none.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * An attendance row: the student's id and name, and the teacher's remark on the student's day.
 */
public class KaoQingData implements Serializable {

	private String id;
	private String name;
	private String remark;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}
}
