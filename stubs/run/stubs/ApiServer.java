package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the question API server (http://api.example/...), which can't be had here. It
 * listens on 127.0.0.1 and computes every answer from api-data.json beside it and the request's
 * form params; the doctors' face images are face.png beside it. Runs reach it through the JVM's
 * http.proxyHost/http.proxyPort, which {@link #start()} sets.
 */
public class ApiServer {

	static final String DIR = "stubs/run/stubs/";

	private final JSONObject data;
	private final HttpServer server;

	private ApiServer() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "api-data.json")), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server and points the JVM's HTTP proxy at it. */
	public static ApiServer start() throws Exception {
		ApiServer api = new ApiServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(api.server.getAddress().getPort()));
		return api;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=UTF-8";
		try {
			if (path.equals("/face.png")) {
				body = Files.readAllBytes(Paths.get(DIR + "face.png"));
				type = "image/png";
			} else {
				Map<String, String> form = parseForm(exchange.getRequestBody());
				String host = exchange.getRequestHeaders().getFirst("Host");
				body = answer(path, form, host).toString().getBytes("UTF-8");
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
		} catch (IllegalArgumentException e) {
			body = new byte[0];
			exchange.sendResponseHeaders(404, -1);
		} catch (Exception e) {
			e.printStackTrace();
			body = new byte[0];
			exchange.sendResponseHeaders(500, -1);
		}
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject answer(String path, Map<String, String> form, String host) throws Exception {
		int page = num(form, "page", 1), count = num(form, "count", 20);
		switch (path) {
		case "/v3/disease/keywords_hot_list": {
			JSONArray hot = data.getJSONArray("hot"), list = new JSONArray();
			for (int i = (page - 1) * count; i < Math.min(hot.length(), page * count); i++) {
				list.put(new JSONObject().put("keyword", hot.getString(i)));
			}
			return ok(list);
		}
		case "/v3/disease/question_search_list": {
			String keywords = form.getOrDefault("keywords", "");
			JSONArray questions = data.getJSONArray("questions"), matches = new JSONArray();
			for (int i = 0; i < questions.length(); i++) {
				JSONObject q = questions.getJSONObject(i);
				if (!keywords.isEmpty() && (q.getString("title").contains(keywords) || q.getString("detail").contains(keywords))) {
					matches.put(q);
				}
			}
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * count; i < Math.min(matches.length(), page * count); i++) {
				list.put(matches.get(i));
			}
			return ok(new JSONObject().put("total", matches.length()).put("is_book", 0).put("list", list));
		}
		case "/tv/ask/xm_detail":
		case "/tv/ask/ask_row": {
			JSONObject question = question(form.get("qid"));
			if (question == null) {
				return new JSONObject().put("code", 404).put("msg", "问题不存在");
			}
			JSONObject detail = data.getJSONObject("details").optJSONObject(form.get("qid"));
			JSONArray rows = rows(question, detail);
			int from = num(form, "from", 0), limit = num(form, "limit", 20);
			JSONArray list = new JSONArray();
			for (int i = from; i < Math.min(rows.length(), from + limit); i++) {
				list.put(rows.get(i));
			}
			if (path.equals("/tv/ask/ask_row")) {
				return ok(list);
			}
			JSONObject result = new JSONObject().put("row_num", rows.length()).put("list", list)
					.put("is_ztc", detail == null ? 0 : detail.getInt("is_ztc"))
					.put("status", detail == null ? 0 : detail.getInt("status"));
			if (detail != null) {
				JSONObject doctor = new JSONObject(detail.getJSONObject("doctor").toString());
				result.put("doctor_info", doctor.put("face", "http://" + host + "/face.png"));
			}
			return ok(result);
		}
		default:
			throw new IllegalArgumentException(path);
		}
	}

	private JSONObject question(String qid) throws Exception {
		JSONArray questions = data.getJSONArray("questions");
		for (int i = 0; i < questions.length(); i++) {
			if (String.valueOf(questions.getJSONObject(i).getInt("qid")).equals(qid)) {
				return questions.getJSONObject(i);
			}
		}
		return null;
	}

	/** Row 0 is the question itself; the detail's rows follow, an hour apart, ending at lasttime. */
	private static JSONArray rows(JSONObject question, JSONObject detail) throws Exception {
		JSONArray rows = new JSONArray();
		JSONObject first = new JSONObject().put("type", 1).put("title", question.getString("title"))
				.put("content", question.getString("detail"));
		if (detail != null) {
			first.put("age", detail.getInt("age")).put("sex", detail.getString("sex"));
		}
		rows.put(first);
		JSONArray more = detail == null ? new JSONArray() : detail.getJSONArray("rows");
		for (int i = 0; i < more.length(); i++) {
			rows.put(new JSONObject(more.getJSONObject(i).toString()));
		}
		long last = question.getLong("lasttime");
		for (int i = 0; i < rows.length(); i++) {
			rows.getJSONObject(i).put("time", last - 3600L * (rows.length() - 1 - i));
		}
		return rows;
	}

	private static JSONObject ok(Object payload) throws Exception {
		return new JSONObject().put("code", 200).put("msg", "ok").put("data", payload);
	}

	private static int num(Map<String, String> form, String key, int fallback) {
		try {
			return Integer.parseInt(form.get(key));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static Map<String, String> parseForm(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		Map<String, String> form = new HashMap<>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
