package com.itojoy.network;

import com.github.kevinsawicki.http.HttpRequest;
import com.itojoy.PropertiesConfig;

/**
 * The v3 calls: each sends the given access token and answers the reply's JSON.
 */
public class V3Api {

	/**
	 * Sets a home-contact book's name and period.
	 *
	 * @param jsonBody a NewHomeBookEntity as JSON
	 * @return the JSON of a HomeBookDetailResponseEntity
	 */
	public static String updateHomeBookPeriod(String bookId, String jsonBody, String token) {
		return HttpRequest.put(PropertiesConfig.getApiUrl() + "/homebooks/" + bookId)
				.header("access_token", token)
				.contentType(HttpRequest.CONTENT_TYPE_JSON, HttpRequest.CHARSET_UTF8)
				.send(jsonBody).body();
	}
}
