/*
 * data is the single current period, a HomeBookDetailEntity with times in seconds.
 */
package com.itojoy.dto.v3;

import com.itojoy.dto.v2.APIResponse;

/**
 * Reply of the class's current home-contact book period.
 */
public class HomeBookInitialResponseEntity extends APIResponse {

	private HomeBookDetailEntity data;

	public HomeBookDetailEntity getData() {
		return data;
	}
}
