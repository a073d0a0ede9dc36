/*
 * Stand-in for the servers the app calls: the MAPI REST server (203.0.113.10:8000 and
 * 203.0.113.1:8000), its file, download and streaming hosts, the DRM rights issuer and the social
 * services. Not the real servers: one small HTTP server on the JDK's com.sun.net.httpserver that
 * works on the catalogue in stubs/server/catalogue.json. The app reaches it as its HTTP proxy
 * (http.proxyHost/http.proxyPort, requests in absolute form) and, for the one client that ignores
 * proxies, through the host names that stubs/hosts maps to 127.0.0.1 on port 8100.
 * Each area of the API registers its routes from its own class (see AREAS).
 */
package com.lorvidor.stub;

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
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

	public static final int DEFAULT_PORT = 8100;
	static final Gson GSON = new Gson();

	/** The classes that register each area's routes. */
	private static final String[] AREAS = {
		"com.lorvidor.stub.AccountApi",
		"com.lorvidor.stub.CatalogueApi",
		"com.lorvidor.stub.PlayerApi",
		"com.lorvidor.stub.PlaylistApi",
		"com.lorvidor.stub.SongApi",
		"com.lorvidor.stub.StoreApi",
		"com.lorvidor.stub.StreamApi",
	};

	public interface Handler {
		Response handle(Request r) throws Exception;
	}

	public static final class Request {
		public String method, host, path, query;
		public Matcher match;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public Map<String, List<String>> headers;

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int fallback) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (RuntimeException e) {
				return fallback;
			}
		}

		/** A path group of the route's pattern, as a number. */
		public int group(int i) {
			return Integer.parseInt(match.group(i));
		}
	}

	public static final class Response {
		public int status = 200;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		public byte[] body = new byte[0];

		public static Response json(Object o) {
			Response r = new Response();
			r.headers.put("Content-Type", "application/json; charset=utf-8");
			r.body = (o instanceof String ? (String) o : GSON.toJson(o)).getBytes(StandardCharsets.UTF_8);
			return r;
		}

		public static Response bytes(String contentType, byte[] body) {
			Response r = new Response();
			r.headers.put("Content-Type", contentType);
			r.body = body;
			return r;
		}

		public static Response status(int status) {
			Response r = new Response();
			r.status = status;
			return r;
		}
	}

	private static final class Route {
		final String method;
		final Pattern path;
		final Handler handler;

		Route(String method, String path, Handler handler) {
			this.method = method;
			this.path = Pattern.compile(path);
			this.handler = handler;
		}
	}

	private static final List<Route> routes = new ArrayList<Route>();
	/** Every request seen, as "METHOD http://host/path?query", for the tests and the console. */
	public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer server;
	private static JsonObject data;

	private StandInServer() {}

	/** Routes match the method and the whole path; the first that matches answers. */
	public static void route(String method, String pathRegex, Handler handler) {
		routes.add(new Route(method, pathRegex, handler));
	}

	public static synchronized void start(int port) throws Exception {
		if (server != null) {
			return;
		}
		for (String area : AREAS) {
			Class.forName(area).getMethod("register").invoke(null);
		}
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", StandInServer::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Reloads the catalogue: users, playlists and purchases as they ship. */
	public static synchronized void reset() throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		log.clear();
	}

	public static synchronized JsonObject data() {
		return data;
	}

	private static void serve(HttpExchange ex) throws IOException {
		Request r = new Request();
		URI uri = ex.getRequestURI();
		r.method = ex.getRequestMethod();
		r.host = uri.getHost() != null ? uri.getAuthority() : ex.getRequestHeaders().getFirst("Host");
		r.path = uri.getRawPath();
		r.headers = ex.getRequestHeaders();
		String query = uri.getRawQuery();
		r.query = query;
		parse(query, false, r.params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8), true, r.params);
		}
		log.add(r.method + " http://" + r.host + r.path + (query == null ? "" : "?" + query));
		Response res = Response.status(404);
		try {
			for (Route route : routes) {
				Matcher m = route.path.matcher(r.path);
				if (route.method.equals(r.method) && m.matches()) {
					r.match = m;
					synchronized (StandInServer.class) {
						res = route.handler.handle(r);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = Response.json(error(500, "EC500", "Internal error"));
		}
		for (Map.Entry<String, String> h : res.headers.entrySet()) {
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(res.body);
		out.close();
	}

	/** Query values are only percent-decoded (a '+' stays); form values are URL-decoded. */
	private static void parse(String s, boolean form, Map<String, String> into) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(k, URLDecoder.decode(form ? v : v.replace("+", "%2B"), "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** A compact error body as the app matches it, e.g. {"statusCode":420,"errorCode":"EA004",...}. */
	public static JsonObject error(int statusCode, String errorCode, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("statusCode", statusCode);
		o.addProperty("errorCode", errorCode);
		o.addProperty("message", message);
		return o;
	}

	/** The element of a catalogue array whose key has the value, or null. */
	public static JsonObject find(String array, String key, int value) {
		for (JsonElement e : data.getAsJsonArray(array)) {
			if (e.getAsJsonObject().get(key).getAsInt() == value) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The elements of a catalogue array that pass the test, in order. */
	public static List<JsonObject> where(String array, Predicate<JsonObject> test) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(array)) {
			if (test.test(e.getAsJsonObject())) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** A song as the song lists carry it, with its artist's and album's names. */
	public static JsonObject songItem(JsonObject song) {
		JsonObject album = find("albums", "albumId", song.get("albumId").getAsInt());
		JsonObject artist = find("artists", "artistId", album.get("artistId").getAsInt());
		JsonObject o = new JsonObject();
		o.add("songId", song.get("songId"));
		o.add("songName", song.get("songName"));
		o.add("artistId", artist.get("artistId"));
		o.add("artistName", artist.get("artistName"));
		o.add("albumId", album.get("albumId"));
		o.add("albumName", album.get("albumName"));
		o.add("genreId", song.get("genreId"));
		o.add("playtime", song.get("playtime"));
		o.addProperty("slfLyricYN", song.has("lyric") ? "Y" : "N");
		return o;
	}

	/** A page of items in the list envelope, by the request's limit and offset. */
	public static JsonObject page(List<JsonObject> items, Request r) {
		int limit = r.intParam("limit", 20), offset = r.intParam("offset", 0);
		JsonArray list = new JsonArray();
		for (int i = offset; i < Math.min(items.size(), offset + limit); i++) {
			list.add(items.get(i));
		}
		JsonObject o = new JsonObject();
		o.addProperty("size", list.size());
		o.addProperty("totalSize", items.size());
		o.add("dataList", list);
		return o;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("Stand-in server on 127.0.0.1:" + port);
	}
}
