/*
 * The list sits two levels down, in getData().getPoi_list(), and either step may be null.
 */
package com.itojoy.dto.v3;

import com.itojoy.dto.v2.APIResponse;

/**
 * Reply of the nearby kindergarten search.
 */
public class LocShoolSResponse extends APIResponse {

	private LocShoolData data;

	public LocShoolData getData() {
		return data;
	}
}
