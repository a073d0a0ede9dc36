package com.lorvidor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

/**
 * Every method goes through the single database field, so an instance must be opened before any
 * call and cannot be used after close().
 */
public class TodoDbAdapter 
{
	/**
	 * Column names shared across tables; song_id, for example, appears in the song, download,
	 * playing, streaming, playlist detail, favorite, top-100 and genre tables, so renaming a
	 * constant changes every insert, query and WHERE clause built from it and must stay in step
	 * with the schema.
	 */
	public static final String KEY_SONG_ID = "song_id";
	public static final String KEY_SONG_NAME = "song_name";
	public static final String KEY_ARTIST_ID = "artist_id";
	public static final String KEY_ARTIST_NAME = "artist_name";
	public static final String KEY_GENRE_ID= "genre_id";
	public static final String KEY_GENRE = "genre";
	public static final String KEY_ALBUM_ID = "album_id";
	public static final String KEY_ALBUM_NAME = "album_name";
	public static final String KEY_PLAY_TIME = "play_time";
	public static final String KEY_DOWNLOAD_STATUS = "download_status";
	public static final String KEY_CREATE_DATE = "create_date";
	public static final String KEY_PLAY_COUNT = "play_count";
	public static final String KEY_SLF_PATH = "slf_path";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_POS = "pos";
	/**
	 * Streaming rows store lyrics under text_lyric (createContentValuesStreaming,
	 * fetchAllStreaming), while song, download and now-playing rows use textlyric from the next
	 * constant; each table must keep the spelling its writers and readers already use.
	 */
	public static final String KEY_TEXT_LYRIC = "text_lyric";
	public static final String KEY_TEXTLYRIC = "textlyric";
	public static final String KEY_TOTAL = "total";
	public static final String KEY_USER_ID = "user_id";
	/**
	 * Holds the timestamp text built by createContentValuesCount and
	 * createContentValuesUpdateStreaming; fetchLatestPlay and fetchLatestStreaming sort on it
	 * descending, which puts the newest first because the zero-padded format sorts as text in time
	 * order.
	 */
	public static final String KEY_PLAY_DATE = "play_date";
	public static final String KEY_PLAYLIST_ID = "playlist_id";
	public static final String KEY_PLAYLIST_DETAIL_ID = "playlist_detail_id";
	
	public static final String KEY_GENRE_NAME = "genre_name";
	public static final String KEY_GENRE_ID_CAT = "genre_id_cat";
	public static final String KEY_SETTING_ID = "setting_id";
	public static final String KEY_SET_LIMIT = "set_limit";
	public static final String KEY_SET_BIT = "set_bit";

	/**
	 * Table names; each public method reads or writes exactly one of them.
	 */
	private static final String DATABASE_TABLE = "tb_song";
	private static final String DATABASE_TABLE_DOWNLOAD = "tb_song_download";
	private static final String DATABASE_TABLE_PLAYING = "tb_song_playing";
	private static final String DATABASE_TABLE_NOW_PLAYING = "tb_song_now_playing";
	private static final String DATABASE_TABLE_STREAMING = "tb_song_streaming";
	private static final String DATABASE_TABLE_USER = "tb_user";
	private static final String DATABASE_TABLE_PLAYLIST = "tb_playlist";
	private static final String DATABASE_TABLE_PLAYLIST_DETAIL = "tb_playlist_detail";
	private static final String DATABASE_TABLE_PLAYTIME = "tb_total_playtime";
	private static final String DATABASE_TABLE_SONG_FAVORITE = "tb_song_favorite";
	private static final String DATABASE_TABLE_SONG_TOP100 = "tb_song_top100";
	private static final String DATABASE_TABLE_SONG_GENRE = "tb_song_genre";
	private static final String DATABASE_TABLE_SONG_GENRE_NEW = "tb_song_genre_new";
	private static final String DATABASE_TABLE_SONG_CAT = "tb_song_cat";
	private static final String DATABASE_TABLE_SONG_CAT_DETAIL = "tb_song_cat_detail";
	private static final String DATABASE_TABLE_SETTING = "tb_setting";

	
	/**
	 * Kept by the constructor and used only when open() builds the helper.
	 */
	private Context context;
	/**
	 * Null until open() runs; every query, insert, update and delete goes through it.
	 */
	private SQLiteDatabase database;
	/**
	 * Created in open() and used by close() to release the connection it handed out.
	 */
	private TodoDatabaseHelper dbHelper;
	
	/**
	 * Only records the context; no database work happens here, so open() must follow before any
	 * other call.
	 */
	public TodoDbAdapter(Context context) 
	{
		this.context = context;
	}
	
