/*
 * Runs the streaming player screen. It takes a song list and a start position from the launching
 * intent, asks ClientRest for a streaming session for the chosen song, may fetch the song's lyric
 * file, and then hands the stream URL to StreamingMediaPlayer. Cover art comes from a local PNG
 * cache, or is fetched and cached on a background thread. Play order is kept in pos, a permutation
 * of indexes into songs, and songPos indexes pos; shuffle, repeat and the next/previous buttons
 * change only these two. SLFMgr polls GetCurrentTime for the playback position and reports lyric
 * lines through OnLyricsChange, which are drawn on the main thread through mHandler.
 */
package com.lorvidor.streaming;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renlavia.slfandroid.LyricsChangeInterface;
import com.renlavia.slfandroid.MediaTimeInterface;
import com.renlavia.slfandroid.SLFMgr;
import com.lorvidor.bean.DataList;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.http.R;
import com.lorvidor.http.SongDetail;
import com.lorvidor.http.Splash;
import com.lorvidor.http.postFacebook;
import com.lorvidor.http.postTwitter;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.InternetChecking;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Implements MediaTimeInterface so SLFMgr can read the playback position, and
 * LyricsChangeInterface so it can receive the current lyric lines.
 */
public class MainStreaming extends Activity implements MediaTimeInterface, LyricsChangeInterface {
	/**
	 * Menu item ids. populateMenu adds items with these ids and applyMenuChoice dispatches on
	 * them, so the two must stay in step.
	 */
	public final static int MenuMelOn = Menu.FIRST + 1;
	public final static int MenuSleep = Menu.FIRST + 2;
	public final static int MenuAbout = Menu.FIRST + 3;
	public final static int MenuClose = Menu.FIRST + 4;
	public final static int MenuSetting = Menu.FIRST + 5;
	
	TextView artist, song, album, currTime;
	TextView lyric,playTime,lyric2;
	ImageView coverAlbum;
	ImageView imgalbum,imgartist;

	/**
	 * Replaced on each startStreamingAudio call. The play/pause handler uses it to restart the
	 * progress updater.
	 */
	private StreamingMediaPlayer audioStreamer;
	
	Display display;
	Button buttonPlayPause, buttonStop,buttonShuffle,buttonForward,buttonBackward,buttonRepeat;

	/**
	 * Repeat mode: 0 stops at the ends of the list, 1 replays the current index, 2 wraps around.
	 * Because it is static, it keeps its value across new instances of this activity in the same
	 * process.
	 */
	static int repeatStat = 2;
	/**
	 * Last playback position in whole seconds, written by setCurTime.
	 */
	static int currentTime=0;

	private TodoDbAdapter dbHelper;
	/**
	 * Filled by start from the ClientRest reply and read by startStreamingAudio, so start must run
	 * before streaming begins.
	 */
	private String SessionID = "", FullTrack = "", SlfFile = "";
	Cursor cursor;
	int userId = 0, songId = 0, logStatus = 0;
	SongParcelableMySong songs;
	/**
	 * songPos indexes pos, and pos[songPos] indexes songs. With shuffle off, pos is the identity
	 * order 0..n-1.
	 */
	int songPos = 0;
	int[] pos;
	SharedPreferences pref;
	/**
	 * 0 means shuffle is off and 1 means it is on.
	 */
	int shuffleStat = 0;
	InternetChecking checkInternet;
	MenuFunction menuFunction;

	/**
	 * Given this activity as both time source and lyric listener in onCreate, and stopped on every
	 * track change.
	 */
	SLFMgr m_slfMgr = null;
	
	private String m_strLyrics="", m_strLyrics2="";
	/**
	 * Starts at -1 so that the first line index reported is normally taken as new.
	 */
	private int m_nCurLineIndex = -1;
	String PATH_LYRICS = Environment.getExternalStorageDirectory()
	+ "/download/melon/lyrics/";
		
	
	int value;
	int value2;
	int value3;
	
	/**
	 * While this is true, GetCurrentTime reports 0 instead of the player position.
	 */
	boolean stopSong = false;
	boolean slfLyric = false;
	
