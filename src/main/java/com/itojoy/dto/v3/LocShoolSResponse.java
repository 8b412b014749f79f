package com.itojoy.dto.v3;

/**
 * Reply of the nearby kindergarten search.
 */
public class LocShoolSResponse extends com.itojoy.dto.v2.APIResponse {

	private LocShoolData data;

	public LocShoolData getData() {
		return data;
	}
}
