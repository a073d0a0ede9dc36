/*
 * Plays one song from a now-playing list kept in a local database, with lyrics, cover art, a sleep
 * timer and a play-time total. setSongDetail turns a list position into a file path and lyric
 * path. initMediaPlayer records the song as now playing and sends it down one of three paths: MP3
 * files go straight to a shared static MediaPlayer, other local files go through a local DRM
 * server session whose URL becomes the data source, and http URLs are prepared on a background
 * task. startPlayProgressUpdater reposts itself every second to move the seek bar and clock, count
 * down the sleep timer and add to the total. A track change re-creates the screen through
 * preparePage for DRM or streamed songs, while MP3 changes reuse this instance with a reset
 * player.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talsara.drm.xsync.DRMServer;
import com.talsara.drm.xsync.DRMSession;
import com.talsara.drm.xsync.DRMSessionCallBack;
import com.talsara.drm.xsync.LicenseData;
import com.talsara.drm.xsync.LicenseResult;
import com.talsara.drm.xsync.LicenseType;
import com.talsara.drm.xsync.State;
import com.talsara.omav1.License;
import com.renlavia.slfandroid.LyricsChangeInterface;
import com.renlavia.slfandroid.MediaTimeInterface;
import com.renlavia.slfandroid.SLFMgr;
import com.lorvidor.bean.DataList;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import net.iharder.Base64;
import com.lorvidor.lib.TaskListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.InternetChecking;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The SLF lyrics manager calls back through MediaTimeInterface and LyricsChangeInterface,
 * TaskListener receives onTaskCompleted results, and OnPreparedListener lets a streamed source
 * start playing once it has been prepared.
 */
public class SongDetail extends Activity implements MediaTimeInterface,LyricsChangeInterface,TaskListener,MediaPlayer.OnPreparedListener
{
    // MENU
    public static final int MenuSleep = Menu.FIRST + 2;
    /**
     * These ids only identify the items; the order they appear in is set by the order argument in
     * populateMenu.
     */
    public static final int MenuMelOn = Menu.FIRST + 1;
    public static final int MenuAbout = Menu.FIRST + 3;
    public static final int MenuClose = Menu.FIRST + 4;
    public static final int MenuSetting = Menu.FIRST + 5;
    static {
	// Runs once, when the class is loaded, so the native library is already present before any DRM
	// server object is built.
	System.loadLibrary("maoma_server");
	Log.d("DRM", "loaded xsync lib - PlayerMain");
    }
    /**
     * playCount is loaded from the song row in setSongDetail and sent to initMediaPlayer as
     * playCount+1 for each local start.
     */
    int value,value2,value3,playCount;
    int userId=0,logStatus=0;
    /**
     * repeatStat takes 0 (off), 1 (repeat one) or 2 (repeat all), and shuffleStat takes 0 or 1,
     * matching the button drawables; playTimeInt is the track length in seconds as stored in the
     * database.
     */
    int repeatStat,shuffleStat,playTimeInt;
    /**
     * Set once SLF data has loaded and RunSLF has started; track changes check it before they stop
     * the lyric manager and clear both lyric lines.
     */
    boolean slfLyric = false;
    TextView artist,album,song,lyric,lyric2,playTime,curTime;
    int[] pos;
    Display display;
    Button buttonPlayPause,buttonStop,buttonForward,buttonBackward,buttonShuffle,buttonRepeat;
    /**
     * fileStreaming is the URL handed to StreamingPlayerTask. For streamed songs lyricPath holds
     * Base64 lyric text rather than a path. A FullTrackStreaming value of "N" limits playback to a
     * 60-second preview.
     */
    String fileStreaming,lyricPath="",FullTrackStreaming="",SessionID = "";
    /**
     * currentTime is the position in whole seconds written by setCurTime. LogPlaying is 1 for
     * streamed songs and 0 for local ones. songPos indexes the now-playing list. drmUserId comes
     * from the song row and is given to the DRM server as its user id.
     */
    int currentTime = 0,albumID,songId,LogPlaying=0,songPos = 0,drmUserId=0;
    SharedPreferences pref;
    private String albumName,artistName,songName,fileName="";
    ImageView imgartist,imgalbum,sleepicon,coverAlbum;
    String slffiletask;
    private SeekBar seekBar;
    /**
     * stopSong stops the one-second progress loop from rescheduling and freezes GetCurrentTime at
     * 0; stop, sleep and track changes set it together with stopTime.
     */
    boolean stopSong = false, stopTime=false;
    String PATH_LYRICS = Environment.getExternalStorageDirectory()
    + "/download/melon/lyrics/";
    String PATH = Environment.getExternalStorageDirectory() + "/download/melon/";

    //DRM
    protected DRMServer drmServer = null;
    /**
     * At most one session stays open; initMediaPlayer closes and deletes the old one before it
     * opens a new one, and cleanUp does the same on teardown.
     */
    protected DRMSession drmSession = null;
    /**
     * Created lazily in initMediaPlayer, filled by GetLicense and deleted in cleanUp, because it
     * wraps a native object.
     */
    protected LicenseData licenseData = null;

    private final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * onCreate overwrites this with the telephony device id before any server is configured, and
     * runServer passes it on as the DRM device key.
     */
    private String deviceKey = "MADEV12345";
    /**
     * runServer configures device key, user, time server and MIME type only while this is true; it
     * starts true.
     */
    private boolean userInfoChanged = true;
    /**
     * Static, so it outlives a screen restart. initMediaPlayer sets it true at entry and false
     * when the file is missing or certain license states are met; MP3 auto-advance on completion
     * only proceeds while it is true.
     */
    static boolean lanjut = true;

    // menu stuff
    MenuFunction menuFunction;
    private postFacebook postFacebook;
    private postTwitter postTwitter;
    InternetChecking checkInternet;

    // Lyric interface
    private static final int SET_LYRICS = 0;
    /**
     * Written by OnLyricsChange and read by mHandler on the UI thread; the two lines make up the
     * current and the following lyric.
     */
    private String m_strLyrics = "";
    private String m_strLyrics2 = "";
    /**
     * Starts at -1 so that the first index the SLF manager reports, 0 included, counts as a
     * change.
     */
    private int m_nCurLineIndex = -1;

    /**
     * Opened and closed around each group of queries rather than held open for the life of the
     * activity.
     */
    private TodoDbAdapter dbHelper;
    SLFMgr m_slfMgr = null;

