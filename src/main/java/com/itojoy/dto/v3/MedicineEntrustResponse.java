/*
 * data is a plain list, one MedicineEntrust per entrustment, each naming its kid.
 */
package com.itojoy.dto.v3;

import com.itojoy.dto.v2.APIResponse;

import java.util.List;

/**
 * Reply listing a class's medicine entrustments.
 */
public class MedicineEntrustResponse extends APIResponse {

	private List<MedicineEntrust> data;

	public List<MedicineEntrust> getData() {
		return data;
	}
}
