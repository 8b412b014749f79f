/*
 * Keeps one cursor per iterator. nextData() sends the current last id, then stores the reply's
 * _lastId so the next call continues from it. Calls are meant to alternate: check hasNext(), then
 * call nextData(). Once the end is known, nextData() throws rather than returning an empty page.
 */
package com.bralanor.mobile.core;

import com.bralanor.teacher.EyeApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v2.Metadata;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Pages through a list that the server serves a page at a time, newest first: each GET of path
 * (with "last", "size" and the access_token header) answers the items after "last", at most
 * "size" of them, and the reply's "_lastId" is the "last" of the page after it.
 */
public class PageIterator<E> {

	private static final Gson GSON = new Gson();

	private final String path;
	private final int size;
	private final Class<E[]> type;
	private String last;
	private boolean hasNext = true;

	/**
	 * @param path the list's path under the API URL, with its own query if it has one
	 * @param last the id after which the first page starts; null for the newest
	 * @param size the most items a page holds
	 * @param type the array type of the items
	 */
	public PageIterator(String path, String last, int size, Class<E[]> type) {
		this.path = path;
		this.last = last;
		this.size = size;
		this.type = type;
	}

	/**
	 * @return false once a page came back short, or a request failed
	 */
	public boolean hasNext() {
		return hasNext;
	}

	/**
	 * @return the next page's items
	 * @throws NoSuchPageException when there is no next page or the request fails
	 */
	public Collection<E> nextData() {
		// Once the end is known, another call throws instead of sending a request.
		if (!hasNext)
			throw new NoSuchPageException("No page after " + last);
		// The flag is cleared before the request, so any failure below leaves the iterator
		// finished. Only a full page sets it back.
		hasNext = false;
		JsonObject reply;
		try {
			// A null last is sent as "0", and size goes as a query value next to it.
			reply = JsonParser.parseString(HttpRequest
					.get(PropertiesConfig.getApiUrl() + path, true, "last",
							last == null ? "0" : last, "size", size)
					.header("access_token", EyeApplication.getInstance().getAccessToken())
					.body()).getAsJsonObject();
		} catch (RuntimeException e) {
			// the server is out of reach or answered no JSON
			throw new NoSuchPageException(e.getMessage());
		}
		// A missing _metadata parses to null and is refused like a failed reply, with the path as
		// the message.
		Metadata metadata = GSON.fromJson(reply.get("_metadata"), Metadata.class);
		if (metadata == null || !metadata.isSucessful())
			throw new NoSuchPageException(metadata == null ? path : metadata.getMessage());
		// Arrays.asList wraps the decoded array in a fixed-size list, so callers cannot add to or
		// remove from the page.
		List<E> page = Arrays.asList(GSON.fromJson(reply.get("data"), type));
		// Without _lastId the cursor stays where it was.
		if (reply.has("_lastId"))
			last = reply.get("_lastId").getAsString();
		// A page of exactly size items counts as full. With size 20, a page of 20 keeps paging and
		// a page of 19 ends it. After a full last page, one more request answers the rest,
		// possibly nothing.
		hasNext = page.size() >= size;
		return page;
	}

	/**
	 * @return the id of the last item loaded, the "last" of the next page
	 */
	public String getLast() {
		return last;
	}
}
