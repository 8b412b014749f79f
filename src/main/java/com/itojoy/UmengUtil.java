/*
 * A singleton whose tracking calls only write debug logs. It also offers lookups: configuration
 * keys delegate to PropertiesConfig after making sure the file is loaded, and two fixed patterns
 * validate picture sizes and mobile numbers.
 */
package com.itojoy;

import android.content.Context;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * Page and session tracking, which only logs, and the app's configurable values, read from
 * config.properties.
 */
public class UmengUtil {

	private static final String TAG = "UmengUtil";
	/** Mainland mobile numbers: 11 digits starting with 1. */
	private static final String REGULAR_MOBILE = "^1\\d{10}$";
	/** A picture size such as "200x300"; either number may have decimals. */
	private static final Pattern SIZE_FORMAT = Pattern.compile("\\d+(\\.\\d+)?x\\d+(\\.\\d+)?");

	private static final UmengUtil INSTANCE = new UmengUtil();

	private UmengUtil() {
	}

	public static UmengUtil getInstance() {
		return INSTANCE;
	}

	public void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}

	public void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** The value of {@code key} in config.properties, or null when it is not set. */
	public String getConfigParams(Context context, String key) {
		// Loads the file on first use, so callers need not call init first.
		PropertiesConfig.init(context);
		return PropertiesConfig.get(key);
	}

	/** True if {@code value} is a size "<number>x<number>", such as "200x300". */
	public boolean getConfigFormatMatcher(String value) {
		// The lowercase x is required: "200x300" and "1.5x2" match, while "200X300" and "x300" do
		// not; null gives false.
		return value != null && SIZE_FORMAT.matcher(value).matches();
	}

	/** The regular expression a mobile number must match as a whole. */
	public String getRegularMobile(Context context) {
		// "12345678901" matches, while a number with ten digits or one starting with 2 does not.
		return REGULAR_MOBILE;
	}
}
