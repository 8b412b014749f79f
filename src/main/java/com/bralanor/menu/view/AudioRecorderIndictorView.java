/*
 * A plain View that layouts can place; inflation from XML uses its two-argument constructor.
 */
package com.bralanor.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The place of the voice-recording hint on the posting screens.
 */
public class AudioRecorderIndictorView extends View {

	public AudioRecorderIndictorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
