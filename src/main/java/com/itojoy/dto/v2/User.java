/*
 * Setters exist for id, login and fullName, so a User can be made by hand, such as one keyed by
 * name with a negative id; pic has no setter and stays null then.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * A user or organization whose timeline is shown: id (negative when the timeline is keyed by name),
 * login, full name and avatar.
 */
public class User implements Serializable {

	private int id;
	private String login;
	private String fullName;
	private String pic;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getPic() {
		return pic;
	}
}
