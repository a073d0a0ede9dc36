/*
 * Carries one song's id, names, file name, album id, length and lyric text from a list screen to
 * the player. The values are set either through the full constructor or field by field after the
 * empty one.
 */
package com.lorvidor.bean;

/**
 * A song of a list handed on to the player, with its lyric flag.
 */
public class SongList {

	private int songId;
	private String songName;
	private String artistName;
	private String albumName;
	private String fileName;
	private int albumId;
	/**
	 * playTime has no setter, so only the full constructor can give it a value; after the empty
	 * constructor it stays 0.
	 */
	private int playTime;
	private String textLyric;

	public SongList() {}

	/**
	 * Takes the values in field order; Song's nine-argument constructor depends on this order when
	 * it forwards its arguments.
	 */
	public SongList(int songId, String songName, String artistName, String albumName, String fileName,
			int albumId, int playTime, String textLyric) {
		this.songId = songId;
		this.songName = songName;
		this.artistName = artistName;
		this.albumName = albumName;
		this.fileName = fileName;
		this.albumId = albumId;
		this.playTime = playTime;
		this.textLyric = textLyric;
	}

	public int getSongId() { return songId; }
	public void setSongId(int songId) { this.songId = songId; }
	public String getSongName() { return songName; }
	public void setSongName(String songName) { this.songName = songName; }
	public String getArtistName() { return artistName; }
	public void setArtistName(String artistName) { this.artistName = artistName; }
	public String getAlbumName() { return albumName; }
	public void setAlbumName(String albumName) { this.albumName = albumName; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public int getAlbumId() { return albumId; }
	public void setAlbumId(int albumId) { this.albumId = albumId; }
	public int getPlayTime() { return playTime; }
	public String getTextLyric() { return textLyric; }
	public void setTextLyric(String textLyric) { this.textLyric = textLyric; }
}
