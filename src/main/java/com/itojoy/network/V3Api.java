/*
 * Static wrappers over HttpRequest, one per endpoint, that hand back the raw body string for the
 * caller to parse with Gson. Nothing is caught, so an HttpRequestException from a failed
 * connection or read reaches the caller. No status code is checked, so the body of an error reply
 * is returned like any other.
 */
package com.itojoy.network;

import com.github.kevinsawicki.http.HttpRequest;
import com.itojoy.PropertiesConfig;

/**
 * Calls of the server's v3 API. Each runs on the caller's thread, sends the given access token and
 * answers the reply's JSON.
 */
public class V3Api {

	/**
	 * Sets a home-contact book's name and period.
	 *
	 * @param jsonBody a NewHomeBookEntity as JSON
	 * @return the JSON of a HomeBookDetailResponseEntity
	 */
	public static String updateHomeBookPeriod(String bookId, String jsonBody, String token) {
		// A PUT to the book's own path, with the body declared as UTF-8 JSON so non-ASCII book
		// names travel intact.
		return HttpRequest.put(PropertiesConfig.getApiUrl() + "/homebooks/" + bookId)
				.header("access_token", token)
				.contentType(HttpRequest.CONTENT_TYPE_JSON, HttpRequest.CHARSET_UTF8)
				.send(jsonBody).body();
	}

	/**
	 * @return the JSON of a PointstaskResponse: the user's daily points tasks
	 */
	public static String getPointTask(String token) {
		return HttpRequest.get(PropertiesConfig.getApiUrl() + "/me/pointstask")
				.header("access_token", token).body();
	}

	/**
	 * Marks the daily points tasks as seen.
	 * 
	 * @return the JSON of a CommentResponse, whose data is "ok"
	 */
	public static String postPointTask(String token) {
		// A POST with no body; only the token says whose tasks are marked.
		return HttpRequest.post(PropertiesConfig.getApiUrl() + "/me/pointstask")
				.header("access_token", token).body();
	}

	/**
	 * @return the JSON of a NewMessageResponseEntity: the newest messages and their count
	 */
	public static String getNewMessages(String token) {
		// The query is the same on every call: last=0 and size=20.
		return HttpRequest.get(PropertiesConfig.getApiUrl() + "/me/messages?last=0&size=20")
				.header("access_token", token).body();
	}
}
