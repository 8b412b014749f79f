/*
 * Callback interface that passes a single touch event on to its implementer.
 */
package com.bralanor.teacher.activity.fragment;

import android.view.MotionEvent;

public interface OnTouchEventListener {

	void onTouchEvent(MotionEvent ev);

}
