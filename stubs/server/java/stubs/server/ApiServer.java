package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces the app's API server, which cannot be had: a small HTTP server on 127.0.0.1 that
 * answers every api name the app posts (one form POST: api=NAME and params[...] fields) from the
 * data files in stubs/server/data, with a JSON reply {"code", "data"[, "list_size"]}. It also
 * serves the files in data/files/ (the pictures the items point to) under /file/NAME. "{host}"
 * in a data file stands for this server's address, "{ago:N}" for N seconds before now.
 *
 * Alone: mvn -B -q test-compile exec:java -Dexec.mainClass=stubs.server.ApiServer -Dexec.classpathScope=test [-Dport=8080]
 */
public class ApiServer {

	/** The items of a full page. */
	static final int PAGE_SIZE = 5;

	interface Api {
		JsonObject answer(Map<String, String> params);
	}

	private final File dataDir;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private HttpServer server;

	public ApiServer(File dataDir) {
		this.dataDir = dataDir;
		Accounts accounts = new Accounts(read("accounts.json"));
		// api name -> its answer: a new api is a data file and a line here
		apis.put("messagegroup.mixed_list", list("sites.json", null));
		apis.put("supersubject.getheaderbyalias", list("headers.json", "alias"));
		apis.put("supersubject.list", pageByLastId("topics.json", "subId"));
		apis.put("topic.detail", one("topics.json", "topic_id"));
		apis.put("aroundthegame.getaround", list("rings.json", null));
		apis.put("wallpaper.list", list("wallpapers.json", "roleid"));
		apis.put("video.updates", list("video_updates.json", "type"));
		apis.put("video.catalog", list("video_catalog.json", "type"));
		apis.put("video.album", list("videos.json", "catwordid"));
		apis.put("info.list", pageByNumber("news.json", "cattype"));
		apis.put("info.search", pageByNumber("news.json", "keyword"));
		apis.put("account.login", accounts::login);
		apis.put("account.register", accounts::register);
		apis.put("account.resetpassword", accounts::resetPassword);
		apis.put("account.thirdlogin", accounts::thirdLogin);
	}

	/** Starts on 127.0.0.1 at port (0: any free one). */
	public ApiServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.createContext("/file/", this::file);
		server.start();
		return this;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<String, String>();
		String api = null;
		for (String pair : form.split("&")) {
			String[] nameValue = pair.split("=", 2);
			String name = URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8);
			String value = nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "";
			if (name.equals("api")) {
				api = value;
			} else if (name.startsWith("params[") && name.endsWith("]")) {
				params.put(name.substring(7, name.length() - 1), value);
			}
		}
		Api answer = apis.get(api);
		JsonObject reply = answer == null ? reply(404, null) : answer.answer(params);
		send(exchange, 200, "application/json; charset=utf-8",
				fresh(reply.toString().replace("{host}", url())).getBytes(StandardCharsets.UTF_8));
	}

	/** "{ago:N}" in a data file stands for the time N seconds before now, in Unix seconds. */
	private static String fresh(String text) {
		Matcher ago = Pattern.compile("\\{ago:(\\d+)\\}").matcher(text);
		StringBuffer out = new StringBuffer();
		while (ago.find()) {
			ago.appendReplacement(out, String.valueOf(System.currentTimeMillis() / 1000 - Long.parseLong(ago.group(1))));
		}
		return ago.appendTail(out).toString();
	}

	private void file(HttpExchange exchange) throws IOException {
		File file = new File(new File(dataDir, "files"), new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String name = file.getName();
		send(exchange, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav"
				: "application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static JsonObject reply(int code, JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		if (data != null) {
			reply.add("data", data);
		}
		return reply;
	}

	JsonArray read(String name) {
		try {
			return JsonParser.parseString(Files.readString(new File(dataDir, name).toPath())).getAsJsonArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The items whose field key is params[key] (all of them when key is null or not sent). */
	private JsonArray filter(JsonArray items, String key, Map<String, String> params) {
		String value = key == null ? null : params.get(key);
		if (value == null || value.isEmpty()) {
			return items;
		}
		JsonArray found = new JsonArray();
		for (JsonElement item : items) {
			JsonElement field = item.getAsJsonObject().get(key);
			if (field != null && field.getAsString().equals(value)) {
				found.add(item);
			}
		}
		return found;
	}

	private Api list(String file, String key) {
		JsonArray items = read(file);
		return params -> reply(200, filter(items, key, params));
	}

	/** The item whose id is params[param]; code 404 for none. */
	private Api one(String file, String param) {
		JsonArray items = read(file);
		return params -> {
			for (JsonElement item : items) {
				if (item.getAsJsonObject().get("id").getAsString().equals(params.get(param))) {
					return reply(200, item);
				}
			}
			return reply(404, null);
		};
	}

	/** A page of the items whose field key is params[key]: those after the item params[lastId] ("0": the first page). */
	private Api pageByLastId(String file, String key) {
		JsonArray items = read(file);
		return params -> {
			List<JsonElement> found = filter(items, key, params).asList();
			int start = 0;
			for (int i = 0; i < found.size(); i++) {
				if (found.get(i).getAsJsonObject().get("id").getAsString().equals(params.get("lastId"))) {
					start = i + 1;
				}
			}
			return page(found, start);
		};
	}

	/**
	 * Page params[page] (from 1) of the items whose field key is params[key], or, for the key
	 * "keyword", of those whose title or desc holds it.
	 */
	private Api pageByNumber(String file, String key) {
		JsonArray items = read(file);
		return params -> {
			List<JsonElement> found;
			if (key.equals("keyword")) {
				found = new ArrayList<JsonElement>();
				for (JsonElement item : items) {
					JsonObject article = item.getAsJsonObject();
					if ((article.get("title").getAsString() + article.get("desc").getAsString()).contains(params.get(key))) {
						found.add(item);
					}
				}
			} else {
				found = filter(items, key, params).asList();
			}
			return page(found, (Integer.parseInt(params.get("page")) - 1) * PAGE_SIZE);
		};
	}

	private static JsonObject page(List<JsonElement> items, int start) {
		JsonArray page = new JsonArray();
		for (int i = start; i < Math.min(start + PAGE_SIZE, items.size()); i++) {
			page.add(items.get(i));
		}
		JsonObject reply = reply(200, page);
		reply.addProperty("list_size", PAGE_SIZE);
		return reply;
	}
}
