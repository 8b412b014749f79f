/*
 * data holds the envelope's data array, one entry per circle.
 */
package com.itojoy.dto.v2;

import java.util.List;

/**
 * Reply listing the user's circles.
 */
public class CirlceDTOData extends APIResponse {

	private List<CirlceDTO> data;

	public List<CirlceDTO> getData() {
		return data;
	}
}
