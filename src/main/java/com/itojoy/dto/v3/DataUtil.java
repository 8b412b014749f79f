/*
 * Builds a new SimpleDateFormat on every call, so no formatter instance is shared between callers.
 */
package com.itojoy.dto.v3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the calendar's days for the safe pick-up list and detail screens.
 */
public class DataUtil {

	/** The day of {@code date} as yyyy-MM-dd. */
	public static String getDataType_5(Date date) {
		// Locale.US keeps ASCII digits whatever the device locale; 1 March 2014 gives "2014-03-01"
		// in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}
}
