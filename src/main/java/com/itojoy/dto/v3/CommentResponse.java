package com.itojoy.dto.v3;

/**
 * Reply of a remark or points call; data is "ok" on success.
 */
public class CommentResponse extends com.itojoy.dto.v2.APIResponse {

	private String data;

	public String getData() {
		return data;
	}
}
