/*
 * Unlike most replies, this one has a second top-level key, _lastId, beside data; both field names
 * mirror the reply's keys.
 */
package com.itojoy.dto.v2;

import com.itojoy.dto.v3.TimelineResponseData;

import java.util.List;

/**
 * A page of the notice timeline and the id of its last item, the cursor for the next page.
 */
public class TimelineResponse extends APIResponse {

	private List<TimelineResponseData> data;
	private String _lastId;

	public List<TimelineResponseData> getData() {
		return data;
	}

	public String get_lastId() {
		return _lastId;
	}
}
