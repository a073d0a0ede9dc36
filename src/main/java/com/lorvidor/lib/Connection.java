/*
 * Makes every HTTP call through one HttpURLConnection helper. open sets the method, a 20 s connect
 * and read timeout and a JSON Accept header. request then writes an optional form body and reads
 * the whole answer as UTF-8 text. The public methods only build each endpoint's URL and form and
 * choose the verb. httpMelonDownload is the one exception: it hands back the live stream, records
 * its size in length and lets IOException through.
 */
package com.lorvidor.lib;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's calls to the MAPI server, its file hosts and its download host. String results are the
 * response body, or "false" when the call could not be made; stream results are null on failure.
 */
public class Connection {

	private static final String MAPI = "http://203.0.113.10:8000/mapi";
	private static final int TIMEOUT = 20000;

	/** Size in bytes of the download last opened by httpMelonDownload. */
	public long length;
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public String httpMelonAuthenticate() {
		return request("GET", MAPI + "/authentication/client", null);
	}

	/** p[0] is the user name, p[1] the Base64 of the password. */
	public String httpMelonLoginPost(String url, String[] p) {
		return request("POST", url, form("userName", p[0], "password", p[1]));
	}

	public InputStream httpMelonGet(String url) {
		String body = request("GET", url, null);
		// A "false" from request becomes null, so callers test for null rather than for the text.
		return body.equals("false") ? null : new ByteArrayInputStream(body.getBytes());
	}

	public String httpMelonGetString(String url) {
		return request("GET", url, null);
	}

	public String httpMelonPost(String url) {
		// An empty body, unlike null, still makes request send a form POST, with the content type
		// set and no bytes.
		return request("POST", url, "");
	}

	public String httpMelonDelete(String url, int playlistId) {
		return request("DELETE", url + "/" + playlistId, null);
	}

	public String httpMelonPlayListPost(int userId, String playlistName, String songIds) {
		return request("POST", MAPI + "/" + userId + "/playlists", form("playlistName", playlistName, "songIds", songIds));
	}

	public String httpMelonPlayListAddPut(int userId, String playlistId, String playlistName, String songIds) {
		return request("PUT", MAPI + "/" + userId + "/playlists/" + playlistId + "/song/add", form("songIds", songIds));
	}

	public String httpMelonPlayListRemovePut(int userId, String playlistId, String songIds) {
		return request("PUT", MAPI + "/" + userId + "/playlists/" + playlistId + "/song/remove", form("songIds", songIds));
	}

	public String httpMelonPlayListRename(int userId, String playlistId, String playlistName) {
		return request("PUT", MAPI + "/" + userId + "/playlists/" + playlistId, form("playlistName", playlistName));
	}

	public String httpMelonPlayListScrap(String userId, int playlistId) {
		return request("POST", MAPI + "/" + userId + "/playlists/" + playlistId + "/scrap", "");
	}

	public String httpMelonPurchase(int userId, int songId, String drmType, String bitrate, String flag) {
		return request("POST", MAPI + "/purchase", form("userId", "" + userId, "songId", "" + songId,
				"drmType", drmType, "bitrate", bitrate, "purchaseYN", flag));
	}

	public InputStream httpMelonDownload(String url) throws IOException {
		HttpURLConnection con = open("GET", url);
		// Any status but 200 gives null, other 2xx codes included; the caller owns the returned
		// stream and must close it.
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			con.disconnect();
			return null;
		}
		// getContentLength gives -1 when the answer has no length, and each call overwrites the
		// value for every user of this instance.
		length = con.getContentLength();
		return con.getInputStream();
	}

	private HttpURLConnection open(String method, String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod(method);
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		con.setRequestProperty("Accept", "application/json");
		return con;
	}

	/** The body of any answer, error statuses included; "false" when there is none. */
	private String request(String method, String url, String body) {
		try {
			HttpURLConnection con = open(method, url);
			// null means no body, as for GET and DELETE; any string, even an empty one, switches
			// the connection to output.
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Statuses of 400 and above are read from the error stream, so their body still
			// reaches the caller; that stream is null when the server sent no body.
			InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			if (in == null) {
				return "false";
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Collects all the bytes before decoding, so a multi-byte character split between 4 KB
			// reads stays whole.
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			Log.e("Melon", "Connection " + method + " " + url + " : " + e);
			return "false";
		}
	}

	/**
	 * pairs alternates key and value and must have even length. Keys go in as given and values are
	 * URL-encoded, so form("playlistName", "My list", "songIds", "1,2") gives
	 * "playlistName=My+list&songIds=1%2C2".
	 */
	private static String form(String... pairs) {
		StringBuilder s = new StringBuilder();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				if (i > 0) {
					s.append('&');
				}
				s.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this is not expected to run.
			throw new IllegalStateException(e);
		}
		return s.toString();
	}
}
