/*
 * A plain TextView subclass with only the attribute constructor, so it is created from layout XML.
 */
package com.bralanor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a child's attendance status in the class list.
 */
public class BabyAttendanceStatusTextView extends TextView {

	public BabyAttendanceStatusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
