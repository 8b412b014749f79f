/*
 * Checks that DataUtil.getDataType_5 writes a Date as a zero-padded yyyy-MM-dd day, ignoring the
 * time of day (as at 23:59), including the year's last day.
 */
package com.itojoy.dto.v3;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The day text the calendar hands to the safe pick-up screens. The date is built in the default
 * zone and read in it, so the zone is not set.
 */
public class DataUtilTest {

	@Test
	public void calendarDayIsPaddedYearMonthDay() {
		assertEquals("2014-03-05",
				DataUtil.getDataType_5(new GregorianCalendar(2014, Calendar.MARCH, 5, 23, 59).getTime()));
		assertEquals("2014-12-31",
				DataUtil.getDataType_5(new GregorianCalendar(2014, Calendar.DECEMBER, 31).getTime()));
	}
}
