/*
 * The files the stand-in server generates (part of StandInServer; not the real servers' content):
 * silent MP3 audio, SLF lyric files in the ID3/XSYL form that com.renlavia.slfandroid reads, DCF
 * containers in the form the DRM stand-in (stubs/java/.../xsyncmoduleJNI) reads, and a cover image.
 */
package com.lorvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Media {

	private Media() {}

	/** Silent MPEG-1 Layer III, 128 kbit/s, 44.1 kHz: 417-byte frames of 26.1 ms each. */
	public static byte[] mp3(int seconds) {
		int frames = seconds * 44100 / 1152;
		// Every frame here is exactly 417 bytes and all but its four header bytes stay zero. An
		// MP3 encoder at 128 kbit/s and 44.1 kHz instead makes some frames 418 bytes so the
		// average rate holds, so these files run slightly below 128 kbit/s. For example, 10
		// seconds gives 441000 / 1152 = 382 frames, which is 159294 bytes.
		byte[] b = new byte[frames * 417];
		for (int i = 0; i < frames; i++) {
			b[i * 417] = (byte) 0xFF;
			b[i * 417 + 1] = (byte) 0xFB;
			b[i * 417 + 2] = (byte) 0x90;
			b[i * 417 + 3] = (byte) 0x64;
		}
		return b;
	}

	/**
	 * The song's lyric lines as an SLF file: an ID3v2 tag holding one XSYL frame with the title, the
	 * line count and the lines, each as its size, its time in ms and its UTF-8 text. Null when the
	 * song has no lyrics.
	 */
	public static byte[] slf(JsonObject song) {
		JsonArray lines = song.getAsJsonArray("lyric");
		if (lines == null) {
			return null;
		}
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write('X');
		frame.write('S');
		frame.write('Y');
		frame.write('L');
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(0); // flags
		body.write(0);
		body.write(3); // UTF-8
		body.write('i');
		body.write('n');
		body.write('d');
		write(body, song.get("songName").getAsString().getBytes(StandardCharsets.UTF_8));
		body.write(0);
		syncSafe(body, lines.size());
		for (JsonElement e : lines) {
			byte[] text = e.getAsJsonArray().get(1).getAsString().getBytes(StandardCharsets.UTF_8);
			syncSafe(body, 8 + text.length + 1);
			syncSafe(body, e.getAsJsonArray().get(0).getAsInt());
			write(body, text);
			body.write(0);
		}
		syncSafe(frame, body.size());
		write(frame, body.toByteArray());
		ByteArrayOutputStream tag = new ByteArrayOutputStream();
		write(tag, new byte[] {'I', 'D', '3', 3, 0, 0});
		syncSafe(tag, frame.size());
		write(tag, frame.toByteArray());
		return tag.toByteArray();
	}

	/**
	 * A DCF container of the audio for the user: the rights issuer's URL, with the user's id as its
	 * first query parameter, and the song's name, album, playing time and artist as header lines.
	 */
	public static byte[] dcf(JsonObject item, int userId, byte[] audio) throws Exception {
		String headers = "Encryption-Method:AES128CBC\r\n"
				+ "Rights-Issuer:http://drm.songstore.example:8200/drm/ri/roap.jsp?userId=" + userId + "&cid=" + item.get("songId") + "\r\n"
				+ "Content-Name:" + item.get("songName").getAsString() + "\r\n"
				+ "contentAlbum:" + item.get("albumName").getAsString() + "\r\n"
				+ "contentPlayingTime:" + item.get("playtime").getAsInt() + "\r\n"
				+ "contentArtist:" + item.get("artistName").getAsString() + "\r\n";
		byte[] key = new byte[16], iv = new byte[16];
		new SecureRandom().nextBytes(key);
		new SecureRandom().nextBytes(iv);
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] data = aes.doFinal(audio);
		byte[] type = "audio/mpeg".getBytes(StandardCharsets.UTF_8);
		byte[] uri = ("cid:song-" + item.get("songId") + "@songstore").getBytes(StandardCharsets.UTF_8);
		byte[] head = headers.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(1);
		out.write(type.length);
		out.write(uri.length);
		write(out, type);
		write(out, uri);
		uintvar(out, head.length);
		uintvar(out, iv.length + data.length);
		write(out, head);
		write(out, iv);
		write(out, data);
		return out.toByteArray();
	}

	/** A small solid-colour PNG cover (one 1x1 pixel), coloured by the album id. */
	public static byte[] png(int albumId) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 0x204060 + albumId * 0x0F0B07 % 0xFFFFFF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, byte[] b) {
		out.write(b, 0, b.length);
	}

	private static void syncSafe(ByteArrayOutputStream out, int v) {
		for (int shift = 21; shift >= 0; shift -= 7) {
			out.write((v >> shift) & 0x7F);
		}
	}

	private static void uintvar(ByteArrayOutputStream out, int v) {
		for (int shift = 28; shift > 0; shift -= 7) {
			if (v >> shift != 0) {
				out.write(0x80 | ((v >> shift) & 0x7F));
			}
		}
		out.write(v & 0x7F);
	}
}
