/*
 * Stand-in for the MAPI server's song detail, GET /mapi/songs/{id} (part of StandInServer; not the
 * real server): the catalogue song as a plain JSON object, as the song lists carry it.
 */
package com.lorvidor.stub;

import com.google.gson.JsonObject;

import static com.lorvidor.stub.StandInServer.Response;
import static com.lorvidor.stub.StandInServer.error;
import static com.lorvidor.stub.StandInServer.route;

public final class SongApi {

	private SongApi() {}

	public static void register() {
		route("GET", "/mapi/songs/(\\d+)", r -> {
			JsonObject song = StandInServer.find("songs", "songId", r.group(1));
			return song == null ? Response.json(error(404, "EC404", "Song not found")) : Response.json(StandInServer.songItem(song));
		});
	}
}
