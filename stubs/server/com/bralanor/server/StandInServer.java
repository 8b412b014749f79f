package com.bralanor.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
		http.createContext(basePath + "/me/qrcode", this::picture);
		http.createContext(basePath + "/files/", this::picture);
	}

	public static StandInServer start() throws IOException {
		StandInServer server = new StandInServer();
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** The in-memory store, so that a test can set the state a job starts from. */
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
			if (id ? contains(item.getAsJsonArray("orgs"), new com.google.gson.JsonPrimitive(org))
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
				parseFields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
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
		exchange.sendResponseHeaders(200, body.length);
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
		byte[] bytes = java.util.Base64.getDecoder().decode(request.param("pic"));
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
		store.getAsJsonArray("feedbacks").add(feedback);
		return "ok";
	}

	/**
	 * Pictures, outside the JSON envelope: GET /me/qrcode is the logged-in user's QR code, a PNG
	 * made now that encodes the user's id and the first kid's; GET /files/{name} is an upload.
	 */
	private void picture(HttpExchange exchange) throws IOException {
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
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", path.startsWith("/files/") ? "image/jpeg" : "image/png");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A PNG of the QR code of text, black modules on white. */
	static byte[] qrCode(String text) throws IOException {
		try {
			com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
					.encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(),
					matrix.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", png);
			return png.toByteArray();
		} catch (com.google.zxing.WriterException e) {
			throw new IOException(e);
		}
	}
}
