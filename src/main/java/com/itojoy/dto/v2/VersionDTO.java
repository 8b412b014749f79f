/*
 * data is a single Version object, not a list.
 */
package com.itojoy.dto.v2;

/**
 * Reply of the version check.
 */
public class VersionDTO extends APIResponse {

	private Version data;

	public Version getData() {
		return data;
	}
}
