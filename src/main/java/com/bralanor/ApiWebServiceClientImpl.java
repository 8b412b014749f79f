/*
 * Turns each app action into one blocking HTTP request and reads the reply. GET calls put their
 * arguments in the query, POST calls send a form, and DELETE sends only the path. Every request
 * except postShare goes through authorized(), which adds the token when the application has one.
 * The body then comes back either as raw text or parsed by the shared Gson into the named DTO.
 * Each call waits until the whole reply is read, so callers run it off the main thread, as
 * ChildMainActivity's task does. Nothing here catches failures; they reach the caller.
 */
package com.bralanor;

import android.text.TextUtils;
import android.util.Base64;

import com.bralanor.teacher.EyeApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v2.APIResponse;
import com.itojoy.dto.v2.ChildCareItem;
import com.itojoy.dto.v2.CirlceDTOData;
import com.itojoy.dto.v2.CoursesResponse;
import com.itojoy.dto.v2.FamilyResponse;
import com.itojoy.dto.v2.HealthResponseData;
import com.itojoy.dto.v2.KaoQingResponse;
import com.itojoy.dto.v2.ListResponse;
import com.itojoy.dto.v2.LocateResponse;
import com.itojoy.dto.v2.LoginResponse;
import com.itojoy.dto.v2.MenusData;
import com.itojoy.dto.v2.MyClassResponse;
import com.itojoy.dto.v2.MyKidResponse;
import com.itojoy.dto.v2.Picture;
import com.itojoy.dto.v3.CurriculumResponse;
import com.itojoy.dto.v3.HomeBookCoursesResponse;
import com.itojoy.dto.v3.HomeBookInitialResponseEntity;
import com.itojoy.dto.v3.MedicineEntrustResponse;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's REST client: each call goes to PropertiesConfig.getApiUrl() plus its path, with the
 * logged-in user's access_token header, and answers the reply's JSON or its parsed DTO.
 */
public class ApiWebServiceClientImpl implements ApiServiceClient {

	/**
	 * One Gson serves every parse; the methods keep no per-call state in it, so they all share
	 * this instance.
	 */
	private final Gson gson = new Gson();

	/**
	 * The header is added only when a token exists. With no application instance, or before login,
	 * the request goes out without it, which is what login itself needs.
	 */
	private static HttpRequest authorized(HttpRequest request) {
		EyeApplication app = EyeApplication.getInstance();
		String token = app == null ? null : app.getAccessToken();
		return token == null ? request : request.header("access_token", token);
	}

	/**
	 * The URL is the configured base plus path. The params alternate name and value, so ("board",
	 * "kb") becomes ?board=kb, and the true flag URL-encodes them. body() reads the whole reply as
	 * a string and blocks until the server answers.
	 */
	private static String get(String path, Object... params) {
		return authorized(HttpRequest.get(PropertiesConfig.getApiUrl() + path, true, params)).body();
	}

	private static String delete(String path) {
		return authorized(HttpRequest.delete(PropertiesConfig.getApiUrl() + path)).body();
	}

	/**
	 * The form map is sent as the URL-encoded body of the POST, after the header is set.
	 */
	private static String post(String path, Map<String, String> form) {
		return authorized(HttpRequest.post(PropertiesConfig.getApiUrl() + path)).form(form).body();
	}

	@Override
	public String checkVersion(String platformName, String appName,
			String versionCode, String versionName) {
		// This also passes through authorized(), so a check made before login goes out without a
		// token.
		return get("/versions/latest", "platform", platformName, "app", appName,
				"versionCode", versionCode, "versionName", versionName);
	}

