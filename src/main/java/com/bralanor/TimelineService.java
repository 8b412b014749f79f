/*
 * Creates PageIterators for three timeline lists that differ only in their path: by class, school
 * or user id, by object type, or as received by a user. Each iterator decodes pages into
 * TimelineResponseData and keeps its own last id, so two iterators never share a position.
 */
package com.bralanor;

import com.bralanor.mobile.core.PageIterator;
import com.itojoy.dto.v3.TimelineResponseData;

/**
 * Timelines, a page at a time.
 */
public class TimelineService {

	/**
	 * @param org the id of a class or school, or of a user for what the user wrote
	 */
	public PageIterator<TimelineResponseData> createTimelinesPageIterator(String org,
			String last, int size) {
		return new PageIterator<TimelineResponseData>("/timeline/" + org, last, size,
				TimelineResponseData[].class);
	}

	/**
	 * @param category an object type, such as "study" or "health"
	 */
	public PageIterator<TimelineResponseData> createCategoryTimelinesPageIterator(
			String category, String last, int size) {
		return new PageIterator<TimelineResponseData>("/timeline?object=" + category, last,
				size, TimelineResponseData[].class);
	}

	/**
	 * What reaches a user: the timelines of the user's class and school.
	 */
	public PageIterator<TimelineResponseData> createReceivedTimelinesPageIterator(
			String login, String last, int size) {
		return new PageIterator<TimelineResponseData>("/users/" + login + "/received_timeline",
				last, size, TimelineResponseData[].class);
	}
}
