/*
 * Stands in for com.squareup.timessquare.Tool of the app's in-house times-square fork, which no
 * registry serves: date helpers of the month view.
 */
package com.squareup.timessquare;

import java.util.Calendar;

/**
 * Date helpers for the month view.
 */
public class Tool {

	private static final Tool INSTANCE = new Tool();

	public static Tool getInstance() {
		return INSTANCE;
	}

	/** Whether the two calendars fall in the same month of the same year. */
	public boolean sameDate(Calendar one, Calendar other) {
		return one.get(Calendar.YEAR) == other.get(Calendar.YEAR)
				&& one.get(Calendar.MONTH) == other.get(Calendar.MONTH);
	}
}
