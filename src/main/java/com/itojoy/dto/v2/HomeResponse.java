/*
 * data is the envelope's array of modules, one HomeResponseData each.
 */
package com.itojoy.dto.v2;

import java.util.List;

/**
 * Reply listing the home board's modules.
 */
public class HomeResponse extends APIResponse {

	private List<HomeResponseData> data;

	public List<HomeResponseData> getData() {
		return data;
	}
}
