/*
 * Holds one row of whatever list arrives, so songs, genres, playlists and payment services share a
 * single shape, and each screen reads only the few fields its list fills. Gson writes the fields
 * directly, so a field is filled without a setter, and renaming a field changes the key it answers
 * to. Keys missing from a row leave ints at 0, strings at null and booleans at false. checkBefore,
 * bolFinished, bolProgress and percent are written through their setters by client code.
 */
package com.lorvidor.bean;

/**
 * One row of any list: a song, genre, playlist or service. Gson fills it from the server's JSON,
 * whose keys are these field names.
 */
public class DataList {

	private int songId;
	private String songName;
	private int artistId;
	private String artistName;
	private int albumId;
	private String albumName;
	private int genreId;
	private String genreName;
	/**
	 * genre has only a setter, and nothing here reads it back; it is kept apart from genreName.
	 */
	private String genre;
	private int playtime;
	/**
	 * Kept as a String flag, not a boolean, so Gson copies the value as text; the same holds for
	 * the two playlist flags below.
	 */
	private String slfLyricYN;
	private String slfLyricFilePath;
	/**
	 * albumLImgPath, status and userId have getters but no setters, so within this class only Gson
	 * gives them values.
	 */
	private String albumLImgPath;
	private String status;
	private int userId;
	private String message;
	private int playlistId;
	private int playlistDetailId;
	private String playlistName;
	private String scrapPlaylistYN;
	private String sharedPlaylistYN;
	/**
	 * payUserId and bolProgress have setters but no getters, so nothing in this class reads them
	 * back.
	 */
	private int payUserId;
	private String paymentProdName;
	/**
	 * The use period is kept as the text the JSON held; this class parses neither date.
	 */
	private String useStartDate;
	private String useEndDate;
	private String drmType;
	private int imagelist;
	private boolean checkBefore;
	private boolean bolFinished;
	private boolean bolProgress;
	/**
	 * Display text, not a number: DownloadQue stores values such as "37%" here for each row it
	 * lists.
	 */
	private String percent;

	public int getSongId() { return songId; }
	public void setSongId(int songId) { this.songId = songId; }
	public String getSongName() { return songName; }
	public void setSongName(String songName) { this.songName = songName; }
	public int getArtistId() { return artistId; }
	public void setArtistId(int artistId) { this.artistId = artistId; }
	public String getArtistName() { return artistName; }
	public void setArtistName(String artistName) { this.artistName = artistName; }
	public int getAlbumId() { return albumId; }
	public void setAlbumId(int albumId) { this.albumId = albumId; }
	public String getAlbumName() { return albumName; }
	public void setAlbumName(String albumName) { this.albumName = albumName; }
	public int getGenreId() { return genreId; }
	public void setGenreId(int genreId) { this.genreId = genreId; }
	public String getGenreName() { return genreName; }
	public void setGenreName(String genreName) { this.genreName = genreName; }
	public void setGenre(String genre) { this.genre = genre; }
	public int getPlaytime() { return playtime; }
	public void setPlaytime(int playtime) { this.playtime = playtime; }
	public String getSlfLyricYN() { return slfLyricYN; }
	public void setSlfLyricYN(String slfLyricYN) { this.slfLyricYN = slfLyricYN; }
	public String getSlfLyricFilePath() { return slfLyricFilePath; }
	public void setSlfLyricFilePath(String slfLyricFilePath) { this.slfLyricFilePath = slfLyricFilePath; }
	public String getAlbumLImgPath() { return albumLImgPath; }
	public String getStatus() { return status; }
	public int getUserId() { return userId; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public int getPlaylistId() { return playlistId; }
	public void setPlaylistId(int playlistId) { this.playlistId = playlistId; }
	public int getPlaylistDetailId() { return playlistDetailId; }
	public void setPlaylistDetailId(int playlistDetailId) { this.playlistDetailId = playlistDetailId; }
	public String getPlaylistName() { return playlistName; }
	public void setPlaylistName(String playlistName) { this.playlistName = playlistName; }
	public String getScrapPlaylistYN() { return scrapPlaylistYN; }
	public void setScrapPlaylistYN(String scrapPlaylistYN) { this.scrapPlaylistYN = scrapPlaylistYN; }
	public String getSharedPlaylistYN() { return sharedPlaylistYN; }
	public void setSharedPlaylistYN(String sharedPlaylistYN) { this.sharedPlaylistYN = sharedPlaylistYN; }
	public void setPayUserId(int payUserId) { this.payUserId = payUserId; }
	public String getPaymentProdName() { return paymentProdName; }
	public void setPaymentProdName(String paymentProdName) { this.paymentProdName = paymentProdName; }
	public String getUseStartDate() { return useStartDate; }
	public void setUseStartDate(String useStartDate) { this.useStartDate = useStartDate; }
	public String getUseEndDate() { return useEndDate; }
	public void setUseEndDate(String useEndDate) { this.useEndDate = useEndDate; }
	public String getDrmType() { return drmType; }
	public void setDrmType(String drmType) { this.drmType = drmType; }
	public int getImagelist() { return imagelist; }
	public void setImagelist(int imagelist) { this.imagelist = imagelist; }
	public boolean isCheckBefore() { return checkBefore; }
	public void setCheckBefore(boolean checkBefore) { this.checkBefore = checkBefore; }
	public boolean isBolFinished() { return bolFinished; }
	public void setBolFinished(boolean bolFinished) { this.bolFinished = bolFinished; }
	public void setBolProgress(boolean bolProgress) { this.bolProgress = bolProgress; }
	public String getPercent() { return percent; }
	public void setPercent(String percent) { this.percent = percent; }
}
