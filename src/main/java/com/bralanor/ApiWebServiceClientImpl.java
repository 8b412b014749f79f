package com.bralanor;

import android.text.TextUtils;

import com.bralanor.teacher.EyeApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v2.APIResponse;
import com.itojoy.dto.v2.CoursesResponse;
import com.itojoy.dto.v2.LocateResponse;
import com.itojoy.dto.v2.LoginResponse;
import com.itojoy.dto.v2.MyClassResponse;
import com.itojoy.dto.v3.CurriculumResponse;
import com.itojoy.dto.v3.HomeBookCoursesResponse;
import com.itojoy.dto.v3.HomeBookInitialResponseEntity;

import java.util.HashMap;
import java.util.List;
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
	 * The course feedback of an organization for the week that a yyyy-MM-dd day falls in.
	 *
	 * @throws IllegalStateException with the server's message when the reply is a failure
	 */
	public CoursesResponse getFeedbacks(String orgId, String date) {
		CoursesResponse response = gson.fromJson(get("/" + orgId + "/feedbacks", "date", date),
				CoursesResponse.class);
		if (!response.get_metadata().isSucessful()) {
			throw new IllegalStateException(response.get_metadata().getMessage());
		}
		return response;
	}

	/** A class's current home-contact book period. */
	public HomeBookInitialResponseEntity getHomeBook(String classId) {
		return gson.fromJson(get("/classes/" + classId + "/homebook"),
				HomeBookInitialResponseEntity.class);
	}

	/** The students of a school's class. */
	public MyClassResponse getClassMembers(String schoolId, String classId) {
		return gson.fromJson(get("/schools/" + schoolId + "/classes/" + classId + "/students"),
				MyClassResponse.class);
	}

	/** A home-contact book's courses, with the rates that the students share. */
	public HomeBookCoursesResponse getHomeBookCourses(String bookId, List<String> studentIds) {
		return gson.fromJson(get("/homebooks/" + bookId + "/courses", "ids",
				TextUtils.join(",", studentIds)), HomeBookCoursesResponse.class);
	}

	/**
	 * Rates a home-contact book's courses for each of the students.
	 *
	 * @param rates each course's name and its rate
	 */
	public HomeBookCoursesResponse rateHomeBookCourses(String bookId, List<String> studentIds,
			Map<String, String> rates) {
		Map<String, String> form = new HashMap<String, String>(rates);
		form.put("ids", TextUtils.join(",", studentIds));
		return gson.fromJson(post("/homebooks/" + bookId + "/courses", form),
				HomeBookCoursesResponse.class);
	}

	/** A class's weekly timetable. */
	public CurriculumResponse getCurriculum(String classId) {
		return gson.fromJson(get("/classes/" + classId + "/curriculum"), CurriculumResponse.class);
	}
}
