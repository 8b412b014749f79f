package com.itojoy.network.biz;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v2.APIResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the safe pick-up, remark and feedback calls. Each call runs synchronously, so callers
 * run it off the main thread.
 */
public class SafeApiServiceClientImpl {

	private final Gson gson = new Gson();

	/**
	 * Sends a feedback text with the device's model and OS release and the app's version.
	 * 
	 * @return true when the server took it; false when it refused it or could not be reached
	 */
	public boolean commitFeedBack(String content, String accessToken, String clientName,
			String clientVersion, boolean isFamily, String appVersion) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("content", content);
		form.put("clientName", clientName);
		form.put("clientVersion", clientVersion);
		form.put("family", String.valueOf(isFamily));
		form.put("appVersion", appVersion);
		try {
			String body = HttpRequest.post(PropertiesConfig.getApiUrl() + "/feedbacks")
					.header("access_token", accessToken).form(form).body();
			return gson.fromJson(body, APIResponse.class).get_metadata().isSucessful();
		} catch (HttpRequest.HttpRequestException e) {
			return false;
		}
	}
}
