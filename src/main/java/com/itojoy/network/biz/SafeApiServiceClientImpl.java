/*
 * Each method builds its URL and access_token header, sends the request through HttpRequest on the
 * caller's thread and parses the reply with the one shared Gson. Failures are handled differently
 * per call. The calendar call turns any RuntimeException into null. Feedback turns only request
 * failures into false. The remark call lets every exception through to its caller.
 */
package com.itojoy.network.biz;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v3.CalendarData;
import com.itojoy.dto.v3.CalendarResponse;
import com.itojoy.dto.v3.CommentResponse;
import com.itojoy.dto.v2.APIResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Client of the safe pick-up, remark and feedback calls: each goes to PropertiesConfig.getApiUrl()
 * plus its path, with the given access_token header. Each call runs synchronously, so callers run
 * it off the main thread.
 */
public class SafeApiServiceClientImpl {

	/**
	 * One Gson serves all calls; a Gson instance keeps no per-call state and may be shared between
	 * threads.
	 */
	private final Gson gson = new Gson();

	/**
	 * The pick-up status of each day of the month, from its 1st, of a kid or a class; null when
	 * the call fails.
	 */
	public List<CalendarData> getCalendarState(Context context, String id, String token, Calendar month) {
		try {
			// With encode set to true, HttpRequest adds month as a URL-encoded query parameter; a
			// Calendar anywhere in March 2014 sends month=2014-03. Locale.US keeps the digits
			// ASCII whatever the device locale.
			String body = HttpRequest.get(PropertiesConfig.getApiUrl() + "/safe/" + id + "/calendar", true,
					"month", new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime()))
					.header("access_token", token).body();
			CalendarResponse response = gson.fromJson(body, CalendarResponse.class);
			// An empty body makes Gson return null, and a reply without metadata gives a null
			// get_metadata(). Both throw NullPointerException here, which the catch turns into
			// null, the same result as a reply marked unsuccessful.
			return response.get_metadata().isSucessful() ? response.getData() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Posts the remark on a kid's day; json holds the day and the remark.
	 */
	public CommentResponse postRemark(String id, String json, String token) {
		// Sent as a form with a single field, json, carrying the given JSON text; request and
		// parse errors reach the caller.
		return gson.fromJson(HttpRequest.post(PropertiesConfig.getApiUrl() + "/safe/" + id + "/remark")
				.header("access_token", token).form("json", json).body(), CommentResponse.class);
	}

	/**
	 * Sends a feedback text with the device's model and OS release and the app's version.
	 * 
	 * @return true when the server took it; false when it refused it or could not be reached
	 */
	public boolean commitFeedBack(String content, String accessToken, String clientName,
			String clientVersion, boolean isFamily, String appVersion) {
		// HashMap order is not fixed, so the fields are sent in no set order; each is keyed by its
		// name. isFamily goes as the text "true" or "false".
		Map<String, String> form = new HashMap<String, String>();
		form.put("content", content);
		form.put("clientName", clientName);
		form.put("clientVersion", clientVersion);
		form.put("family", String.valueOf(isFamily));
		form.put("appVersion", appVersion);
		try {
			String body = HttpRequest.post(PropertiesConfig.getApiUrl() + "/feedbacks")
					.header("access_token", accessToken).form(form).body();
			return gson.fromJson(body, APIResponse.class).get_metadata().isSucessful();
		} catch (HttpRequest.HttpRequestException e) {
			return false;
		}
	}
}
