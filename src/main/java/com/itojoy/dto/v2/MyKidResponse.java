/*
 * data holds the single kid profile the call returns.
 */
package com.itojoy.dto.v2;

/**
 * Reply of the kid profile calls.
 */
public class MyKidResponse extends APIResponse {

	private MyKidResponseData data;

	public MyKidResponseData getData() {
		return data;
	}
}
