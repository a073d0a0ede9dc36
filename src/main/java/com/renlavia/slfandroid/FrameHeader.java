package com.renlavia.slfandroid;

/**
 * parseFrames fills id with the frame size and size with the start time.
 */
public class FrameHeader {
	public byte[] id = null;
	public byte[] size = null;
	public String text = "";
	
	public FrameHeader() {
		id = new byte[this.getIdLength()];
		size = new byte[this.getSizeLength()];
		text = "";
	}
	
	int getSizeLength() {
		return 4;
	}
	
	int getIdLength() {
		return 4;
	}
}