	public TodoDbAdapter open() throws SQLException 
	{
		dbHelper = new TodoDatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Closes through the helper rather than the database field; called before open() it throws
	 * because dbHelper is still null.
	 */
	public void close() 
	{
		dbHelper.close();
	}

	/* song */
	public long addSong(int songId, String songTitle, int artistIdArtist, String artistNameArtist, int genreIdGenre,
			String genreNameCategory, int albumIdAlbum, String albumTitle, int songDuration, int isDowload, String texLyric, int userId) 
	{
		// Library row with ids, names, duration, download flag, lyric text and user id;
		// create_date and play_count are not put here, so they take whatever the table supplies.
		ContentValues initialValues = createContentValues(songId, songTitle, artistIdArtist,artistNameArtist, genreIdGenre, genreNameCategory,
				albumIdAlbum, albumTitle, songDuration, isDowload, texLyric, userId);
		long result = 0;
		
		// Looks for an existing row with the same song_id first, so a song is normally stored
		// once.
		Cursor mCursor = database.query(true, DATABASE_TABLE, new String[] {
				KEY_SONG_ID}, KEY_SONG_ID + "=" + songId, null, null, null, null,
				null);
		
		if (mCursor != null) 
		{
			if (mCursor.moveToFirst()) 
			{
				// The only selected column is song_id itself, so cnt holds the stored id, not a
				// row count.
				int cnt = mCursor.getInt(0);
				
				// A match with a positive id blocks the insert and returns 0; e.g. songId 57
				// already present gives cnt 57 and no insert. For songId 0 or below a match does
				// not block, and the row is inserted again.
				if(cnt > 0)
				{
					mCursor.close();
					result = 0;
				}
				else
				{
					mCursor.close();
					// insert returns the new row id, or -1 if SQLite rejects the row.
					result = database.insert(DATABASE_TABLE, null, initialValues);
				}
			}
			else
			{
				// Empty result means no row with this song_id, so the song is inserted.
				mCursor.close();
				result = database.insert(DATABASE_TABLE, null, initialValues);
			}
		}
		else
		{
			// With no cursor there is nothing to check against, so the insert goes ahead.
			result = database.insert(DATABASE_TABLE, null, initialValues);
		}
		
		// The caller sees a positive row id for a new song, 0 for a duplicate, and -1 for a failed
		// insert.
		return result;
	}
	
	/* add Now Playing */
	public long addNowPLaying(int songId, String songTitle, int artistIdArtist,
			String artistNameArtist, int genreIdGenre,	String genreNameCategory, int albumIdAlbum,
			String albumTitle, int songDuration, int isDowload,
			String texLyric, int userId) 
	{
		// Same duplicate check and return values as addSong, applied to the now-playing table.
		ContentValues initialValues = createContentValues(songId, songTitle,
				artistIdArtist, artistNameArtist, genreIdGenre,
				genreNameCategory, albumIdAlbum, albumTitle, songDuration, isDowload,
				texLyric, userId);
		long result = 0;

		Cursor mCursor = database.query(true, DATABASE_TABLE_NOW_PLAYING,
				new String[] { KEY_SONG_ID }, KEY_SONG_ID + "=" + songId, null,
				null, null, null, null);

		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				int cnt = mCursor.getInt(0);

				if (cnt > 0) {
					mCursor.close();
					result = 0;
				} else {
					mCursor.close();
					result = database.insert(DATABASE_TABLE_NOW_PLAYING, null,
							initialValues);
				}
			} else {
				mCursor.close();
				result = database.insert(DATABASE_TABLE_NOW_PLAYING, null,
						initialValues);
			}
		} else {
			result = database.insert(DATABASE_TABLE_NOW_PLAYING, null,
					initialValues);
		}

