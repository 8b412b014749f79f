/*
 * A holder with getters only, so its values can only come from deserialization.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * A person on a kid's family list or a comment's author: id, name and avatar, the
 * family role, the mobile number, whether chat is open ("1") and the age (-1 when unknown).
 */
public class Actor implements Serializable {

	private String id;
	private String displayName;
	private String pic;
	private String canChat;
	private String title;
	private String mobile;
	/**
	 * Set here rather than left at 0, so a reply that omits the age keeps -1 and is not read as
	 * age 0.
	 */
	private int age = -1;

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPic() {
		return pic;
	}

	public String getCanChat() {
		return canChat;
	}

	public String getTitle() {
		return title;
	}

	public String getMobile() {
		return mobile;
	}

	public int getAge() {
		return age;
	}
}
