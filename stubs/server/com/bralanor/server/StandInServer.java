/*
 * Answers the app's HTTP calls from a JSON store that handlers change in place, so a token, post
 * or friend request made by one call shows in later calls and in store(). Paths no more specific
 * context claims reach serve, which merges query and form or JSON body into params, finds the user
 * by the access_token header, and runs the first route, in addRoutes order, whose method and regex
 * match, so /me/timeline wins over /([^/]+)/timeline. Any RuntimeException, Failure included,
 * becomes sucessful=false under HTTP 200. A returned Map, as page builds, becomes top-level
 * fields; anything else goes under data.
 */
package com.bralanor.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: the JDK's HttpServer on the address that
 * src/main/assets/config.properties names, with an in-memory store seeded from seed.json beside
 * this file. Every reply is computed from the store and the request, in the app's envelope
 * {"_metadata":{"sucessful":…,"message":…},"data":…}.
 */
public class StandInServer {

	private static final String CONFIG = "src/main/assets/config.properties";
	private static final String SEED = "stubs/server/com/bralanor/server/seed.json";
	private static final long TOKEN_LIFETIME_SECONDS = 7 * 24 * 3600;

	/** A call the server answers: its path, its query and form fields, and the logged-in user. */
	public static class Request {
		public final Matcher path;
		public final Map<String, String> params;
		public final JsonObject user;

