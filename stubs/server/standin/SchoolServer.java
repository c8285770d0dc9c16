package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the school's servers (not the real ones): the routing server and each school's web
 * service on port 2200 (a school's base URL is http://app-host.example:2200/s{schoolId}), the
 * version service on 8080 and the pictures under /images/. It keeps its data in
 * stubs/school-data.json (-Dschool.data to use another file) and does the work the app asks:
 * checks passwords and login codes, changes passwords, pages the teacher's blog, stores chat
 * messages and push bindings, and dates menus, homework and video hours from today.
 * Run alone: see README.
 */
public class SchoolServer {

	public static final int SCHOOL_PORT = 2200;
	public static final int VERSION_PORT = 8080;

	private static final String FOLDER = "stubs";
	private static SchoolServer running;

	private HttpServer school;
	private HttpServer version;
	private final Path dataFile = Paths.get(System.getProperty("school.data", FOLDER + "/school-data.json"));
	private final Map<String, String> loginCodes = new ConcurrentHashMap<String, String>();
	private final Map<String, JsonObject> pushBindings = new ConcurrentHashMap<String, JsonObject>();
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private JsonObject data;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("school server stand-in on ports " + SCHOOL_PORT + " and " + VERSION_PORT + "; Ctrl-C stops it");
	}

	/**
	 * Starts the servers once per process and gives them their data afresh.
	 */
	public static synchronized SchoolServer start() throws IOException {
		if (running == null) {
			SchoolServer server = new SchoolServer();
			server.listen();
			running = server;
		}
		running.reset();
		return running;
	}

	/** Stops the servers, as when the school's network is down. */
	public static synchronized void stop() {
		if (running != null) {
			running.school.stop(0);
			running.version.stop(0);
			running = null;
		}
	}

	public synchronized void reset() throws IOException {
		try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		loginCodes.clear();
		pushBindings.clear();
		requests.clear();
	}

	/** The requests served since the start or reset, each as its path and its jsonStr. */
	public List<String> requests() {
		return requests;
	}

	/** The data the servers answer from; a change takes effect at once. */
	public JsonObject data() {
		return data;
	}

	/** The push binding the app last sent for the user, or null. */
	public JsonObject pushBinding(String username) {
		return pushBindings.get(username);
	}

	private void listen() throws IOException {
		school = HttpServer.create(new InetSocketAddress("127.0.0.1", SCHOOL_PORT), 0);
		school.createContext("/", this::handle);
		school.start();
		version = HttpServer.create(new InetSocketAddress("127.0.0.1", VERSION_PORT), 0);
		version.createContext("/", this::handle);
		version.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/images/")) {
				requests.add(path);
				Path file = Paths.get(FOLDER, "images", Paths.get(path).getFileName().toString());
				boolean found = Files.exists(file);
				send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
				return;
			}
			String jsonStr = form(exchange, "jsonStr");
			requests.add(path + " " + jsonStr);
			JsonObject request = JsonParser.parseString(jsonStr).getAsJsonObject();
			JsonObject answer;
			synchronized (this) {
				answer = answer(path, request);
			}
			send(exchange, answer == null ? 404 : 200,
					answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, new byte[0]);
		}
	}

	private JsonObject answer(String path, JsonObject request) {
		if (path.equals("/bbt_routing/getSchoolMessage.do")) {
			return list("schools", data.getAsJsonArray("schools"));
		}
		if (path.equals("/bbt_version_cms/version/queryVersion.do")) {
			JsonObject answer = code("0");
			answer.add("result", data.get("version"));
			return answer;
		}
		String[] parts = path.split("/");
		if (parts.length != 4 || !parts[1].startsWith("s") || !parts[2].equals("bbt_web")) {
			return null;
		}
		String schoolId = parts[1].substring(1);
		String call = parts[3];
		if (call.equals("loginNew.do")) {
			return login(schoolId, request);
		}
		if (call.equals("deletePushInfos.do")) {
			JsonObject params = request.getAsJsonObject("params");
			String username = string(params, "username");
			JsonObject binding = username == null ? null : pushBindings.get(username);
			if (binding != null && binding.get("channel_id").equals(params.get("channel_id"))) {
				pushBindings.remove(username);
			}
			return code("0");
		}
		JsonObject user = user(schoolId, string(request, "username"));
		String loginCode = user == null ? null : loginCodes.get(string(user, "username"));
		if (loginCode == null || !loginCode.equals(string(request, "loginCode"))) {
			return code("-1");
		}
		return call(call, user, request);
	}

	private JsonObject login(String schoolId, JsonObject request) {
		JsonObject user = user(schoolId, string(request, "username"));
		if (user == null) {
			return code("2");
		}
		if (!string(user, "password").equals(string(request, "password"))) {
			return code("3");
		}
		loginCodes.put(string(user, "username"), UUID.randomUUID().toString());
		return userAnswer(user);
	}

	private JsonObject call(String call, JsonObject user, JsonObject request) {
		switch (call) {
		case "updatePassword.do":
			if (!string(user, "password").equals(string(request, "oldPassword"))) {
				return code("2");
			}
			user.addProperty("password", string(request, "newPassword"));
			return userAnswer(user);
		case "transcript.do":
			return list("list", user.getAsJsonArray("grades"));
		case "getInformation.do":
			return list("list", user.getAsJsonArray("notices"));
		case "schedule.do":
			return list("list", user.getAsJsonArray("timetable"));
		case "getTeacherOnlineContent.do":
			return list("list", user.getAsJsonArray("chat"));
		case "queryHomework.do":
			return list("list", dated(user.getAsJsonArray("homework"), "date", "yyyy-MM-dd"));
		case "ifoodschedule.do":
			return list("list", dated(menus().getAsJsonArray("today"), "food_date", "yyyy年MM月dd日"));
		case "ifoodscheduleWeek.do":
			return list("list", dated(menus().getAsJsonArray("week"), "food_date", "yyyy年MM月dd日"));
		case "videoAccessControl.do":
			return list("list", videoHours(user.getAsJsonArray("videoHours")));
		case "queryWeibo.do":
			return list("list", blogPage(string(user, "teacherId"), Integer.parseInt(string(request, "beginCount"))));
		case "uploadTeacherOnlineContent.do":
			JsonObject message = new JsonObject();
			message.add("message", request.get("message"));
			message.add("informationTime", request.get("informationTime"));
			message.add("type", request.get("type"));
			user.getAsJsonArray("chat").add(message);
			return code("0");
		case "setPushInfos.do":
			pushBindings.put(string(user, "username"), request.getAsJsonObject("params"));
			return code("0");
		case "getPushTags.do":
			JsonArray tags = new JsonArray();
			for (JsonElement tag : user.getAsJsonArray("pushTags")) {
				JsonObject item = new JsonObject();
				item.add("tag", tag);
				tags.add(item);
			}
			JsonObject answer = code("0");
			answer.add("result", tags);
			return answer;
		default:
			return null;
		}
	}

	/** The user's fields with a new login code and the cameras, as the login answer gives them. */
	private JsonObject userAnswer(JsonObject user) {
		JsonObject answer = code("0");
		for (String field : new String[] { "username", "password", "studentName", "studentGrade", "studentAvatar",
				"teacherId", "videoResult", "videoUrl", "videoName", "videoPassword" }) {
			answer.add(field, user.get(field));
		}
		answer.addProperty("loginCode", loginCodes.get(string(user, "username")));
		answer.add("schoolName", school(string(user, "schoolId")).get("schoolName"));
		JsonObject teacher = teacher(string(user, "teacherId"));
		answer.add("teacherName", teacher.get("teacherName"));
		answer.add("teacherAvatar", teacher.get("teacherAvatar"));
		answer.add("cameraList", user.get("cameraList"));
		return answer;
	}

	private JsonArray blogPage(String teacherId, int beginCount) {
		JsonObject teacher = teacher(teacherId);
		JsonArray posts = teacher.getAsJsonArray("blog");
		JsonArray page = new JsonArray();
		for (int i = beginCount; i < posts.size() && i < beginCount + 10; i++) {
			JsonObject post = posts.get(i).getAsJsonObject().deepCopy();
			post.add("teacherName", teacher.get("teacherName"));
			post.add("teacherAcatr", teacher.get("teacherAvatar"));
			page.add(post);
		}
		return page;
	}

	/** Today's windows: each {open, close} "HH:mm:ss" on today's date. */
	private JsonArray videoHours(JsonArray hours) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JsonArray windows = new JsonArray();
		for (JsonElement hour : hours) {
			JsonObject window = new JsonObject();
			window.addProperty("openTime", today + " " + string(hour.getAsJsonObject(), "open"));
			window.addProperty("closeTime", today + " " + string(hour.getAsJsonObject(), "close"));
			windows.add(window);
		}
		return windows;
	}

	/** Copies of the items, each with field set to today plus its dayOffset in that format. */
	private static JsonArray dated(JsonArray items, String field, String format) {
		JsonArray dated = new JsonArray();
		for (JsonElement element : items) {
			JsonObject item = element.getAsJsonObject().deepCopy();
			Calendar day = Calendar.getInstance();
			JsonElement offset = item.remove("dayOffset");
			day.add(Calendar.DAY_OF_MONTH, offset == null ? 0 : offset.getAsInt());
			item.addProperty(field, new SimpleDateFormat(format).format(day.getTime()));
			dated.add(item);
		}
		return dated;
	}

	private JsonObject user(String schoolId, String username) {
		for (JsonElement element : data.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			if (string(user, "username").equals(username) && string(user, "schoolId").equals(schoolId)) {
				return user;
			}
		}
		return null;
	}

	private JsonObject school(String schoolId) {
		for (JsonElement school : data.getAsJsonArray("schools")) {
			if (string(school.getAsJsonObject(), "schoolId").equals(schoolId)) {
				return school.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject teacher(String teacherId) {
		return data.getAsJsonObject("teachers").getAsJsonObject(teacherId);
	}

	private JsonObject menus() {
		return data.getAsJsonObject("menus");
	}

	private static JsonObject code(String returnCode) {
		JsonObject answer = new JsonObject();
		answer.addProperty("returnCode", returnCode);
		return answer;
	}

	private static JsonObject list(String name, JsonArray items) {
		JsonObject answer = code("0");
		answer.add(name, items);
		return answer;
	}

	private static String string(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static String form(HttpExchange exchange, String field) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
		}
		for (String pair : body.toString("UTF-8").split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), "UTF-8").equals(field)) {
				return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
			}
		}
		return "{}";
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type",
				exchange.getRequestURI().getPath().startsWith("/images/") ? "image/png" : "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
