/*
 * Stand-in for the streaming server on port 8100 (part of StandInServer; not the real server):
 * opens a streaming session for the user and song named in the encrypted param, answering in the
 * response headers, and streams the session's audio.
 */
package com.lorvidor.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.lorvidor.stub.StandInServer.Request;
import static com.lorvidor.stub.StandInServer.Response;
import static com.lorvidor.stub.StandInServer.find;
import static com.lorvidor.stub.StandInServer.route;

public final class StreamApi {

	/** The streaming key the app's ParamGenerator encrypts the param with. */
	private static final byte[] KEY = "tunebox-stream-k".getBytes(StandardCharsets.US_ASCII);
	private static final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private static final SecureRandom random = new SecureRandom();

	private StreamApi() {}

	public static void register() {
		route("POST", "/drm/download/streaming.jsp", StreamApi::open);
		route("GET", "/drm/download/streaming.jsp", r -> {
			Integer songId = sessions.get(r.param("sessionId"));
			JsonObject song = songId == null ? null : find("songs", "songId", songId);
			return song == null ? Response.status(404) : Response.bytes("audio/mpeg", Media.mp3(song.get("playtime").getAsInt()));
		});
	}

	/**
	 * param is the hex IV followed by the hex AES/CBC cipher text of "userId=..&songId=..". The
	 * session plays a preview (fullTrack N) for a guest or a song the catalogue marks as preview.
	 */
	private static Response open(Request r) {
		Map<String, String> values = new HashMap<String, String>();
		JsonObject song;
		try {
			byte[] p = hex(r.param("param"));
			Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(p, 0, 16));
			for (String pair : new String(aes.doFinal(p, 16, p.length - 16), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				values.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			song = find("songs", "songId", Integer.parseInt(values.get("songId")));
		} catch (RuntimeException | GeneralSecurityException e) {
			return Response.status(400);
		}
		if (song == null) {
			return Response.status(404);
		}
		String sessionId = Long.toHexString(random.nextLong() | 1L << 62);
		sessions.put(sessionId, song.get("songId").getAsInt());
		byte[] slf = Media.slf(song);
		Response res = Response.status(200);
		res.headers.put("sessionId", sessionId);
		res.headers.put("fullTrack", song.has("preview") || "0".equals(values.get("userId")) ? "N" : "Y");
		res.headers.put("slfFile", slf == null ? "kosong" : Base64.getEncoder().encodeToString(slf));
		return res;
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
