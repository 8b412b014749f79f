/*
 * "ok".equals(getData()) gives false, not an exception, when data is null.
 */
package com.itojoy.dto.v3;

import com.itojoy.dto.v2.APIResponse;

/**
 * Reply of a remark or points call; data is "ok" on success.
 */
public class CommentResponse extends APIResponse {

	private String data;

	public String getData() {
		return data;
	}
}
