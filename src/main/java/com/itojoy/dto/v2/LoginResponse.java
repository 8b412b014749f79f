/*
 * data holds the user and, after login, the access token.
 */
package com.itojoy.dto.v2;

/**
 * Reply of the login and of the profile calls.
 */
public class LoginResponse extends APIResponse {

	private LoginResponseData data;

	public LoginResponseData getData() {
		return data;
	}
}
