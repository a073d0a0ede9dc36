/*
 * Stand-in for the MAPI server's catalogue calls (part of StandInServer; not the real server):
 * the daily and weekly charts, songs by genre, new songs, songs by album, the song, album and
 * artist searches, albums by artist, and the categories with their genres.
 */
package com.lorvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static com.lorvidor.stub.StandInServer.Request;
import static com.lorvidor.stub.StandInServer.Response;
import static com.lorvidor.stub.StandInServer.find;
import static com.lorvidor.stub.StandInServer.page;
import static com.lorvidor.stub.StandInServer.route;
import static com.lorvidor.stub.StandInServer.songItem;
import static com.lorvidor.stub.StandInServer.where;

public final class CatalogueApi {

	private CatalogueApi() {}

	public static void register() {
		route("GET", "/mapi/chart/daily", r -> chart("daily", r));
		route("GET", "/mapi/chart/weekly/latest", r -> chart("weekly", r));
		route("GET", "/mapi/songs/genre", r -> songs(s -> s.get("genreId").getAsInt() == r.intParam("genreId", 0), r));
		route("GET", "/mapi/songs/new", r -> songs(s -> s.has("newSong")
				&& s.get("genreId").getAsInt() == r.intParam("genreId", 0), r));
		route("GET", "/mapi/songs", r -> songs(s -> s.get("albumId").getAsInt() == r.intParam("albumId", 0), r));
		route("GET", "/mapi/search/integration/song", r -> songs(s -> matches(s, "songName", r), r));
		route("GET", "/mapi/search/integration/album", r -> Response.json(page(
				select("albums", a -> matches(a, "albumName", r), "albumId", "albumName"), r)));
		route("GET", "/mapi/search/integration/artist", r -> Response.json(page(
				select("artists", a -> matches(a, "artistName", r), "artistId", "artistName"), r)));
		route("GET", "/mapi/albums/by/artist", r -> Response.json(page(select("albums",
				a -> a.get("artistId").getAsInt() == r.intParam("artistId", 0), "albumId", "albumName"), r)));
		route("GET", "/mapi/categories", r -> Response.json(select("categories", c -> true, "genreId", "genreName")));
		route("GET", "/mapi/categories/(\\d+)/genres", r -> {
			JsonObject category = find("categories", "genreId", r.group(1));
			return Response.json(category == null ? new JsonArray() : category.get("genres"));
		});
	}

	/** The songs ranked in the chart, by their rank, a page of them. */
	private static Response chart(String rank, Request r) {
		List<JsonObject> ranked = where("songs", s -> s.has(rank));
		ranked.sort(Comparator.comparingInt(s -> s.get(rank).getAsInt()));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject s : ranked) {
			items.add(songItem(s));
		}
		return Response.json(page(items, r));
	}

	/** The catalogue's songs that pass, in catalogue order, as a page of song items. */
	private static Response songs(Predicate<JsonObject> test, Request r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject s : where("songs", test)) {
			items.add(songItem(s));
		}
		return Response.json(page(items, r));
	}

	/** The elements of a catalogue array that pass, with only the id and name keys. */
	private static List<JsonObject> select(String array, Predicate<JsonObject> test, String id, String name) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject o : where(array, test)) {
			JsonObject item = new JsonObject();
			item.add(id, o.get(id));
			item.add(name, o.get(name));
			items.add(item);
		}
		return items;
	}

	/** Whether the name under the key holds the request's keyword, ignoring case. */
	private static boolean matches(JsonObject o, String key, Request r) {
		String keyword = r.param("keyword");
		return keyword != null && o.get(key).getAsString().toLowerCase(Locale.ROOT)
				.contains(keyword.toLowerCase(Locale.ROOT));
	}
}
