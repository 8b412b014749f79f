/*
 * Stands in for com.makeramen.segmented.SegmentedRadioGroup (android-segmentedradiobutton, served
 * by no registry): a RadioGroup whose buttons act as the segments of one control.
 */
package com.makeramen.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Sets no segment backgrounds, unlike the library's group.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
