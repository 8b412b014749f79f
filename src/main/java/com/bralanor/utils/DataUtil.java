/*
 * Formats and parses days as yyyy-MM-dd, with a new SimpleDateFormat for every call, so no
 * formatter is shared between threads. The three formatting methods give identical results.
 */
package com.bralanor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for the topic, home-book and version screens. "Type 2" is the day format
 * yyyy-MM-dd that the date fields show and that the date pickers write; times are milliseconds
 * in the device's time zone.
 */
public class DataUtil {

	private static final String TYPE_2 = "yyyy-MM-dd";

	/** The day of {@code millis} as yyyy-MM-dd. */
	public static String getDATA_TYPE_2(long millis) {
		return format(TYPE_2, millis);
	}

	/** The day of {@code millis} as yyyy-MM-dd. */
	public static String convert2StringtoType2(long millis) {
		return format(TYPE_2, millis);
	}

	/**
	 * The start (local midnight) of a yyyy-MM-dd day in milliseconds.
	 *
	 * @throws IllegalArgumentException if the text is not such a day
	 */
	public static long getLongDateFormatToType2(String day) {
		if (day == null) {
			throw new IllegalArgumentException("no day");
		}
		try {
			// Locale.US keeps the digits ASCII. The day is read in the device's time zone, so one
			// text gives different milliseconds on devices in different zones.
			return new SimpleDateFormat(TYPE_2, Locale.US).parse(day).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a yyyy-MM-dd day: " + day, e);
		}
	}

	/** A release date in milliseconds as yyyy-MM-dd, for the version screen. */
	public static String convert2String(long millis) {
		return format(TYPE_2, millis);
	}

	private static String format(String pattern, long millis) {
		// Formatting also uses the device's zone, so a time near midnight can show as different
		// days in different zones.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}
}
