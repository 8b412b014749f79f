/*
 * Stands in for the maker's advert SDK banner (com.advert.demo, a service that is not rebuilt):
 * an empty banner that follows its host's lifecycle and shows no ads.
 */
package com.advert.demo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdvertView extends FrameLayout {

	public AdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
