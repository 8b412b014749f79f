/*
 * Loader that fetches the current user's kids on its worker thread. It sends a GET to /me/babies
 * with the access token from EyeApplication and turns the body into a BabayListResponseEntity with
 * Gson.
 */
package com.itojoy.loader;

import android.content.Context;

import com.bralanor.teacher.EyeApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.wishlist.AsyncLoader;
import com.google.gson.Gson;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v3.BabayListResponseEntity;

/**
 * Loads the user's kids. A reply that cannot be had gives null.
 */
public class BaBayListLoader extends AsyncLoader<BabayListResponseEntity> {

	public BaBayListLoader(Context context) {
		super(context);
	}

	@Override
	public BabayListResponseEntity loadInBackground() {
		try {
			// The token is read when the load runs, not when the loader is built, so a token
			// changed in between is the one sent.
			String body = HttpRequest.get(PropertiesConfig.getApiUrl() + "/me/babies")
					.header("access_token", EyeApplication.getInstance().getAccessToken()).body();
			return new Gson().fromJson(body, BabayListResponseEntity.class);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
