package com.itojoy.network.biz;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v3.CalendarData;
import com.itojoy.dto.v3.CalendarResponse;
import com.itojoy.dto.v3.CommentResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The safe pick-up client: each call goes to PropertiesConfig.getApiUrl() plus its path, with the
 * given access_token header, and answers synchronously.
 */
public class SafeApiServiceClientImpl {

	private final Gson gson = new Gson();

	/**
	 * The pick-up status of each day of the month, from its 1st, of a kid or a class; null when
	 * the call fails.
	 */
	public List<CalendarData> getCalendarState(Context context, String id, String token, Calendar month) {
		try {
			String body = HttpRequest.get(PropertiesConfig.getApiUrl() + "/safe/" + id + "/calendar", true,
					"month", new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime()))
					.header("access_token", token).body();
			CalendarResponse response = gson.fromJson(body, CalendarResponse.class);
			return response.get_metadata().isSucessful() ? response.getData() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Posts the remark on a kid's day; json holds the day and the remark.
	 */
	public CommentResponse postRemark(String id, String json, String token) {
		return gson.fromJson(HttpRequest.post(PropertiesConfig.getApiUrl() + "/safe/" + id + "/remark")
				.header("access_token", token).form("json", json).body(), CommentResponse.class);
	}
}
