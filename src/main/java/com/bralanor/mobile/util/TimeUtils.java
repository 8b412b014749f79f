/*
 * Stateless static conversions; each call makes its own SimpleDateFormat, since one shared
 * instance is not thread-safe.
 */
package com.bralanor.mobile.util;

import android.text.format.DateUtils;

import com.bralanor.utils.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts for lists and the home-book screens. Days are yyyy-MM-dd in the device's time zone;
 * the server's epoch times are seconds.
 */
public class TimeUtils {

	private static final String DAY = "yyyy-MM-dd";

	/** How long ago {@code millis} was, e.g. "5 minutes ago"; under a minute is "刚刚". */
	public static CharSequence getRelativeTime(long millis) {
		long now = System.currentTimeMillis();
		// abs() also gives this text for times up to a minute in the future.
		if (Math.abs(now - millis) < DateUtils.MINUTE_IN_MILLIS) {
			return "刚刚";
		}
		// With minute resolution, spans come out in minutes or larger units.
		return DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.MINUTE_IN_MILLIS);
	}

	/**
	 * The start (local midnight) of a yyyy-MM-dd day in milliseconds.
	 *
	 * @throws IllegalArgumentException if the text is not such a day
	 */
	public static long convertDataStringToLong(String day) {
		return DataUtil.getLongDateFormatToType2(day);
	}

	/** The day of {@code seconds} since the epoch as yyyy-MM-dd. */
	public static CharSequence convertTime2DateNoTime(long seconds) {
		// Seconds become milliseconds in long arithmetic, and Locale.US keeps the digits ASCII
		// whatever the device's language.
		return new SimpleDateFormat(DAY, Locale.US).format(new Date(seconds * 1000L));
	}

	/**
	 * A record's day as yyyy-MM-dd: a number is taken as seconds since the epoch, any other text
	 * is already a day and is returned as given; null gives "".
	 */
	public static CharSequence convertTimeIn2Date(String time) {
		if (time == null) {
			return "";
		}
		try {
			// " 1400000000 " is trimmed and read as seconds; a text with dashes fails to parse and
			// is returned unchanged.
			return convertTime2DateNoTime(Long.parseLong(time.trim()));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
