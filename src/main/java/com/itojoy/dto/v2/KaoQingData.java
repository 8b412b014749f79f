package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * An attendance row: the student's id and name.
 */
public class KaoQingData implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
