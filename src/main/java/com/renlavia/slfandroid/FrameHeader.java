package com.renlavia.slfandroid;

/**
 * parseFrames fills size with the frame size and time with the start time.
 */
public class FrameHeader {
	public byte[] size = null;
	public byte[] time = null;
	public String text = "";
	
	public FrameHeader() {
		size = new byte[this.getSizeLength()];
		time = new byte[this.getTimeLength()];
		text = "";
	}
	
	int getSizeLength() {
		return 4;
	}
	
	int getTimeLength() {
		return 4;
	}
}
