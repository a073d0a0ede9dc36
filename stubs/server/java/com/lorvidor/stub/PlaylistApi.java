/*
 * Stand-in for the MAPI server's playlists (part of StandInServer; not the real server): the hall
 * of fame, top and new playlists, each user's own playlists and their songs, and the edits (create,
 * add and remove songs, rename, delete, publish, scrap), made on the playlists of the catalogue state.
 */
package com.lorvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.lorvidor.stub.StandInServer.Request;
import static com.lorvidor.stub.StandInServer.Response;
import static com.lorvidor.stub.StandInServer.error;
import static com.lorvidor.stub.StandInServer.find;
import static com.lorvidor.stub.StandInServer.page;
import static com.lorvidor.stub.StandInServer.route;

public final class PlaylistApi {

	private PlaylistApi() {}

	public static void register() {
		route("GET", "/mapi/halloffame", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject p : playlists("hallOfFame")) {
				JsonObject o = new JsonObject();
				o.add("playlistId", p.get("playlistId"));
				o.add("playlistName", p.get("playlistName"));
				out.add(o);
			}
			return Response.json(out);
		});
		route("GET", "/mapi/playlists/top/\\d{8}", r -> Response.json(page(items(playlists("top")), r)));
		route("GET", "/mapi/playlists/new", r -> {
			List<JsonObject> newest = playlists("new");
			Collections.reverse(newest);
			return Response.json(page(items(newest), r));
		});
		route("GET", "/mapi/playlists/(\\d+)/song", r -> {
			JsonObject p = find("playlists", "playlistId", r.group(1));
			return p == null || !yes(p, "sharedPlaylistYN") && p.get("userId").getAsInt() != 0 ? notFound() : songs(p, r);
		});
		route("GET", "/mapi/(\\d+)/playlists", r -> {
			if (user(r) == null) {
				return loggedOut();
			}
			List<JsonObject> own = StandInServer.where("playlists", p -> p.get("userId").getAsInt() == r.group(1)
					&& (!"MY".equals(r.param("playlistType")) || editable(p)));
			return Response.json(page(items(own), r));
		});
		route("POST", "/mapi/(\\d+)/playlists", r -> {
			JsonArray songs = songIds(r);
			String name = r.param("playlistName");
			if (user(r) == null) {
				return loggedOut();
			} else if (songs == null || name == null || name.trim().isEmpty()) {
				return Response.json(error(400, "EP400", "Playlist name and known songs required"));
			}
			JsonObject p = new JsonObject();
			p.addProperty("playlistId", nextId());
			p.addProperty("playlistName", name);
			p.addProperty("userId", r.group(1));
			p.addProperty("sharedPlaylistYN", "N");
			p.addProperty("scrapPlaylistYN", "N");
			p.add("songs", songs);
			StandInServer.data().getAsJsonArray("playlists").add(p);
			return Response.json(item(p));
		});
		route("GET", "/mapi/(\\d+)/playlists/(\\d+)/song", r -> {
			JsonObject p = own(r);
			return user(r) == null ? loggedOut() : p == null ? notFound() : songs(p, r);
		});
		route("PUT", "/mapi/(\\d+)/playlists/(\\d+)/song/(add|remove)", r -> edit(r, p -> {
			JsonArray ids = songIds(r);
			if (ids == null) {
				return Response.json(error(400, "EP400", "Unknown song"));
			}
			JsonArray songs = p.getAsJsonArray("songs");
			if (r.match.group(3).equals("add")) {
				songs.addAll(ids);
			} else {
				for (JsonElement id : ids) {
					while (songs.remove(id)) {
						// every entry of the song goes
					}
				}
			}
			return Response.json(item(p));
		}));
		route("PUT", "/mapi/(\\d+)/playlists/(\\d+)", r -> edit(r, p -> {
			String name = r.param("playlistName");
			if (name == null || name.trim().isEmpty()) {
				return Response.json(error(400, "EP400", "Playlist name required"));
			}
			p.addProperty("playlistName", name);
			return Response.json(item(p));
		}));
		route("DELETE", "/mapi/(\\d+)/playlists/(\\d+)", r -> edit(r, p -> {
			StandInServer.data().getAsJsonArray("playlists").remove(p);
			return Response.json(item(p));
		}));
		route("POST", "/mapi/(\\d+)/playlists/(\\d+)/publish", r -> edit(r, p -> {
			p.addProperty("sharedPlaylistYN", "Y");
			p.addProperty("new", true);
			return Response.json(item(p));
		}));
		route("POST", "/mapi/(\\d+)/playlists/(\\d+)/scrap", PlaylistApi::scrap);
	}

	private interface Edit {
		Response apply(JsonObject playlist);
	}

	/** An edit of one of the user's own playlists; a scrapped or shared one can't be changed. */
	private static Response edit(Request r, Edit e) {
		JsonObject p = own(r);
		if (user(r) == null) {
			return loggedOut();
		} else if (p == null) {
			return notFound();
		} else if (!editable(p)) {
			return Response.json(error(409, "EP409", "A scrapped or shared playlist can't be changed"));
		}
		return e.apply(p);
	}

	/** A copy of someone's shared playlist in the user's own list, marked scrapped; once per playlist. */
	private static Response scrap(Request r) {
		JsonObject source = find("playlists", "playlistId", r.group(2));
		if (user(r) == null) {
			return loggedOut();
		} else if (source == null || !yes(source, "sharedPlaylistYN") || source.get("userId").getAsInt() == r.group(1)) {
			return notFound();
		}
		for (JsonObject p : playlists("scrapOf")) {
			if (p.get("userId").getAsInt() == r.group(1) && p.get("scrapOf").getAsInt() == r.group(2)) {
				return Response.json(error(409, "EP410", "Playlist already scrapped"));
			}
		}
		JsonObject p = new JsonObject();
		p.addProperty("playlistId", nextId());
		p.add("playlistName", source.get("playlistName"));
		p.addProperty("userId", r.group(1));
		p.addProperty("sharedPlaylistYN", "N");
		p.addProperty("scrapPlaylistYN", "Y");
		p.addProperty("scrapOf", r.group(2));
		p.add("songs", source.getAsJsonArray("songs").deepCopy());
		StandInServer.data().getAsJsonArray("playlists").add(p);
		return Response.json(item(p));
	}

	/** The playlists that carry the key (all when null), in catalogue order. */
	private static List<JsonObject> playlists(String key) {
		return StandInServer.where("playlists", p -> key == null || p.has(key));
	}

	private static JsonObject user(Request r) {
		return find("users", "userId", r.group(1));
	}

	private static JsonObject own(Request r) {
		JsonObject p = find("playlists", "playlistId", r.group(2));
		return p != null && p.get("userId").getAsInt() == r.group(1) ? p : null;
	}

	private static boolean yes(JsonObject p, String key) {
		return p.get(key).getAsString().equals("Y");
	}

	private static boolean editable(JsonObject p) {
		return !yes(p, "scrapPlaylistYN") && !yes(p, "sharedPlaylistYN");
	}

	private static int nextId() {
		int max = 0;
		for (JsonObject p : playlists(null)) {
			max = Math.max(max, p.get("playlistId").getAsInt());
		}
		return max + 1;
	}

	/** The comma-separated songIds as catalogue song ids ("" is none), or null if one is unknown. */
	private static JsonArray songIds(Request r) {
		JsonArray out = new JsonArray();
		for (String id : (r.param("songIds") == null ? "" : r.param("songIds")).split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			try {
				if (find("songs", "songId", Integer.parseInt(id.trim())) == null) {
					return null;
				}
			} catch (NumberFormatException e) {
				return null;
			}
			out.add(Integer.parseInt(id.trim()));
		}
		return out;
	}

	/** A playlist as the lists carry it. */
	private static JsonObject item(JsonObject p) {
		JsonObject o = new JsonObject();
		for (String key : new String[] {"playlistId", "playlistName", "scrapPlaylistYN", "sharedPlaylistYN"}) {
			o.add(key, p.get(key));
		}
		return o;
	}

	private static List<JsonObject> items(List<JsonObject> playlists) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : playlists) {
			out.add(item(p));
		}
		return out;
	}

	private static Response songs(JsonObject p, Request r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement id : p.getAsJsonArray("songs")) {
			out.add(StandInServer.songItem(find("songs", "songId", id.getAsInt())));
		}
		return Response.json(page(out, r));
	}

	private static Response loggedOut() {
		return Response.json(error(403, "EC100", "Failure to authenticate user"));
	}

	private static Response notFound() {
		return Response.json(error(404, "EP404", "Playlist not found"));
	}
}