	public LoginResponse login(String account, String password) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("account", account);
		form.put("password", password);
		// This is sent before any token exists, so authorized() adds none. The reply is parsed
		// into a LoginResponse whatever its outcome.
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
		// lastId and pageSize arrive here as strings, unlike the int size that PageIterator sends.
		return get("/classes/" + classId + "/topics", "last", lastId, "size", pageSize);
	}

	public APIResponse removeComment(String momentId, String commentId) {
		// Both ids go in the path, and the DELETE carries no body.
		return gson.fromJson(delete("/moments/" + momentId + "/comments/" + commentId),
				APIResponse.class);
	}

	/**
	 * @return the JSON of a CirlceDTOData: the circles the user may post to, the own circle (id 0)
	 *         first
	 */
	public String getCircles() {
		return get("/me/circles");
	}

	/**
	 * Posts a timeline item: the form's fields (objectType, content, to, priority, startTime,
	 * endTime, topic) and the pictures at these local paths, sent in "images" as comma-separated
	 * Base64.
	 */
	public APIResponse postTimeline(Map<String, String> form, List<String> pictures) throws IOException {
		StringBuilder images = new StringBuilder();
		for (String path : pictures) {
			// Each file is read whole into memory. Its length sizes the buffer and readFully must
			// fill it, so a file that shrinks in the meantime ends in an EOFException.
			RandomAccessFile file = new RandomAccessFile(path, "r");
			try {
				byte[] bytes = new byte[(int) file.length()];
				file.readFully(bytes);
				// NO_WRAP keeps each encoding on one line. A comma goes before every picture but
				// the first, so two pictures give "A,B" and an empty list gives an empty string.
				images.append(images.length() == 0 ? "" : ",").append(Base64.encodeToString(bytes, Base64.NO_WRAP));
			} finally {
				// Closing in finally releases the file even when the read fails and the exception
				// leaves the method.
				file.close();
			}
		}
		// This writes into the caller's map, which still holds the images entry after the call.
		form.put("images", images.toString());
		return gson.fromJson(post("/timeline", form), APIResponse.class);
	}

	/**
	 * Asks for a link that shares an item.
	 *
	 * @param shareDataJson the JSON of UmengShareUtil.ShareData: what is shared, and by whom
	 * @return the JSON of a ShareResponse
	 */
	public String postShare(String shareDataJson, String accessToken) {
		// This call skips authorized() and sends the token the caller passes. The whole share JSON
		// travels as the single form field "share".
		return HttpRequest.post(PropertiesConfig.getApiUrl() + "/shares")
				.header("access_token", accessToken).form("share", shareDataJson).body();
	}

	/** The articles of a board module ("kb", "babyNewsPaper", …), newest first. */
	public ListResponse<ChildCareItem> getArticles(String board) {
		// The anonymous TypeToken subclass keeps the generic ListResponse<ChildCareItem> type,
		// which a plain class literal would lose to erasure.
		return gson.fromJson(get("/articles", "board", board),
				new TypeToken<ListResponse<ChildCareItem>>() {}.getType());
	}

	/**
	 * The square's items of a board module and module, nearest first when the location is known.
	 *
	 * @param loc latitude and longitude, or null
	 */
	public ListResponse<ChildCareItem> getSquare(String board, String module, double[] loc) {
		// Without a location the lat and lng pairs are left out entirely. With one, loc[0] goes as
		// lat and loc[1] as lng, so the array needs at least two entries.
		String json = loc == null ? get("/square", "board", board, "module", module)
				: get("/square", "board", board, "module", module, "lat", loc[0], "lng", loc[1]);
		return gson.fromJson(json, new TypeToken<ListResponse<ChildCareItem>>() {}.getType());
	}

	/** A class's meals in the week of a day (yyyy-MM-dd), in time order. */
	public ListResponse<MenusData> getRecipes(String classId, String day) {
		return gson.fromJson(get("/classes/" + classId + "/recipes", "date", day),
				new TypeToken<ListResponse<MenusData>>() {}.getType());
	}

	/** The vaccinations of a class's children. */
	public ListResponse<HealthResponseData> getVaccines(String classId) {
		return gson.fromJson(get("/classes/" + classId + "/vaccines"),
				new TypeToken<ListResponse<HealthResponseData>>() {}.getType());
	}

	/** @param path an album's path under the api url, e.g. "/me/album" */
	public ListResponse<Picture> getPictures(String path) {
		// The path is appended as given, so it must begin with a slash.
		return gson.fromJson(get(path), new TypeToken<ListResponse<Picture>>() {}.getType());
	}

	/**
	 * The course feedback of an organization for the week that a yyyy-MM-dd day falls in.
	 *
	 * @throws IllegalStateException with the server's message when the reply is a failure
	 */
	public CoursesResponse getFeedbacks(String orgId, String date) {
		CoursesResponse response = gson.fromJson(get("/" + orgId + "/feedbacks", "date", date),
				CoursesResponse.class);
		// Only this call turns a failed reply into an exception; the other methods leave the
		// metadata for the caller to check.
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
		// Student ids are joined with commas, so ["a", "b"] is sent as ids=a,b, and an empty list
		// sends an empty ids value.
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
		// The rates are copied into a new map so the caller's map stays untouched. An "ids" key
		// among the rates is replaced by the joined student ids.
		Map<String, String> form = new HashMap<String, String>(rates);
		form.put("ids", TextUtils.join(",", studentIds));
		return gson.fromJson(post("/homebooks/" + bookId + "/courses", form),
				HomeBookCoursesResponse.class);
	}

	/** A class's weekly timetable. */
	public CurriculumResponse getCurriculum(String classId) {
		return gson.fromJson(get("/classes/" + classId + "/curriculum"), CurriculumResponse.class);
	}

	/**
	 * The safe pick-up records of a day (yyyy-MM-dd): of each kid of a class, or of one kid.
	 */
	public KaoQingResponse getSafeList(String id, String date) {
		// id may be a class or a kid, and the day goes in the path rather than the query.
		return gson.fromJson(get("/safe/" + id + "/days/" + date), KaoQingResponse.class);
	}

	/**
	 * The medicine entrustments of a class.
	 */
	public MedicineEntrustResponse getEntrusts(String classId) {
		return gson.fromJson(get("/classes/" + classId + "/entrusts"),
				MedicineEntrustResponse.class);
	}

	/** The members of the families that the user belongs to. */
	public FamilyResponse getMyFamily() {
		return gson.fromJson(get("/me/family"), FamilyResponse.class);
	}

	/**
	 * @return the JSON of a FriendsResponse: the user's friends and requests, and the people of
	 *         the user's school to recommend
	 */
	public String getFriends() {
		return get("/me/friends");
	}

	/**
	 * @return the JSON of a FriendsResponse: the people whose name holds q, split as in
	 *         getFriends
	 */
	public String searchFriends(String q) {
		return get("/me/friends", "q", q);
	}

	/**
	 * Acts on the friendship with a user: suffix "" asks to be friends, "/approve" and "/reject"
	 * answer the user's request.
	 *
	 * @return the JSON of an APIResponse
	 */
	public String optFriends(String userId, String suffix) {
		// The empty form still makes this a POST. suffix is appended as is, so any non-empty
		// suffix carries its own leading slash.
		return post("/me/friends/" + userId + suffix, new HashMap<String, String>());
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

	/**
	 * The logged-in user's profile. The device's id, OS version and screen size go along.
	 */
	public LoginResponse getme(String deviceId, String osVersion, String width, String height) {
		// The device details travel as query pairs of the GET, next to the token header.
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
		// The buffer is sized from the file's length. readFully must fill it completely before the
		// stream is closed in finally.
		byte[] bytes = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(bytes);
		} finally {
			in.close();
		}
		Map<String, String> form = new HashMap<String, String>();
		// The file name is sent next to the picture, which is encoded without line breaks.
		form.put("name", file.getName());
		form.put("pic", Base64.encodeToString(bytes, Base64.NO_WRAP));
		JsonObject reply = gson.fromJson(post("/me/pic", form), JsonObject.class);
		// The reply is read as a loose JsonObject rather than a DTO. Success is the
		// _metadata.sucessful flag, and only then is data read as the URL string.
		return reply.getAsJsonObject("_metadata").get("sucessful").getAsBoolean()
				? reply.get("data").getAsString() : null;
	}

	/**
	 * The profile of the logged-in user's child. The device's id, SDK level and screen size go
	 * along.
	 */
	public MyKidResponse getMeKid(String deviceId, String osSdk, String width, String height) {
		// Like getme, the device details go as query pairs; here os carries the SDK level.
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
		// Only the three password fields are posted; the token header identifies the session.
		return gson.fromJson(post("/me/password", form), APIResponse.class);
	}
}
