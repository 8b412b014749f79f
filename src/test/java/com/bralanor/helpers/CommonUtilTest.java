/*
 * Plain JUnit tests of CommonUtil's date helpers. They cover padding of the picker fields, parsing
 * of birthday text with a fallback to today, and formatting of epoch-second strings, including the
 * empty result for input that is not a number.
 */
package com.bralanor.helpers;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Birthday and recipe dates. The epoch-second cases give a wall-clock time, which depends on the
 * zone; they are read in Beijing time, where the recipe sample 1414369800 is 08:30.
 */
public class CommonUtilTest {

	/**
	 * The JVM default zone before each test, put back afterwards, because TimeZone.setDefault is
	 * global and would otherwise leak into later tests.
	 */
	private TimeZone saved;

	@Before
	public void useBeijingTime() {
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void pickerPartsArePaddedToTwoDigits() {
		// Months come zero-based, as Calendar gives them, so 0 shows as 01 and 11 as 12; days are
		// not shifted, so 5 shows as 05.
		assertEquals("01", CommonUtil.formatMonthOfYear(0));
		assertEquals("12", CommonUtil.formatMonthOfYear(11));
		assertEquals("05", CommonUtil.formatDayOfMonth(5));
		assertEquals("31", CommonUtil.formatDayOfMonth(31));
	}

	@Test
	public void birthdayTextOpensThePickerOnThatDay() {
		// SignUpPersonalActivity writes the day unpadded.
		Calendar c = CommonUtil.covertStringToCalendar("2014-3-5");
		assertEquals(2014, c.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
		assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
		// Formatting again pads the unpadded month and day back to two digits.
		assertEquals("2014-03-05", CommonUtil.covertDateToRecipe(c.getTime()));
	}

	@Test
	public void unreadableBirthdayOpensThePickerOnToday() {
		Calendar today = Calendar.getInstance();
		Calendar c = CommonUtil.covertStringToCalendar("not a day");
		// Only the year and the day of year are compared, so any time of day carried by the result
		// does not matter.
		assertEquals(today.get(Calendar.YEAR), c.get(Calendar.YEAR));
		assertEquals(today.get(Calendar.DAY_OF_YEAR), c.get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void epochSecondsGiveMealTimeAndCommentTime() {
		assertEquals("08:30", CommonUtil.convertTimeInMillis2TimeForRecipe("1414369800"));
		assertEquals("2014-10-27 08:30", CommonUtil.convertTimeInMillis2Date("1414369800"));
		// Null and non-numeric text give an empty string rather than an exception.
		assertEquals("", CommonUtil.convertTimeInMillis2TimeForRecipe(null));
		assertEquals("", CommonUtil.convertTimeInMillis2Date("yesterday"));
	}
}
