/*
 * Adds only constructors to SongList; the nine-argument form drops genreId and hands the other
 * eight values to SongList in the same order.
 */
package com.lorvidor.bean;

/**
 * A song of a play queue, as SongParcelable carries it.
 */
public class Song extends SongList {

	public Song() {}

	/** genreId is taken for the callers' sake; nothing reads it back. */
	public Song(int songId, String songName, String artistName, String albumName, String fileName,
			int albumId, int playTime, int genreId, String textLyric) {
		super(songId, songName, artistName, albumName, fileName, albumId, playTime, textLyric);
	}
}