	private postFacebook postFacebook;
	private postTwitter postTwitter;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.playstreaming);
		
		// The "playing" preference records which player ran last. If it was SongDetail, that
		// player is paused and rewound so it does not play over the stream.
		pref = getSharedPreferences("playing", MODE_PRIVATE);
		String status = pref.getString("status", "");
		if(status=="playsong")
		{
			SongDetail.getInstance().pause();
			SongDetail.getInstance().seekTo(0);
		}
		checkInternet = new InternetChecking(this);
		dbHelper = new TodoDbAdapter(this);
		
		m_slfMgr = new SLFMgr();
		m_slfMgr.SetMediaTimeInterface(this);
		m_slfMgr.SetLyricsChangeInterface(this);
		//init value
		Bundle bundle = getIntent().getExtras();
		// pref is reused here for the login preferences. A userId of 0 is treated throughout as a
		// guest.
		pref = getSharedPreferences("login", MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		songId = bundle.getInt("songId");
		String songName = bundle.getString("songName");
		String artistName = bundle.getString("artistName");
		String albumName = bundle.getString("albumName");
		// The song list and starting index; everything after this reads songs through
		// pos[songPos].
		songs = bundle.getParcelable("dataParcer");
		songPos = bundle.getInt("pos");
		int albumID = bundle.getInt("albumID");
		Log.i("Player albumID", ""+Integer.toString(albumID));
		
		artist = (TextView) findViewById(R.id.artist);
		song = (TextView) findViewById(R.id.song);
		album = (TextView) findViewById(R.id.album);
		currTime = (TextView) findViewById(R.id.currenttime);
		playTime = (TextView) findViewById(R.id.playtime);
		coverAlbum = (ImageView) findViewById(R.id.cover);
		lyric = (TextView) findViewById(R.id.lyric);
		lyric.setText("");
		lyric2 = (TextView) findViewById(R.id.lyric2);
		lyric2.setText("");
		currTime.setVisibility(View.VISIBLE);
		currTime.setText("00:00");
		imgalbum = (ImageView) findViewById(R.id.TxtAlbum);
		imgartist = (ImageView) findViewById(R.id.TxtArtist);

		artist.setText(artistName);
		song.setText(songName);
		album.setText(albumName);

		// pos starts as the identity order, so 4 songs give {0,1,2,3}. If the list is empty, pos
		// stays null.
		if(songs.size()>0)
		{
			pos = new int [songs.size()];
			for(int i=0;i<songs.size(); i++)
			{
				pos[i] = i;
			}
		}
		
		menuFunction = new MenuFunction(this, this, userId, logStatus);

		//mark that streaming is now playing
		getSharedPreferences("playing", MODE_PRIVATE).edit().putString("status", "streaming").commit();

		// Gets the cover path, downloads and decodes the image, shows it and saves it to the PNG
		// cache. It is started only when the cache has no file for albumID.
		Thread coverThread = new Thread(new Runnable() {
			public void run() {
				String albumImg = getAlbumCoverPath(songs.get(pos[songPos]).getAlbumId());
				Log.i("Album Cover", ""+albumImg);
				if (albumImg != "false") {
					try {
						Bitmap bitmap = BitmapFactory.decodeStream((InputStream) new URL(
								"http://files.example/file.do?fileuid=" + albumImg).getContent());
						if (bitmap != null) {
							runOnUiThread(new Runnable() {
								public void run() {
									coverAlbum.setImageBitmap(bitmap);
									saveImage(bitmap, songs.get(pos[songPos]).getAlbumId());
								}
							});
						} else {
							coverAlbum.setImageResource(R.drawable.melon);
						}
					} catch (Exception e) {
						coverAlbum.setImageResource(R.drawable.melon);
						Log.e("Melon", "SongDetail coverThread error : "+e.toString());
					}
				} else {
					coverAlbum.setImageResource(R.drawable.melon);
				}
			}
		});
		if (coverThread.isAlive()) {
			coverThread.stop();
		}
		
		// A cached cover at album/<id>.png is shown directly; otherwise the network thread runs.
		if (checkAlbumCover(albumID)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Drawable d = Drawable.createFromPath(Environment.getExternalStorageDirectory()
							.getAbsolutePath()+ "/download/melon/album/" + albumID + ".png");
					coverAlbum.setImageDrawable(d);
				}
			});
			Log.i("Melon", "image from SD Card");
		} else {
			Log.i("Melon", "image from MAPI");
			coverThread.start();
		}
		
		Button buttonFacebook = (Button) findViewById(R.id.facebook);
		buttonFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postFacebook = new postFacebook(MainStreaming.this, MainStreaming.this, 
												songs.get(pos[songPos]).getArtistName(), 
												songs.get(pos[songPos]).getSongName(),
												songs.get(pos[songPos]).getSongId());
				postFacebook.show();
			}
		});

		Button buttonTwitter = (Button) findViewById(R.id.twitter);
		buttonTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postTwitter = new postTwitter(MainStreaming.this, songs.get(pos[songPos]).getArtistName(), 
												songs.get(pos[songPos]).getSongName());
				postTwitter.show();
			}
		});

		buttonPlayPause = (Button)findViewById(R.id.playpause);
		buttonStop = (Button)findViewById(R.id.stop);
		buttonForward = (Button) findViewById(R.id.forward);
		buttonBackward = (Button) findViewById(R.id.backward);
		buttonShuffle = (Button) findViewById(R.id.shuffle);
		buttonRepeat = (Button) findViewById(R.id.repeat);
		coverAlbum = (ImageView) findViewById(R.id.cover);
		
		
		buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_all);
		buttonPlayPause.setBackgroundResource(R.drawable.btn_pause);
		
		buttonPlayPause.setOnClickListener(buttonPlayPauseOnClickListener);
		buttonStop.setOnClickListener(buttonStopOnClickListener);
		buttonShuffle.setOnClickListener(buttonShuffleOnClickListener);
		buttonRepeat.setOnClickListener(buttonRepeatOnClickListener);
		buttonForward.setOnClickListener(buttonForwardOnClickListener);
		buttonBackward.setOnClickListener(buttonBackwardOnClickListener);

		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);
		Button buttonHome = (Button) findViewById(R.id.home);
		buttonHome.setOnClickListener(cl);
		Button buttonLibrary = (Button) findViewById(R.id.library);
		buttonLibrary.setOnClickListener(cl);
		Button buttonPlayList = (Button) findViewById(R.id.playlist);
		buttonPlayList.setOnClickListener(cl);
		Button buttonSetting = (Button) findViewById(R.id.setting);
		buttonSetting.setBackgroundResource(R.drawable.setting1);
		Button buttonSearch = (Button) findViewById(R.id.search);
		buttonSearch.setOnClickListener(cl);
		
		dbHelper.open();
		cursor = dbHelper.fetchSongStreaming(songs.get(pos[songPos]).getSongId());
		startManagingCursor(cursor);
		dbHelper.close();
		
		// playTime shows the track length first. start then opens the session and begins playback,
		// possibly after a lyric download.
		playTime(songId);
		start(userId,songId);
	}

	/**
	 * The third argument to menu.add is the order, so the items appear as MelOn, Sleep, Setting,
	 * About, Close, which differs from the id order.
	 */
	public void populateMenu(Menu menu) {
		menu.setQwertyMode(true);

		MenuItem menuMelOn = menu.add(Menu.NONE, MenuMelOn, Menu.NONE, "MelOn");
		menuMelOn.setAlphabeticShortcut('m');
		menuMelOn.setIcon(R.drawable.menu_melon);

		MenuItem menuSleep = menu.add(Menu.NONE, MenuSleep, Menu.FIRST, "Sleep");
		menuSleep.setAlphabeticShortcut('n');
		menuSleep.setIcon(R.drawable.menu_sleeptimer);

		MenuItem menuAbout = menu.add(Menu.NONE, MenuAbout, Menu.FIRST + 2, "About");
		menuAbout.setAlphabeticShortcut('a');
		menuAbout.setIcon(R.drawable.iconmelon);

		MenuItem menuClose = menu.add(Menu.NONE, MenuClose, Menu.FIRST + 3, "Close");
		menuClose.setAlphabeticShortcut('c');
		menuClose.setIcon(R.drawable.menu_close);
		
		MenuItem menuSetting = menu.add(Menu.NONE, MenuSetting, Menu.FIRST + 1, "Setting");
		menuSetting.setAlphabeticShortcut('s');
		menuSetting.setIcon(R.drawable.setting_icon);
	}

	/**
	 * The menu is rebuilt every time it opens, and clearing it first keeps items from being added
	 * twice.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns false for unknown ids, so onOptionsItemSelected falls back to the superclass.
	 */
	public boolean applyMenuChoice(MenuItem item) {
		boolean success = true;
		switch (item.getItemId()) {
		case MenuMelOn:
			menuFunction.doMenuMelon();
			break;
		case MenuSleep:
			break;
		case MenuAbout:
			menuFunction.doMenuAbout();
			break;
		case MenuClose:
			menuFunction.doMenuClose();
			break;
		case MenuSetting:
			menuFunction.doMenuSetting();
			break;
		default:
			success = false;
			break;
		}
		return success;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return (applyMenuChoice(item) || super.onOptionsItemSelected(item));
	}
	
	View.OnClickListener buttonPlayPauseOnClickListener 
	 = new View.OnClickListener() {
	
		// The toggle follows the shared MediaPlayer's own state, not isPlaying. The progress
		// updater is restarted each time playback resumes.
		public void onClick(View v) {
				
			if(StreamingMediaPlayer.getMediaPlayer().isPlaying()) {
				StreamingMediaPlayer.getMediaPlayer().pause();
				buttonPlayPause.setBackgroundResource(R.drawable.btn_play);
			} else {
				StreamingMediaPlayer.getMediaPlayer().start();
								
				audioStreamer.startPlayProgressUpdater();
				buttonPlayPause.setBackgroundResource(R.drawable.btn_pause);
			}
			isPlaying = !isPlaying;
		}
	};
	
	private boolean isPlaying;
	
	View.OnClickListener buttonStopOnClickListener 
	 = new View.OnClickListener() {
		// Pauses and rewinds rather than releasing the player, so pressing play resumes the same
		// stream from the start.
		public void onClick(View v) {   
			StreamingMediaPlayer.getMediaPlayer().pause();
			StreamingMediaPlayer.getMediaPlayer().seekTo(0);
			buttonPlayPause.setBackgroundResource(R.drawable.btn_play);
			currTime.setText("00:00");
			
		}
	};


	View.OnClickListener buttonShuffleOnClickListener 
	 = new View.OnClickListener() {
		public void onClick(View v) {   
			// Turning shuffle off restores the identity order, and turning it on shuffles pos in
			// place. songPos is left unchanged, so the next track comes from the new order at the
			// same position.
			if (shuffleStat != 0) { 
				shuffleStat = 0; 
				for (int i = 0; i < songs.size(); i++) { 
					pos[i] = i; 
				} 
				buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_off); 
			} else { 
				shuffleStat = 1; 
				shuffleArray(pos); 
				buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_on); 
			} 
		}
	};

	View.OnClickListener buttonRepeatOnClickListener 
	 = new View.OnClickListener() {
		// Cycles 0 → 1 → 2 → 0 and sets the matching icon.
		public void onClick(View v) {   
			if (repeatStat == 0) {
				repeatStat = 1;
				buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_one);
			} else if (repeatStat == 1) {
				repeatStat = 2;
				buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_all);
			} else {
				repeatStat = 0;
				buttonRepeat.setBackgroundResource(R.drawable.btn_repeat);
			}
		}
	};
	
	View.OnClickListener buttonForwardOnClickListener 
	 = new View.OnClickListener() {
		public void onClick(View v) {   
			
			//Coverthread
			Thread coverThread = new Thread(new Runnable() {
				public void run() {
					String albumImg = getAlbumCoverPath(songs.get(pos[songPos]).getAlbumId());
					Log.i("Album Cover", ""+albumImg);
					if (albumImg != "false") {
						try {
							Bitmap bitmap = BitmapFactory.decodeStream((InputStream) new URL(
									"http://files.example/file.do?fileuid=" + albumImg).getContent());
							if (bitmap != null) {
								runOnUiThread(new Runnable() {
									public void run() {
										coverAlbum.setImageBitmap(bitmap);
										saveImage(bitmap, songs.get(pos[songPos]).getAlbumId());
									}
								});
							} else {
								coverAlbum.setImageResource(R.drawable.melon);
							}
						} catch (Exception e) {
							coverAlbum.setImageResource(R.drawable.melon);
							Log.e("Melon", "SongDetail coverThread error : "+e.toString());
						}
					} else {
						coverAlbum.setImageResource(R.drawable.melon);
					}
				}
			});
			if (coverThread.isAlive()) {
				coverThread.stop();
			}
			
			//Next button
			if (repeatStat == 1) {
				songPos = pos[songPos];
			} else {
				songPos++;
			}

			if (repeatStat == 0 && songPos >= songs.size()) { 
				songPos = songs.size()-1; 
			} else { 
				if (songPos >= songs.size() && repeatStat == 2) {
					songPos = 0; 
				}
				if (checkAlbumCover(songs.get(pos[songPos]).getAlbumId())) {
					runOnUiThread(new Runnable() {
						public void run() {
							Drawable d = Drawable.createFromPath(Environment.getExternalStorageDirectory()
									.getAbsolutePath()+ "/download/melon/album/" 
									+ songs.get(pos[songPos]).getAlbumId() + ".png");
							coverAlbum.setImageDrawable(d);
						}
					});
					Log.i("Melon", "image from SD Card");
				} else {
					coverAlbum.setImageResource(R.drawable.melon);
					Log.i("Melon", "image from MAPI");
					coverThread.start();
				}
				//clear slf
				m_slfMgr.StopSLF();
				lyric.setText("Preparing...");
				lyric2.setText("");
				slfLyric = false;
				
				String songName = songs.get(pos[songPos]).getSongName();
				String artistName = songs.get(pos[songPos]).getArtistName();
				String albumName = songs.get(pos[songPos]).getAlbumName();
				artist.setText(artistName);
				song.setText(songName);
				album.setText(albumName);

				// The current player is paused at position 0 while start opens a new session.
				// After its sleep, the thread below starts whichever player
				// StreamingMediaPlayer.getMediaPlayer returns at that moment.
				StreamingMediaPlayer.getMediaPlayer().seekTo(0);
				StreamingMediaPlayer.getMediaPlayer().pause();
				buttonPlayPause.setBackgroundResource(R.drawable.btn_pause);

				Thread th = new Thread(new Runnable(){
					public void run() {
						try {
					         //resume playback after 10 seconds
					         Thread.sleep(10000);
					    } catch (Exception e) {
					        Log.e("Melon", "Next Button Streaming error : "+e.toString());
					    }
					    StreamingMediaPlayer.getMediaPlayer().start();
					}
				});
				th.start();
				// Both calls use the new song id, so the shown length and the session match the
				// track just selected.
				playTime(songs.get(pos[songPos]).getSongId());
				start(userId,songs.get(pos[songPos]).getSongId());
				}
			
		}
	};
	
	View.OnClickListener buttonBackwardOnClickListener 
	 = new View.OnClickListener() {
		public void onClick(View v) {   
			//Coverthread
			Thread coverThread = new Thread(new Runnable() {
				public void run() {
					String albumImg = getAlbumCoverPath(songs.get(pos[songPos]).getAlbumId());
					Log.i("Album Cover", ""+albumImg);
					if (albumImg != "false") {
						try {
							Bitmap bitmap = BitmapFactory.decodeStream((InputStream) new URL(
									"http://files.example/file.do?fileuid=" + albumImg).getContent());
							if (bitmap != null) {
								runOnUiThread(new Runnable() {
									public void run() {
										coverAlbum.setImageBitmap(bitmap);
										saveImage(bitmap, songs.get(pos[songPos]).getAlbumId());
									}
								});
							} else {
								coverAlbum.setImageResource(R.drawable.melon);
							}
						} catch (Exception e) {
							coverAlbum.setImageResource(R.drawable.melon);
							Log.e("Melon", "SongDetail coverThread error : "+e.toString());
						}
					} else {
						coverAlbum.setImageResource(R.drawable.melon);
					}
				}
			});
			if (coverThread.isAlive()) {
				coverThread.stop();
			}
			
			// Worked example with 5 songs. In mode 2 with songPos 0, songPos becomes -1 and wraps
			// to 4. In mode 0 it stays at 0 and the track is not reloaded.
			if (repeatStat == 1) {
				songPos = pos[songPos];
			} else {
				songPos--;
			}
			
			if (repeatStat == 0 && songPos < 0) {
				songPos=0;
			} else {
				if (songPos < 0 && repeatStat == 2) {
					songPos = songs.size() - 1;
				}
				if (checkAlbumCover(songs.get(pos[songPos]).getAlbumId())) {
					runOnUiThread(new Runnable() {
						public void run() {
							Drawable d = Drawable.createFromPath(Environment.getExternalStorageDirectory()
									.getAbsolutePath()+ "/download/melon/album/" 
									+ songs.get(pos[songPos]).getAlbumId() + ".png");
							coverAlbum.setImageDrawable(d);
						}
					});
					Log.i("Melon", "image from SD Card");
				} else {
					coverAlbum.setImageResource(R.drawable.melon);
					Log.i("Melon", "image from MAPI");
					coverThread.start();
				}

				//clear slf
				m_slfMgr.StopSLF();
				lyric.setText("Preparing...");
				lyric2.setText("");
				slfLyric = false;
				
				String songName = songs.get(pos[songPos]).getSongName();
				String artistName = songs.get(pos[songPos]).getArtistName();
				String albumName = songs.get(pos[songPos]).getAlbumName();
				artist.setText(artistName);
				song.setText(songName);
				album.setText(albumName);
				
				StreamingMediaPlayer.getMediaPlayer().seekTo(0);
				StreamingMediaPlayer.getMediaPlayer().pause();
				buttonPlayPause.setBackgroundResource(R.drawable.btn_pause);

				Thread th = new Thread(new Runnable(){
					public void run() {
						try {
					         //resume playback after 10 seconds
					         Thread.sleep(10000);
					    } catch (Exception e) {
					        Log.e("Melon", "Prev Button Streaming error : "+e.toString());
					    }
					    StreamingMediaPlayer.getMediaPlayer().start();
					}
				});
				th.start();
				playTime(songs.get(pos[songPos]).getSongId());
				start(userId,songs.get(pos[songPos]).getSongId());
			}
		}
	};
	
	/**
	 * Replaces any current streamer: the old one is interrupted before a new StreamingMediaPlayer
	 * is made for the song at pos[songPos].
	 */
	private void startStreamingAudio() {		
		try {
			ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);
			if (audioStreamer != null) {
				audioStreamer.interrupt();				
			}
			
			audioStreamer = new StreamingMediaPlayer(getApplicationContext(),progressBar, 
					userId, songs.get(pos[songPos]).getSongId(), this);
			
			// The song's cursor supplies the full length in column 8, which is used below.
			dbHelper.open();
			cursor = dbHelper.fetchSongStreaming(songs.get(pos[songPos]).getSongId());
			startManagingCursor(cursor); 
			
			Log.d("Melon", "SessionID = "+SessionID);
			Log.d("Melon", "FullTrack = "+FullTrack);
			Log.d("Melon", "SlfFile = "+SlfFile);
			
			//guests and preview tracks only stream 60 seconds
			int duration;
			// Full length applies only to a logged-in user whose FullTrack is not "N". For
			// example, userId 0 always gets 60 seconds, whatever the cursor holds.
			if(userId!=0&&!FullTrack.equalsIgnoreCase("N"))
			{
				duration = cursor.getInt(8);
			}
			else {
				duration = 60;	
			}
			
			dbHelper.close();
			
			Log.i("Melon", "StartStreamingAudio userId = "+userId+
					" SongId = "+ songs.get(pos[songPos]).getSongId()+
					" Duration = "+duration);	
			
			// The SessionID obtained by start goes into the query string. SlfFile, 2000 and the
			// duration are passed through unchanged.
			audioStreamer.startStreaming("http://stream.example:8100/drm/download/streaming.jsp?sessionId=" 
					+SessionID, 
					SlfFile, 
					2000,
					duration);
			
		} catch (IOException e) {
			Log.e(getClass().getName(), "Error starting to stream audio.", e);
		}
		
	}
	
	/**
	 * Returns the large album image path from the albums service. It returns the literal "false"
	 * when offline, when authentication returns "false", or when the request returns "false", and
	 * callers test for that literal.
	 */
	String getAlbumCoverPath(int albumID) {
		String albumCover;
		if (checkInternet.isInternetOn()) {
			if (!Splash.conn.httpMelonAuthenticate().equalsIgnoreCase("false")) {
				String ins = Splash.conn.httpMelonGetString("http://203.0.113.10:8000/mapi/albums/"+ 
						Integer.toString(albumID));
				if (!ins.equalsIgnoreCase("false")) {
					Gson gson2 = new Gson();
					DataList objs2 = gson2.fromJson(ins, DataList.class);
					albumCover = objs2.getAlbumLImgPath();
				} else {
					Log.e("Melon", "SongDetail - getAlbumCoverPath failed!");
					albumCover = "false";
				}
			} else {
				Log.e("Melon", "SongDetail - Authenticate failed!");
				albumCover = "false";
			}
		} else {
			albumCover = "false";
		}
		return albumCover;
	}
	
	/**
	 * Must run before startStreamingAudio because it fills SessionID, FullTrack and SlfFile. A
	 * session id of "0" ends the activity with a toast. Otherwise the song's play record is
	 * updated, and either streaming starts at once or the Download task runs and starts it from
	 * onPostExecute.
	 */
	public void start(int userId, int songId)
	{		
		Log.i("Melon", "SongId = " + songId + " UserId = " + userId);
		ClientRest cr = new ClientRest();
		cr.clientStreaming(userId, songId);
		
		SessionID = cr.getSessionID();
		FullTrack = cr.getFullTrack();
		SlfFile = cr.getSlfFile();
		
		Log.i("Melon","SessionId = " + SessionID + " FullTrack = " + FullTrack + " SlfFile = " + SlfFile );
			
		if(SessionID=="0"){
			Toast.makeText(this, "Can not play streaming because server problem, please try again", Toast.LENGTH_LONG).show();
			finish();
		}
		else{

			
			dbHelper.open();
			dbHelper.updatePlayStreaming(songs.get(pos[songPos]).getSongId());			
			cursor = dbHelper.fetchSongStreaming(songId);
			startManagingCursor(cursor);			
			// Column 9 is read as the lyric flag compared with "Y" below.
			String textLyric = cursor.getString(9);				
			dbHelper.close();
			
			Log.i("Melon", "gettextLyric = " + textLyric);
			
			// Streaming starts at once only when the flag is not "Y" and SlfFile equals that
			// literal. In every other case the lyrics are checked first.
			if (!textLyric.equalsIgnoreCase("Y") && SlfFile == "kosong") {
				Toast.makeText(this, "Song no lyric", Toast.LENGTH_LONG).show();
				startStreamingAudio();
			} else {
				Download task = new Download();
				task.execute();
			}
		}
		
	}
	
	/**
	 * Fisher–Yates shuffle in place: for each i from the last index down, swap ar[i] with a random
	 * index in 0..i. For {0,1,2}: at i=2 pick 0 → {2,1,0}; at i=1 pick 1 → unchanged; i=0 can only
	 * swap with itself. Every permutation is equally likely.
	 */
	static void shuffleArray(int[] ar) { 
		Random rnd = new Random(); 
		for (int i = ar.length - 1; i >= 0; i--) { 
			int index = rnd.nextInt(i + 1); 
			int a = ar[index]; 
			ar[index] = ar[i]; 
			ar[i] = a; 
		} 
	}
	
	/**
	 * Shows the track length as m:ss. Guests always see 1:00, since 60 s gives floor(1.0)=1 minute
	 * and 0 seconds → "00". Others get column 8 in seconds, so 245 → 4:05, and a length of 0 or
	 * less shows 00:00. Minutes are not zero-padded here.
	 */
	public void playTime(int songId)
	{	String second;
		if(userId==0)
		{
		//guests get a 60 second preview
		double mins = Math.floor(60 / 60.0);
		int secs = 60 % 60;		
		int sec = secs;
		int min = (int) mins;
		if (sec < 10) {
			second = "0" + sec;
		} else {
			second = "" + sec;
		}
		playTime.setText(min + ":" + second);
		}
		else{
			dbHelper.open();
			cursor = dbHelper.fetchSongStreaming(songId);
			startManagingCursor(cursor);
			Log.i("Melon", "cursor fetchsong = " + cursor.getInt(8) + "cursor pos = " + cursor.getInt(9));
			double mins = Math.floor(cursor.getInt(8) / 60.0);
			int secs = cursor.getInt(8) % 60;
			int sec = secs;
			int min = (int) mins;
			if (sec < 10) {
				second = "0" + sec;
			} else {
				second = "" + sec;
			}

			if (cursor.getInt(8) > 0) {			
				playTime.setText(min + ":" + second);
			} else {
				playTime.setText("00:00");
			}
			dbHelper.close();
		}
	}
	
	/**
	 * Runs before streaming whenever lyrics may exist. The background step fetches lyric metadata
	 * and the SLF file, and onPostExecute starts streaming, so the stream begins only after this
	 * check ends.
	 */
	private class Download extends AsyncTask<String, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(MainStreaming.this);
		
		@Override
	    protected void onPreExecute() {
	        dialog.setMessage("Check Lyric...");
	        dialog.show();
	    }
		
		/**
		 * Returns "0" when the metadata request fails. It returns DownloadLyric's "1" or "0" when
		 * the metadata has an SLF path longer than 10 characters, and the raw metadata text
		 * otherwise.
		 */
		protected String doInBackground(String... urls) {
			String ins = Splash.conn.httpMelonGetString("http://203.0.113.10:8000/mapi/songs/"
					+ songs.get(pos[songPos]).getSongId() + "/lyric");
			Log.i("Melon", "Link lyric = http://203.0.113.10:8000/mapi/songs/"
					+ songs.get(pos[songPos]).getSongId() + "/lyric");
			
			if (ins != null && !ins.equalsIgnoreCase("false")) {
				Log.i("Melon2", "1");
				Gson gson = new Gson();
				DataList objs = gson.fromJson(ins, DataList.class);
				if (objs.getSlfLyricFilePath() == null
						|| objs.getSlfLyricFilePath().length() <= 10) {
				} else {
					Log.i("Melon2", "2");
					String slfFilePath = objs.getSlfLyricFilePath();
					ins = DownloadLyric(slfFilePath);
				}
			} else {
				ins = "0";
			}

			return ins;
		}
		
		@Override
		protected void onPostExecute(String entity) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			
			Log.d("Melon","Entity = "+entity);
			
			if (entity != null) {
				
				if(entity.equals("0"))
				{
					Toast.makeText(MainStreaming.this, "Download lyric failed", Toast.LENGTH_LONG).show();
				}
				
				else if(entity.equals("1"))
				{
					
				}
				startStreamingAudio();
			} else {
				Toast.makeText(MainStreaming.this, "Download Lyric Error", Toast.LENGTH_SHORT)
					      .show();
			}
		}
	}
	
	/**
	 * Caches the lyric file as lyrics/<songId>.SLF, and an existing file returns "1" without any
	 * network call. The whole body is read into memory before the file is opened, so a failure
	 * while reading leaves no file behind and the next call tries again.
	 */
	public String DownloadLyric(String urlLyric) {
		int current = 0;
		int byteCount = 0;
		InputStream ins;
		BufferedInputStream bis;
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		FileOutputStream fos;

		String PATH = Environment.getExternalStorageDirectory()
				+ "/download/melon/";
		File file = new File(PATH + "lyrics/");
		// mkdirs creates any missing parent folders; its result is only logged.
		if (!file.exists()) {
			Log.d("Melon", "Path lyrics created:" + file.getAbsolutePath()
					+ ":" + file.mkdirs() + ", " + new File(PATH).exists());
		}

		File outputFile = new File(PATH + "lyrics/"
				+ songs.get(pos[songPos]).getSongId() + ".SLF");
		if (!outputFile.exists()) {
			Log.i("Melon", "download lyric = " + PATH + "lyrics/"
					+ songs.get(pos[songPos]).getSongId() + ".SLF");
			try {
				Splash.conn.httpMelonAuthenticate();
				ins = Splash.conn.httpMelonDownload("http://files.example/file.do?fileuid="
						+ urlLyric);
				bis = new BufferedInputStream(ins);
				/** Save Lyrics into a file */
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
					byteCount++;
					// byteCount only paces a progress log every 10000 bytes; it does not limit the
					// size.
					if (byteCount == 10000) {
						Log.d("Melon", "still jalan - lyric");
						byteCount = 0;
					}
				}

				fos = new FileOutputStream(outputFile);
				fos.write(baf.toByteArray());
				fos.close();
				bis.close();
				baf.clear();
				Log.i("Melon", "Download Success");
				return "1";
			} catch (Exception e) {
				Log.e("Melon2", "downloadlyric : " + e.toString());
				return "0";
			}
		}else {
			Log.i("Melon", "Lyric exist");
			return "1";
		}
	}

	
	@Override
	public int GetCurrentTime() {
		
		int nPlayerPos = 0;
		
		if(StreamingMediaPlayer.getMediaPlayer()!= null && !stopSong)
			nPlayerPos = StreamingMediaPlayer.getMediaPlayer().getCurrentPosition();

		return nPlayerPos;
	}

	@Override
	public int OnLyricsChange(int nCurIndex, String strFirst, String strSecond) {

		if(m_nCurLineIndex == nCurIndex){
			return 0;
		}
		
		m_nCurLineIndex = nCurIndex;
		m_strLyrics = strFirst;
		m_strLyrics2 = strSecond;
		
		Message numsg = mHandler.obtainMessage(SET_LYRICS);
		mHandler.removeMessages(SET_LYRICS);
		mHandler.sendMessage(numsg);
		
		return 0;
	}
	
	private static final int SET_LYRICS = 0;

	/**
	 * Created on the thread that constructs the activity, which is the main thread, so the
	 * TextViews are updated there whatever thread called OnLyricsChange.
	 */
	private final Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case SET_LYRICS :
					lyric.setText(m_strLyrics);
					lyric2.setText(m_strLyrics2);
			        break;
			}
		}
	};
	
	/**
	 * Formats the player position as mm:ss: 125000 ms → 125 s → 2 min 5 s → "02:05". The initial
	 * parses of "0" are always overwritten.
	 */
	public void setCurTime() {

		String m = "0";
		String s = "0";
		int min = Integer.parseInt(m);
		int sec = Integer.parseInt(s);
		
		
		currentTime = GetCurrentTime() / 1000;
		
		double mins = Math.floor(currentTime / 60.0);
		int secs = currentTime % 60;
		sec = secs;
		min = (int) mins;
		if (sec < 10) {
			s = "0" + sec;
		} else {
			s = "" + sec;
		}
		if (min < 10) {
			m = "0" + min;
		} else {
			m = "" + min;
		}
		currTime.setText(m + ":" + s);
	}
	/**
	 * True only when album/<id>.png exists as a file. A missing directory is created and gives
	 * false, and any exception also gives false.
	 */
	public boolean checkAlbumCover(int albumID){
		List<String> albumIDs = new ArrayList<String>();
		
		try{
			File path = new File (Environment.getExternalStorageDirectory()+"/download/melon/album");
	
			if(!path.exists())
	        {
				path.mkdir();
	        	return false;
	        }

			File[] file=path.listFiles();
			
			if(file==null) return false;
			
			for(int i=0;i<file.length;i++){
				if(file[i].isFile()) {
					albumIDs.add(file[i].getName());
				}
			}
		} catch (Exception e) {
			return false;
		}

		return albumIDs.contains(albumID+".png");
	}

	/**
	 * Writes the bitmap to album/<id>.png, the name checkAlbumCover looks for; PNG output ignores
	 * the quality value 75. Returns false if opening the file or compressing throws.
	 */
	public boolean saveImage(Bitmap bmImg, int albumID) {
		boolean saved = true;
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String extraPath = "/download/melon/album/"+albumID+".png";
		filepath = filepath+extraPath;
		try {
			FileOutputStream fos = new FileOutputStream(filepath);
			bmImg.compress(Bitmap.CompressFormat.PNG, 75, fos);
			Log.i("Melon", "Image saved to"+filepath);
		} catch (Exception e) {
			saved = false;
			Log.e("Melon", "Save Album Cover error : "+e.toString());
		}
		return saved;
	}
	
}
