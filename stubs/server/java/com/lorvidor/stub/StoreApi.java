/*
 * Stand-in for the MAPI server's purchase and download history calls and for the download host
 * (drm.songstore.example:8200) (part of StandInServer; not the real servers). Purchases are kept
 * per user in the catalogue state.
 */
package com.lorvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorvidor.stub.StandInServer.Response;
import static com.lorvidor.stub.StandInServer.error;
import static com.lorvidor.stub.StandInServer.find;
import static com.lorvidor.stub.StandInServer.route;
import static com.lorvidor.stub.StandInServer.songItem;

public final class StoreApi {

	/** The bitrates the store offers; "" asks for the song's default. */
	private static final List<String> BITRATES = Arrays.asList("128", "192", "320", "");
	/** Length of the generated song audio: above 100000 bytes, so the app reports progress once. */
	private static final int SECONDS = 10;

	private StoreApi() {}

	public static void register() {
		route("POST", "/mapi/purchase", StoreApi::purchase);
		route("GET", "/mapi/download/history/(drm|drmfree|alacarte)", StoreApi::history);
		route("GET", "/drm/ri/downloadProc.jsp", StoreApi::download);
	}

	private static JsonArray purchases() {
		return StandInServer.data().getAsJsonArray("purchases");
	}

	private static List<JsonObject> purchasesOf(int userId) {
		return StandInServer.where("purchases", p -> p.get("userId").getAsInt() == userId);
	}

	/** A download id for the song, counted against the user's download limit. */
	private static Response purchase(StandInServer.Request r) {
		int userId = r.intParam("userId", 0);
		JsonObject user = find("users", "userId", userId);
		if (user == null) {
			return Response.json(error(403, "EC100", "Failure to authenticate user"));
		}
		if (!BITRATES.contains(String.valueOf(r.param("bitrate")))) {
			return Response.json(error(500, "EC999", "Bitrate not found"));
		}
		int limit = user.has("downloadLimit") ? user.get("downloadLimit").getAsInt() : 0;
		if (purchasesOf(userId).size() >= limit) {
			return Response.json(error(420, "EA004", "Download limit is over"));
		}
		JsonObject p = new JsonObject();
		p.addProperty("downId", 70001 + purchases().size());
		p.addProperty("userId", userId);
		p.add("songId", find("songs", "songId", r.intParam("songId", 0)).get("songId"));
		p.addProperty("drmType", "D".equals(r.param("drmType")) ? "D" : "N");
		p.addProperty("bought", "Y".equals(r.param("purchaseYN")));
		purchases().add(p);
		return Response.json("{\"message\":\"" + p.get("downId").getAsInt() + "\"}");
	}

	/** The user's downloads, newest first: DRM, DRM-free, or the ones bought (purchaseYN Y). */
	private static Response history(StandInServer.Request r) {
		String list = r.match.group(1);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject p : purchasesOf(r.intParam("userId", 0))) {
			if (list.equals("drm") ? p.get("drmType").getAsString().equals("D")
					: list.equals("drmfree") ? p.get("drmType").getAsString().equals("N")
					: p.get("bought").getAsBoolean()) {
				items.add(0, songItem(find("songs", "songId", p.get("songId").getAsInt())));
			}
		}
		return Response.json(StandInServer.page(items, r));
	}

	/** The purchased file: an MP3, or for DRM a DCF container whose rights issuer URL names the user. */
	private static Response download(StandInServer.Request r) throws Exception {
		int downId = r.intParam("downId", 0), userId = r.intParam("userId", 0);
		for (JsonObject p : purchasesOf(userId)) {
			if (p.get("downId").getAsInt() == downId) {
				byte[] mp3 = Media.mp3(SECONDS);
				if (p.get("drmType").getAsString().equals("N")) {
					return Response.bytes("audio/mpeg", mp3);
				}
				JsonObject item = songItem(find("songs", "songId", p.get("songId").getAsInt()));
				return Response.bytes("application/vnd.oma.drm.content", Media.dcf(item, userId, mp3));
			}
		}
		return Response.status(404);
	}
}
