/*
 * Loader that asks ApiWebServiceClientImpl for one class's home-book entity on its worker thread.
 * It hands the result, or null after any RuntimeException, to the loader's callbacks.
 */
package com.itojoy.loader;

import android.content.Context;

import com.bralanor.ApiWebServiceClientImpl;
import com.github.kevinsawicki.wishlist.AsyncLoader;
import com.itojoy.dto.v3.HomeBookInitialResponseEntity;

/**
 * Loads a class's current home-contact book period. A reply that cannot be had gives null.
 */
public class ClassHomeBookInitialLoader extends AsyncLoader<HomeBookInitialResponseEntity> {

	/**
	 * Fixed for the loader's life; showing another class needs a new loader.
	 */
	private final String classId;

	public ClassHomeBookInitialLoader(Context context, String classId) {
		super(context);
		this.classId = classId;
	}

	@Override
	public HomeBookInitialResponseEntity loadInBackground() {
		try {
			return new ApiWebServiceClientImpl().getHomeBook(classId);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
