/*
 * A read-only record; actor is a full User, while the repository is known only by its name.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * A news feed event: who did what (type, e.g. "WatchEvent") to which repository, and when (epoch
 * milliseconds).
 */
public class Event implements Serializable {

	private String id;
	private User actor;
	private String type;
	/**
	 * A long, since epoch milliseconds exceed the int range; a missing value reads as 0.
	 */
	private long createdAt;
	private String repName;

	public String getId() {
		return id;
	}

	public User getActor() {
		return actor;
	}

	public String getType() {
		return type;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public String getRepName() {
		return repName;
	}
}
