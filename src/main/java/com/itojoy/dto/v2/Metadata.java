/*
 * The field keeps the reply's spelling, sucessful; an absent key reads as false, and message as
 * null.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * The "_metadata" part of a reply: whether the call succeeded, and the server's message.
 */
public class Metadata implements Serializable {

	private boolean sucessful;
	private String message;

	public boolean isSucessful() {
		return sucessful;
	}

	public String getMessage() {
		return message;
	}
}