		return result;
	}
	
	/* download */
	public long addSongDownload(int songId, String songTitle, int artistIdArtist, String artistNameArtist, int genreIdGenre,
			String genreNameCategory, int albumIdAlbum, String albumTitle, int songDuration, int isDowload, String texLyric, int userId, String slfPath, String message) 
	{
		// Download rows carry the library fields plus slf_path and message; a song_id already in
		// the download table is skipped the same way as in addSong, returning 0.
		ContentValues initialValues = createContentValuesDownload(songId, songTitle, artistIdArtist,artistNameArtist, genreIdGenre, genreNameCategory,
				albumIdAlbum, albumTitle, songDuration, isDowload, texLyric, userId, slfPath, message);
		
		long result = 0;
		
		Cursor mCursor = database.query(true, DATABASE_TABLE_DOWNLOAD, new String[] {
				KEY_SONG_ID}, KEY_SONG_ID + "=" + songId, null, null, null, null,
				null);
		
		if (mCursor != null) 
		{
			if (mCursor.moveToFirst()) 
			{
				int cnt = mCursor.getInt(0);
				
				if(cnt > 0)
				{
					mCursor.close();
					result = 0;
				}
				else
				{
					mCursor.close();
					result = database.insert(DATABASE_TABLE_DOWNLOAD, null, initialValues);
				}
			}
			else
			{
				mCursor.close();
				result = database.insert(DATABASE_TABLE_DOWNLOAD, null, initialValues);
			}
		}
		else
		{
			result = database.insert(DATABASE_TABLE_DOWNLOAD, null, initialValues);
		}
		
		return result;
	}
	
	/* playing */
	public long addPlaying(int songId, String songTitle, int artistIdArtist, String artistNameArtist, int genreIdGenre,
			String genreNameCategory, int albumIdAlbum, String albumTitle, int songDuration, int isDowload, int pos) 
	{
		// Play-queue row with pos as its place in the queue; there is no duplicate check, so the
		// same song can be queued more than once.
		ContentValues initialValues = createContentValues(songId, songTitle, artistIdArtist,artistNameArtist, genreIdGenre, genreNameCategory,
				albumIdAlbum, albumTitle, songDuration, isDowload, pos);
		
		return database.insert(DATABASE_TABLE_PLAYING, null, initialValues);
	}
	
	/**
	 * Builds the same row through the same helper and inserts into the same table as addPlaying,
	 * so the two behave identically.
	 */
	public long createPlaying(int songId, String songTitle, int artistIdArtist,
			String artistNameArtist, int genreIdGenre,	String genreNameCategory, int albumIdAlbum,
			String albumTitle, int songDuration, int isDowload, int pos) 
	{
		ContentValues initialValues = createContentValues(songId, songTitle,
				artistIdArtist, artistNameArtist, genreIdGenre,
				genreNameCategory, albumIdAlbum, albumTitle, songDuration, isDowload, pos);
		
		return database.insert(DATABASE_TABLE_PLAYING, null, initialValues);
	}
	
	/* streaming */
	public long addStreaming(int songId, String songTitle, int artistIdArtist, String artistNameArtist, int genreIdGenre,
			String genreNameCategory, int albumIdAlbum, String albumTitle, int songDuration, String texLyric, int pos)
	{
		// Streaming history row with no download flag, lyrics under text_lyric and no duplicate
		// check; play_date stays unset until updatePlayStreaming stamps it.
		ContentValues initialValues = createContentValuesStreaming(songId, songTitle, artistIdArtist,artistNameArtist, genreIdGenre, genreNameCategory,
				albumIdAlbum, albumTitle, songDuration, texLyric, pos);
		
		return database.insert(DATABASE_TABLE_STREAMING, null, initialValues);
	}
	/**
	 * Clears the whole streaming table; true only if at least one row was removed, so an already
	 * empty table gives false.
	 */
	public boolean deleteAllStreaming(){
		
		return database.delete(DATABASE_TABLE_STREAMING, null, null) > 0;
	}
	
	/* deleteNowPlaying */
	public boolean deleteNowPlaying()
	{
		// Empties the now-playing table; false when it held no rows.
		return database.delete(DATABASE_TABLE_NOW_PLAYING, null, null) > 0;
	}
	
	/* download update*/
	public boolean updateDownload(int songId, int isDowload)
	{
		// Writes song_id together with the new download_status; any value other than 0 takes the
		// row out of fetchAllSongProgress, which selects only status 0.
		ContentValues updateValues = createContentValues(songId, isDowload);
		
		// False when no download row has this song_id.
		return database.update(DATABASE_TABLE_DOWNLOAD, updateValues, KEY_SONG_ID + "=" + songId, null) > 0;
	}

	/* count update*/
	public boolean updatePlayCount(int songId, int playCount)
	{
		// The helper also stamps play_date with the current time, so each count update moves the
		// song toward the front of fetchLatestPlay.
		ContentValues updateValues = createContentValuesCount(songId, playCount);

		// The caller passes the new total count, not an increment; it is stored as given.
		return database.update(DATABASE_TABLE, updateValues, KEY_SONG_ID + "=" + songId, null) > 0;
	}
    /*update Streaming**/
	public boolean updatePlayStreaming(int songId)
	{
		// Only play_date changes, to the current time, which is what orders fetchLatestStreaming.
		ContentValues updateValues = createContentValuesUpdateStreaming(songId);

		return database.update(DATABASE_TABLE_STREAMING, updateValues, KEY_SONG_ID + "=" + songId, null) > 0;
	}
	/* delete */
	public boolean deleteSong(int rowId) 
	{
		// Rows are matched on song_id, whatever the parameter is called.
		return database.delete(DATABASE_TABLE, KEY_SONG_ID + "=" + rowId, null) > 0;
	}
	
	/* delete download*/
	public boolean deleteSongDownload(int rowId) 
	{
		// Removes the download entry for one song_id; the library row in tb_song is not touched.
		return database.delete(DATABASE_TABLE_DOWNLOAD, KEY_SONG_ID + "=" + rowId, null) > 0;
	}
	
	/* delete download all*/
	public boolean deleteAllSongDownload() 
	{
		// Empties the download table, pending and finished entries alike.
		return database.delete(DATABASE_TABLE_DOWNLOAD, null, null) > 0;
	}
	
	/* delete All*/
	public boolean deleteAllPlaying() 
	{
		// Empties the play queue; false when it held no rows.
		return database.delete(DATABASE_TABLE_PLAYING, null, null) > 0;
	}

	/* fetchAll */
	public Cursor fetchAllSong() 
	{
		// Downloaded library songs (download_status 1), oldest create_date first; textlyric
		// appears at both index 11 and index 12 of the projection. Unlike the single-result
		// fetches, this cursor is not moved to its first row.
		return database.query(DATABASE_TABLE, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_TEXTLYRIC, KEY_TEXTLYRIC }, KEY_DOWNLOAD_STATUS + "=1", null, null,
				null, KEY_CREATE_DATE);
	}
	
	/* fetchAll Asc */
	public Cursor fetchAllSongAsc() 
	{
		// Same rows and columns as fetchAllSong, ordered by song_name instead of creation time.
		return database.query(DATABASE_TABLE, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_TEXTLYRIC, KEY_TEXTLYRIC }, KEY_DOWNLOAD_STATUS + "=1", null, null,
				null, KEY_SONG_NAME);
	}
	
	/* fetchAll */
	public Cursor fetchAllPlaying() 
	{
		// Queued songs with download_status 1 in pos order; rows queued with any other status are
		// left out.
		return database.query(DATABASE_TABLE_PLAYING, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_POS }, KEY_DOWNLOAD_STATUS + "=1", null, null,
				null, KEY_POS);
	}

	/**
	 * One queue slot by position; if several rows share the pos, all of them are returned.
	 */
	public Cursor fetchPlaying(int pos) 
	{
		return database.query(DATABASE_TABLE_PLAYING, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_POS }, KEY_POS +" = " + pos, null, null,
				null, KEY_POS);
	}
    
	/**
	 * The whole streaming history in pos order, with play_date as the last column.
	 */
	public Cursor fetchAllStreaming() 
	{
		return database.query(DATABASE_TABLE_STREAMING, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_TEXT_LYRIC, KEY_POS, KEY_PLAY_DATE }, null, null, null,
				null, KEY_POS);
	}
	
	/**
	 * Oldest pending download (status 0) by create_date; the limit of 1 means the cursor holds at
	 * most the next item to fetch.
	 */
	public Cursor fetchAllSongProgress() 
	{
		return database.query(DATABASE_TABLE_DOWNLOAD, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_TEXTLYRIC, KEY_TEXTLYRIC, KEY_SLF_PATH, KEY_MESSAGE }, KEY_DOWNLOAD_STATUS + "=0", null, null,
				null, KEY_CREATE_DATE, "1");
	}
	/**
	 * Every download row whatever its status, oldest first.
	 */
	public Cursor fetchAllSongProgressQue() 
	{
		return database.query(DATABASE_TABLE_DOWNLOAD, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_TEXTLYRIC, KEY_TEXTLYRIC, KEY_SLF_PATH, KEY_MESSAGE }, null, null, null,
				null, KEY_CREATE_DATE);
	}
	
	/* delete proggress*/
	public boolean deleteSongProggress(int songId)
	{
		// Same effect as deleteSongDownload, with the column written as a literal.
		return database.delete(DATABASE_TABLE_DOWNLOAD, "song_id = "+songId, null) > 0;
	}

	/* fetchAllArtist */
	public Cursor fetchAllArtist() 
	{
		// DISTINCT applies to id and name together, so one artist id stored with two spellings of
		// its name yields two rows.
		return database.rawQuery("SELECT DISTINCT " + KEY_ARTIST_ID + "," + KEY_ARTIST_NAME + " FROM " + DATABASE_TABLE + " WHERE " + KEY_DOWNLOAD_STATUS + "=1", null);
		
	}
	
	/* fetchAllAlbum */
	public Cursor fetchAllAlbum() 
	{
		// One row per distinct album id and name pair among downloaded songs.
		return database.rawQuery("SELECT DISTINCT " + KEY_ALBUM_ID + "," + KEY_ALBUM_NAME + " FROM " + DATABASE_TABLE + " WHERE " + KEY_DOWNLOAD_STATUS + "=1", null);
		
	}
	
	/* fetchAllGenre */
	public Cursor fetchAllGenre() 
	{
		// Only genre ids come back, with no name column.
		return database.rawQuery("SELECT DISTINCT " + KEY_GENRE_ID + " FROM " + DATABASE_TABLE + " WHERE " + KEY_DOWNLOAD_STATUS + "=1", null);
		
	}

	/* fetch by id */
	public Cursor fetchSong(int rowId) throws SQLException 
	{
		// Looks up the library row by song_id whatever its download status, including play_count
		// and user_id.
		Cursor mCursor = database.query(DATABASE_TABLE, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME,
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_PLAY_COUNT, KEY_TEXTLYRIC, KEY_USER_ID}, KEY_SONG_ID + "="
						+ rowId, null, null, null, null, null);

		if (mCursor != null) 
		{
			// On an empty result moveToFirst returns false and the cursor stays before the first
			// row, so callers must check getCount() before reading columns.
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	/**get Song Streaming**/
	public Cursor fetchSongStreaming(int rowId) throws SQLException 
	{
		// Streaming row for one song_id, positioned on its first row like fetchSong.
		Cursor mCursor = database
				.query(DATABASE_TABLE_STREAMING, new String[] { KEY_SONG_ID,
						KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME,
						KEY_GENRE_ID, KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME,
						KEY_PLAY_TIME, KEY_TEXT_LYRIC, KEY_POS }, KEY_SONG_ID
						+ "=" + rowId, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	
	/**
	 * Downloaded songs of one artist, oldest first; the argument is compared with artist_id.
	 */
	public Cursor fetchSongByArtist(int rowId) throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_PLAY_COUNT, KEY_TEXTLYRIC }, KEY_ARTIST_ID + "="
						+ rowId + " and " + KEY_DOWNLOAD_STATUS + "=1", null, null, null, KEY_CREATE_DATE);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	/**
	 * Downloaded songs whose genre_id equals the argument, oldest first.
	 */
	public Cursor fetchSongByGenre(int rowId) throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_PLAY_COUNT, KEY_TEXTLYRIC }, KEY_GENRE_ID + "="
						+ rowId + " and " + KEY_DOWNLOAD_STATUS + "=1", null, null, null, KEY_CREATE_DATE);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	/**
	 * At most 20 downloaded songs, newest create_date first.
	 */
	public Cursor fetchLatest() throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_PLAY_COUNT, KEY_TEXTLYRIC }, KEY_DOWNLOAD_STATUS + "=1", null, null, null, KEY_CREATE_DATE + " desc", "20");

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	/**
	 * At most 20 downloaded songs played at least once, highest play_count first.
	 */
	public Cursor fetchTop() throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_PLAY_COUNT, KEY_TEXTLYRIC }, KEY_DOWNLOAD_STATUS + "=1 AND " +KEY_PLAY_COUNT + ">0", null, null, null, KEY_PLAY_COUNT + " desc", "20");

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
     /**
      * Same filter as fetchTop but ordered by play_date, giving the 20 most recently played songs;
      * play_date itself is not in the projection.
      */
     public Cursor fetchLatestPlay() throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_PLAY_COUNT, KEY_TEXTLYRIC }, KEY_DOWNLOAD_STATUS + "=1 AND "+KEY_PLAY_COUNT + ">0", null, null, null, KEY_PLAY_DATE + " desc", "20");

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
    /**
     * No WHERE or ORDER BY, so every now-playing row comes back in whatever order SQLite scans
     * them.
     */
    public Cursor fetchNowPlaying() throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE_NOW_PLAYING, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_PLAY_COUNT, KEY_TEXTLYRIC }, null, null, null, null, null, null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
    /**
     * At most 20 streaming rows with the latest play_date first; rows never stamped by
     * updatePlayStreaming have a null play_date, which SQLite sorts last under descending order.
     */
    public Cursor fetchLatestStreaming() throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE_STREAMING, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
			 KEY_TEXT_LYRIC}, null, null, null, null, KEY_PLAY_DATE + " desc", "20");

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	/**
	 * Downloaded songs of one album, oldest first.
	 */
	public Cursor fetchSongByAlbum(int rowId) throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME, 
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_PLAY_COUNT, KEY_TEXTLYRIC }, KEY_ALBUM_ID + "="
						+ rowId + " and " + KEY_DOWNLOAD_STATUS + "=1", null, null, null, KEY_CREATE_DATE);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	/**
	 * Stores the account row with the password as passed in and the status flags; nothing checks
	 * for an existing user_id before inserting.
	 */
	public long insertUser(int userId, String username, String password, int drmStatus, int mp3Status, 
			int streamStatus, int logStatus, int autoLogin)
	{
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("username", username);
		values.put("password", password);
		values.put("drm_status", drmStatus);
		values.put("mp3_status", mp3Status);
		values.put("stream_status", streamStatus);
		values.put("log_status", logStatus);
		values.put("auto_login", autoLogin);
		return database.insert(DATABASE_TABLE_USER, null, values);
	}
	/**playtime**/
	public long addTotalPlaytime(int TotalPlaytime)
	{
		// Single-column row holding the running play-time total; updateTotalPlaytime later finds
		// it by its current value.
		ContentValues values = new ContentValues();
		
		values.put(KEY_TOTAL, TotalPlaytime);
		
		return database.insert(DATABASE_TABLE_PLAYTIME, null, values);
	}
	
	/**
	 * Removes every total row, so the next addTotalPlaytime starts a single fresh one.
	 */
	public boolean deleteTotalPlaytime()
	{
		return database.delete(DATABASE_TABLE_PLAYTIME, null, null) > 0;
	}
	
	/**
	 * Matches by the old total instead of an id: with old 120 and new 180, every row holding 120
	 * becomes 180, and the result is false if none holds 120, so the caller must pass the value it
	 * last read.
	 */
	public boolean updateTotalPlaytime(int OldTotalPlaytime, int NewTotalPlaytime)
	{
		ContentValues values = new ContentValues();
		
		values.put(KEY_TOTAL, NewTotalPlaytime);
		
		return database.update(DATABASE_TABLE_PLAYTIME, values, KEY_TOTAL + "=" + OldTotalPlaytime, null) > 0;
	}
	
	/**
	 * Returns the total column without moving to the first row; the caller positions the cursor.
	 */
	public Cursor fetchTotalTime() 
	{
		return database.query(DATABASE_TABLE_PLAYTIME, new String[] { KEY_TOTAL }, null, null, null,
				null, null);
	}
	
	/**
	 * With no WHERE clause every user row is returned, and the cursor starts on the first.
	 */
	public Cursor getUser() throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE_USER, new String[] { KEY_USER_ID,
				"username", "password", "drm_status", "mp3_status", "stream_status", "log_status", "auto_login"}, null, null, null,
				null, null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	/**
	 * Removes all user rows.
	 */
	public boolean deleteUser()
	{
		return database.delete(DATABASE_TABLE_USER, null, null) > 0;
	}
	
	/**
	 * Finds the row by the old id and can change the id itself to newUserId along with every other
	 * field.
	 */
	public boolean updateUser(int oldUserId, int newUserId, String username, String password,
			int drmStatus, int mp3Status, int streamStatus, int logStatus, int autoLogin)
	{
		ContentValues values = new ContentValues();
		values.put("user_id", newUserId);
		values.put("username", username);
		values.put("password", password);
		values.put("drm_status", drmStatus);
		values.put("mp3_status", mp3Status);
		values.put("stream_status", streamStatus);
		values.put("log_status", logStatus);
		values.put("auto_login", autoLogin);
		return database.update(DATABASE_TABLE_USER, values, "user_id" + " = " + oldUserId,
				null) > 0;
	}
	
	/**
	 * Changes only log_status for the given user_id.
	 */
	public boolean updateUserLog(int userId, int logStatus)
	{
		ContentValues values = new ContentValues();
		values.put("log_status", logStatus);
		return database.update(DATABASE_TABLE_USER, values, "user_id" + " = " + userId,
				null) > 0;
	}
	
	/**PLAYLIST**/
	public long createPlaylist(String playlistName)
	{
		// Only the name is written; playlist_id is left to the table.
		ContentValues values = new ContentValues();
		values.put("playlist_name", playlistName);
		return database.insert(DATABASE_TABLE_PLAYLIST, null, values);
	}
	
	/**
	 * Links a song to a playlist; nothing stops the same pair being added twice.
	 */
	public long addToPlaylist(int playlistId, int songId)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_PLAYLIST_ID, playlistId);
		values.put(KEY_SONG_ID, songId);
		return database.insert(DATABASE_TABLE_PLAYLIST_DETAIL, null, values);
	}
	
	public Cursor getAllPlaylist() throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE_PLAYLIST, new String[] { KEY_PLAYLIST_ID,
				"playlist_name"}, null, null, null, null, null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	/**
	 * Entries of one playlist; playlist_detail_id identifies an entry for deletePlaylistSong, and
	 * song_id can be looked up with getSong.
	 */
	public Cursor getAllPlaylistDetail(int playlistId) throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE_PLAYLIST_DETAIL, new String[] { KEY_PLAYLIST_DETAIL_ID,
				KEY_PLAYLIST_ID, KEY_SONG_ID}, KEY_PLAYLIST_ID + "=" + playlistId, null, null, null, null, null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	/**
	 * Like fetchSong but without play_count and user_id in the projection.
	 */
	public Cursor getSong(int songId) throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_ID, KEY_ARTIST_NAME, KEY_GENRE_ID,
				KEY_GENRE, KEY_ALBUM_ID, KEY_ALBUM_NAME, KEY_PLAY_TIME,
				KEY_DOWNLOAD_STATUS, KEY_CREATE_DATE, KEY_TEXTLYRIC }, KEY_SONG_ID + "="
						+ songId, null, null, null, null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	/**
	 * playlist_id is written back with the value the WHERE clause matched, so only the name
	 * changes.
	 */
	public boolean updatePlaylist(int playlistId, String playlistName)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_PLAYLIST_ID, playlistId);
		values.put("playlist_name", playlistName);
		return database.update(DATABASE_TABLE_PLAYLIST, values, KEY_PLAYLIST_ID + " = " + playlistId, null) > 0;
	}
	
	/**
	 * Deletes from the playlist table only; this method issues no delete on the detail table.
	 */
	public boolean deletePlaylist(int playlistId) 
	{
	    return database.delete(DATABASE_TABLE_PLAYLIST, KEY_PLAYLIST_ID + " = " + playlistId, null) > 0;
	}
	
	/**
	 * Both ids must match, so a detail id that belongs to another playlist removes nothing.
	 */
	public boolean deletePlaylistSong(int playlistId, int playlistDetailId) 
	{
	    return database.delete(DATABASE_TABLE_PLAYLIST_DETAIL, KEY_PLAYLIST_ID + " = " + playlistId + " AND " +
	    		KEY_PLAYLIST_DETAIL_ID + " = " + playlistDetailId, null) > 0;
	}
	
	/**
	 * Cached favorite row holding only display fields; getFavorite reads them back and
	 * deleteFavorite clears the whole list.
	 */
	public long createFavorite(int songId, String songTitle, String artistName, String albumTitle, int playTime)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_ID, songId);
		values.put(KEY_SONG_NAME, songTitle);
		values.put(KEY_ARTIST_NAME, artistName);
		values.put(KEY_ALBUM_NAME, albumTitle);
		values.put(KEY_PLAY_TIME, playTime);
		return database.insert(DATABASE_TABLE_SONG_FAVORITE, null, values);
	}
	
	public Cursor getFavorite() throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE_SONG_FAVORITE, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_NAME, KEY_ALBUM_NAME, KEY_PLAY_TIME}, null, null, null, null, null, null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	public boolean deleteFavorite() 
	{
	    return database.delete(DATABASE_TABLE_SONG_FAVORITE, null, null) > 0;
	}
	
	/**
	 * Same columns as createFavorite, written to the top-100 table.
	 */
	public long createTop100(int songId, String songTitle, String artistName, String albumTitle, int playTime)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_ID, songId);
		values.put(KEY_SONG_NAME, songTitle);
		values.put(KEY_ARTIST_NAME, artistName);
		values.put(KEY_ALBUM_NAME, albumTitle);
		values.put(KEY_PLAY_TIME, playTime);
		return database.insert(DATABASE_TABLE_SONG_TOP100, null, values);
	}
	
	/**
	 * No ORDER BY, so rows come back in SQLite's scan order rather than by any stored rank.
	 */
	public Cursor getTop100() throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE_SONG_TOP100, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_NAME, KEY_ALBUM_NAME, KEY_PLAY_TIME}, null, null, null, null, null, null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	public boolean deleteTop100() 
	{
	    return database.delete(DATABASE_TABLE_SONG_TOP100, null, null) > 0;
	}
	
	/**
	 * genre_id lets several genres share one table; getGenreNew and deleteGenreNew act on one
	 * genre at a time.
	 */
	public long createGenreNew(int songId, String songTitle, String artistName, String albumTitle, int genreId, int playTime)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_ID, songId);
		values.put(KEY_SONG_NAME, songTitle);
		values.put(KEY_ARTIST_NAME, artistName);
		values.put(KEY_ALBUM_NAME, albumTitle);
		values.put(KEY_GENRE_ID, genreId);
		values.put(KEY_PLAY_TIME, playTime);
		return database.insert(DATABASE_TABLE_SONG_GENRE_NEW, null, values);
	}
	
	public Cursor getGenreNew(int genreId) throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE_SONG_GENRE_NEW, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_NAME, KEY_ALBUM_NAME, KEY_GENRE_ID, KEY_PLAY_TIME}, KEY_GENRE_ID + "=" + genreId, null, null, null, null, null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	/**
	 * Clears only the given genre's rows and leaves other genres cached.
	 */
	public boolean deleteGenreNew(int genreId) 
	{
	    return database.delete(DATABASE_TABLE_SONG_GENRE_NEW, KEY_GENRE_ID + "=" + genreId, null) > 0;
	}
	
	/**
	 * Same columns as createGenreNew, written to tb_song_genre.
	 */
	public long createGenre(int songId, String songTitle, String artistName, String albumTitle, int genreId, int playTime)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_ID, songId);
		values.put(KEY_SONG_NAME, songTitle);
		values.put(KEY_ARTIST_NAME, artistName);
		values.put(KEY_ALBUM_NAME, albumTitle);
		values.put(KEY_GENRE_ID, genreId);
		values.put(KEY_PLAY_TIME, playTime);
		return database.insert(DATABASE_TABLE_SONG_GENRE, null, values);
	}
	
	public Cursor getGenre(int genreId) throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE_SONG_GENRE, new String[] { KEY_SONG_ID,
				KEY_SONG_NAME, KEY_ARTIST_NAME, KEY_ALBUM_NAME, KEY_GENRE_ID, KEY_PLAY_TIME}, KEY_GENRE_ID + "=" + genreId, null, null, null, null, null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	public boolean deleteGenre(int genreId) 
	{
	    return database.delete(DATABASE_TABLE_SONG_GENRE, KEY_GENRE_ID + "=" + genreId, null) > 0;
	}
	
	/**
	 * Category row with a genre id and its name.
	 */
	public long createCategory(int genreId, String genreName)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_GENRE_ID, genreId);
		values.put(KEY_GENRE_NAME, genreName);
		return database.insert(DATABASE_TABLE_SONG_CAT, null, values);
	}
	
	public Cursor getCategory() throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE_SONG_CAT, new String[] { KEY_GENRE_ID,
				KEY_GENRE_NAME}, null, null, null, null, null, null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	public boolean deleteCategory() 
	{
	    return database.delete(DATABASE_TABLE_SONG_CAT, null, null) > 0;
	}
	
	/**
	 * genre_id_cat is the key that getCategoryDetail and deleteCategoryDetail filter on; genre_id
	 * and genre_name describe this entry.
	 */
	public long createCategoryDetail(int genreId, int genreIdCat, String genreName)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_GENRE_ID_CAT, genreIdCat);
		values.put(KEY_GENRE_ID, genreId);
		values.put(KEY_GENRE_NAME, genreName);
		return database.insert(DATABASE_TABLE_SONG_CAT_DETAIL, null, values);
	}
	
	/**
	 * The argument is matched against genre_id_cat, not genre_id.
	 */
	public Cursor getCategoryDetail(int genreId) throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE_SONG_CAT_DETAIL, new String[] { KEY_GENRE_ID_CAT, KEY_GENRE_ID,
				KEY_GENRE_NAME}, KEY_GENRE_ID_CAT + "=" + genreId, null, null, null, null, null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	/**
	 * Deletes every detail row grouped under the given genre_id_cat.
	 */
	public boolean deleteCategoryDetail(int genreId) 
	{
	    return database.delete(DATABASE_TABLE_SONG_CAT_DETAIL, KEY_GENRE_ID_CAT + "=" + genreId, null) > 0;
	}
	
	/**
	 * Rows are keyed by setting_id, but getSetting reads only setting_id 1, so a row under another
	 * id is written here and never read back by this class.
	 */
	public long createSetting(int settingId, int limit, int bit)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_SETTING_ID, settingId);
		values.put(KEY_SET_LIMIT, limit);
		values.put(KEY_SET_BIT, bit);
		return database.insert(DATABASE_TABLE_SETTING, null, values);
	}
	
	/**
	 * Fixed to setting_id 1.
	 */
	public Cursor getSetting() throws SQLException 
	{
		Cursor mCursor = database.query(DATABASE_TABLE_SETTING, new String[] { KEY_SET_LIMIT,
				KEY_SET_BIT}, KEY_SETTING_ID + " = 1", null, null, null, null, null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	/**
	 * Returns false when no row has this setting_id, e.g. before createSetting has run.
	 */
	public boolean updateSetting(int settingId, int limit, int bit) 
	{
		ContentValues values = new ContentValues();
		values.put(KEY_SET_LIMIT, limit);
		values.put(KEY_SET_BIT, bit);
		return database.update(DATABASE_TABLE_SETTING, values, KEY_SETTING_ID + " = " + settingId, null) > 0;
	}

	/* createContentValues */
	private ContentValues createContentValues(int songId, String songTitle, int artistIdArtist, String artistNameArtist, int genreIdGenre,
			String genreNameCategory, int albumIdAlbum, String albumTitle, int songDuration, int isDowload, String texLyric, int userId)
	{
		// Shared by addSong and addNowPLaying; puts twelve columns and leaves pos, create_date and
		// play_count unset.
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_ID, songId);
		values.put(KEY_SONG_NAME, songTitle);
		values.put(KEY_ARTIST_ID, artistIdArtist);
		values.put(KEY_ARTIST_NAME, artistNameArtist);
		values.put(KEY_GENRE_ID, genreIdGenre);
		values.put(KEY_GENRE, genreNameCategory);
		values.put(KEY_ALBUM_ID, albumIdAlbum);
		values.put(KEY_ALBUM_NAME, albumTitle);
		values.put(KEY_PLAY_TIME, songDuration);
		values.put(KEY_DOWNLOAD_STATUS, isDowload);
		values.put(KEY_TEXTLYRIC, texLyric);
		values.put(KEY_USER_ID, userId);

		return values;
	}
	/**
	 * Used only by addSongDownload; adds slf_path and message to the library fields.
	 */
	private ContentValues createContentValuesDownload(int songId, String songTitle, int artistIdArtist, String artistNameArtist, int genreIdGenre,
			String genreNameCategory, int albumIdAlbum, String albumTitle, int songDuration, int isDowload, String texLyric, int userId,
			String slfPath, String message)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_ID, songId);
		values.put(KEY_SONG_NAME, songTitle);
		values.put(KEY_ARTIST_ID, artistIdArtist);
		values.put(KEY_ARTIST_NAME, artistNameArtist);
		values.put(KEY_GENRE_ID, genreIdGenre);
		values.put(KEY_GENRE, genreNameCategory);
		values.put(KEY_ALBUM_ID, albumIdAlbum);
		values.put(KEY_ALBUM_NAME, albumTitle);
		values.put(KEY_PLAY_TIME, songDuration);
		values.put(KEY_DOWNLOAD_STATUS, isDowload);
		values.put(KEY_TEXTLYRIC, texLyric);
		values.put(KEY_USER_ID, userId);
		values.put(KEY_SLF_PATH, slfPath);
		values.put(KEY_MESSAGE, message);



		return values;
	}
