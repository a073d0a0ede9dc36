/*
 * Carries one parsed lyrics header. The length getters give each fixed field's byte count, and the
 * constructor sizes every array from them so the parser can fill each field byte by byte.
 */
package com.renlavia.slfandroid;

public class FileHeader {
	public byte[] id = null;
	public byte[] flags = null;
	public byte encoding = 0;
	public byte[] language = null;
	public String title = "";
	public byte[] checksum = null;
	
	public FileHeader() {
		id = new byte[this.getIdLength()];
		flags = new byte[this.getFlagsLength()];
		encoding = 0;
		language = new byte[this.getLanguageLength()];
		title = "";
		checksum = new byte[this.getChecksumLength()];		
	}

	public int getChecksumLength() {
		return 4;
	}

	public int getEncodingLength() {
		return 1;
	}

	public int getIdLength() {
		return 4;
	}
	
	public int getLanguageLength() {
		return 3;
	}
	
	public int getFlagsLength() {
		return 2;
	}
}
