/*
 * Converts between the day strings, epoch-second strings and calendar fields that the screens use,
 * and names a new video file. Every formatter is created per call with Locale.US, so digits stay
 * ASCII whatever the device language and no formatter instance is shared between threads.
 */
package com.bralanor.helpers;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the sign-up, recipe, course and comment screens, and the file a recorded video
 * goes to. Days are yyyy-MM-dd in the device's time zone; the server's epoch times are seconds,
 * sent as numeric strings.
 */
public class CommonUtil {

	/** The media type of a video, as the camera callers pass it. */
	public static final int MEDIA_TYPE_VIDEO = 2;
	private static final String DAY = "yyyy-MM-dd";

	/**
	 * A new, time-stamped file for a recording of {@code type} in the app's folder under the
	 * public Movies directory, which is created if needed. Only video (2) is supported; any other
	 * type gives null.
	 */
	public static Uri getOutputMediaFileUri(int type) {
		if (type != MEDIA_TYPE_VIDEO) {
			return null;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_MOVIES), "teacher");
		// mkdirs' result is not checked, so an existing folder is no obstacle.
		dir.mkdirs();
		// The stamp has second resolution, so two calls within the same second name the same file.
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return Uri.fromFile(new File(dir, "VID_" + stamp + ".mp4"));
	}

	/** The day of {@code date} as yyyy-MM-dd, the form the recipe and course requests send. */
	public static String covertDateToRecipe(Date date) {
		return new SimpleDateFormat(DAY, Locale.US).format(date);
	}

	/**
	 * The start of a yyyy-MM-dd day (month and day may be unpadded). Text that is not such a day
	 * gives the current time, so that a date picker opens on today.
	 */
	public static Calendar covertStringToCalendar(String day) {
		Calendar calendar = Calendar.getInstance();
		if (day != null) {
			try {
				// A parsed day sets the calendar to midnight of that day in the device's time
				// zone.
				calendar.setTime(new SimpleDateFormat(DAY, Locale.US).parse(day));
			} catch (ParseException e) {
				// keep today
			}
		}
		return calendar;
	}

	/** The month of a zero-based month index as two digits: 0 gives "01", 11 gives "12". */
	public static String formatMonthOfYear(int monthOfYear) {
		return twoDigits(monthOfYear + 1);
	}

	/** The day of the month as two digits: 5 gives "05". */
	public static String formatDayOfMonth(int dayOfMonth) {
		return twoDigits(dayOfMonth);
	}

	/** A comment's time, given as seconds since the epoch, as yyyy-MM-dd HH:mm; "" if not a number. */
	public static String convertTimeInMillis2Date(String seconds) {
		return formatSeconds("yyyy-MM-dd HH:mm", seconds);
	}

	/** A meal's start, given as seconds since the epoch, as HH:mm; "" if not a number. */
	public static String convertTimeInMillis2TimeForRecipe(String seconds) {
		return formatSeconds("HH:mm", seconds);
	}

	private static String formatSeconds(String pattern, String seconds) {
		// Null gives "" just as non-numeric text does, so callers can show the result directly.
		if (seconds == null) {
			return "";
		}
		try {
			// Seconds become milliseconds. " 60 " is trimmed to 60 and gives 60000, a minute after
			// the epoch, shown in the device's time zone.
			long millis = Long.parseLong(seconds.trim()) * 1000L;
			return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private static String twoDigits(int value) {
		// %02d pads to at least two digits: 5 gives "05" and 31 gives "31", while larger values
		// keep all their digits.
		return String.format(Locale.US, "%02d", value);
	}
}
