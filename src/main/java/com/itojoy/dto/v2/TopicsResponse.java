/*
 * data is a plain list, one TopicObject per topic on the page.
 */
package com.itojoy.dto.v2;

import java.util.List;

/**
 * Reply listing a page of topics.
 */
public class TopicsResponse extends APIResponse {

	private List<TopicObject> data;

	public List<TopicObject> getData() {
		return data;
	}
}
