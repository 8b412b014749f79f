/*
 * Plain JUnit tests of TimeUtils. It must parse a yyyy-MM-dd day into milliseconds and format
 * epoch seconds back into a padded day. It must also refuse text that is no day, and read a record
 * day given in either form.
 */
package com.bralanor.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;

import org.junit.Test;

/**
 * The home-book dates: the fields show yyyy-MM-dd, the entity keeps epoch seconds, and the two
 * must turn into each other unchanged. Every case stays in the default time zone, so none sets it.
 */
public class TimeUtilsTest {

	@Test
	public void daySurvivesTheTripThroughEpochSeconds() {
		for (String day : new String[] { "2014-03-05", "2015-12-31", "2016-02-29" }) {
			// convertDataStringToLong gives milliseconds; dividing by 1000 gives the seconds the
			// entity keeps. The cases cover a month end, a year end and a leap day.
			long seconds = TimeUtils.convertDataStringToLong(day) / 1000;
			assertEquals(day, TimeUtils.convertTime2DateNoTime(seconds).toString());
		}
	}


	@Test
	public void datePartsArePaddedForTheSplitOnDash() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// An afternoon time of day shows that the formatted day drops the time: the result splits
		// on "-" into exactly three parts.
		c.set(2014, Calendar.MARCH, 5, 13, 45);
		String[] parts = TimeUtils.convertTime2DateNoTime(c.getTimeInMillis() / 1000).toString().split("-");
		assertEquals(3, parts.length);
		assertEquals("2014", parts[0]);
		assertEquals("03", parts[1]);
		assertEquals("05", parts[2]);
	}

	@Test
	public void textThatIsNoDayIsRefused() {
		// FragmentContactNew.initEnity relies on the exception to stay out of edit mode.
		for (String bad : new String[] { "abc", "", null }) {
			try {
				TimeUtils.convertDataStringToLong(bad);
				fail("accepted " + bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void recordDayIsEpochSecondsOrAlreadyADay() {
		long seconds = TimeUtils.convertDataStringToLong("2014-10-27") / 1000;
		assertEquals("2014-10-27", TimeUtils.convertTimeIn2Date(String.valueOf(seconds)).toString());
		// Text already in day form comes back as it is, and null gives an empty string.
		assertEquals("2014-10-27", TimeUtils.convertTimeIn2Date("2014-10-27").toString());
		assertEquals("", TimeUtils.convertTimeIn2Date(null).toString());
	}
}