/**
 * Used only by addStreaming; puts no download_status or user_id, and the lyric goes under
 * text_lyric.
 */
private ContentValues createContentValuesStreaming(int songId, String songTitle, int artistIdArtist, String artistNameArtist, int genreIdGenre,
			String genreNameCategory, int albumIdAlbum, String albumTitle, int songDuration, String texLyric, int pos)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_ID, songId);
		values.put(KEY_SONG_NAME, songTitle);
		values.put(KEY_ARTIST_ID, artistIdArtist);
		values.put(KEY_ARTIST_NAME, artistNameArtist);
		values.put(KEY_GENRE_ID, genreIdGenre);
		values.put(KEY_GENRE, genreNameCategory);
		values.put(KEY_ALBUM_ID, albumIdAlbum);
		values.put(KEY_ALBUM_NAME, albumTitle);
		values.put(KEY_PLAY_TIME, songDuration);
		values.put(KEY_POS, pos);
		values.put(KEY_TEXT_LYRIC, texLyric);
		



		return values;
	}
	
	/**
	 * Overload chosen by argument list: eleven arguments ending in an int pos select this one,
	 * while twelve ending in lyric text and user id select the first one.
	 */
	private ContentValues createContentValues(int songId, String songTitle, int artistIdArtist, String artistNameArtist, int genreIdGenre,
			String genreNameCategory, int albumIdAlbum, String albumTitle, int songDuration, int isDowload, int pos)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_ID, songId);
		values.put(KEY_SONG_NAME, songTitle);
		values.put(KEY_ARTIST_ID, artistIdArtist);
		values.put(KEY_ARTIST_NAME, artistNameArtist);
		values.put(KEY_GENRE_ID, genreIdGenre);
		values.put(KEY_GENRE, genreNameCategory);
		values.put(KEY_ALBUM_ID, albumIdAlbum);
		values.put(KEY_ALBUM_NAME, albumTitle);
		values.put(KEY_PLAY_TIME, songDuration);
		values.put(KEY_DOWNLOAD_STATUS, isDowload);
		values.put(KEY_POS, pos);

		return values;
	}
	
	/**
	 * Used by updateDownload; song_id is written back with the same value its WHERE clause
	 * matched.
	 */
	private ContentValues createContentValues(int songId, int isDowload)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_ID, songId);
		values.put(KEY_DOWNLOAD_STATUS, isDowload);

		return values;
	}
	/**
	 * Builds play_date by hand as year-month-day hour:minute:second.millis in the device's default
	 * time zone.
	 */
	private ContentValues createContentValuesCount(int songId, int playCount)
	{
		// A single Calendar snapshot is read field by field, so every part describes the same
		// instant.
		Calendar c = Calendar.getInstance();

		c.get(Calendar.HOUR_OF_DAY);
		c.get(Calendar.MINUTE);
		
		ContentValues values = new ContentValues();

		// Calendar.MONTH counts from 0, so 1 is added: January is 0 and is stored as 01.
		String getbulan = "" + (c.get(Calendar.MONTH) + 1);
		String gettgl = "" + c.get(Calendar.DATE);
		String getjam = "" + c.get(Calendar.HOUR_OF_DAY);
		String getmenit = "" + c.get(Calendar.MINUTE);
		String getdetik = "" + c.get(Calendar.SECOND);

		// Each field below 10 gets a leading zero so the strings sort in time order; hour 9
		// becomes 09, so 09:15 sorts before 10:00, whereas unpadded 9:15 would sort after it as
		// text.
		if (c.get(Calendar.MONTH) + 1 < 10)
		{
			getbulan = "0" + (c.get(Calendar.MONTH) + 1);
		}
		if (c.get(Calendar.DATE)<10)
		{
			gettgl = "0"+c.get(Calendar.DATE);
		}
		if (c.get(Calendar.HOUR_OF_DAY)<10)
		{
			getjam = "0"+c.get(Calendar.HOUR_OF_DAY);
		}
		if (c.get(Calendar.MINUTE)<10)
		{
			getmenit = "0"+c.get(Calendar.MINUTE);
		}
		if (c.get(Calendar.SECOND)<10)
		{
			getdetik = "0"+c.get(Calendar.SECOND);
		}

		values.put(KEY_SONG_ID, songId);
		values.put(KEY_PLAY_COUNT, playCount);
		// String.format pads milliseconds to three digits, e.g. 7 becomes 007; the year is used as
		// is.
		values.put(KEY_PLAY_DATE, c.get(Calendar.YEAR) + "-" + getbulan + "-" 
				+ gettgl + " " + getjam
	            + ":" + getmenit + ":" + getdetik + "." + String.format("%03d", c.get(Calendar.MILLISECOND)));

		return values;
	}
	
	/**
	 * Same timestamp format as createContentValuesCount, with no play_count column.
	 */
	private ContentValues createContentValuesUpdateStreaming(int songId)
	{
		Calendar c = Calendar.getInstance();

		c.get(Calendar.HOUR_OF_DAY);
		c.get(Calendar.MINUTE);
		
		ContentValues values = new ContentValues();

		// MONTH is zero-based here too, hence the added 1.
		String getbulan = "" + (c.get(Calendar.MONTH) + 1);
		String gettgl = "" + c.get(Calendar.DATE);
		String getjam = "" + c.get(Calendar.HOUR_OF_DAY);
		String getmenit = "" + c.get(Calendar.MINUTE);
		String getdetik = "" + c.get(Calendar.SECOND);

		if (c.get(Calendar.MONTH) + 1 < 10)
		{
			getbulan = "0" + (c.get(Calendar.MONTH) + 1);
		}
		if (c.get(Calendar.DATE)<10)
		{
			gettgl = "0"+c.get(Calendar.DATE);
		}
		if (c.get(Calendar.HOUR_OF_DAY)<10)
		{
			getjam = "0"+c.get(Calendar.HOUR_OF_DAY);
		}
		if (c.get(Calendar.MINUTE)<10)
		{
			getmenit = "0"+c.get(Calendar.MINUTE);
		}
		if (c.get(Calendar.SECOND)<10)
		{
			getdetik = "0"+c.get(Calendar.SECOND);
		}

		values.put(KEY_SONG_ID, songId);
		// The padded fields keep these play_date strings in time order when fetchLatestStreaming
		// sorts them as text.
		values.put(KEY_PLAY_DATE, c.get(Calendar.YEAR) + "-" + getbulan + "-" 
				+ gettgl + " " + getjam
	            + ":" + getmenit + ":" + getdetik + "." + String.format("%03d", c.get(Calendar.MILLISECOND)));

		return values;
	}
}
