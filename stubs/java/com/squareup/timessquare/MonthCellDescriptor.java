/*
 * Stands in for com.squareup.timessquare.MonthCellDescriptor of the app's in-house times-square
 * fork, which no registry serves (the served times-square keeps this class package-private).
 */
package com.squareup.timessquare;

import java.util.Date;

/**
 * One cell of a month's grid: its day, or none for the cells before the 1st and after the last
 * day, and the day's status, which the month's owner sets.
 */
public class MonthCellDescriptor {

	/** The status of a day that has none. */
	public static final int NONE = -1;

	private final Date date;
	private int toDay = NONE;

	MonthCellDescriptor(Date date) {
		this.date = date;
	}

	/** The day, or null for a cell outside the month. */
	public Date getDate() {
		return date;
	}

	/** Sets the day's status, which the cell's view shows. */
	public void setisToday(int status) {
		this.toDay = status;
	}

	int getisToday() {
		return toDay;
	}
}
