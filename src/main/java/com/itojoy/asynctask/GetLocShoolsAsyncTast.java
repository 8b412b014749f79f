/*
 * Sends a GET to the API's /schools/nearby path on a background thread and parses the body with
 * Gson into a LocShoolSResponse. The true argument makes HttpRequest URL-encode the name and value
 * pairs into the query, e.g. loc {31.2, 121.5} adds lat=31.2 and lng=121.5. The access token goes
 * in an access_token header, and the outcome goes to the callback tagged with FLAG.
 */
package com.itojoy.asynctask;

import android.content.Context;

import com.bralanor.teacher.EyeApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v3.LocShoolSResponse;

import roboguice.util.RoboAsyncTask;

/**
 * Loads the kindergartens near a location, {latitude, longitude}, and hands the
 * LocShoolSResponse to its callback.
 */
public class GetLocShoolsAsyncTast extends RoboAsyncTask<LocShoolSResponse> {

	public static final String FLAG = "loc_schools";

	/**
	 * Only the array reference is stored, so it is read when call runs, not when the task is
	 * built; it needs at least two entries, latitude first, or call throws
	 * ArrayIndexOutOfBoundsException, which ends in onException.
	 */
	private final double[] loc;
	private final AsyncTaskCallBack callBack;

	public GetLocShoolsAsyncTast(Context context, double[] loc, AsyncTaskCallBack callBack) {
		super(context);
		this.loc = loc;
		this.callBack = callBack;
	}

	@Override
	public LocShoolSResponse call() throws Exception {
		String body = HttpRequest.get(PropertiesConfig.getApiUrl() + "/schools/nearby", true,
				"lat", loc[0], "lng", loc[1])
				.header("access_token", EyeApplication.getInstance().getAccessToken()).body();
		return new Gson().fromJson(body, LocShoolSResponse.class);
	}

	@Override
	protected void onSuccess(LocShoolSResponse response) {
		callBack.onSuccess(FLAG, response);
	}

	@Override
	protected void onException(Exception e) {
		callBack.onException(FLAG, e.getMessage());
	}

	@Override
	protected void onInterrupted(Exception e) {
		callBack.cancel(FLAG);
	}
}
