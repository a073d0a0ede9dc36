/*
 * Callback given the selected line index, its text and the next line's text.
 */
package com.renlavia.slfandroid;

public interface LyricsChangeInterface {
	public abstract int OnLyricsChange(int index, String currentLine, String nextLine);
}