		Request(Matcher path, Map<String, String> params, JsonObject user) {
			this.path = path;
			this.params = params;
			this.user = user;
		}

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int otherwise) {
			String value = params.get(name);
			return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
		}
	}

	/** An error reply: the envelope with sucessful=false and this message. */
	public static class Failure extends RuntimeException {
		public Failure(String message) {
			super(message);
		}
	}

	interface Handler {
		Object handle(Request request);
	}

	private static class Route {
		final String method;
		final Pattern path;
		final boolean authorized;
		final Handler handler;

		Route(String method, String path, boolean authorized, Handler handler) {
			this.method = method;
			this.path = Pattern.compile(path);
			this.authorized = authorized;
			this.handler = handler;
		}
	}

	private final JsonObject store;
	private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
	private final List<Route> routes = new ArrayList<Route>();
	private final AtomicInteger requestCount = new AtomicInteger();
	private final Gson gson = new Gson();
	private final HttpServer http;
	private final String basePath;

	public StandInServer() throws IOException {
		Properties config = new Properties();
		InputStream in = new FileInputStream(CONFIG);
		try {
			config.load(in);
		} finally {
			in.close();
		}
		URI api = URI.create(config.getProperty("api_url"));
		basePath = api.getPath();
		store = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		addRoutes();
		http = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
		http.createContext("/", this::serve);
		http.createContext(basePath + "/pictures/", this::picture);
		http.createContext(basePath + "/me/qrcode", this::qrCodeOrUpload);
		http.createContext(basePath + "/files/", this::qrCodeOrUpload);
	}

	public static StandInServer start() throws IOException {
		StandInServer server = new StandInServer();
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** The in-memory store, so that a test can set the state it starts from. */
	public JsonObject store() {
		return store;
	}

	/** How many calls reached the server. */
	public int requestCount() {
		return requestCount.get();
	}

	private void route(String method, String path, boolean authorized, Handler handler) {
		routes.add(new Route(method, path, authorized, handler));
	}

	private void addRoutes() {
		route("GET", "/versions/latest", false, this::latestVersion);
		route("POST", "/login", false, this::login);
		route("GET", "/me/timeline", true, request -> page(request, inOrgs(request.user,
				ofType(request.param("object"), "true".equals(request.param("priority"))))));
		route("GET", "/me/likes/timeline", true, request -> page(request,
				matching(item -> contains(item.getAsJsonArray("likedBy"), request.user.get("id")))));
		route("GET", "/me/friends/timeline", true, request -> page(request,
				matching(item -> contains(request.user.getAsJsonArray("friends"),
						item.getAsJsonObject("actor").get("id")))));
		route("GET", "/me/locate", true, request -> school(request.user));
		route("GET", "/timeline", true, request -> page(request, ofType(request.param("object"), false)));
		route("GET", "/timeline/(.+)", true, request -> page(request, ofOrg(request.path.group(1))));
		route("GET", "/([^/]+)/timeline", true, request -> page(request,
				ofOrg(request.path.group(1), ofType(request.param("object"), false))));
		route("GET", "/([^/]+)/reviews", true, request -> page(request,
				ofOrg(request.path.group(1), ofType("review", false))));
		route("GET", "/([^/]+)/events", true, request -> page(request,
				ofOrg(request.path.group(1), ofType("event", false))));
		route("GET", "/classes/([^/]+)/topics", true, this::topics);
		route("DELETE", "/moments/([^/]+)/comments/([^/]+)", true, this::removeComment);
		route("GET", "/me/circles", true, this::circles);
		route("POST", "/timeline", true, this::postItem);
		// paged lists: what reaches a user, news events, followers and following
		route("GET", "/users/([^/]+)/received_timeline", true, request -> page(request,
				inOrgs(userNamed(request.path.group(1)), matching(item -> true))));
		route("GET", "/me/news", true, request -> page(request, inOrgs(request.user, events())));
		route("GET", "/users/([^/]+)/followers", true, request -> page(request,
				followers(userNamed(request.path.group(1)))));
		route("GET", "/users/([^/]+)/following", true, request -> page(request,
				following(userNamed(request.path.group(1)))));
		route("GET", "/me/following", true, request -> page(request, following(request.user)));
		route("GET", "/articles", true, request -> newest(records("articles", "board", request.param("board")), "date"));
		route("POST", "/shares", true, this::share);
		route("GET", "/square", true, this::square);
		route("GET", "/classes/([^/]+)/recipes", true, this::recipes);
		route("GET", "/classes/([^/]+)/vaccines", true, this::vaccines);
		route("GET", "/me/album", true, request -> newest(records("album", "owner",
				request.user.get("id").getAsString()), "id"));
		route("GET", "/classes/([^/]+)/album", true, request -> newest(records("album", "classId",
				request.path.group(1)), "id"));
		route("GET", "/classes/([^/]+)/homebook", true, this::homeBook);
		route("PUT", "/homebooks/([^/]+)", true, this::updateHomeBook);
		route("GET", "/schools/([^/]+)/classes/([^/]+)/students", true, this::classStudents);
		route("GET", "/homebooks/([^/]+)/courses", true, this::homeBookCourses);
		route("POST", "/homebooks/([^/]+)/courses", true, this::rateHomeBookCourses);
		route("GET", "/([^/]+)/feedbacks", true, this::feedbacks);
		route("GET", "/classes/([^/]+)/curriculum", true, request -> ofClass("curriculum", request.path.group(1)));
		// safe pick-up: "pickups" holds each kid's day; a class's day sums up its kids' days
		route("GET", "/safe/([^/]+)/calendar", true, this::safeCalendar);
		route("GET", "/safe/([^/]+)/days/([^/]+)", true, request -> pickups(request.path.group(1),
				request.path.group(2)));
		route("POST", "/safe/([^/]+)/remark", true, this::safeRemark);
		route("GET", "/classes/([^/]+)/entrusts", true, request -> entrusts(request.path.group(1)));
		route("GET", "/students/([^/]+)/family", true, this::studentFamily);
		route("GET", "/me/family", true, this::myFamily);
		route("GET", "/me/babies", true, request -> request.user.get("kids"));
		route("GET", "/me/friends", true, this::friends);
		route("POST", "/me/friends/(\\d+)(/approve|/reject)?", true, this::friendAction);
		route("GET", "/boards/([^/]+)", true, this::board);
		route("GET", "/me/pointstask", true, request -> pointsTask(request.user));
		route("POST", "/me/pointstask", true, this::readPointsTask);
		route("GET", "/me/messages", true, this::messages);
		route("GET", "/schools/nearby", true, this::nearbySchools);
		route("GET", "/me/classes", true, this::myClasses);
		route("GET", "/me/kids", true, this::myKids);
		route("GET", "/me", true, request -> profile(request.user));
		route("POST", "/me", true, this::updateMe);
		route("POST", "/me/pic", true, this::updateMePic);
		route("POST", "/me/password", true, this::changePassword);
		route("GET", "/me/kid", true, request -> kidOf(request.user));
		route("POST", "/me/kid", true, this::updateMeKid);
		route("POST", "/feedbacks", true, this::feedback);
	}

	interface Filter {
		boolean accepts(JsonObject item);
	}

	private List<JsonObject> matching(Filter filter) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement element : store.getAsJsonArray("timeline")) {
			if (filter.accepts(element.getAsJsonObject())) {
				items.add(element.getAsJsonObject());
			}
		}
		return items;
	}

	private static boolean contains(JsonArray array, JsonElement value) {
		if (array != null) {
			for (JsonElement element : array) {
				if (element.getAsString().equals(value.getAsString())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Items of an object type ("post", "notice", …; any type when null), only priority ones if asked. */
	private List<JsonObject> ofType(String objectType, boolean priority) {
		return matching(item -> (objectType == null || objectType.equals(item.get("objectType").getAsString()))
				&& (!priority || item.has("priority") && item.get("priority").getAsBoolean()));
	}

	/** Items of the user's class and school. */
	private List<JsonObject> inOrgs(JsonObject user, List<JsonObject> items) {
		List<JsonObject> in = new ArrayList<JsonObject>();
		for (JsonObject item : items) {
			JsonArray orgs = item.getAsJsonArray("orgs");
			if (contains(orgs, user.get("classId")) || contains(orgs, user.get("schoolId"))) {
				in.add(item);
			}
		}
		return in;
	}

	/**
	 * The timeline of an organization or user id, or of a topic when org is not a number.
	 */
	private List<JsonObject> ofOrg(String org) {
		return ofOrg(org, matching(item -> true));
	}

	private List<JsonObject> ofOrg(String org, List<JsonObject> items) {
		List<JsonObject> of = new ArrayList<JsonObject>();
		boolean id = org.matches("\\d+");
		for (JsonObject item : items) {
			if (id ? contains(item.getAsJsonArray("orgs"), new JsonPrimitive(org))
					|| item.getAsJsonObject("actor").get("id").getAsString().equals(org)
					: item.has("topic") && item.get("topic").getAsString().equals(org)) {
				of.add(item);
			}
		}
		return of;
	}

	/** Newest first: the items older than "last" ("0" for the first page), at most "size". */
	private Map<String, Object> page(Request request, List<JsonObject> items) {
		long last = Long.parseLong(request.param("last") == null ? "0" : request.param("last"));
		int size = request.intParam("size", 20);
		items.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
		List<JsonObject> page = new ArrayList<JsonObject>();
		for (JsonObject item : items) {
			if (page.size() < size && (last == 0 || item.get("id").getAsLong() < last)) {
				page.add(item);
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("data", page);
		reply.put("_lastId", page.isEmpty() ? String.valueOf(last)
				: page.get(page.size() - 1).get("id").getAsString());
		return reply;
	}

	private JsonObject school(JsonObject user) {
		for (JsonElement school : store.getAsJsonArray("schools")) {
			if (school.getAsJsonObject().get("id").getAsString().equals(user.get("schoolId").getAsString())) {
				return school.getAsJsonObject();
			}
		}
		throw new Failure("没有找到学校");
	}

	/** A class's topics after "last", in id order, at most "size". */
	private Object topics(Request request) {
		long last = Long.parseLong(request.param("last"));
		List<JsonObject> page = new ArrayList<JsonObject>();
		for (JsonElement element : store.getAsJsonArray("topics")) {
			JsonObject topic = element.getAsJsonObject();
			if (topic.get("classId").getAsString().equals(request.path.group(1))
					&& topic.get("id").getAsLong() > last && page.size() < request.intParam("size", 20)) {
				page.add(topic);
			}
		}
		return page;
	}

	/** Only the comment's author or the moment's author may remove a comment. */
	private Object removeComment(Request request) {
		for (JsonObject item : matching(item -> item.get("id").getAsString().equals(request.path.group(1)))) {
			JsonArray comments = item.getAsJsonArray("comments");
			for (int i = 0; i < comments.size(); i++) {
				JsonObject comment = comments.get(i).getAsJsonObject();
				if (comment.get("id").getAsString().equals(request.path.group(2))) {
					String user = request.user.get("id").getAsString();
					if (!user.equals(comment.getAsJsonObject("actor").get("id").getAsString())
							&& !user.equals(item.getAsJsonObject("actor").get("id").getAsString())) {
						throw new Failure("只能删除自己的评论");
					}
					comments.remove(i);
					return "ok";
				}
			}
		}
		throw new Failure("评论不存在");
	}

	private Object latestVersion(Request request) {
		JsonObject latest = store.getAsJsonObject("version");
		JsonObject version = latest.deepCopy();
		boolean newer = latest.get("versionCode").getAsInt() > request.intParam("versionCode", 0);
		version.addProperty("returnCode", newer ? "1" : "0");
		return version;
	}

	private Object login(Request request) {
		String account = request.param("account");
		for (JsonElement element : store.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			if (user.has("password") && user.get("name").getAsString().equals(account)) {
				if (!user.get("password").getAsString().equals(request.param("password"))) {
					throw new Failure("密码错误");
				}
				String token = UUID.randomUUID().toString();
				tokens.put(token, user);
				JsonObject data = profile(user);
				data.addProperty("access_token", token);
				data.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
				return data;
			}
		}
		throw new Failure("账号不存在");
	}

	/** A user as the app sees it: everything but the password. */
	JsonObject profile(JsonObject user) {
		JsonObject data = user.deepCopy();
		data.remove("password");
		return data;
	}

	private void serve(HttpExchange exchange) throws IOException {
		requestCount.incrementAndGet();
		JsonObject reply = new JsonObject();
		JsonObject metadata = new JsonObject();
		reply.add("_metadata", metadata);
		try {
			String path = exchange.getRequestURI().getPath();
			if (!path.startsWith(basePath)) {
				throw new Failure("not found: " + path);
			}
			path = path.substring(basePath.length());
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseFields(exchange.getRequestURI().getRawQuery(), params);
			if ("POST".equals(exchange.getRequestMethod()) || "PUT".equals(exchange.getRequestMethod())) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				// a JSON body's top-level fields count as form fields
				if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/json")) {
					for (Map.Entry<String, JsonElement> field : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
						params.put(field.getKey(), field.getValue().isJsonPrimitive()
								? field.getValue().getAsString() : field.getValue().toString());
					}
				} else {
					parseFields(body, params);
				}
			}
			JsonObject user = tokens.get(exchange.getRequestHeaders().getFirst("access_token"));
			Object data = null;
			boolean found = false;
			for (Route route : routes) {
				Matcher matcher = route.path.matcher(path);
				if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
					if (route.authorized && user == null) {
						throw new Failure("请先登录");
					}
					data = route.handler.handle(new Request(matcher, params, user));
					found = true;
					break;
				}
			}
			if (!found) {
				throw new Failure("not found: " + exchange.getRequestMethod() + " " + path);
			}
			metadata.addProperty("sucessful", true);
			metadata.addProperty("message", "ok");
			if (data instanceof Map) {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
					reply.add(String.valueOf(entry.getKey()), gson.toJsonTree(entry.getValue()));
				}
			} else {
				reply.add("data", gson.toJsonTree(data));
			}
		} catch (Failure failure) {
			metadata.addProperty("sucessful", false);
			metadata.addProperty("message", failure.getMessage());
		} catch (RuntimeException e) {
			metadata.addProperty("sucessful", false);
			metadata.addProperty("message", String.valueOf(e));
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseFields(String fields, Map<String, String> into) {
		if (fields == null || fields.isEmpty()) {
			return;
		}
		for (String pair : fields.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** The circles a user may post to: the own circle (id 0), the user's class and school. */
	private Object circles(Request request) {
		JsonObject user = request.user;
		JsonArray circles = new JsonArray();
		circles.add(circle(0, "我的好友"));
		for (JsonElement schoolClass : store.getAsJsonArray("classes")) {
			if (schoolClass.getAsJsonObject().get("id").getAsString().equals(user.get("classId").getAsString())) {
				circles.add(circle(schoolClass.getAsJsonObject().get("id").getAsInt(), schoolClass.getAsJsonObject().get("name").getAsString()));
			}
		}
		JsonObject school = school(user);
		circles.add(circle(school.get("id").getAsInt(), school.get("name").getAsString()));
		return circles;
	}

	private static JsonObject circle(int id, String name) {
		JsonObject circle = new JsonObject();
		circle.addProperty("id", id);
		circle.addProperty("displayName", name);
		circle.addProperty("pic", "");
		return circle;
	}

	/**
	 * Stores a posted item as the newest of the timeline: its pictures ("images", comma-separated
	 * Base64) go to the "pictures" collection and are served under /pictures/{n}; it reaches the
	 * circles in "to" (the own circle, 0, is the author's timeline), or the author's class.
	 */
	private Object postItem(Request request) {
		String content = request.param("content") == null ? "" : request.param("content").trim();
		String images = request.param("images") == null ? "" : request.param("images");
		if (content.isEmpty() && images.isEmpty()) {
			throw new Failure("内容不能为空");
		}
		JsonArray timeline = store.getAsJsonArray("timeline");
		long id = 0;
		for (JsonElement item : timeline) {
			id = Math.max(id, item.getAsJsonObject().get("id").getAsLong());
		}
		if (!store.has("pictures")) {
			store.add("pictures", new JsonArray());
		}
		JsonArray pictures = store.getAsJsonArray("pictures");
		JsonArray urls = new JsonArray();
		for (String image : images.isEmpty() ? new String[0] : images.split(",")) {
			pictures.add(image);
			urls.add("http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort()
					+ basePath + "/pictures/" + (pictures.size() - 1));
		}
		JsonObject object = new JsonObject();
		object.addProperty("content", content);
		object.addProperty("mediaType", "text");
		object.add("images", urls);
		JsonObject actor = new JsonObject();
		for (String field : new String[] { "id", "fullName", "pic" }) {
			actor.add(field, request.user.get(field));
		}
		actor.add("login", request.user.get("name"));
		JsonArray orgs = new JsonArray();
		String to = request.param("to");
		for (String circle : to == null || to.isEmpty() ? new String[] { request.user.get("classId").getAsString() } : to.split(",")) {
			if (!"0".equals(circle)) {
				orgs.add(Integer.valueOf(circle));
			}
		}
		JsonObject item = new JsonObject();
		item.addProperty("id", String.valueOf(id + 1));
		item.add("actor", actor);
		item.addProperty("published", String.valueOf(System.currentTimeMillis() / 1000));
		item.add("object", object);
		item.add("comments", new JsonArray());
		item.addProperty("likes", 0);
		item.addProperty("objectType", request.param("objectType") == null ? "post" : request.param("objectType"));
		item.add("orgs", orgs);
		item.addProperty("priority", "1".equals(request.param("priority")));
		for (String field : new String[] { "startTime", "endTime", "topic" }) {
			if (request.param(field) != null) {
				item.addProperty(field, request.param(field));
			}
		}
		timeline.add(item);
		return item;
	}

	/** A posted picture's bytes. */
	private void picture(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JsonArray pictures = store.getAsJsonArray("pictures");
		String n = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = pictures == null || !n.matches("\\d+") || Integer.parseInt(n) >= pictures.size() ? new byte[0]
				: Base64.getDecoder().decode(pictures.get(Integer.parseInt(n)).getAsString());
		exchange.sendResponseHeaders(body.length == 0 ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Uploaded pictures by file name; GET /files/{name} serves them. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	/** Copies the given fields of the request into a record; absent fields stay as they are. */
	private static void copy(Request request, JsonObject into, String... fields) {
		for (String field : fields) {
			if (request.param(field) != null) {
				into.addProperty(field, request.param(field));
			}
		}
	}

	private Object updateMe(Request request) {
		copy(request, request.user, "fullName", "lastName", "sex", "birthday", "qq", "weixin", "email",
				"mobile", "phone", "address");
		return profile(request.user);
	}

	/** Stores the picture (base64 in "pic") and makes it the user's; answers its URL. */
	private Object updateMePic(Request request) {
		byte[] bytes = Base64.getDecoder().decode(request.param("pic"));
		if (bytes.length == 0) {
			throw new Failure("图片为空");
		}
		String name = (uploads.size() + 1) + "-" + request.param("name");
		uploads.put(name, bytes);
		String url = "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort()
				+ basePath + "/files/" + name;
		request.user.addProperty("pic", url);
		return url;
	}

	/** Only the logged-in user's own password, and only with the right old one. */
	private Object changePassword(Request request) {
		if (!request.user.get("name").getAsString().equals(request.param("account"))) {
			throw new Failure("只能修改自己的密码");
		}
		if (!request.user.get("password").getAsString().equals(request.param("oldPassword"))) {
			throw new Failure("原密码错误");
		}
		if (request.param("newPassword") == null || request.param("newPassword").isEmpty()) {
			throw new Failure("新密码不能为空");
		}
		request.user.addProperty("password", request.param("newPassword"));
		return "ok";
	}

	/** The profile of the user's first kid. */
	private JsonObject kidOf(JsonObject user) {
		JsonArray kids = user.getAsJsonArray("kids");
		if (kids != null && kids.size() > 0) {
			JsonElement id = kids.get(0).getAsJsonObject().get("id");
			for (JsonElement kid : store.getAsJsonArray("kidProfiles")) {
				if (kid.getAsJsonObject().get("id").equals(id)) {
					return kid.getAsJsonObject();
				}
			}
		}
		throw new Failure("没有孩子的资料");
	}

	private Object updateMeKid(Request request) {
		JsonObject kid = kidOf(request.user);
		copy(request, kid, "name", "birth", "number", "start", "address", "phone", "emergencyPhone",
				"parent", "nickName");
		kid.addProperty("sex", request.intParam("sex", kid.get("sex").getAsInt()));
		return kid;
	}

	private Object feedback(Request request) {
		if (request.param("content") == null || request.param("content").trim().isEmpty()) {
			throw new Failure("反馈内容不能为空");
		}
		JsonObject feedback = new JsonObject();
		feedback.add("userId", request.user.get("id"));
		copy(request, feedback, "content", "clientName", "clientVersion", "family", "appVersion");
		store.getAsJsonArray("appFeedbacks").add(feedback);
		return "ok";
	}

	/**
	 * Pictures, outside the JSON envelope: GET /me/qrcode is the logged-in user's QR code, a PNG
	 * made now that encodes the user's id and the first kid's; GET /files/{name} is an upload.
	 */
	private void qrCodeOrUpload(HttpExchange exchange) throws IOException {
		requestCount.incrementAndGet();
		String path = exchange.getRequestURI().getPath().substring(basePath.length());
		JsonObject user = tokens.get(exchange.getRequestHeaders().getFirst("access_token"));
		byte[] body = null;
		if (path.equals("/me/qrcode") && user != null) {
			JsonArray kids = user.getAsJsonArray("kids");
			String payload = "uid=" + user.get("id").getAsString() + (kids == null || kids.size() == 0 ? ""
					: "&kid=" + kids.get(0).getAsJsonObject().get("id").getAsString());
			body = qrCode(payload);
		} else if (path.startsWith("/files/")) {
			body = uploads.get(path.substring("/files/".length()));
		}
		if (body == null) {
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", path.startsWith("/files/") ? "image/jpeg" : "image/png");
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JsonObject userNamed(String login) {
		for (JsonElement user : store.getAsJsonArray("users")) {
			if (user.getAsJsonObject().get("name").getAsString().equals(login)) {
				return user.getAsJsonObject();
			}
		}
		throw new Failure("用户不存在");
	}

	private List<JsonObject> events() {
		List<JsonObject> events = new ArrayList<JsonObject>();
		for (JsonElement event : store.getAsJsonArray("events")) {
			events.add(event.getAsJsonObject());
		}
		return events;
	}

	/** A user as lists show one: id, login, name and picture. */
	private static JsonObject person(JsonObject user) {
		JsonObject person = new JsonObject();
		person.add("id", user.get("id"));
		person.add("login", user.get("name"));
		person.add("fullName", user.get("fullName"));
		person.add("pic", user.get("pic"));
		return person;
	}

	/** The users whose "following" holds the user's id. */
	private List<JsonObject> followers(JsonObject user) {
		List<JsonObject> followers = new ArrayList<JsonObject>();
		for (JsonElement other : store.getAsJsonArray("users")) {
			if (contains(other.getAsJsonObject().getAsJsonArray("following"), user.get("id"))) {
				followers.add(person(other.getAsJsonObject()));
			}
		}
		return followers;
	}

	/** The users whose ids the user's "following" holds. */
	private List<JsonObject> following(JsonObject user) {
		List<JsonObject> following = new ArrayList<JsonObject>();
		for (JsonElement other : store.getAsJsonArray("users")) {
			if (contains(user.getAsJsonArray("following"), other.getAsJsonObject().get("id"))) {
				following.add(person(other.getAsJsonObject()));
			}
		}
		return following;
	}

	/** The records of a collection whose field has this value. */
	private List<JsonObject> records(String collection, String field, String value) {
		List<JsonObject> records = new ArrayList<JsonObject>();
		for (JsonElement element : store.getAsJsonArray(collection)) {
			JsonObject record = element.getAsJsonObject();
			if (record.has(field) && record.get(field).getAsString().equals(value)) {
				records.add(record);
			}
		}
		return records;
	}

	/** The records, the highest number in the field first. */
	private static List<JsonObject> newest(List<JsonObject> records, String field) {
		records.sort((a, b) -> Long.compare(b.get(field).getAsLong(), a.get(field).getAsLong()));
		return records;
	}

	/**
	 * Keeps a share ("share": the JSON of what is shared and by whom) and answers its link.
	 */
	private Object share(Request request) {
		JsonObject share = JsonParser.parseString(request.param("share")).getAsJsonObject();
		if (!share.has("url") || share.get("url").getAsString().isEmpty()) {
			throw new Failure("没有要分享的内容");
		}
		JsonArray shares = store.getAsJsonArray("shares");
		share.addProperty("id", shares.size() + 1);
		share.addProperty("sharedBy", request.user.get("id").getAsString());
		shares.add(share);
		JsonObject data = new JsonObject();
		data.addProperty("shareUrl", "http://" + http.getAddress().getHostString() + ":"
				+ http.getAddress().getPort() + "/s/" + share.get("id").getAsString());
		return data;
	}

	/** The square's items of a board and module: nearest to lat/lng first if given, else newest. */
	private Object square(Request request) {
		List<JsonObject> items = records("square", "board", request.param("board"));
		items.removeIf(item -> !item.get("module").getAsString().equals(request.param("module")));
		if (request.param("lat") == null) {
			return newest(items, "date");
		}
		double lat = Double.parseDouble(request.param("lat"));
		double lng = Double.parseDouble(request.param("lng"));
		items.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
		return items;
	}

	private static double distance(JsonObject item, double lat, double lng) {
		double north = item.get("lat").getAsDouble() - lat;
		double east = (item.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
		return north * north + east * east;
	}

	/** A class's meals in the week (Monday to Sunday) of the "date" day, in time order. */
	private Object recipes(Request request) {
		ZoneId zone = ZoneId.systemDefault();
		long start = LocalDate.parse(request.param("date")).with(DayOfWeek.MONDAY)
				.atStartOfDay(zone).toEpochSecond();
		List<JsonObject> meals = records("recipes", "classId", request.path.group(1));
		meals.removeIf(meal -> meal.get("begin").getAsLong() < start
				|| meal.get("begin").getAsLong() >= start + 7 * 24 * 3600);
		meals.sort((a, b) -> Long.compare(a.get("begin").getAsLong(), b.get("begin").getAsLong()));
		return meals;
	}

	/** The vaccinations of a class's children, by day. */
	private Object vaccines(Request request) {
		List<JsonObject> vaccines = records("vaccines", "classId", request.path.group(1));
		vaccines.sort((a, b) -> a.get("day").getAsString().compareTo(b.get("day").getAsString()));
		return vaccines;
	}

	/** The items of a top-level collection. */
	private List<JsonObject> all(String collection) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement element : store.getAsJsonArray(collection)) {
			items.add(element.getAsJsonObject());
		}
		return items;
	}

	/** The items of a collection that belong to a class. */
	private List<JsonObject> ofClass(String collection, String classId) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject item : all(collection)) {
			if (item.get("classId").getAsString().equals(classId)) {
				items.add(item);
			}
		}
		return items;
	}

	/** A class's current home-contact book: its newest. */
	private Object homeBook(Request request) {
		JsonObject current = null;
		for (JsonObject book : ofClass("homebooks", request.path.group(1))) {
			if (current == null || book.get("id").getAsLong() > current.get("id").getAsLong()) {
				current = book;
			}
		}
		if (current == null) {
			throw new Failure("本班还没有家园联系册");
		}
		return current;
	}

	private JsonObject homeBookById(String id) {
		for (JsonObject book : all("homebooks")) {
			if (book.get("id").getAsString().equals(id)) {
				return book;
			}
		}
		throw new Failure("家园联系册不存在");
	}

	/** Sets a book's name and its period, start and end in seconds. */
	private Object updateHomeBook(Request request) {
		JsonObject book = homeBookById(request.path.group(1));
		if (request.param("name") != null) {
			book.addProperty("name", request.param("name"));
		}
		book.addProperty("startTime", Long.parseLong(request.param("startTime")));
		book.addProperty("endTime", Long.parseLong(request.param("endTime")));
		return book;
	}

	/** The students of a class, if the class is the school's. */
	private Object classStudents(Request request) {
		for (JsonObject schoolClass : all("classes")) {
			if (schoolClass.get("id").getAsString().equals(request.path.group(2))
					&& schoolClass.get("schoolId").getAsString().equals(request.path.group(1))) {
				JsonObject data = new JsonObject();
				data.add("students", gson.toJsonTree(ofClass("students", request.path.group(2))));
				return data;
			}
		}
		throw new Failure("班级不存在");
	}

	/** A student's entry for a course of a book; a new one, rated 0, is stored if asked. */
	private JsonObject entry(String bookId, String studentId, String course, boolean create) {
		for (JsonObject entry : all("homebookEntries")) {
			if (entry.get("bookId").getAsString().equals(bookId)
					&& entry.get("studentId").getAsString().equals(studentId)
					&& entry.get("course").getAsString().equals(course)) {
				return entry;
			}
		}
		JsonObject entry = null;
		if (create) {
			entry = new JsonObject();
			entry.addProperty("bookId", bookId);
			entry.addProperty("studentId", studentId);
			entry.addProperty("course", course);
			entry.addProperty("rate", 0);
			store.getAsJsonArray("homebookEntries").add(entry);
		}
		return entry;
	}

	/** A book's name and courses, each with the rate that all the "ids" share, 0 where they differ. */
	private Object homeBookCourses(Request request) {
		JsonObject book = homeBookById(request.path.group(1));
		JsonArray courses = new JsonArray();
		for (JsonObject course : all("homebookCourses")) {
			Integer shared = null;
			for (String id : request.param("ids").split(",")) {
				JsonObject entry = entry(book.get("id").getAsString(), id, course.get("name").getAsString(), false);
				int rate = entry == null ? 0 : entry.get("rate").getAsInt();
				shared = shared == null || shared == rate ? rate : 0;
			}
			JsonObject rated = course.deepCopy();
			rated.addProperty("rate", shared);
			courses.add(rated);
		}
		JsonObject data = new JsonObject();
		data.add("name", book.get("name"));
		data.add("courses", courses);
		return data;
	}

	/** Stores, for each of the "ids", the rate of every course that a form field names. */
	private Object rateHomeBookCourses(Request request) {
		String bookId = homeBookById(request.path.group(1)).get("id").getAsString();
		for (String id : request.param("ids").split(",")) {
			for (JsonObject course : all("homebookCourses")) {
				String rate = request.param(course.get("name").getAsString());
				if (rate != null) {
					entry(bookId, id, course.get("name").getAsString(), true).addProperty("rate", Integer.parseInt(rate));
				}
			}
		}
		return homeBookCourses(request);
	}

	/**
	 * An organization's course feedback of the week, Monday to Sunday, that "date" falls in; a
	 * week without one gives an empty feedback.
	 */
	private Object feedbacks(Request request) {
		LocalDate monday = monday(request.param("date"));
		for (JsonObject feedback : all("feedbacks")) {
			if (feedback.get("orgId").getAsString().equals(request.path.group(1))
					&& monday(feedback.get("date").getAsString()).equals(monday)) {
				return feedback;
			}
		}
		JsonObject none = new JsonObject();
		none.addProperty("content", "");
		none.add("courses", new JsonArray());
		return none;
	}

	private static LocalDate monday(String day) {
		return LocalDate.parse(day).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
	}

	/** Whether the id is a class's. */
	private boolean isClass(String id) {
		for (JsonElement element : store.getAsJsonArray("classes")) {
			if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The pick-up records of a day (yyyy-MM-dd): of each kid of a class, or of a kid when id is no
	 * class's.
	 */
	private List<JsonObject> pickups(String id, String date) {
		String key = isClass(id) ? "classId" : "id";
		List<JsonObject> day = new ArrayList<JsonObject>();
		for (JsonElement element : store.getAsJsonArray("pickups")) {
			JsonObject pickup = element.getAsJsonObject();
			if (pickup.get("date").getAsString().equals(date) && pickup.get(key).getAsString().equals(id)) {
				day.add(pickup);
			}
		}
		return day;
	}

	/**
	 * The status of each day of the month (yyyy-MM): -1 without records; a kid's own; for a class,
	 * -2 when a kid's day went wrong, else 0 while a kid is not picked up, else 1.
	 */
	private Object safeCalendar(Request request) {
		String id = request.path.group(1);
		boolean ofClass = isClass(id);
		YearMonth month = YearMonth.parse(request.param("month"));
		List<JsonObject> days = new ArrayList<JsonObject>();
		for (int day = 1; day <= month.lengthOfMonth(); day++) {
			int status = -1;
			for (JsonObject pickup : pickups(id, month.atDay(day).toString())) {
				int kidStatus = pickup.get("status").getAsInt();
				if (!ofClass || kidStatus == -2 || kidStatus == 0 && status != -2) {
					status = kidStatus;
				} else if (status == -1) {
					status = 1;
				}
			}
			JsonObject state = new JsonObject();
			state.addProperty("status", status);
			days.add(state);
		}
		return days;
	}

	/** Stores the remark on a kid's day; the form's json holds the day and the remark. */
	private Object safeRemark(Request request) {
		JsonObject remark = JsonParser.parseString(request.param("json")).getAsJsonObject();
		for (JsonElement element : store.getAsJsonArray("pickups")) {
			JsonObject pickup = element.getAsJsonObject();
			if (pickup.get("id").getAsString().equals(request.path.group(1))
					&& pickup.get("date").getAsString().equals(remark.get("date").getAsString())) {
				pickup.addProperty("remark", remark.get("remark").getAsString());
				return "ok";
			}
		}
		throw new Failure("这一天没有接送记录");
	}

	/** The medicine entrustments of a class. */
	private List<JsonObject> entrusts(String classId) {
		List<JsonObject> entrusts = new ArrayList<JsonObject>();
		for (JsonElement element : store.getAsJsonArray("entrusts")) {
			if (element.getAsJsonObject().get("classId").getAsString().equals(classId)) {
				entrusts.add(element.getAsJsonObject());
			}
		}
		return entrusts;
	}

	/** A student's family, the student among its members. */
	private Object studentFamily(Request request) {
		for (JsonElement family : store.getAsJsonArray("families")) {
			if (family.getAsJsonObject().get("studentId").getAsString().equals(request.path.group(1))) {
				return family;
			}
		}
		throw new Failure("没有找到家庭");
	}

	/** The members of the families that the user is a member of. */
	private Object myFamily(Request request) {
		JsonArray members = new JsonArray();
		for (JsonElement family : store.getAsJsonArray("families")) {
			JsonArray of = family.getAsJsonObject().getAsJsonArray("members");
			for (JsonElement member : of) {
				if (member.getAsJsonObject().get("id").getAsString().equals(request.user.get("id").getAsString())) {
					members.addAll(of);
					break;
				}
			}
		}
		JsonObject data = new JsonObject();
		data.add("members", members);
		return data;
	}

	/** The user's friend request to or from another user, or null. */
	private JsonObject friendRequest(String from, String to) {
		for (JsonElement element : store.getAsJsonArray("friendRequests")) {
			JsonObject request = element.getAsJsonObject();
			if (request.get("from").getAsString().equals(from) && request.get("to").getAsString().equals(to)) {
				return request;
			}
		}
		return null;
	}

	/**
	 * The people whose name holds "q", or without it those of the user's school: "friends" holds
	 * friends (no status), people asked (status "1"), people asking (2) and refused (3);
	 * "recommendations" the others (0).
	 */
	private Object friends(Request request) {
		String me = request.user.get("id").getAsString();
		String q = request.param("q");
		JsonArray friends = new JsonArray();
		JsonArray recommendations = new JsonArray();
		for (JsonElement element : store.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			String id = user.get("id").getAsString();
			if (id.equals(me) || (q == null ? !user.get("schoolId").equals(request.user.get("schoolId"))
					: !user.get("fullName").getAsString().contains(q))) {
				continue;
			}
			JsonObject person = new JsonObject();
			person.add("id", user.get("id"));
			person.add("displayName", user.get("fullName"));
			person.add("pic", user.get("pic"));
			JsonObject asked = friendRequest(me, id);
			JsonObject asking = friendRequest(id, me);
			if (!contains(request.user.getAsJsonArray("friends"), user.get("id"))) {
				person.addProperty("status", asked != null ? "1" : asking == null ? "0"
						: "rejected".equals(asking.get("status").getAsString()) ? "3" : "2");
			}
			(person.has("status") && "0".equals(person.get("status").getAsString()) ? recommendations : friends).add(person);
		}
		JsonObject data = new JsonObject();
		data.add("friends", friends);
		data.add("recommendations", recommendations);
		return data;
	}

	/** Asks a user to be friends, or approves or rejects the user's pending request. */
	private Object friendAction(Request request) {
		JsonObject me = request.user;
		JsonObject other = null;
		for (JsonElement user : store.getAsJsonArray("users")) {
			if (user.getAsJsonObject().get("id").getAsString().equals(request.path.group(1))) {
				other = user.getAsJsonObject();
			}
		}
		if (other == null) {
			throw new Failure("用户不存在");
		}
		String meId = me.get("id").getAsString();
		String otherId = other.get("id").getAsString();
		JsonObject asking = friendRequest(otherId, meId);
		if (request.path.group(2) == null) {
			if (contains(me.getAsJsonArray("friends"), other.get("id")) || friendRequest(meId, otherId) != null
					|| asking != null) {
				throw new Failure("已经发送过请求");
			}
			JsonObject asked = new JsonObject();
			asked.add("from", me.get("id"));
			asked.add("to", other.get("id"));
			asked.addProperty("status", "pending");
			store.getAsJsonArray("friendRequests").add(asked);
		} else if (asking == null || !"pending".equals(asking.get("status").getAsString())) {
			throw new Failure("没有待处理的好友请求");
		} else if ("/reject".equals(request.path.group(2))) {
			asking.addProperty("status", "rejected");
		} else {
			store.getAsJsonArray("friendRequests").remove(asking);
			for (JsonObject[] pair : new JsonObject[][] { { me, other }, { other, me } }) {
				if (!pair[0].has("friends")) {
					pair[0].add("friends", new JsonArray());
				}
				pair[0].getAsJsonArray("friends").add(pair[1].get("id"));
			}
		}
		return "ok";
	}
	/** A board tab's modules: those without "orgs", and those of the class or kid "id". */
	private Object board(Request request) {
		List<JsonObject> modules = new ArrayList<JsonObject>();
		for (JsonElement element : store.getAsJsonArray("boards")) {
			JsonObject module = element.getAsJsonObject();
			if (module.get("tab").getAsString().equals(request.path.group(1)) && (!module.has("orgs")
					|| contains(module.getAsJsonArray("orgs"), new JsonPrimitive(String.valueOf(request.param("id")))))) {
				modules.add(module);
			}
		}
		return modules;
	}

	/** The user's daily points tasks: how many, how many done, and whether the user has seen them. */
	private JsonObject pointsTask(JsonObject user) {
		for (JsonElement element : store.getAsJsonArray("pointsTasks")) {
			if (element.getAsJsonObject().get("user").getAsString().equals(user.get("id").getAsString())) {
				return element.getAsJsonObject();
			}
		}
		throw new Failure("没有积分任务");
	}

	private Object readPointsTask(Request request) {
		pointsTask(request.user).addProperty("isRead", true);
		return "ok";
	}

	/** The messages to the user, a page of them, and in _total how many there are. */
	private Object messages(Request request) {
		List<JsonObject> messages = new ArrayList<JsonObject>();
		for (JsonElement element : store.getAsJsonArray("messages")) {
			if (contains(element.getAsJsonObject().getAsJsonArray("to"), request.user.get("id"))) {
				messages.add(element.getAsJsonObject());
			}
		}
		Map<String, Object> reply = page(request, messages);
		reply.put("_total", messages.size());
		return reply;
	}

	/** The kindergartens within 5 km of lat and lng, nearest first. */
	private Object nearbySchools(Request request) {
		double lat = Double.parseDouble(request.param("lat"));
		double lng = Double.parseDouble(request.param("lng"));
		List<JsonObject> near = new ArrayList<JsonObject>();
		for (JsonElement element : store.getAsJsonArray("nearbySchools")) {
			if (kilometres(element.getAsJsonObject(), lat, lng) <= 5) {
				near.add(element.getAsJsonObject());
			}
		}
		near.sort((a, b) -> Double.compare(kilometres(a, lat, lng), kilometres(b, lat, lng)));
		JsonObject data = new JsonObject();
		data.add("poi_list", gson.toJsonTree(near));
		return data;
	}

	private static double kilometres(JsonObject place, double lat, double lng) {
		double north = Math.toRadians(place.get("lat").getAsDouble() - lat);
		double east = Math.toRadians(place.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
		return 6371 * Math.sqrt(north * north + east * east);
	}

	/** The classes of the user's school, as circles, one of which the board shows. */
	private Object myClasses(Request request) {
		List<JsonObject> classes = new ArrayList<JsonObject>();
		for (JsonElement element : store.getAsJsonArray("classes")) {
			JsonObject circle = element.getAsJsonObject().deepCopy();
			if (circle.get("schoolId").getAsString().equals(request.user.get("schoolId").getAsString())) {
				circle.add("displayName", circle.get("name"));
				classes.add(circle);
			}
		}
		return classes;
	}

	/** The user's kids, as family members. */
	private Object myKids(Request request) {
		JsonObject family = new JsonObject();
		family.add("members", request.user.getAsJsonArray("kids"));
		return family;
	}

	/** A PNG of the QR code of text, black modules on white. */
	static byte[] qrCode(String text) throws IOException {
		try {
			BitMatrix matrix = new QRCodeWriter()
					.encode(text, BarcodeFormat.QR_CODE, 240, 240);
			BufferedImage image = new BufferedImage(matrix.getWidth(),
					matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return png.toByteArray();
		} catch (WriterException e) {
			throw new IOException(e);
		}
	}
}
