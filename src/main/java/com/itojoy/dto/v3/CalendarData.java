/*
 * An int, so an absent status reads as 0, one of the listed values.
 */
package com.itojoy.dto.v3;

import java.io.Serializable;

/**
 * One day of the safe pick-up calendar: its status (1, 0, -2 or 2).
 */
public class CalendarData implements Serializable {

	private int status;

	public int getStatus() {
		return status;
	}
}
