/*
 * Checks DataUtil's day texts against times built by at(). Three formatters must agree on the
 * zero-padded day of an afternoon time. Parsing that day must give back its local midnight. A
 * whole-second value must survive getDATA_TYPE_2 followed by TimeUtils.convertDataStringToLong.
 */
package com.bralanor.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import com.bralanor.mobile.util.TimeUtils;

import org.junit.Test;

/**
 * The yyyy-MM-dd texts of the topic and home-book screens, and how they turn back into times.
 * Every case stays in the default time zone, so none sets it.
 */
public class DataUtilTest {

	/**
	 * Gives the milliseconds of a local wall-clock time; month is zero-based. clear() first drops
	 * the seconds and milliseconds of now, so equal arguments always give equal values.
	 */
	private static long at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minute);
		return c.getTimeInMillis();
	}

	@Test
	public void allDayTextsAreYearMonthDay() {
		long t = at(2014, Calendar.MARCH, 5, 13, 45);
		assertEquals("2014-03-05", DataUtil.getDATA_TYPE_2(t));
		assertEquals("2014-03-05", DataUtil.convert2StringtoType2(t));
		assertEquals("2014-03-05", DataUtil.convert2String(t));
	}

	@Test
	public void dayTextTurnsBackIntoItsMidnight() {
		long t = at(2014, Calendar.MARCH, 5, 13, 45);
		// Formatting 13:45 drops the time, so parsing must land on 00:00 of 5 March, which formats
		// to the same text again.
		long midnight = DataUtil.getLongDateFormatToType2(DataUtil.convert2StringtoType2(t));
		assertEquals(at(2014, Calendar.MARCH, 5, 0, 0), midnight);
		assertEquals("2014-03-05", DataUtil.convert2StringtoType2(midnight));
	}

	@Test
	public void editedHomeBookDatesComeBackUnchanged() {
		// FragmentContactNew sends getDATA_TYPE_2(seconds * 1000) and reads it back with
		// TimeUtils.convertDataStringToLong(...) / 1000.
		long seconds = at(2015, Calendar.DECEMBER, 31, 0, 0) / 1000;
		// The input is a midnight, which the day text keeps in full, so parsing it and dividing by
		// 1000 must give back the same seconds.
		String extra = DataUtil.getDATA_TYPE_2(seconds * 1000L);
		assertEquals(seconds, TimeUtils.convertDataStringToLong(extra) / 1000);
	}
}
