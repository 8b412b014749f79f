/*
 * data is a plain list of CirlceDTO, the same circle type used for the user's circles.
 */
package com.itojoy.dto.v3;

import com.itojoy.dto.v2.APIResponse;
import com.itojoy.dto.v2.CirlceDTO;

import java.util.List;

/**
 * Reply listing the kids.
 */
public class BabayListResponseEntity extends APIResponse {

	private List<CirlceDTO> data;

	public List<CirlceDTO> getData() {
		return data;
	}
}
