package com.itojoy.dto.v3;

/**
 * Reply of the home-contact book period update; only the outcome is read.
 */
public class HomeBookDetailResponseEntity extends com.itojoy.dto.v2.APIResponse {

}
