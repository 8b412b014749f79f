/*
 * Gson-filled reply of the new-message check; there are only getters, so the fields are set by
 * reflection from the JSON keys of the same names.
 */
package com.itojoy.dto.v3;

import com.itojoy.dto.v2.APIResponse;

/**
 * Reply of the new-message check: the messages (only their presence is read) and their count.
 */
public class NewMessageResponseEntity extends APIResponse {

	private Object data;
	private int _total;

	public Object getData() {
		return data;
	}

	public int get_total() {
		return _total;
	}
}
