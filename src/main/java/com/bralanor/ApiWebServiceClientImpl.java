package com.bralanor;

import com.bralanor.teacher.EyeApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v2.APIResponse;
import com.itojoy.dto.v2.CirlceDTOData;
import com.itojoy.dto.v2.FamilyResponse;
import com.itojoy.dto.v2.LocateResponse;
import com.itojoy.dto.v2.LoginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's REST client: each call goes to PropertiesConfig.getApiUrl() plus its path, with the
 * logged-in user's access_token header, and answers the reply's JSON or its parsed DTO.
 */
public class ApiWebServiceClientImpl implements ApiServiceClient {

	private final Gson gson = new Gson();

	private static HttpRequest authorized(HttpRequest request) {
		EyeApplication app = EyeApplication.getInstance();
		String token = app == null ? null : app.getAccessToken();
		return token == null ? request : request.header("access_token", token);
	}

	private static String get(String path, Object... params) {
		return authorized(HttpRequest.get(PropertiesConfig.getApiUrl() + path, true, params)).body();
	}

	private static String delete(String path) {
		return authorized(HttpRequest.delete(PropertiesConfig.getApiUrl() + path)).body();
	}

	private static String post(String path, Map<String, String> form) {
		return authorized(HttpRequest.post(PropertiesConfig.getApiUrl() + path)).form(form).body();
	}

	@Override
	public String checkVersion(String platformName, String appName,
			String versionCode, String versionName) {
		return get("/versions/latest", "platform", platformName, "app", appName,
				"versionCode", versionCode, "versionName", versionName);
	}

	public LoginResponse login(String account, String password) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("account", account);
		form.put("password", password);
		return gson.fromJson(post("/login", form), LoginResponse.class);
	}

	/**
	 * Reports the device's position for the user's timeline.
	 */
	public LocateResponse getLocate() {
		return gson.fromJson(get("/me/locate"), LocateResponse.class);
	}

	/**
	 * @return the JSON of a TopicsResponse: a class's topics after lastId, at most pageSize
	 */
	public String getTopics(String classId, String lastId, String pageSize) {
		return get("/classes/" + classId + "/topics", "last", lastId, "size", pageSize);
	}

	public APIResponse removeComment(String momentId, String commentId) {
		return gson.fromJson(delete("/moments/" + momentId + "/comments/" + commentId),
				APIResponse.class);
	}

	/**
	 * @return the classes the teacher may show on the board
	 */
	public CirlceDTOData getMyClasses() {
		return gson.fromJson(get("/me/classes"), CirlceDTOData.class);
	}

	/**
	 * @return the user's kids, as family members
	 */
	public FamilyResponse getMyKids() {
		return gson.fromJson(get("/me/kids"), FamilyResponse.class);
	}
}
