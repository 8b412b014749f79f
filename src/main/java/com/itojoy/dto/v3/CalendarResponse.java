/*
 * Entry i is day i + 1, e.g. index 0 is the 1st and index 29 the 30th.
 */
package com.itojoy.dto.v3;

import com.itojoy.dto.v2.APIResponse;

import java.util.List;

/**
 * Reply listing the pick-up status of each day of a month, from its 1st.
 */
public class CalendarResponse extends APIResponse {

	private List<CalendarData> data;

	public List<CalendarData> getData() {
		return data;
	}
}
