package com.itojoy.dto.v2;

/**
 * Reply of the location report; only the outcome is read.
 */
public class LocateResponse extends APIResponse {

}
