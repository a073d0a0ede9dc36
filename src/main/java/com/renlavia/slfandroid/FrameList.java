/*
 * Keeps decoded lyric lines in insertion order in a Vector, which the decoder fills while parsing
 * and reads by index when looking up lines.
 */
package com.renlavia.slfandroid;

import java.util.Vector;

public class FrameList {
	
	private Vector elements = null;
	
	public FrameList() {
		elements = new Vector();
	}
	
	public LyricLine getFrame(int index) {
		return (LyricLine)elements.elementAt(index);
	}
	
	public void clear() {
		int total = 0;
		total = elements.size();
		if (total > 0) {
			elements.removeAllElements();
		}
		return ;
	}
	
	public void addFrame(LyricLine frame) {
		elements.addElement(frame);
	}
	
	public int size() {
		return elements.size();
	}
}
