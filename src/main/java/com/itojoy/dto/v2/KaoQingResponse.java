/*
 * data is a plain list, one KaoQingData row per kid.
 */
package com.itojoy.dto.v2;

import java.util.List;

/**
 * Reply listing the kids' pick-up records of one day.
 */
public class KaoQingResponse extends APIResponse {

	private List<KaoQingData> data;

	public List<KaoQingData> getData() {
		return data;
	}
}
