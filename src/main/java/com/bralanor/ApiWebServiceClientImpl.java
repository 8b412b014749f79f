package com.bralanor;

import android.util.Base64;

import com.bralanor.teacher.EyeApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v2.APIResponse;
import com.itojoy.dto.v2.LocateResponse;
import com.itojoy.dto.v2.LoginResponse;
import com.itojoy.dto.v2.MyKidResponse;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
	 * The logged-in user's profile. The device's id, OS version and screen size go along.
	 */
	public LoginResponse getme(String deviceId, String osVersion, String width, String height) {
		return gson.fromJson(get("/me", "deviceId", deviceId, "os", osVersion, "width", width,
				"height", height), LoginResponse.class);
	}

	/**
	 * Saves the logged-in user's profile fields and answers the profile as saved.
	 */
	public LoginResponse updateMe(String fullName, String lastName, String sex, String birthday,
			String qq, String weixin, String email, String mobile, String phone, String address) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("fullName", fullName);
		form.put("lastName", lastName);
		form.put("sex", sex);
		form.put("birthday", birthday);
		form.put("qq", qq);
		form.put("weixin", weixin);
		form.put("email", email);
		form.put("mobile", mobile);
		form.put("phone", phone);
		form.put("address", address);
		return gson.fromJson(post("/me", form), LoginResponse.class);
	}

	/**
	 * Uploads the picture at localImagePath as the logged-in user's avatar.
	 * 
	 * @param unused
	 *            callers pass null
	 * @return the picture's new URL, or null when the server refused it
	 */
	public String updateMePic(String localImagePath, String unused) throws IOException {
		File file = new File(localImagePath);
		byte[] bytes = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(bytes);
		} finally {
			in.close();
		}
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", file.getName());
		form.put("pic", Base64.encodeToString(bytes, Base64.NO_WRAP));
		JsonObject reply = gson.fromJson(post("/me/pic", form), JsonObject.class);
		return reply.getAsJsonObject("_metadata").get("sucessful").getAsBoolean()
				? reply.get("data").getAsString() : null;
	}

	/**
	 * The profile of the logged-in user's child. The device's id, SDK level and screen size go
	 * along.
	 */
	public MyKidResponse getMeKid(String deviceId, String osSdk, String width, String height) {
		return gson.fromJson(get("/me/kid", "deviceId", deviceId, "os", osSdk, "width", width,
				"height", height), MyKidResponse.class);
	}

	/**
	 * Saves the child's profile fields and answers the profile as saved.
	 */
	public MyKidResponse updateMeKid(String name, String sex, String birth, String number,
			String start, String phone, String address, String emergencyPhone, String parent,
			String nickName) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", name);
		form.put("sex", sex);
		form.put("birth", birth);
		form.put("number", number);
		form.put("start", start);
		form.put("phone", phone);
		form.put("address", address);
		form.put("emergencyPhone", emergencyPhone);
		form.put("parent", parent);
		form.put("nickName", nickName);
		return gson.fromJson(post("/me/kid", form), MyKidResponse.class);
	}

	/**
	 * Changes the password of account, which must be the logged-in user's, from oldPassword to
	 * newPassword.
	 */
	public APIResponse changePassword(String account, String oldPassword, String newPassword) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("account", account);
		form.put("oldPassword", oldPassword);
		form.put("newPassword", newPassword);
		return gson.fromJson(post("/me/password", form), APIResponse.class);
	}
}
