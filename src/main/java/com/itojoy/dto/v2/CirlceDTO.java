/*
 * A read-only holder; id is an int, so an absent id reads as 0, the same value as the user's own
 * circle.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * A circle: a contact, a class or a kid. Id 0 is the user's own circle.
 */
public class CirlceDTO implements Serializable {

	private int id;
	private String displayName;
	private String pic;
	private String name;
	private String status;

	public int getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPic() {
		return pic;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}
}
