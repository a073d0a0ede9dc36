/*
 * Stand-in for what the player calls (part of StandInServer; not the real servers): the MAPI
 * album and lyric lookups, the file hosts' covers and SLF lyric files, the DRM rights issuer,
 * which refuses every licence request, and the social services' posting of a status or a feed
 * message, which it records.
 */
package com.lorvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;

import static com.lorvidor.stub.StandInServer.Request;
import static com.lorvidor.stub.StandInServer.Response;
import static com.lorvidor.stub.StandInServer.error;
import static com.lorvidor.stub.StandInServer.find;
import static com.lorvidor.stub.StandInServer.route;

public final class PlayerApi {

	private PlayerApi() {}

	public static void register() {
		route("GET", "/mapi/albums/(\\d+)", r -> {
			JsonObject album = find("albums", "albumId", r.group(1));
			return Response.json(album == null ? error(404, "EC404", "No such album") : album);
		});
		route("GET", "/mapi/songs/(\\d+)/lyric", r -> {
			JsonObject song = find("songs", "songId", r.group(1));
			if (song == null) {
				return Response.json(error(404, "EC404", "No such song"));
			}
			JsonObject o = new JsonObject();
			o.addProperty("slfLyricFilePath", song.has("lyric") ? String.format("LYR%010d", r.group(1)) : "");
			return Response.json(o);
		});
		route("GET", "/file.do", PlayerApi::file);
		// The licence acquisition URL (LAURL) of every DCF: no rights object is ever issued.
		route("GET", "/drm/ri/roap.jsp", r -> Response.status(403));
		route("POST", "/twitter/statuses/update", r -> post(r, "twitter", "status"));
		route("POST", "/facebook/me/feed", r -> post(r, "facebook", "message"));
	}

	/**
	 * IMG + the album id is its cover, LYR + the song id its SLF lyric file, both served as plain
	 * files (application/octet-stream); anything else 404.
	 */
	private static Response file(Request r) throws Exception {
		String uid = r.param("fileuid");
		if (uid != null && uid.matches("IMG\\d{10}") && find("albums", "albumId", Integer.parseInt(uid.substring(3))) != null) {
			return Response.bytes("application/octet-stream", Media.png(Integer.parseInt(uid.substring(3))));
		}
		JsonObject song = uid != null && uid.matches("LYR\\d{10}") ? find("songs", "songId", Integer.parseInt(uid.substring(3))) : null;
		byte[] slf = song == null ? null : Media.slf(song);
		return slf == null ? Response.status(404) : Response.bytes("application/octet-stream", slf);
	}

	/** Records the post (the text read as a form value) in the state's "posts" and answers its id. */
	private static Response post(Request r, String service, String field) throws Exception {
		String text = null;
		for (String pair : (r.query == null ? "" : r.query).split("&")) {
			if (pair.startsWith(field + "=")) {
				text = URLDecoder.decode(pair.substring(field.length() + 1), "UTF-8");
			}
		}
		if (!StandInServer.data().has("posts")) {
			StandInServer.data().add("posts", new JsonArray());
		}
		JsonArray posts = StandInServer.data().getAsJsonArray("posts");
		JsonObject p = new JsonObject();
		p.addProperty("id", service + "-" + (posts.size() + 1));
		p.addProperty("service", service);
		p.addProperty("text", text);
		posts.add(p);
		JsonObject o = new JsonObject();
		o.addProperty("id", p.get("id").getAsString());
		return Response.json(o);
	}
}
