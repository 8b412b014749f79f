/*
 * Both fields are strings with getters only; pic_info keeps the reply's underscored key.
 */
package com.itojoy.dto.v3;

import java.io.Serializable;

/**
 * A nearby kindergarten: its name and picture.
 */
public class LocShoolList implements Serializable {

	private String name;
	private String pic_info;

	public String getName() {
		return name;
	}

	public String getPic_info() {
		return pic_info;
	}
}
