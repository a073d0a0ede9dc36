/*
 * Builds the text once, in the constructor, so each instance carries a single IV; every new
 * request needs a new instance.
 */
package com.lorvidor.streaming;

import java.security.SecureRandom;

/**
 * The param of a streaming request: "userId=..&songId=.." encrypted with AES128CBC under the
 * streaming key and a fresh IV, sent as hex of the IV followed by hex of the cipher text.
 */
public class ParamGenerator {

	static final byte[] KEY = "tunebox-stream-k".getBytes();

	private String hasilEnc;

	public ParamGenerator(int userId, int songId) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] enc = new AES128CBC().encrypt(("userId=" + userId + "&songId=" + songId).getBytes("UTF-8"), KEY, iv);
		hasilEnc = hex(iv) + hex(enc);
	}

	public String getHasilEnc() {
		return hasilEnc;
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			// %02x prints a byte unsigned in two digits, so -1 becomes "ff" and 5 becomes "05";
			// the 16-byte IV therefore fills the first 32 characters.
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}
}
