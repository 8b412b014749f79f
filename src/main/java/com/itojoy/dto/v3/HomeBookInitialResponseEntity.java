package com.itojoy.dto.v3;

/**
 * Reply of the class's current home-contact book period.
 */
public class HomeBookInitialResponseEntity extends com.itojoy.dto.v2.APIResponse {

	private HomeBookDetailEntity data;

	public HomeBookDetailEntity getData() {
		return data;
	}
}
