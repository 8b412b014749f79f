/*
 * Each method returns this, so pieces chain, for example new StyledText().bold(name).append(text).
 */
package com.bralanor.mobile.ui;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

/**
 * Text built from plain and bold pieces. A null piece appends nothing.
 */
public class StyledText extends SpannableStringBuilder {

	public StyledText append(String text) {
		if (text != null)
			super.append(text);
		return this;
	}

	public StyledText bold(String text) {
		if (text != null) {
			int start = length();
			super.append(text);
			// The span is exclusive at both ends, so text appended later is not bold.
			setSpan(new StyleSpan(Typeface.BOLD), start, length(), SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}
}
