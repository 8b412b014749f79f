/*
 * Wraps the news list in a PageIterator that fetches Event pages on demand and ends after a short
 * page.
 */
package com.bralanor;

import com.bralanor.mobile.core.PageIterator;
import com.itojoy.dto.v2.Event;

/**
 * News events, a page at a time.
 */
public class EventService {

	/**
	 * The events in the logged-in user's class and school.
	 */
	public PageIterator<Event> pageEvents(String last, int size) {
		return new PageIterator<Event>("/me/news", last, size, Event[].class);
	}
}