    /**
     * Order matters: the shared player is made sure to exist, restart cleanup runs, and then
     * setSongDetail resolves the song before the views, the stored shuffle and repeat settings and
     * the first initMediaPlayer call use those fields. The launching intent must carry extras,
     * because the bundle is read without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	requestWindowFeature ( Window.FEATURE_NO_TITLE ) ;
	setContentView(R.layout.playsong);

	// Creates the static player if none exists; when restart cleanup below nulls it, the next
	// getInstance call builds a fresh one.
	SongDetail.getInstance();

	TelephonyManager m_telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	// The DRM server later binds licenses to this id through SetDeviceKey.
	deviceKey = m_telephonyManager.getDeviceId();

	// mark as playing
	SharedPreferences prefs = getSharedPreferences("playing", MODE_PRIVATE);
	SharedPreferences.Editor edit = prefs.edit();
	edit.putString("status", "true");
	edit.commit();

	checkInternet = new InternetChecking(this);
	dbHelper = new TodoDbAdapter(this);
	m_slfMgr = new SLFMgr();
	m_slfMgr.SetMediaTimeInterface(this);
	m_slfMgr.SetLyricsChangeInterface(this);

	Bundle bundle = this.getIntent().getExtras();
	// A missing "restart" key reads as 0, so only a launch built by preparePage, which puts 1,
	// releases the previous player and DRM objects.
	int restart = bundle.getInt("restart");
	if(restart==1)
	{
	    try {

		// Set before cleanUp so the old screen's state reads as stopped while the player is torn
		// down.
		this.stopTime = true;
		cleanUp();
	    } catch (Exception e) {
		Log.e("Melon Error",""+e.toString());
	    }
	}
	this.songPos = bundle.getInt("pos");
	this.fileName = bundle.getString("fileName");
	setSongDetail(songPos);

	pref = getSharedPreferences("login", MODE_PRIVATE);
	userId = pref.getInt("userId", 0);
	logStatus = pref.getInt("logStatus", 0);

	buttonPlayPause = (Button) findViewById(R.id.playpause);
	buttonStop = (Button) findViewById(R.id.stop);
	seekBar = (SeekBar) findViewById(R.id.SeekBar01);
	buttonForward = (Button) findViewById(R.id.forward);
	buttonBackward = (Button) findViewById(R.id.backward);
	buttonShuffle = (Button) findViewById(R.id.shuffle);
	buttonRepeat = (Button) findViewById(R.id.repeat);
	coverAlbum = (ImageView) findViewById(R.id.cover);
	// Default drawable for the repeat button; the stored value below replaces it when it is 0, 1
	// or 2.
	buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_all);

	sleepicon = (ImageView) findViewById(R.id.iconsleep);
	sleepicon.setVisibility(View.INVISIBLE);

	artist = (TextView) findViewById(R.id.artist);
	song = (TextView) findViewById(R.id.song);
	album = (TextView) findViewById(R.id.album);
	playTime = (TextView) findViewById(R.id.playtime);
	curTime = (TextView) findViewById(R.id.currenttime);
	imgalbum = (ImageView) findViewById(R.id.TxtAlbum);
	imgartist = (ImageView) findViewById(R.id.TxtArtist);

	lyric = (TextView) findViewById(R.id.lyric);
	lyric.setText("");
	lyric2 = (TextView) findViewById(R.id.lyric2);
	lyric2.setText("");

	artist.setText(artistName);
	song.setText(songName);
	album.setText(albumName);
	playTime(playTimeInt);
	curTime.setVisibility(View.VISIBLE);
	curTime.setText("00:00");
	// pref is reused here for the "player" file, which the shuffle and repeat buttons write back
	// to on every toggle.
	pref = getSharedPreferences("player", MODE_PRIVATE);
	// shuffle
	shuffleStat = pref.getInt("shuffle", 0);

	// repeat
	if(LogPlaying==1){
	    // A streamed session with no stored value defaults to repeat off and a local one to repeat
	    // all; LogPlaying was already set by setSongDetail.
	    repeatStat = pref.getInt("repeat", 0);
	}else{
	    repeatStat = pref.getInt("repeat", 2);
	}

	if (shuffleStat == 0) {
	    buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_off);
	} else if (shuffleStat == 1) {
	    buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_on);
	}

	if (repeatStat == 0) {
	    buttonRepeat.setBackgroundResource(R.drawable.btn_repeat);
	} else if (repeatStat == 1) {
	    buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_one);
	} else if (repeatStat == 2) {
	    buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_all);
	}

	menuFunction = new MenuFunction(this, this, userId, logStatus);

	// An album id of 0 skips cover handling and leaves the layout's own image in place; the
	// download thread is built here but started only when no cached file is found.
	if(albumID!=0){
	    final Thread coverThread = new Thread(new Runnable(){
		@Override
		public void run() {
		    // Runs off the UI thread because the lookup and the download both use the network;
		    // DownloadFromUrl posts the image back to the UI thread itself.
		    final String albumImg = getAlbumCoverPath(albumID);
		    DownloadFromUrl(albumImg,Integer.toString(albumID));
		}
	    });

	    if(this.checkAlbumCover(albumID))
	    {
		runOnUiThread(new Runnable()
		{
		    public void run() {
			try {
			    String pathCover = Environment.getExternalStorageDirectory()
			    .getAbsolutePath()
			    + "/download/melon/album/"
			    + albumID
			    + ".png";

			    File cover = new File(pathCover);
			    // A zero-length file, as left by a failed download, is deleted and replaced by the
			    // placeholder, so checkAlbumCover misses on the next visit and the download is
			    // tried again.
			    if(cover.length()>0){
				Drawable d = Drawable.createFromPath(pathCover);
				coverAlbum.setImageDrawable(d);
			    }else{
				cover.delete();
				coverAlbum.setImageResource(R.drawable.melon);
			    }
			    Log.d("Melon","Cover Album loaded");
			} catch (Exception e) {
			    coverAlbum.setImageResource(R.drawable.melon);
			}
		    }
		});
		Log.i("Melon", "image from SD Card");
	    }else{
		Log.i("Melon", "image from MAPI");
		coverThread.start();
	    }
	}

	// BUTTON
	Button buttonFacebook = (Button) findViewById(R.id.facebook);
	buttonFacebook.setOnClickListener(new OnClickListener()
	{
	    public void onClick(View v)
	    {
		postFacebook = new postFacebook(SongDetail.this, SongDetail.this,artistName,songName,songId);
		postFacebook.show();
	    }
	});

	Button buttonTwitter = (Button) findViewById(R.id.twitter);
	buttonTwitter.setOnClickListener(new OnClickListener()
	{
	    public void onClick(View v)
	    {

		postTwitter = new postTwitter(SongDetail.this,artistName,songName);
		postTwitter.show();

	    }
	});

	// BUTTON listener
	clickListener cl = new clickListener(getApplicationContext(), SongDetail.this);
	// SET USER LOG STATUS
	cl.setUserLog(userId, logStatus);
	((Button) findViewById(R.id.home)).setOnClickListener(cl);
	((Button) findViewById(R.id.library)).setOnClickListener(cl);
	((Button) findViewById(R.id.playlist)).setOnClickListener(cl);
	Button buttonSetting = ((Button) findViewById(R.id.setting));
	buttonSetting.setBackgroundResource(R.drawable.setting1);
	((Button) findViewById(R.id.search)).setOnClickListener(cl);
	// Transport buttons share the player state in stateMediaPlayer, songPos, repeatStat and
	// shuffleStat through the listener fields defined further down.
	buttonPlayPause.setOnClickListener(buttonPlayPauseOnClickListener);
	buttonStop.setOnClickListener(buttonStopOnClickListener);
	buttonShuffle.setOnClickListener(buttonShuffleOnClickListener);
	buttonRepeat.setOnClickListener(buttonRepeatOnClickListener);
	buttonForward.setOnClickListener(buttonForwardOnClickListener);
	buttonBackward.setOnClickListener(buttonBackwardOnClickListener);

	//panggil lagunya su
	Log.i("Melon","fileName oncreate = "+this.fileName+" lyric = "+this.lyricPath);
	// Local songs pass playCount+1 so the database count rises with each start. Streamed songs
	// pass 0, and initMediaPlayer skips the count update for them in any case.
	if(this.LogPlaying!=1)
	{
	    try {
		initMediaPlayer(this.fileName, this.lyricPath, false, this.playCount+1);
	    }
	    catch (Exception e) {
		Toast.makeText(this, "Media Player error : "+e.toString(), Toast.LENGTH_SHORT).show();
	    }
	}
	else
	    initMediaPlayer(this.fileName, this.lyricPath, false, 0);
    }

    // / MENU
    public void populateMenu(Menu menu) {

	// Make sure its one-time performed
	menu.setQwertyMode(true);

	// The third argument is the display order: MelOn 0, Sleep 1, Setting 2, About 3, Close 4,
	// which differs from the id values.
	MenuItem mbox = menu.add(0, MenuMelOn, 0, "MelOn");
	mbox.setAlphabeticShortcut('m');
	mbox.setIcon(R.drawable.menu_melon);

	mbox = menu.add(0, MenuSleep, 1, "Sleep");
	mbox.setAlphabeticShortcut('n');
	mbox.setIcon(R.drawable.menu_sleeptimer);

	mbox = menu.add(0, MenuAbout, 3, "About");
	mbox.setAlphabeticShortcut('a');
	mbox.setIcon(R.drawable.iconmelon);

	mbox = menu.add(0, MenuClose, 4, "Close");
	mbox.setAlphabeticShortcut('c');
	mbox.setIcon(R.drawable.menu_close);

	mbox = menu.add(0, MenuSetting, 2, "Setting");
	mbox.setAlphabeticShortcut('s');
	mbox.setIcon(R.drawable.setting_icon);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
	// Runs each time the menu is about to show, so clearing first keeps the items from being added
	// twice.
	menu.clear();
	populateMenu(menu);
	return (super.onCreateOptionsMenu(menu));
    }

    /**
     * Unknown ids return false so that onOptionsItemSelected falls through to the default
     * handling.
     */
    public boolean applyMenuChoice(MenuItem item) {

	switch (item.getItemId()) {

	case MenuMelOn:
	    menuFunction.doMenuMelon();
	    return (true);

	case MenuSleep:
	    menuFunction.doMenuSleep();
	    return (true);

	case MenuAbout:
	    menuFunction.doMenuAbout();
	    return (true);

	case MenuClose:
	    menuFunction.doMenuClose();
	    return (true);

	case MenuSetting:
	    menuFunction.doMenuSetting();
	    return (true);

	}

	return (false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

	return (applyMenuChoice(item) || super.onOptionsItemSelected(item));
    }

    /**
     * For a streamed song fName is Base64 lyric text decoded into a buffer; otherwise it is a file
     * path and a missing file returns false. The return value reports whether the SLF manager
     * accepted the data, and the callers start RunSLF only on true.
     */
    public boolean SLFLoadData(String fName){
	boolean bGet = false;

	// streaming: fName holds the Base64 encoded lyrics, otherwise a file path
	if(LogPlaying==1){
	    // A null result means the Base64 decode failed, and no lyrics are shown.
	    byte[] pBuf = getTestBufferFromBase64Str(fName);
	    if (pBuf == null)
		return false;


	    // Retrieve Lyrics Mode (Buffer mode)
	    bGet = m_slfMgr.setLyricsFromBuffer(pBuf, pBuf.length);
	    pBuf = null;
	} else {
	    String slfpath = getSLFilePath(fName);
	    if(slfpath.equals("")) return false;
	    Log.i("SLF",""+slfpath);
	    bGet = m_slfMgr.setLyricsFromFile(slfpath);
	}

	if(bGet)
	    return true;
	else
	    return false;
    }

    /**
     * Decodes the Base64 text, builds a String with the platform default charset and re-encodes it
     * as UTF-8 for the SLF manager. Returns null when the decoder throws IOException.
     */
    private byte[] getTestBufferFromBase64Str(String base64Str) {
	byte[] buffer = null;
	Log.i("Melon", "SlfFile = "+base64Str);
	try {
	    byte[] base64decoded = Base64.decode(base64Str);
	    String lyricsStr = new String(base64decoded);
	    Log.i("Melon", "SlfFile = "+lyricsStr);
	    buffer = EncodingUtils.getBytes(lyricsStr, "UTF-8");
	} catch (IOException e) {
	    return buffer;
	}

	return buffer;
    }

    /**
     * fName : absolute path or streaming URL
     *
     * reset (true): the media player is reset first
     */
    private void initMediaPlayer(String fName,String slfFile,boolean reset,int playCount){
	// Reset on each call so that one failed license check does not block auto-advance for the next
	// track.
	lanjut = true;
	// Kept for onPrepared and StreamingPlayerTask, which load lyrics only after an asynchronous
	// prepare has finished.
	this.slffiletask = slfFile;


	// Local songs update the play count, then deleteNowPlaying is followed by addNowPLaying for
	// the current song with an empty path; streamed songs skip the count and store the URL
	// instead.
	if(this.LogPlaying!=1)
	{
	    dbHelper.open();
	    dbHelper.updatePlayCount(this.songId,playCount);
	    dbHelper.deleteNowPlaying();
	    // add to nowplaying
	    dbHelper.addNowPLaying(this.songId, this.songName, 0,this.artistName, 0, "", this.albumID, this.albumName, this.playTimeInt, 1, "", this.userId);
	    dbHelper.close();
	    // A path with no .mp3 or .dcf ending gets the stored content type appended, e.g. PATH +
	    // "12-Intro" with type ".dcf" becomes PATH + "12-Intro.dcf".
	    if(!fName.toLowerCase().endsWith(".mp3") && !fName.toLowerCase().endsWith(".dcf"))
	    {
		String typenya = new dbFunct(getApplicationContext())
		.getContentType(Integer.toString(this.songId));
		fName += typenya;
	    }
	    Log.d("PlayerDebug - abis db ",""+fName);
	}
	else
	{
	    dbHelper.open();
	    dbHelper.deleteNowPlaying();
	    // add to nowplaying
	    dbHelper.addNowPLaying(this.songId, this.songName, 0,this.artistName, 0, fName, this.albumID, this.albumName, this.playTimeInt, 1, this.lyricPath+":"+this.FullTrackStreaming, this.userId);
	    dbHelper.close();
	}


	// Track changes within the same instance pass true so that setDataSource is called on an idle
	// player rather than on one that already has a source.
	if(reset)
	    getInstance().reset();

	// The "typeplayer" value is written before the task starts because StreamingPlayerTask reads
	// it to choose how to prepare.
	if(fName.toLowerCase().startsWith("http://")){
	    SharedPreferences prefs = getSharedPreferences("playing", MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString("typeplayer", "streaming");
	    edit.commit();
	    fileStreaming = fName;
	    Log.i("Melon","setdatasource streaming : "+fileStreaming);
	    StreamingPlayerTask task = new StreamingPlayerTask();
	    task.execute(fileStreaming);

	}
	else{
	    SharedPreferences prefs = getSharedPreferences("playing", MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString("typeplayer", "mysong");
	    edit.commit();
	    try {
		File f = new File(fName);
		if (f.exists()) {
		    Log.i("Melon", "fname = "+fName);
		    // Only a .mp3 ending is played straight from the file; every other existing file, such
		    // as .dcf, goes through the DRM server and session below.
		    if(fName.toLowerCase().endsWith(".mp3")){
			getInstance().setDataSource(fName);
		    }else{
			Log.d("DRM","-- XSync Mode Enabled --");
			// Reuses a running server or starts one; exceptions it throws fall through to the
			// catch blocks at the end, which set the error state.
			boolean retSrvRun = startServerByState();
			Log.d("DRM","DrmServer instance: "+drmServer);

			if(retSrvRun == false) {
			    Log.e("DRM","Server Start failed");
			    return;
			}

			if (drmSession != null) {
			    //close old session
			    drmServer.CloseSession(this.drmSession);
			    drmSession.delete(); //need to call to avoid memory leak
			    drmSession = null;
			}

			//open new session
			this.drmSession = drmServer.OpenSession("Default","file://"+fName);
			Log.d("DRM","Content real path: " + "file://"+fName);
			if (this.drmSession == null) {
			    Log.e("DRM","DRMSession Creation Failed : "+ this.drmServer.GetLastErrorString());//unable to create drm session
			    return;
			}

			//set callback [optional] to monitor status data and get drm session event.
			if (this.drmSession.GetCallBack() == null) {
			    Log.d("DRM","GetCallBack is null set new CallBack");
			    this.drmSession.SetCallBack(this.new onSessionEventHandler());
			}

			if (this.licenseData == null) {
			    this.licenseData = new LicenseData();
			}

			Log.d("DRM","-- Check license --");

			// Do the Player's Logic for acquiring Authority
			if(this.drmSession.IsDRMFile()) {
			    int lRet = -1;

			    //get customdata(media rules) from drm container
			    {
				int dataSize = this.drmSession.GetCustomDataLength();
				if(dataSize > 0) {
				    byte[] buffer = new byte[dataSize];
				    this.drmSession.GetCustomData(buffer);
				}
			    }

			    //license data is pared after GetLicense is called
			    lRet = this.drmSession.GetLicense(this.licenseData);

			    Log.d("DRM","GetLicense Result : " + lRet);

			    // The login preferences are read again here so the check uses the current user id;
			    // the local variable hides the userId field.
			    pref = getSharedPreferences("login", MODE_PRIVATE);
			    int userId = pref.getInt("userId", 0);
			    Log.d("DrmUser","User ID : "+String.valueOf(userId));

			    // The user id is read from the license acquisition URL between "userId=" and the
			    // first "&": for "...?userId=42&k=1", substring(start+7, end) gives "42". A value
			    // that is not a number leaves dcfUID at -1.
			    String roUrl = this.licenseData.getLAURL();
			    int startIdx=-1,endIdx = -1;
			    int dcfUID =-1;
			    try {
				startIdx = roUrl.indexOf("userId=");
				endIdx = roUrl.indexOf("&");
				if(startIdx != -1 && endIdx != -1) {
				    dcfUID = Integer.parseInt(roUrl.substring(startIdx+7, endIdx));
				    Log.d("DrmUser","DCF User ID :: [" + dcfUID +"]");
				}
			    } catch (java.lang.NumberFormatException e) {
				//do nothing
			    }

			    // 0 is the default when no login has been stored, so any positive id counts as
			    // logged in.
			    boolean userLoggedIn = false;
			    if(userId > 0)
				userLoggedIn = true;

			    Log.d("DrmUser", "User Logged In : "+userLoggedIn);

			    boolean userMatchId = false;
			    if(userId == dcfUID)
				userMatchId = true;

			    Log.d("DrmUser", "Match User ID : "+userMatchId);

			    // Unlimited and term licenses play as they are. Rollback, expired, no license,
			    // invalid user, invalid device key and invalid term each need a logged-in user
			    // whose id matches the file and a successful installLicense, or else cleanUp runs
			    // and the method returns. Invalid domain and invalid version abort at once. An
			    // unmatched type returns without cleanup.
			    switch(this.licenseData.getLicenseType()) {
			    case LICENSE_UNLIMITED:
				Log.d("DRM", "LICENSE_UNLIMITED");
				break;

			    case LICENSE_TERM:
				Log.d("DRM", "LICENSE_TERM");
				Log.d("DRM", "Start Date : " + this.licenseData.getStartDate());
				Log.d("DRM", "End Date : " + this.licenseData.getEndDate());
				break;

			    // Unlike the expired and no-license cases, this path leaves lanjut unchanged, so
			    // MP3 auto-advance is still allowed afterwards.
			    case LICENSE_ROLLBACK:
				Log.d("DRM", "Start Date : " + this.licenseData.getStartDate());
				Log.d("DRM", "End Date : " + this.licenseData.getEndDate());

				if(userLoggedIn == false) {
				    Toast.makeText(this, "Please Login First", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}

				if(userMatchId == false) {
				    Toast.makeText(this, "Not Allowed Content", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}

				if(installLicense() != 0) {
				    Log.d("DRM", "LICENSE_ROLLBACK");
				    cleanUp();
				    return;
				}
				break;

			    // lanjut is cleared even when the license installs, so a later MP3 completion will
			    // not auto-advance from this screen.
			    case LICENSE_EXPIRED:
				Log.d("DRM", "LICENSE_EXPIRED");
				lanjut = false;

				if(userLoggedIn == false) {
				    Toast.makeText(this, "Please Login First", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}

				if(userMatchId == false) {
				    Toast.makeText(this, "Not Allowed Content", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}

				if(installLicense() != 0) {
				    Toast.makeText(this, "DRM LISENCE EXPIRED", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}
				break;

			    case LICENSE_NO:
				Log.d("DRM", "LICENSE_NO");
				lanjut = false;

				if(userLoggedIn == false) {
				    Toast.makeText(this, "Please Login First", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}

				if(userMatchId == false) {
				    Toast.makeText(this, "Not Allowed Content", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}

				int lRet1 = installLicense();
				Log.i("Melon",  "DRM lisence : " + lRet1);
				Log.d("DRM", "lRet : "+String.valueOf(lRet1));
				if(lRet1 != 0) {
				    Toast.makeText(this, "NO DRM LISENCE", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}
				break;

			    case LICENSE_INVALID_UID:
				Log.d("DRM", "LICENSE_INVALID_UID");
				lanjut = false;

				if(userLoggedIn == false) {
				    Toast.makeText(this, "Please Login First", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}

				if(userMatchId == false) {
				    Toast.makeText(this, "Not Allowed Content", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}

				if(installLicense() != 0) {
				    Toast.makeText(this, "INVALID USER ID", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}
				break;

			    case LICENSE_INVALID_DEVICE_KEY:
				Log.d("DRM", "LICENSE_INVALID_DEVICE_KEY");

				if(userLoggedIn == false) {
				    Toast.makeText(this, "Please Login First", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}

				if(userMatchId == false) {
				    Toast.makeText(this, "Not Allowed Content", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}

				if(installLicense() != 0) {
				    Toast.makeText(this, "INVALID DEVICE KEY", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}
				break;

			    // No install attempt is made for a domain mismatch; the DRM objects are released
			    // straight away.
			    case LICENSE_INVALID_DOMAIN:
				Toast.makeText(this, "INVALID LISENCE DOMAIN", Toast.LENGTH_LONG).show();
				Log.d("DRM", "LICENSE_INVALID_DOMAIN");
				lanjut = false;
				cleanUp();
				return;

			    case LICENSE_INVALID_TERM:
				Log.d("DRM", "LICENSE_INVALID_TERM");

				if(userLoggedIn == false) {
				    Toast.makeText(this, "Please Login First", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}

				if(userMatchId == false) {
				    Toast.makeText(this, "Not Allowed Content", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}

				if(installLicense() != 0) {
				    Toast.makeText(this, "INVALID TERM", Toast.LENGTH_LONG).show();
				    cleanUp();
				    return;
				}
				break;

			    case LICENSE_INVALID_VERSION:
				lanjut = false;
				Toast.makeText(this, "INVALID LISENCE VERSION", Toast.LENGTH_LONG).show();
				Log.d("DRM", "LICENSE_INVALID_VERSION");
				cleanUp();
				return;

			    // Plays on after the toast, through the session URL below.
			    case LICENSE_IS_NOT_DRM_FILE:
				Toast.makeText(this, "NOT DRM FILE", Toast.LENGTH_LONG).show();
				Log.d("DRM", "LICENSE_IS_NOT_DRM_FILE");
				break;

			    // Returns without cleanUp, so the server and session stay open for the next
			    // attempt.
			    default:
				Toast.makeText(this, "LICENSE DOESN'T MATCHED", Toast.LENGTH_LONG).show();
				Log.d("DRM", "LICENSE_NONE_MATCHED");
				return;
			    }
			}
			else {
			    Log.d("DRM", "Session said Content is not a XSync2.5 DRM File");
			}

			// The session URL, served by the local DRM server, replaces the file path, so
			// MediaPlayer reads the content through the server rather than from the file.
			String url = this.drmSession.GetUrl();
			Log.d("DRM", "---- > Local Streaming Url: " + url);

			getInstance().setDataSource(url);
			getInstance().setAudioStreamType(AudioManager.STREAM_MUSIC);
		    }
		    // A synchronous prepare, so getDuration below already has the track length.
		    getInstance().prepare();

		} else {
		    // A missing file clears lanjut and sets the error state; play/pause has no case for
		    // that state, so nothing plays until another track is chosen.
		    lanjut = false;
		    Toast.makeText(this, "File not found", Toast.LENGTH_SHORT)
		    .show();
		    stateMediaPlayer = stateMP_Error;
		    return;
		}

	    } catch (IllegalArgumentException e) {
		// Each failure returns before the seek bar, start and completion listener are set up, and
		// leaves stateMediaPlayer at the error state.
		Log.e("Melon",""+e.toString());
		stateMediaPlayer = stateMP_Error;
		return;
	    } catch (IllegalStateException e) {
		Log.e("Melon",""+e.toString());
		stateMediaPlayer = stateMP_Error;
		return;
	    } catch (IOException e) {
		Log.e("Melon",""+e.toString());
		stateMediaPlayer = stateMP_Error;
		return;
	    } catch (Exception e) {
		Log.e("Melon",""+e.toString());
		stateMediaPlayer = stateMP_Error;
		return;
	    }

	    /** SEEKBAR LAGU */
	    seekBar.setMax(getInstance().getDuration());
	    // Returning false lets the SeekBar handle the drag too; seekChange then jumps the player
	    // to the bar's progress.
	    seekBar.setOnTouchListener(new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
		    seekChange(v);
		    return false;
		}
	    });

	    // PLAY
	    getInstance().start();

	    // LYRICS
	    if(SLFLoadData(slfFile)){
		slfLyric = true;
		m_slfMgr.RunSLF();
	    }

	    // Starts the one-second loop that moves the bar and clock and counts down the sleep timer.
	    startPlayProgressUpdater();
	    Log.d("PlayerDebug","play 1 ="+this.songId);
	    buttonPlayPause.setBackgroundResource(R.drawable.btn_pause);
	    stateMediaPlayer = stateMP_Playing;

	    // With repeat one, songPos stays the same and the song replays. Otherwise it steps by one,
	    // or jumps to a random index when shuffle is on. Repeat off with shuffle off stops at the
	    // end of the list, and repeat all wraps to 0. Example: with 5 songs at index 4 and repeat
	    // all, 4 becomes 5 and wraps to 0.
	    getInstance().setOnCompletionListener(new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer arg0) {
		    if (repeatStat != 1) {
			if (shuffleStat == 0) {
			    songPos++;
			} else {
			    songPos = randomPos();
			}

		    }
		    if ((repeatStat == 0) && (shuffleStat == 0)
			    && ((songPos >= getSongPlayingSize()))) {
			// end of the list: nothing more to play
		    } else {
			if (songPos >= getSongPlayingSize()
				&& repeatStat == 2) {
			    songPos = 0;
			}
			setSongDetail(songPos);
			// DRM or streamed songs hand over to a new screen through preparePage; fileName was
			// already refreshed by setSongDetail.
			if (fileName.endsWith(".dcf") || LogPlaying == 1) {

			    Log.d("Melon","DRM nih");
			    stopTime = true;
			    stopSong = true;
			    preparePage(songPos, songId, fileName, songName,albumName, artistName, albumID);

			} else {
			    // The MP3 path reuses this activity: lyrics are stopped, labels, cover and
			    // progress are reset, and initMediaPlayer runs with reset true.
			    if(slfLyric){
				m_slfMgr.StopSLF();
				lyric.setText("");
				lyric2.setText("");
				slfLyric = false;
			    }
			    setDetail();
			    if (checkAlbumCover(albumID) == true) {
				runOnUiThread(new Runnable(){
				    public void run() {
					String pathCover = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/melon/album/"+ albumID +".png";

					File cover = new File(pathCover);
					if(cover.length()>0){
					    Drawable d = Drawable.createFromPath(pathCover);
					    coverAlbum.setImageDrawable(d);
					}else{
					    cover.delete();
					    coverAlbum.setImageResource(R.drawable.melon);
					}
					Log.d("Melon","Cover Album loaded");
				    }
				});
				Log.i("Melon", "image from SD Card");
			    } else {
				coverAlbum.setImageResource(R.drawable.melon);
				Log.i("Melon", "image from MAPI");
				Thread coverThread = new Thread(new Runnable(){
				    @Override
				    public void run() {
					String albumImg = getAlbumCoverPath(albumID);
					DownloadFromUrl(albumImg,Integer.toString(albumID));
				    }
				});
				coverThread.start();
			    }
			    seekBar.setProgress(0);
			    stopSong = false;
			    stopTime = false;
			    playTime(playTimeInt);
			    if (lanjut){

				// The lyric path is built as PATH_LYRICS + songId + "-" + songName + ".SLF", e.g.
				// "12-Intro.SLF".
				initMediaPlayer(fileName, PATH_LYRICS + songId + "-" + songName+ ".SLF", true, playCount+1);

			    }
			}
		    }
		}
	    });

	}

    }

    /**
     * Seeks only while playing, so dragging the bar while paused or stopped does not move the
     * player.
     */
    private void seekChange(View v){
	if(getInstance().isPlaying()){
	    SeekBar sb = (SeekBar)v;
	    getInstance().seekTo(sb.getProgress());
	}
    }

    /**
     * Each call updates the bar, the clock, the sleep countdown and the stored total playtime,
     * unless stopSong is set. It then either advances a preview that has reached 60 seconds or
     * posts itself again one second later. When the player is not playing it pauses, sets the play
     * icon and posts nothing, which ends the loop.
     */
    public void startPlayProgressUpdater() {
	if(!stopSong){
	    seekBar.setProgress(getInstance().getCurrentPosition());
	    setCurTime();

	    // A "sleepStat" of 1 means the timer is on; sleep() counts "sleeptime" down by one per
	    // tick and stops playback when it reaches 0.
	    SharedPreferences pref = getSharedPreferences("sleep", MODE_PRIVATE);
	    int sleep = pref.getInt("sleepStat", 0);
	    if(sleep==1){
		sleep();
	    }else{
		sleepicon.setVisibility(View.GONE);
	    }

	    // Local songs only: each tick adds one second to the stored total, or inserts a total of 1
	    // when no row exists yet.
	    if(LogPlaying != 1){
		TodoDbAdapter db = new TodoDbAdapter(SongDetail.this);
		db.open();

		Cursor cursortotal = db.fetchTotalTime();
		startManagingCursor(cursortotal);
		if (cursortotal.moveToFirst())
		{
		    int totalplaytime = cursortotal.getInt(0);
		    db.updateTotalPlaytime(totalplaytime, totalplaytime+1);
		}
		else
		{
		    db.addTotalPlaytime(1);
		}
		cursortotal.close();
		db.close();
	    }
	}

	if (getInstance().isPlaying()) {
	    // Cek streaming
	    if (FullTrackStreaming.equalsIgnoreCase("N") && currentTime >= 60
		    && LogPlaying == 1) {
		if (repeatStat != 1) {
		    if (shuffleStat == 0) {
			songPos++;
		    } else {
			songPos = randomPos();
		    }
		}
		if ((repeatStat == 0) && (shuffleStat == 0)
			&& (songPos >= getSongPlayingSize())) {

		    getInstance().pause();
		    getInstance().seekTo(0);
		    songPos--;
		    stopSong = true;
		    stopTime = true;
		    curTime.setText("00:00");
		    m_slfMgr.StopSLF();
		    slfLyric = false;
		    lyric.setText("");
		    lyric2.setText("");
		    seekBar.setProgress(0);
		    buttonPlayPause
		    .setBackgroundResource(R.drawable.btn_play);
		    stateMediaPlayer = stateMP_Stopped;
		} else {
		    if (songPos >= getSongPlayingSize() && repeatStat == 2) {
			songPos = 0;
		    }
		    setSongDetail(songPos);

		    stopTime = true;
		    stopSong = true;
		    // Hands over to a new screen so the next preview starts through the streaming path.
		    preparePage(songPos, songId, fileName, songName,
			    albumName, artistName, albumID);
		}
	    } else {
		Runnable notification = new Runnable() {
		    public void run() {
			// The queued tick checks stopSong again, so stop, sleep or a track change ends the
			// loop even with one tick already posted.
			if (!stopSong) {
			    curTime.setVisibility(View.VISIBLE);
			    startPlayProgressUpdater();
			}
		    }
		};
		// A track change, resume or a new player screen starts the loop again while a last tick
		// is still queued: the handler is shared, so only one tick stays pending and the loop
		// (and the sleep countdown) keeps one second.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(notification, 1000);
	    }
	} else {
	    // Reached when playback stops outside this class, for example on pause or completion; no
	    // tick is posted, so the loop ends here.
	    getInstance().pause();
	    m_slfMgr.RunSLF();
	    buttonPlayPause.setBackgroundResource(R.drawable.btn_play);

	}
    }

    /**
     * Returns "" for a missing file, which SLFLoadData treats as no lyrics.
     */
    public String getSLFilePath(String strPath)
    {
	File file = new File(strPath);
	if (!file.exists())
	    return "";

	return strPath;
    }

    @Override
    public int OnLyricsChange(int nCurIndex, String strFirst, String strSecond){
	// The SLF manager may report the same line repeatedly; only a new index causes a UI update.
	if (m_nCurLineIndex == nCurIndex){ return 0;	}
	m_nCurLineIndex = nCurIndex;

	m_strLyrics = strFirst;
	m_strLyrics2 = strSecond;

	// The TextViews are updated through mHandler, which runs on the main thread where the activity
	// and its handler were created.
	Message numsg = mHandler.obtainMessage(SET_LYRICS);
	mHandler.removeMessages(SET_LYRICS); // drop a pending update
	mHandler.sendMessage(numsg); // and send the new one

	return 0;
    }

    /**
     * Gives the SLF manager the playback position in milliseconds. It returns 0 when there is no
     * player, when playback is stopped, or when getCurrentPosition throws, for example on a
     * released player.
     */
    @Override
    public int GetCurrentTime(){
	int nPlayerPos = 0;
	if(mediaPlayer != null && !stopSong){

	    try {
		nPlayerPos = mediaPlayer.getCurrentPosition();//msec
	    }
	    catch (Exception e) {
		Log.e("Melon",e.toString());
		nPlayerPos = 0;
	    }
	}

	return nPlayerPos;
    }

    /**
     * Handles only SET_LYRICS and copies the two stored lines into the lyric TextViews.
     */
    private final Handler mHandler = new Handler() {

	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case SET_LYRICS:
		lyric.setText(m_strLyrics);
		lyric2.setText(m_strLyrics2);
		break;
	    }
	}
    };


    //    -- DRM Function -- //

    /* ============================================================================
     startServerByState
     DESC:
     DRM 서버의 상태에 따라 쓰레드에 따라 실행여부를 결정한다.
     현재 필자가 임의로 지정한 port범위 30000 - 31000
     ========================================================================== */
    private boolean startServerByState() throws Exception {

	boolean retval = false;

	// A null drmServer makes GetState throw NullPointerException, which is taken to mean no server
	// exists yet, so runServer builds one. A running server is reused, a stopped one is restarted,
	// and any other state fails.
	try{
	    switch(this.drmServer.GetState()){
	    case Running:
		Log.d("DRM","-- DRM Server is Running --");
		retval = true;
		break;

	    case Stopped:
		Log.d("DRM","-- DRM Server Stopped --");
		retval = runServer();
		break;

	    default:
		retval = false;
		break;
	    }
	} catch (NullPointerException e) {
	    Log.d("DRM","-- There is no DRM Server --");
	    retval = runServer();
	}
	return retval;
    }

    /* ============================================================================
     runServer
     DESC:
     DRM 서버를 실행시킨다. 서버 실행은 유저 정보가 바뀔 경우 새로 셋팅된다.
     ========================================================================== */
    private boolean runServer() throws Exception {

	boolean retval = false;
	Log.d("DRM","\n___ RUN SERVER ___\n");

	// An existing server is reused and only reconfigured; when no server exists one is created on
	// the external storage path.
	if(userInfoChanged){
	    if(drmServer == null)
		drmServer = new DRMServer("/", externalStoragePath);

	    Log.d("DRM",drmServer.GetLastErrorString());
	    drmServer.SetDeviceKey(deviceKey);
	    drmServer.SetUserID(drmUserId+"");
	    drmServer.SetTimeServer("http://www.csafer.net/XSync/RTCTimer/RTCTimer.asp");
	    // Maps the .dcf extension to audio/mpeg so that the stream the server serves is declared
	    // as MPEG audio.
	    drmServer.SetMimeType("dcf","audio/mpeg");

	    Log.d("DRM","Set time server information for DRM Server\n" + "Time Server URL: "
		    +"http://www.csafer.net/XSync/RTCTimer/RTCTimer.asp");

	    Log.d("DRM","Set user information for DRM Server\n" + "Device Key: "+deviceKey
		    +"\nUserID: "+drmUserId);
	}

	if(drmServer != null){
	    // The server chooses a port from 30000 to 31000 and reports success as a boolean; it
	    // returns false when no server exists.
	    retval =  drmServer.Start(30000, 31000);
	}
	Log.d("DRM","--- RUN SERVER END --- state: "+retval+"\n");
	return retval;
    }

    /**
     * Reads the session's license data into a fresh LicenseData and installs it through the
     * server. 0 means success, and every caller aborts playback on any other value. The failure
     * code is logged in hex, and ld is deleted only on the success branch.
     */
    private int installLicense() {
	Toast.makeText(this, "Installing Lincese Please Wait", Toast.LENGTH_LONG).show();
	Log.d("DRM","-- Install License --");

	LicenseResult lr = new LicenseResult();
	LicenseData ld = new LicenseData();

	drmSession.GetLicense(ld);

	int lRet = -1;

	lRet = License.InstallLicense(this.drmServer, ld);
	if (lRet != 0) {
	    Log.d("DRM","Install License Failed : 0x" + Integer.toHexString(lRet));
	    Log.d("DRM","LIC Result Container ret : " + lr.getResult());
	    Log.d("DRM","LIC Result Container description:\n" + lr.getDescription());
	}
	else {
	    //check license
	    drmSession.GetLicense(ld);
	    ld.delete();
	}

	lr.delete();
	return lRet;
    }

    /**
     * Tears down in order: stops and releases the shared player, nulls it so that getInstance
     * builds a new one, then frees the license data, closes and deletes the session, and stops and
     * deletes the server. The native objects have to be deleted by hand. Exceptions other than
     * those from release propagate to the caller.
     */
    public void cleanUp() throws Exception
    {
	Log.d("DRM","-- do clean up --");

	// Loops until isPlaying reports false before calling release.
	while (getInstance().isPlaying())
	    getInstance().stop();
	try {
	    getInstance().release();
	} catch (Exception e) {
	    Log.e("DRM", "relase", e );
	}
	mediaPlayer = null;

	if(licenseData != null){
	    licenseData.delete();
	    licenseData = null;
	}
	if (drmServer != null) {

	    if (drmSession != null) {
		//close current session
		drmServer.CloseSession(this.drmSession);
		drmSession.delete(); //need to call to avoid memory leak
		drmSession  = null;
	    }

	    //stop Server
	    drmServer.Stop();

	    //release server
	    drmServer.delete();//need to call to avoid memory leak
	    drmServer = null;
	}
    }
    /**
     * Pauses and rewinds instead of stopping and releasing, then clears the static reference so
     * that the next getInstance call creates a new player; the DRM teardown matches cleanUp.
     */
    public void cleanUp2() throws Exception
    {
	Log.d("DRM","-- do clean up --");

	if (getInstance().isPlaying())
	    getInstance().seekTo(0);
	getInstance().pause();
	mediaPlayer = null;

	if(licenseData != null){
	    licenseData.delete();
	    licenseData = null;
	}
	if (drmServer != null) {

	    if (drmSession != null) {
		//close current session
		drmServer.CloseSession(this.drmSession);
		drmSession.delete(); //need to call to avoid memory leak
		drmSession  = null;
	    }

	    //stop Server
	    drmServer.Stop();

	    //release server
	    drmServer.delete();//need to call to avoid memory leak
	    drmServer = null;
	}
    }

    /**
     * Logs session errors and defers to the base handler; returning true from OnNewConnection
     * accepts every connection the server reports for the session.
     */
    class onSessionEventHandler extends DRMSessionCallBack {
	public boolean OnError(int errCode, String errStr){
	    Log.e("DRM","errCode: "+errCode + " errStr: " + errStr);
	    return super.OnError(errCode, errStr);
	}
	public boolean OnNewConnection(DRMSession session){

	    return true;
	}
    }

    @Override
    public void onTaskCompleted(Object response, int taskId)
    {
	// Only task id 11 is handled: a JSON object whose "id" is stored in the login preferences
	// under a fixed key. Any other id or a non-String response is ignored, and a JSONException is
	// logged.
	switch(taskId)
	{
	case 11:
	    if(response!= null && response instanceof String)
	    {
		try {
		    JSONObject json = (JSONObject) new JSONTokener(response.toString()).nextValue();
		    String fbId = json.getString("id");
		    Log.i("FACEBOOK ID",""+fbId);

		    SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
		    SharedPreferences.Editor edit = pref.edit();
		    edit.putString("c82dfd616d9e6c1420124436c976d46a", fbId);
		    edit.commit();

		}
		catch (JSONException e) {
		    Log.e("Melon Error",""+e.toString());
		}

	    }
	    break;
	}
    }
    /** MEDIA PLAYER */
    private final int stateMP_Error = 0;
    private final int stateMP_Playing = 2;
    private final int stateMP_Pausing = 3;
    private final int stateMP_Stopped = 4;

    /**
     * Stays at 0, the error value, until playback starts. The play/pause listener handles only the
     * playing, pausing and stopped values, so a press in the error state does nothing.
     */
    private int stateMediaPlayer;
    /**
     * Static, so every SongDetail instance posts to the same handler; the
     * removeCallbacksAndMessages call in the updater depends on that.
     */
    private static final Handler handler = new Handler();
    /**
     * Static, so it survives the screen re-creation done by preparePage. cleanUp releases it and
     * sets it to null.
     */
    private static MediaPlayer mediaPlayer = null;

    /**
     * Synchronized because StreamingPlayerTask also calls it from its background thread; it
     * creates the player lazily on first use or after cleanUp.
     */
    public static synchronized MediaPlayer getInstance()
    {
	if (mediaPlayer == null)
	{
	    Log.d("MP","MAKE SIMPLEPLAYER INSTANCE");
	    mediaPlayer = new MediaPlayer();
	}

	return mediaPlayer;
    }

    // get album cover from MAPI
    private String getAlbumCoverPath(int albumID)
    {
	// Returns the large image path from the album JSON, or the string "false" when offline, when
	// authentication or the fetch fails, or when the reply is "403". The callers pass the result
	// straight to DownloadFromUrl.
	String albumCover;
	if(checkInternet.isInternetOn())
	{
	    // Authenticates through Splash.conn before each fetch; a "false" reply means it failed.
	    if(!Splash.conn.httpMelonAuthenticate().equalsIgnoreCase("false"))
	    {
		String ins2 = Splash.conn.httpMelonGetString( "http://203.0.113.10:8000/mapi/albums/" +
			Integer.toString(albumID) );

		if(!ins2.equalsIgnoreCase("false"))
		{
		    if(ins2.equals("403"))
		    {
			albumCover ="false";
		    }

		    else
		    {
			Gson gson2 = new Gson();
			DataList objs2 = gson2.fromJson(ins2, DataList.class);
			albumCover = objs2.getAlbumLImgPath();
		    }

		}
		else
		{
		    Log.e("Melon","SongDetail - getAlbumCoverPath failed!");
		    albumCover = "false";
		}
	    }
	    else
	    {
		Log.e("Melon", "SongDetail - Authenticate failed!");
		albumCover = "false";
	    }
	}
	else
	{
	    albumCover = "false";
	}

	return albumCover;
    }

    /**
     * Formats seconds as m:ss: 245 gives floor(245/60.0)=4 minutes and 245%60=5 seconds, so
     * "4:05". Zero or negative values show "00:00". Unlike setCurTime, minutes are not
     * zero-padded.
     */
    public void playTime(int playTime)
    {
	String second;
	double mins = Math.floor((playTime / 60.0));
	int secs = playTime % 60;

	if (secs < 10)
	{
	    second = "0" + secs;
	}
	else
	{
	    second = "" + secs;
	}

	if (playTime > 0)
	{
	    this.playTime.setText("" + (int) mins + ":" + second);
	}
	else
	{
	    this.playTime.setText("00:00");
	}

	dbHelper.close();
    }

    /**
     * Lists the cover directory and returns true only when a file named albumID + ".png" exists. A
     * missing directory is created and reported as no cover, as is a failed listing or any
     * exception.
     */
    public boolean checkAlbumCover(int albumID)
    {
	List<String> albumIDs = new ArrayList<String>();
	String fileName2;

	try
	{
	    File path = new File(Environment.getExternalStorageDirectory()
		    + "/download/melon/album/");
	    if (!path.exists())
	    {
		path.mkdirs();
		return false;
	    }

	    File[] file = path.listFiles();
	    if (file == null)
	    {
		return false;
	    }
	    for (int i = 0; i < file.length; i++)
	    {
		if (file[i].isFile())
		{
		    fileName2 = file[i].getName();
		    albumIDs.add(fileName2);
		}
	    }
	}
	catch (Exception e)
	{
	    return false;
	}

	return albumIDs.contains(albumID + ".png") ? true : false;
    }

    /**
     * Converts the player position to mm:ss, padding both fields: 125000 ms gives 125 s, which
     * shows as "02:05". The value is also stored in currentTime for the preview cutoff in
     * startPlayProgressUpdater.
     */
    public void setCurTime()
    {
	String m = "0";
	String s = "0";
	int min, sec;

	// 대충 값을 읽어왔으면 int형으로 변경
	min = Integer.parseInt(m);
	sec = Integer.parseInt(s);

	currentTime = GetCurrentTime() / 1000;

	// Values outside 0 to 900000 seconds show "00:00" instead of a formatted time.
	if( currentTime < 0 || currentTime > 900000)
	{
	    curTime.setText("00:00");
	}
	else
	{
	    // 초가 60넘어갔을때 60으로 나눠서 분으로바꾸고 60초로 나눈나머지로 초로 바꿈~
	    double mins = Math.floor((currentTime / 60));
	    int secs = currentTime % 60;
	    sec = secs;
	    min = (int) mins;
	    // 현재 적용되어있는 초와 분을 판단 해서 한자리수면 setText, 두자리수면 그냥 출력
	    if (sec < 10)
	    {
		s = "0" + sec;
	    }
	    else
	    {
		s = "" + sec;
	    }
	    if (min < 10)
	    {
		m = "0" + min;
	    }
	    else
	    {
		m = "" + min;
	    }

	    curTime.setText(m + ":" + s);
	}
    }

    OnClickListener buttonPlayPauseOnClickListener = new OnClickListener()
    {
	public void onClick(View arg0)
	{
	    // Playing pauses the player and lyrics, and pausing resumes them and restarts the progress
	    // loop. Stopped reloads the track: DRM or streamed songs re-create the screen through
	    // preparePage, and MP3 songs call initMediaPlayer with reset true.
	    switch (stateMediaPlayer)
	    {
	    case stateMP_Playing:
		getInstance().pause();
		m_slfMgr.StopSLF();
		buttonPlayPause.setBackgroundResource(R.drawable.btn_play);
		stateMediaPlayer = stateMP_Pausing;
		break;

	    case stateMP_Pausing:
		getInstance().start();
		m_slfMgr.RunSLF();
		startPlayProgressUpdater();
		buttonPlayPause.setBackgroundResource(R.drawable.btn_pause);
		stateMediaPlayer = stateMP_Playing;
		break;

	    case stateMP_Stopped:
		// The content type comes from the database for the current songId and is compared without
		// regard to case.
		if (new dbFunct(getApplicationContext())
		.getContentType(Integer.toString(songId))
		.equalsIgnoreCase(".dcf")
		|| LogPlaying == 1)
		{
		    Log.d("Melon", "DRM nih");

		    if(getInstance().isPlaying()){
			getInstance().pause();
			getInstance().seekTo(0);
			stopTime = true;
			stopSong = true;

		    }
		    preparePage(songPos, songId, fileName, songName,albumName, artistName, albumID);
		} else {
		    buttonPlayPause.setBackgroundResource(R.drawable.btn_pause);
		    stateMediaPlayer = stateMP_Playing;
		    stopSong = false;
		    stopTime = false;
		    getInstance().start();
		    initMediaPlayer(fileName, PATH_LYRICS + songId + "-" + songName+ ".SLF", true, playCount+1);
		    Log.d("PlayerDebug","after init ="+songId);

		}
		break;
	    }

	}
    };

    OnClickListener buttonStopOnClickListener = new OnClickListener()
    {
	public void onClick(View arg0)
	{
	    // Stops with pause and seekTo(0) rather than stop, so the player keeps its source. Setting
	    // stopSong makes the tick already queued end the loop. A second press while stopped does
	    // nothing.
	    if (stateMediaPlayer != stateMP_Stopped) {
		getInstance().pause();
		getInstance().seekTo(0);
		stopSong = true;
		stopTime = true;
		curTime.setText("00:00");
		m_slfMgr.StopSLF();
		slfLyric = false;
		lyric.setText("");
		lyric2.setText("");
		seekBar.setProgress(0);
		buttonPlayPause.setBackgroundResource(R.drawable.btn_play);
		stateMediaPlayer = stateMP_Stopped;
	    }
	}
    };

    OnClickListener buttonShuffleOnClickListener = new OnClickListener() {

	public void onClick(View v) {
	    // The stored "shuffle" value is what onCreate reads back on the next screen, so the
	    // setting carries across track changes and restarts.
	    if (shuffleStat == 0) {
		// shuffle klo di-on in

		shuffleStat = 1;
		buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_on);
		SharedPreferences prefs = getSharedPreferences("player", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("shuffle", 1);
		edit.commit();

	    } else {
		// kalo shuffle di off in

		shuffleStat = 0;
		buttonShuffle
		.setBackgroundResource(R.drawable.btn_shuffle_off);
		SharedPreferences prefs = getSharedPreferences("player", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("shuffle", 0);
		edit.commit();

	    }
	}
    };

    OnClickListener buttonRepeatOnClickListener = new OnClickListener() {

	public void onClick(View v) {
	    // Cycles through 0, 1, 2 and back to 0, storing each value in "player" preferences for
	    // onCreate to read back.
	    if (repeatStat == 0) {
		repeatStat = 1;
		buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_one);
		SharedPreferences prefs = getSharedPreferences("player", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("repeat", 1);
		edit.commit();

	    } else if (repeatStat == 1) {
		repeatStat = 2;
		buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_all);
		SharedPreferences prefs = getSharedPreferences("player", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("repeat", 2);
		edit.commit();
	    } else {
		repeatStat = 0;
		buttonRepeat.setBackgroundResource(R.drawable.btn_repeat);
		SharedPreferences prefs = getSharedPreferences("player", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("repeat", 0);
		edit.commit();
	    }
	}
    };

    OnClickListener buttonForwardOnClickListener = new OnClickListener() {

	// Steps like completion, except that the end-of-list check ignores shuffle. With repeat off,
	// going past the end clamps to the last index and nothing reloads: with 4 songs at index 3, 4
	// is clamped back to 3. Repeat all wraps to 0, and repeat one reloads the same song.
	public void onClick(View v) {
	    if (repeatStat != 1) {
		if (shuffleStat == 0) {
		    songPos++;
		} else {
		    songPos = randomPos();
		}

	    }
	    Log.i("Melon","MP next songpos : "+songPos);
	    if ((repeatStat == 0)
		    && ((songPos >= getSongPlayingSize()))) {
		songPos = getSongPlayingSize() - 1;

	    } else {
		if (songPos >= getSongPlayingSize() && repeatStat == 2) {
		    songPos = 0;
		}
		setSongDetail(songPos);
		if (new dbFunct(getApplicationContext())
		.getContentType(Integer.toString(songId))
		.equalsIgnoreCase(".dcf")
		|| LogPlaying == 1) {
		    // DRM nih
		    Log.d("Melon", "DRM nih");
		    // Pauses only when playing, and sets the stop flags so that the old screen's loop ends
		    // before preparePage replaces it.
		    if (getInstance().isPlaying()) {
			getInstance().pause();
			stopTime = true;
			stopSong = true;

		    }
		    preparePage(songPos, songId, fileName, songName, albumName, artistName, albumID);
		} else {
		    // MP3
		    Log.d("Melon", "MP3 nih");
		    if(slfLyric){
			m_slfMgr.StopSLF();
			lyric.setText("");
			lyric2.setText("");
			slfLyric = false;
		    }
		    setDetail();
		    if (checkAlbumCover(albumID) == true) {
			runOnUiThread(new Runnable() {
			    public void run() {

				String pathCover = Environment
				.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/download/melon/album/"
				+ albumID + ".png";


				File cover = new File(pathCover);
				if(cover.length()>0){
				    Drawable d = Drawable
				    .createFromPath(pathCover);
				    coverAlbum.setImageDrawable(d);
				}else{
				    cover.delete();
				    coverAlbum
				    .setImageResource(R.drawable.melon);
				}
				Log.d("Melon", "Cover Album loaded");
			    }
			});
			Log.i("Melon", "image from SD Card");
		    } else {
			coverAlbum.setImageResource(R.drawable.melon);
			Log.i("Melon", "image from MAPI");
			Thread coverThread = new Thread(new Runnable() {

			    @Override
			    public void run() {
				final String albumImg = getAlbumCoverPath(albumID);
				DownloadFromUrl(albumImg,Integer.toString(albumID));
			    }
			});
			coverThread.start();

		    }
		    seekBar.setProgress(0);
		    stopSong = false;
		    stopTime = false;
		    playTime(playTimeInt);
		    initMediaPlayer(fileName, PATH_LYRICS + songId + "-" + songName+ ".SLF", true, playCount+1);
		}
	    }
	}
    };

    OnClickListener buttonBackwardOnClickListener = new OnClickListener() {

	// Mirrors forward. With repeat off, stepping below 0 clamps to 0 without a reload; repeat all
	// wraps to the last index, so with 4 songs, 0 becomes -1 and then 3. Shuffle picks a random
	// index.
	public void onClick(View v) {
	    if (repeatStat != 1) {
		if (shuffleStat == 0) {
		    songPos--;
		} else {
		    songPos = randomPos();
		}

	    }
	    Log.i("Melon","MP prev songpos : "+songPos);
	    if ((repeatStat == 0) && (songPos < 0)) {
		songPos = 0;

	    } else {
		if (songPos < 0 && repeatStat == 2) {
		    songPos = getSongPlayingSize() - 1;
		}
		setSongDetail(songPos);
		if (new dbFunct(getApplicationContext())
		.getContentType(Integer.toString(songId))
		.equalsIgnoreCase(".dcf")
		|| LogPlaying == 1) {

		    if (getInstance().isPlaying()) {
			getInstance().pause();
			stopTime = true;
			stopSong = true;

		    }
		    preparePage(songPos, songId, fileName, songName, albumName, artistName, albumID);
		} else {
		    if(slfLyric){
			m_slfMgr.StopSLF();
			lyric.setText("");
			lyric2.setText("");
			slfLyric = false;
		    }
		    setDetail();
		    if (checkAlbumCover(albumID) == true) {
			runOnUiThread(new Runnable() {
			    public void run() {
				String pathCover = Environment
				.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/download/melon/album/"
				+ albumID + ".png";

				File cover = new File(pathCover);
				if(cover.length()>0){
				    Drawable d = Drawable
				    .createFromPath(pathCover);
				    coverAlbum.setImageDrawable(d);
				}else{
				    cover.delete();
				    coverAlbum
				    .setImageResource(R.drawable.melon);
				}
				Log.d("Melon", "Cover Album loaded");
			    }
			});
			Log.i("Melon", "image from SD Card");
		    } else {
			coverAlbum.setImageResource(R.drawable.melon);
			Log.i("Melon", "image from MAPI");

			Thread coverThread = new Thread(new Runnable() {
			    @Override
			    public void run()
			    {
				final String albumImg = getAlbumCoverPath(albumID);
				DownloadFromUrl(albumImg, Integer.toString(albumID));
			    }
			});
			coverThread.start();

		    }
		    seekBar.setProgress(0);
		    stopSong = false;
		    stopTime = false;
		    playTime(playTimeInt);
		    initMediaPlayer(fileName, PATH_LYRICS + songId + "-" + songName+ ".SLF", true, playCount+1);

		}

	    }
	}

    };

    @Override
    public void onBackPressed()
    {
	// Only a stopped player is torn down here: the playing status is set to "false", the player
	// and DRM objects are released and the activity finishes. In any other state the default back
	// handling runs and the shared player is left as it is, so playback can continue.
	if (stateMediaPlayer == stateMP_Stopped)
	{
	    try
	    {
		SharedPreferences prefs = getSharedPreferences("playing", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("status", "false");
		edit.commit();
		cleanUp();
		this.finish();
	    }
	    catch (Exception e)
	    {
		Log.e("Melon", "Error Clean Up : " + e.toString());
	    }

	}
	else
	{
	    super.onBackPressed();
	}
    }

    /**
     * Downloads the image named by imageURL to fileName + ".png" in the album folder, reading the
     * whole response into memory first. Any failure is only logged. The finally block always posts
     * a UI update, which reads the path from the albumID field and not from the fileName argument.
     */
    public void DownloadFromUrl(String imageURL, String fileName)
    {
	String PATH = Environment.getExternalStorageDirectory()
	+ "/download/melon/album/";

	try
	{
	    URL url = new URL("http://melon.example/file.do?fileuid=" + imageURL);
	    File file = new File(PATH + fileName + ".png");

	    long startTime = System.currentTimeMillis();
	    Log.d("Melon", "cover download begining");
	    Log.d("Melon", "cover download url:" + url);
	    Log.d("Melon", "cover downloaded file name:" + fileName);
	    /* Open a connection to that URL. */
	    URLConnection ucon = url.openConnection();
	    /*
	     * Define InputStreams to read from the URLConnection.
	     */
	    InputStream is = ucon.getInputStream();
	    BufferedInputStream bis = new BufferedInputStream(is);
	    /*
	     * Read bytes to the Buffer until there is nothing more to read(-1).
	     */
	    ByteArrayBuffer baf = new ByteArrayBuffer(50);
	    int current = 0;
	    // Reads one byte at a time; the buffer starts at 50 bytes and grows as needed.
	    while ((current = bis.read()) != -1)
	    {
		baf.append((byte) current);
	    }

	    /* Write the bytes read to the file. */
	    FileOutputStream fos = new FileOutputStream(file);
	    fos.write(baf.toByteArray());
	    fos.close();
	    Log.d("Melon", "download ready in "
		    + ((System.currentTimeMillis() - startTime) / 1000)
		    + " sec");

	}
	catch (Exception e)
	{
	    Log.d("Melon", "Cover Download Error: " + e);

	}
	finally
	{

	    runOnUiThread(new Runnable()
	    {
		public void run() {
		    try {
			String pathCover = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/melon/album/"+ albumID +".png";

			File cover = new File(pathCover);
			// A missing file also has length 0, so a failed download falls back to the placeholder
			// and the delete does nothing.
			if(cover.length()>0){
			    Drawable d = Drawable.createFromPath(pathCover);
			    coverAlbum.setImageDrawable(d);
			}else{
			    cover.delete();
			    coverAlbum.setImageResource(R.drawable.melon);
			}
			Log.d("Melon","Cover Album loaded");
		    } catch (Exception e) {
			coverAlbum.setImageResource(R.drawable.melon);
		    }
		}
	    });
	}

    }

    /**
     * Runs once per one-second tick while "sleepStat" is 1, and "sleeptime" counts the remaining
     * ticks. With 3 stored, the next three ticks store 2, 1 and 0, and the fourth tick stops
     * playback as the stop button does and clears "sleepStat".
     */
    public void sleep()
    {
	SharedPreferences pref = getSharedPreferences("sleep", MODE_PRIVATE);
	ImageView sleepicon = (ImageView) findViewById(R.id.iconsleep);
	int sleep = pref.getInt("sleeptime", 0);
	Log.i("Melon2","Time Sleep = "+sleep);

	if (sleep > 0) {
	    sleepicon.setVisibility(View.VISIBLE);
	    sleep--;
	    SharedPreferences prefs = getSharedPreferences("sleep", MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putInt("sleeptime", sleep);
	    edit.commit();
	} else {
	    getInstance().pause();
	    getInstance().seekTo(0);
	    stopSong = true;
	    stopTime = true;
	    curTime.setText("00:00");
	    m_slfMgr.StopSLF();
	    slfLyric = false;
	    lyric.setText("");
	    lyric2.setText("");
	    seekBar.setProgress(0);
	    buttonPlayPause.setBackgroundResource(R.drawable.btn_play);
	    stateMediaPlayer = stateMP_Stopped;
	    sleepicon.setVisibility(View.INVISIBLE);
	    SharedPreferences prefs = getSharedPreferences("sleep", MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putInt("sleepStat", 0);
	    edit.commit();
	}
    }

    /**
     * Loads the now-playing row at pos: id from column 0, name 1, artist 3, album id 6, album name
     * 7, length 8 and list position 11. It then picks file and lyric paths. Streamed songs take
     * them from the intent extras. Local songs without an album use PATH + name + type for MP3 or
     * the stored file name otherwise, and local songs with an album use PATH + id + "-" + name +
     * type. For local songs it also reads the play count and DRM user id.
     */
    public void setSongDetail(int pos) {
	dbHelper.open();
	Cursor cur = dbHelper.fetchPlaying(pos);
	startManagingCursor(cur);

	if (cur.moveToFirst()) {
	    songId = cur.getInt(0);
	    songName = cur.getString(1);
	    artistName = cur.getString(3);
	    albumName = cur.getString(7);
	    albumID = cur.getInt(6);
	    playTimeInt = cur.getInt(8);
	    // songPos is overwritten from the row, so the stored position takes precedence over the
	    // pos argument.
	    songPos = cur.getInt(11);
	    String type = new dbFunct(this)
	    .getContentType(Integer.toString(songId));

	    Bundle bundle = this.getIntent().getExtras();
	    // Relies on the previous fileName to tell streaming from local; onCreate sets it from the
	    // extras before the first call.
	    if (this.fileName.startsWith("http://")) {
		this.lyricPath = bundle.getString("slfFile");
		this.FullTrackStreaming = bundle.getString("fullTrack");
		this.fileName = bundle.getString("fileName");
		this.LogPlaying = 1;

	    } else {
		if (albumID == 0) {
		    if (type.equalsIgnoreCase(".mp3")) {
			this.fileName = PATH + songName + type;
			this.lyricPath = PATH_LYRICS + songName + ".SLF";
		    } else {
			Cursor cur2 = dbHelper.fetchSong(songId);
			startManagingCursor(cur2);
			String file = cur2.getString(5);
			this.fileName = PATH + file;
			// The lyric name keeps everything before the last dot of the stored file name:
			// "a.b.dcf" gives "a.b.SLF".
			this.lyricPath = PATH_LYRICS+file.substring(0, file.lastIndexOf("."))+".SLF";
		    }
		    this.LogPlaying = 0;
		} else {
		    this.fileName = PATH + songId + "-" + songName + type;
		    this.lyricPath = PATH_LYRICS + songId + "-" + songName+ ".SLF";
		    this.LogPlaying = 0;
		}
	    }
	    Log.i("Melon","file name = "+this.fileName);
	}
	dbHelper.close();
	// Streamed songs skip this read, so playCount and drmUserId keep their earlier values.
	if(LogPlaying!=1){
	    dbHelper.open();
	    Cursor cursor = dbHelper.fetchSong(songId);
	    startManagingCursor(cursor);
	    playCount = cursor.getInt(11);
	    drmUserId = cursor.getInt(13);
	    dbHelper.close();
	}
    }

    /**
     * Counts the now-playing rows; every call opens and closes the database, and the navigation
     * code calls it several times per track change.
     */
    public int getSongPlayingSize() {
	dbHelper.open();
	Cursor c = dbHelper.fetchAllPlaying();
	startManagingCursor(c);
	int size = c.getCount();
	dbHelper.close();
	Log.d("Melon", "playing size : " + size);
	return size;
    }

    /**
     * Returns an index in [0, size); an empty list makes nextInt throw IllegalArgumentException.
     */
    public int randomPos() {
	Random randInt = new Random();
	return randInt.nextInt(getSongPlayingSize());
    }

    public void setDetail() {
	artist.setText(artistName);
	song.setText(songName);
	album.setText(albumName);
    }

    /**
     * Re-creates the player screen for the song at pos: the extras carry the song fields plus
     * restart 1, the flag onCreate checks before it releases the old player and DRM objects.
     * Streamed songs route through StreamingDummy and local ones through SongDetailDummy. The
     * launch has no animation and this activity finishes at once.
     */
    public void preparePage(int pos, int songId, String fileName, String songName, String albumName, String artistName, int albumId) {
	Log.d("Melon", "prepare dulu");
	Bundle bundle = new Bundle();
	bundle.putInt("pos", pos);
	bundle.putInt("songId", songId);
	bundle.putString("fileName", fileName);
	bundle.putString("songName", songName);
	bundle.putString("albumName", albumName);
	bundle.putString("artistName", artistName);
	bundle.putInt("albumID", albumId);
	bundle.putInt("restart", 1);
	Class<?> cls;
	if(this.LogPlaying==1)
	    cls = StreamingDummy.class;
	else
	    cls = SongDetailDummy.class;
	Intent myIntent = new Intent(SongDetail.this, cls);
	myIntent.putExtras(bundle);
	myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	startActivity(myIntent);
	this.finish();
	this.overridePendingTransition(0,0);
    }

    /**
     * Called once a streamed source has been prepared. It mirrors the local start sequence: bar
     * range, start, lyrics, progress loop and icon. Completion here always advances through
     * preparePage, which rebuilds the screen for the next song.
     */
    @Override
    public void onPrepared(MediaPlayer mp)
    {
        Log.i("Melon", "onPrepared run");

        /** SEEKBAR LAGU */
        seekBar.setMax(getInstance().getDuration());


        // This guard skips streamed songs, whose LogPlaying is 1, so they get no touch-to-seek
        // listener.
        if (this.LogPlaying != 1) {
            seekBar.setOnTouchListener(new OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    seekChange(v);
                    return false;
                }
            });
        }

        Log.i("Melon", "streaming before start");
        // PLAY
        getInstance().start();

        Log.i("Melon", "streaming after start");

        // LYRICS
        if (SLFLoadData(slffiletask)) {
            slfLyric = true;
            m_slfMgr.RunSLF();
        }

        startPlayProgressUpdater();
        Log.d("PlayerDebug", "play 1 =" + songId);
        buttonPlayPause.setBackgroundResource(R.drawable.btn_pause);
        stateMediaPlayer = stateMP_Playing;

        getInstance().setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                if (repeatStat != 1) {
                    if (shuffleStat == 0) {
                        songPos++;
                    } else {
                        songPos = randomPos();
                    }

                }
                if ((repeatStat == 0) && (shuffleStat == 0)
                        && ((songPos >= getSongPlayingSize()))) {
                    // end of the list: nothing more to play
                } else {
                    if (songPos >= getSongPlayingSize() && repeatStat == 2) {
                        songPos = 0;
                    }
                    setSongDetail(songPos);

                    Log.d("Melon", "DRM nih");
                    stopTime = true;
                    stopSong = true;
                    preparePage(songPos, songId, fileName, songName,
                            albumName, artistName, albumID);
                }
            }
        });
    }

    /**
     * Prepares the data source off the UI thread behind a dialog the user cannot cancel. If
     * prepare threw IllegalStateException, recorded as i == 1, onPostExecute runs the start
     * sequence itself; otherwise starting is left to onPrepared.
     */
    private class StreamingPlayerTask extends AsyncTask<String, Void, String>
    {

	ProgressDialog dialog = new ProgressDialog(SongDetail.this);
	int i = 0;

	@Override
	protected void onPreExecute() {
	    // Show progress dialog
	    dialog.setMessage("Still waiting...");
	    dialog.setCancelable(false);
	    dialog.show();
	    Log.i("Melon","streamingplayertask pre");
	}

	@Override
	protected String doInBackground(String... params) {
	    try {
		Log.i("Melon","streamingplayertask back");
		SharedPreferences pref = getSharedPreferences("playing", MODE_PRIVATE);
		// "typeplayer" is written by initMediaPlayer just before the task runs; the "mysong"
		// branch prepares without setting the prepared listener.
		String player = pref.getString("typeplayer", "");
		if(player.equalsIgnoreCase("mysong")){
		    getInstance().setDataSource(fileStreaming);
		    getInstance().prepare();
		}
		else{
		    getInstance().setDataSource(fileStreaming);
		    // Makes this activity's onPrepared the player's prepared callback; it is set before
		    // prepare is called.
		    getInstance().setOnPreparedListener(SongDetail.this);
		    getInstance().prepare();
		}
	    } catch (IllegalArgumentException e) {
		Log.e("Melon",""+e.toString());
		stateMediaPlayer = stateMP_Error;
	    } catch (IllegalStateException e) {
		Log.e("Melon",""+e.toString());
		stateMediaPlayer = stateMP_Error;
		i=1;
	    } catch (IOException e) {
		Log.e("Melon",""+e.toString());
		stateMediaPlayer = stateMP_Error;
	    } catch (Exception e) {
		Log.e("Melon",""+e.toString());
		stateMediaPlayer = stateMP_Error;
	    }
	    return null;
	}

	@Override
	protected void onPostExecute(String entity) {
	    // Dismiss progress dialog
	    if (dialog.isShowing()) {
		Log.i("Melon","streamingplayertask post");
		dialog.dismiss();
	    }
	    // This start sequence matches onPrepared step for step, so a change to one of them usually
	    // needs the same change in the other.
	    if(i==1){
		Log.i("Melon", "onPrepared run");

		/** SEEKBAR LAGU */
		seekBar.setMax(getInstance().getDuration());


		if (LogPlaying != 1) {
		    seekBar.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
			    seekChange(v);
			    return false;
			}
		    });
		}

		Log.i("Melon", "streaming before start");
		// PLAY
		getInstance().start();

		Log.i("Melon", "streaming after start");

		// LYRICS
		if (SLFLoadData(slffiletask)) {
		    slfLyric = true;
		    m_slfMgr.RunSLF();
		}

		startPlayProgressUpdater();
		Log.d("PlayerDebug", "play 1 =" + songId);
		buttonPlayPause.setBackgroundResource(R.drawable.btn_pause);
		stateMediaPlayer = stateMP_Playing;

	    }

	}
    }
}
