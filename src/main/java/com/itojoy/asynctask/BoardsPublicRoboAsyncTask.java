/*
 * Sends a GET to the API's /boards/public path on a background thread, with the stored access
 * token in an access_token header, and parses the body with Gson into a HomeResponse. When the
 * task ends it reports to the callback, always tagged with FLAG: the parsed reply on success, the
 * exception's message on failure, and a cancel on interruption.
 */
package com.itojoy.asynctask;

import android.content.Context;

import com.bralanor.teacher.EyeApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v2.HomeResponse;

import roboguice.util.RoboAsyncTask;

/**
 * Loads the public boards (the discover page's modules) and hands the HomeResponse to its
 * callback.
 */
public class BoardsPublicRoboAsyncTask extends RoboAsyncTask<HomeResponse> {

	public static final String FLAG = "boards_public";

	private final AsyncTaskCallBack callBack;

	public BoardsPublicRoboAsyncTask(Context context, AsyncTaskCallBack callBack) {
		super(context);
		this.callBack = callBack;
	}

	@Override
	public HomeResponse call() throws Exception {
		String body = HttpRequest.get(PropertiesConfig.getApiUrl() + "/boards/public")
				.header("access_token", EyeApplication.getInstance().getAccessToken()).body();
		return new Gson().fromJson(body, HomeResponse.class);
	}

	@Override
	protected void onSuccess(HomeResponse response) {
		callBack.onSuccess(FLAG, response);
	}

	@Override
	protected void onException(Exception e) {
		// The message may be null, since an exception need not carry one.
		callBack.onException(FLAG, e.getMessage());
	}

	@Override
	protected void onInterrupted(Exception e) {
		callBack.cancel(FLAG);
	}
}
