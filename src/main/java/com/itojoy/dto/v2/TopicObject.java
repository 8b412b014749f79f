/*
 * A read-only pair; the id is a string, not a number, so compare it with equals.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * A topic: its id and name.
 */
public class TopicObject implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
