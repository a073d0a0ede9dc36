/*
 * Defines the SQLite schema for the app's local store and hands it to Android's SQLiteOpenHelper,
 * which calls onCreate the first time the database file is opened and onUpgrade when the stored
 * schema version is lower than DATABASE_VERSION. Each table is held as a complete CREATE TABLE
 * statement in a constant. onCreate executes them all, while onUpgrade drops every table by name
 * and then calls onCreate, so the two lists of table names must stay in step. A schema change
 * reaches installed copies only if it comes with a new statement here and a higher version number.
 */
package com.lorvidor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TodoDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * File name passed to the framework; changing it makes the helper open a fresh, empty database
	 * instead of upgrading the existing one.
	 */
	private static final String DATABASE_NAME = "melon_db";
	/**
	 * Raising this number is what makes the framework call onUpgrade on existing installs, and
	 * because onUpgrade drops everything, every increase discards all stored rows.
	 */
	private static final int DATABASE_VERSION = 5;

	/**
	 * song_id is the primary key, so a second plain insert with the same id fails. create_date
	 * fills itself from CURRENT_TIMESTAMP and play_count starts at 0 when the insert omits them.
	 */
	private static final String DATABASE_TABLE_SONG = "create table tb_song "
			+ "(song_id int primary key, " + "song_name varchar(100), "
			+ "artist_id int, " + "artist_name varchar(100), "
			+ "genre_id int, " + "genre varchar(100), " + "album_id int, "
			+ "album_name varchar(100), " + "play_time int, "
			+ "download_status int, " + "textlyric varchar(10),"
			+ "create_date DATETIME DEFAULT CURRENT_TIMESTAMP, "
			+ "play_count int DEFAULT 0, " + "play_date DATETIME, "
			+ "user_id int" + ");"; 

	/**
	 * Same leading columns as tb_song, plus the two extra columns at the end for a lyric file path
	 * and a message text kept with each row.
	 */
	private static final String DATABASE_TABLE_SONG_DOWNLOAD = "create table tb_song_download "
			+ "(song_id int primary key, "
			+ "song_name varchar(100), "
			+ "artist_id int, "
			+ "artist_name varchar(100), "
			+ "genre_id int, "
			+ "genre varchar(100), "
			+ "album_id int, "
			+ "album_name varchar(100), "
			+ "play_time int, "
			+ "download_status int, "
			+ "textlyric varchar(10),"
			+ "create_date DATETIME DEFAULT CURRENT_TIMESTAMP, "
			+ "play_count int DEFAULT 0, "
			+ "play_date DATETIME, "
			+ "user_id int, "
			+ "slf_path varchar(100), "
			+ "message varchar(50)"
			+ ");";
	
	/**
	 * Unlike tb_song this table has no textlyric or user_id column, and pos defaults to 0 when not
	 * supplied.
	 */
	private static final String DATABASE_TABLE_SONG_PLAYING = "create table tb_song_playing "
		+ "(song_id int primary key, "
		+ "song_name varchar(100), "
		+ "artist_id int, "
		+ "artist_name varchar(100), "
		+ "genre_id int, "
		+ "genre varchar(100), "
		+ "album_id int, "
		+ "album_name varchar(100), "
		+ "play_time int, "
		+ "download_status int, "
		+  "create_date DATETIME DEFAULT CURRENT_TIMESTAMP, "
		+ "play_count int DEFAULT 0, "
		+ "play_date DATETIME,"
		+ "pos int DEFAULT 0"
		+ ");";
	
	/**
	 * textlyric is declared varchar(50) here and varchar(10) elsewhere; SQLite does not enforce
	 * varchar lengths, so both accept longer text.
	 */
	private static final String DATABASE_TABLE_SONG_NOW_PLAYING = "create table tb_song_now_playing "
			+ "(song_id int primary key, "
			+ "song_name varchar(100), "
			+ "artist_id int, "
			+ "artist_name varchar(100), "
			+ "genre_id int, "
			+ "genre varchar(100), "
			+ "album_id int, "
			+ "album_name varchar(100), "
			+ "play_time int, "
			+ "download_status int, "
			+ "textlyric varchar(50),"
			+ "create_date DATETIME DEFAULT CURRENT_TIMESTAMP, "
			+ "play_count int DEFAULT 0, "
			+ "play_date DATETIME, "
			+ "user_id int" + ");"; 

	private static final String DATABASE_TABLE_USER = "create table tb_user "
			+ "(user_id int primary key, " + "username varchar(100), "
			+ "password varchar(50), " + "drm_status int, " + "mp3_status int, "
			+ "stream_status int, " + "log_status int, "
			+ "auto_login int" + ");";

	/**
	 * AUTOINCREMENT on an INTEGER PRIMARY KEY makes SQLite hand out ids that are never reused,
	 * even after rows are deleted.
	 */
	private static final String DATABASE_TABLE_PLAYLIST = "create table tb_playlist "
			+ "(playlist_id integer primary key AUTOINCREMENT, "
			+ "playlist_name varchar(100)" + ");";

	/**
	 * playlist_id and song_id carry no foreign-key constraint, so removing a playlist or song
	 * leaves matching detail rows in place unless the caller deletes them.
	 */
	private static final String DATABASE_TABLE_PLAYLIST_DETAIL = "create table tb_playlist_detail "
			+ "(playlist_detail_id integer primary key AUTOINCREMENT, "
			+ "playlist_id int, " + "song_id int" + ");";

	private static final String DATABASE_TABLE_SETTING = "create table tb_setting "
			+ "(setting_id int primary key, " + "set_limit int, "
			+ "set_bit int" + ");";

	private static final String DATABASE_TABLE_FAVORITE = "create table tb_song_favorite "
			+ "(song_id int primary key, "
			+ "song_name varchar(100), "
			+ "artist_name varchar(100), "
			+ "album_name varchar(100), " + "play_time int" + ");";

	private static final String DATABASE_TABLE_TOP100 = "create table tb_song_top100 "
		+ "(song_id int primary key, "
		+ "song_name varchar(100), "
		+ "artist_name varchar(100), "
		+ "album_name varchar(100), " + "play_time int" + ");";

	private static final String DATABASE_TABLE_STREAMING = "create table tb_song_streaming "
			+ "(song_id int primary key, "
			+ "song_name varchar(100), "
			+ "artist_id int, "
			+ "artist_name varchar(100), "
			+ "genre_id int, "
			+ "genre varchar(100), "
			+ "album_id int, "
			+ "album_name varchar(100), "
			+ "play_time int, "
			+ "text_lyric varchar(10), "
			+ "pos int DEFAULT 0, " + "play_date DATETIME" + ");";
	
	private static final String DATABASE_TABLE_GENRE_NEW = "create table tb_song_genre_new "
			+ "(song_id int primary key, "
			+ "song_name varchar(100), "
			+ "artist_name varchar(100), "
			+ "album_name varchar(100), "
			+ "genre_id int, "
			+ "play_time int" + ");";
	
	private static final String DATABASE_TABLE_GENRE = "create table tb_song_genre "
			+ "(song_id int primary key, "
			+ "song_name varchar(100), "
			+ "artist_name varchar(100), "
			+ "album_name varchar(100), "
			+ "genre_id int, "
			+ "play_time int" + ");";
	
	private static final String DATABASE_TABLE_CATEGORY = "create table tb_song_cat "
			+ "(genre_id int primary key, "
			+ "genre_name varchar(100)" + ");";
	
	/**
	 * idgen is assigned by SQLite; genre_id_cat relates a row to a tb_song_cat genre_id by value
	 * only, with no constraint.
	 */
	private static final String DATABASE_TABLE_CATEGORY_DETAIL = "create table tb_song_cat_detail "
			+ "(idgen integer primary key AUTOINCREMENT, "
			+ "genre_id_cat int, "
			+ "genre_id int, "
			+ "genre_name varchar(100)" + ");";

	/**
	 * The single column is also the primary key, so two rows with the same total cannot coexist.
	 */
	private static final String DATABASE_TABLE_TOTAL_PLAYTIME = "create table tb_total_playtime "
		+ "(total int primary key" + ");";
	
	/**
	 * Passing null for the factory uses the default cursor type; the file itself is opened only
	 * when a readable or writable database is first requested.
	 */
	public TodoDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// The framework runs onCreate inside a transaction, so if any statement throws, none of
		// the tables are kept and creation is retried on the next open.
		database.execSQL(DATABASE_TABLE_SONG);
		database.execSQL(DATABASE_TABLE_SONG_DOWNLOAD);
		database.execSQL(DATABASE_TABLE_SONG_PLAYING);
		database.execSQL(DATABASE_TABLE_SONG_NOW_PLAYING);
		database.execSQL(DATABASE_TABLE_USER);
		database.execSQL(DATABASE_TABLE_PLAYLIST);
		database.execSQL(DATABASE_TABLE_PLAYLIST_DETAIL);
		database.execSQL(DATABASE_TABLE_SETTING);
		database.execSQL(DATABASE_TABLE_FAVORITE);
		database.execSQL(DATABASE_TABLE_TOP100);
		database.execSQL(DATABASE_TABLE_STREAMING);
		
		database.execSQL(DATABASE_TABLE_GENRE_NEW);
		database.execSQL(DATABASE_TABLE_GENRE);
		database.execSQL(DATABASE_TABLE_CATEGORY);
		database.execSQL(DATABASE_TABLE_CATEGORY_DETAIL);

		database.execSQL(DATABASE_TABLE_TOTAL_PLAYTIME);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log
				.w(TodoDatabaseHelper.class.getName(),
						"Upgrading database from version " + oldVersion + " to "
								+ newVersion
								+ ", which will destroy all old data");

		// IF EXISTS keeps each drop from failing when an older installed schema never had that
		// table.
		database.execSQL("DROP TABLE IF EXISTS tb_song");
		database.execSQL("DROP TABLE IF EXISTS tb_song_download");
		database.execSQL("DROP TABLE IF EXISTS tb_song_playing");
		database.execSQL("DROP TABLE IF EXISTS tb_song_now_playing");
		database.execSQL("DROP TABLE IF EXISTS tb_user");
		database.execSQL("DROP TABLE IF EXISTS tb_playlist");
		database.execSQL("DROP TABLE IF EXISTS tb_playlist_detail");
		database.execSQL("DROP TABLE IF EXISTS tb_setting");
		database.execSQL("DROP TABLE IF EXISTS tb_song_favorite");
		database.execSQL("DROP TABLE IF EXISTS tb_song_top100");
		database.execSQL("DROP TABLE IF EXISTS tb_song_streaming");
		
		database.execSQL("DROP TABLE IF EXISTS tb_song_genre_new");
		database.execSQL("DROP TABLE IF EXISTS tb_song_genre");
		database.execSQL("DROP TABLE IF EXISTS tb_song_cat");
		database.execSQL("DROP TABLE IF EXISTS tb_song_cat_detail");

		database.execSQL("DROP TABLE IF EXISTS tb_total_playtime");
		// Recreating through onCreate means an upgraded database ends up with exactly the same
		// empty tables as a fresh install.
		onCreate(database);
	}

}
