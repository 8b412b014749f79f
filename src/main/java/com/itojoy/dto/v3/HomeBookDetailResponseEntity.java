package com.itojoy.dto.v3;

import com.itojoy.dto.v2.APIResponse;

/**
 * Reply of the home-contact book period update; only the outcome is read.
 */
public class HomeBookDetailResponseEntity extends APIResponse {

}
