/*
 * Holds one lyric line: the start time read from its frame, its text, a duration, and a position
 * index.
 */
package com.renlavia.slfandroid;

public class LyricLine {
	
	private int time = 0;
	private int duration = 0;

	private String text = "";
	
	/**
	 * -1 means no position has been assigned yet.
	 */
	private int index = -1;
				
				
	public LyricLine() {
		time = 0;
		duration = 0;
		
		text = "";
		return;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int offtime) {
		this.time = offtime;
	}

	public void setText(String intext) {
		this.text = intext;
	}

	public int getDuration() {
		return duration;
	}

	public void setIndex(int pos) {
		this.index = pos;
	}

	public String getText() {
		return this.text;
	}
	
	public int getIndex() {
		return this.index;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
}
