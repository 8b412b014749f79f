/*
 * Tests UmengUtil's shared instance. getConfigFormatMatcher must accept only a whole string of two
 * numbers, decimals allowed, joined by a lower-case x, and must give false for null and empty
 * input. The text from getRegularMobile, once compiled, must match exactly eleven digits beginning
 * with 1.
 */
package com.itojoy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The picture-size check that guards FragmentPictureSetting's split("x"), and the mobile-number
 * pattern of FragmentUserUpdata.
 */
public class UmengUtilTest {

	private final UmengUtil umeng = UmengUtil.getInstance();

	@Test
	public void sizeIsTwoNumbersJoinedByX() {
		assertTrue(umeng.getConfigFormatMatcher("200x300"));
		assertTrue(umeng.getConfigFormatMatcher("400x600"));
		assertTrue(umeng.getConfigFormatMatcher("1.5x2"));
	}

	@Test
	public void anythingElseIsNoSize() {
		for (String bad : new String[] { "200X300", "200*300", "200x", "x300", "200x300x400",
				" 200x300", "axb", "", null }) {
			// Each input is also the failure message, so a failing run names the text that was
			// wrongly accepted.
			assertFalse(bad, umeng.getConfigFormatMatcher(bad));
		}
	}

	@Test
	public void mobileIsElevenDigitsStartingWithOne() {
		Pattern mobile = Pattern.compile(umeng.getRegularMobile(null));
		assertTrue(mobile.matcher("13812345678").matches());
		assertFalse(mobile.matcher("1381234567").matches());
		assertFalse(mobile.matcher("138123456789").matches());
		assertFalse(mobile.matcher("23812345678").matches());
		assertFalse(mobile.matcher("1381234567a").matches());
	}
}
