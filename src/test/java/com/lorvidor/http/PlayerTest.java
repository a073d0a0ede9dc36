/*
 * Robolectric tests of playback: SongDetail reached from My Song through the two-second
 * interstitial, DRM checks, the sleep timer, sharing, MainStreaming and WebViewActivity. The
 * helpers lay bought songs with their lyric files, open My Song, tap a row by song name and
 * advance the main looper's clock with idle. Player state is read through the
 * SongDetail.getInstance() singleton and through SharedPreferences. Each test leaves running
 * LyricsThread threads behind, and @After stops them so none carries into the next test.
 */
package com.lorvidor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.streaming.MainStreaming;
import com.lorvidor.streaming.StreamingMediaPlayer;
import com.lorvidor.stub.Media;
import com.lorvidor.stub.StandInServer;
import com.renlavia.slfandroid.LyricsThread;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTest {

	/** Where downloads go: external storage is new for each test. */
	static String PATH;

	/**
	 * PATH is static so the static helpers can use it; it is reset before each test because each
	 * test gets new storage.
	 */
	@Before
	public void storage() {
		PATH = Environment.getExternalStorageDirectory() + "/download/melon/";
	}

	/** A player left playing keeps its lyric thread polling the shared MediaPlayer: end them with the test. */
	@After
	public void stopLyricThreads() {
		// Every live thread is checked, because LyricsThread instances are only reachable this
		// way.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof LyricsThread) {
				((LyricsThread) t).setRunning(false);
			}
		}
	}

	/** Lays a bought song as a download does: its content type, its row for the user, its file and lyric file. */
	static void downloaded(int songId, String type, int userId, byte[] file) throws Exception {
		laySong(songId, type, userId, file);
		String name = item(songId).get("songName").getAsString();
		new File(PATH + "lyrics").mkdirs();
		// The lyric file is written only when Media.slf returns bytes for the server's song
		// record. Songs without lyrics get no ".SLF" under lyrics/.
		byte[] slf = Media.slf(StandInServer.find("songs", "songId", songId));
		if (slf != null) {
			Files.write(new File(PATH + "lyrics/" + songId + "-" + name + ".SLF").toPath(), slf);
		}
	}

	static byte[] dcf(int songId, int userId) throws Exception {
		// The user id is carried inside the DCF. Compared with the logged-in user, it decides
		// between a rights request and "Not Allowed Content".
		return Media.dcf(item(songId), userId, Media.mp3(2));
	}

	static void idle(int ms) {
		// This advances the main looper's clock and runs the tasks that fall due within that time.
		// idle(2000), for example, lets the interstitial's delayed start fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static MySong mySong() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MySong.class).putExtra("type", "all").putExtra("logClose", 1);
		return Robolectric.buildActivity(MySong.class, i).setup().get();
	}

	/** My Song as the home tile opens it and the song's row tapped: the interstitial. */
	static Activity tap(String songName) {
		MySong list = mySong();
		ListView lv = (ListView) list.findViewById(R.id.listSong);
		int row = 0;
		// The search has no bound on row, so the song name must be in the list.
		while (!((DataList) lv.getAdapter().getItem(row)).getSongName().equals(songName)) {
			row++;
		}
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		return follow(list);
	}

	/** The player that the interstitial opens after its two seconds. */
	static SongDetail play(String songName) {
		Activity dummy = tap(songName);
		idle(2000);
		return follow(dummy);
	}

	static boolean playing() {
		return SongDetail.getInstance().isPlaying();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The drawable resource the view shows as its background. */
	static int shows(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static int playCount(int songId) {
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		// Column 11 of the song row is read as the play count. A new adapter is opened and closed
		// on each call, so it sees what the player wrote.
		int n = db.fetchSong(songId).getInt(11);
		db.close();
		return n;
	}

	/** A bought song playing, with the sleep timer set from the player's menu to 0 h and the minutes at that row. */
	static SongDetail sleepTimer(int minutesRow) throws Exception {
		login(42);
		downloaded(1001, ".mp3", 42, Media.mp3(2));
		SongDetail player = play("Senja di Pelabuhan");
		shadowOf(player).clickMenuItem(SongDetail.MenuSleep);
		Dialog sleep = dialog();
		((Spinner) sleep.findViewById(R.id.jamsleep)).setSelection(0);
		((Spinner) sleep.findViewById(R.id.menitsleep)).setSelection(minutesRow);
		sleep.findViewById(R.id.sleepOk).performClick();
		return player;
	}

	@Test
	public void aDownloadedMp3PlaysFromMySongWithItsCoverLyricsAndPlayCount() throws Exception {
		login(42);
		// The file's user matches the login. The test checks the pause icon, the cover cached as
		// album/301.png, the first lyric line at 1.5 seconds with the next line under it, the line
		// advancing after 5 more seconds, and a play count of 1.
		downloaded(1001, ".mp3", 42, Media.mp3(2));
		SongDetail player = play("Senja di Pelabuhan");
		assertEquals("Kirana Laut", text(player, R.id.artist));
		assertEquals(R.drawable.btn_pause, shows(player, R.id.playpause));
		waitFor(() -> new File(PATH + "album/301.png").length() > 0);
		assertTrue(StandInServer.log.contains("GET http://melon.example/file.do?fileuid=IMG0000000301"));
		idle(1500);
		waitFor(() -> text(player, R.id.lyric).equals("Senja turun di pelabuhan"));
		assertEquals("Kapal pulang membawa cerita", text(player, R.id.lyric2));
		assertEquals("00:01", text(player, R.id.currenttime));
		idle(5000);
		waitFor(() -> text(player, R.id.lyric).equals("Kapal pulang membawa cerita"));
		assertEquals(1, playCount(1001));
	}

	@Test
	public void theControlsPauseStopStepSeekAndTheCachedCoverIsNotFetchedAgain() throws Exception {
		login(42);
		downloaded(1001, ".mp3", 42, Media.mp3(2));
		downloaded(1003, ".mp3", 42, Media.mp3(2));
		SongDetail player = play("Senja di Pelabuhan");
		waitFor(() -> new File(PATH + "album/301.png").length() > 0);
		click(player, R.id.playpause);
		assertFalse(playing());
		assertEquals(R.drawable.btn_play, shows(player, R.id.playpause));
		idle(1000);
		click(player, R.id.playpause);
		assertTrue(playing());
		// After pause and resume, exactly one LyricsThread may be running, so resuming must not
		// start a second poller.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof LyricsThread && ((LyricsThread) t).isRunning()).count());
		idle(3000);
		click(player, R.id.stop);
		assertEquals("00:00", text(player, R.id.currenttime));
		assertFalse(playing());
		click(player, R.id.playpause);
		assertTrue(playing());

		SeekBar bar = (SeekBar) player.findViewById(R.id.SeekBar01);
		// Setting the progress alone does not seek; the ACTION_UP touch commits it. 90000 ms plus
		// one idle second shows "01:31".
		bar.setProgress(90000);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle(1000);
		assertEquals("01:31", text(player, R.id.currenttime));

		click(player, R.id.forward);
		assertEquals("Layar Terkembang", text(player, R.id.song));
		assertTrue(playing());
		click(player, R.id.backward);
		assertEquals("Senja di Pelabuhan", text(player, R.id.song));
		// Every start counts as a play: 1001 was started twice (first play, then backward) and
		// 1003 once (forward).
		assertEquals(2, playCount(1001));
		assertEquals(1, playCount(1003));
		// The cover was already in album/301.png, so playing 1001 again must not request it a
		// second time.
		assertEquals(1, StandInServer.log.stream().filter(l -> l.contains("fileuid=IMG0000000301")).count());
	}

	@Test
	public void aSongWhoseFileIsGoneSaysSoAndShowsPlay() throws Exception {
		login(42);
		// A null file lays the row and type but no file, so the player finds nothing at the path.
		laySong(1001, ".mp3", 42, null);
		SongDetail player = play("Senja di Pelabuhan");
		assertEquals("File not found", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_play, shows(player, R.id.playpause));
	}

	@Test
	public void shuffleAndRepeatAreKeptAndDecideWhatFollowsASong() throws Exception {
		// Every source reports 10000 ms, so each idle(11000) carries playback past the end of a
		// song.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		login(42);
		downloaded(1001, ".mp3", 42, Media.mp3(2));
		downloaded(1003, ".mp3", 42, Media.mp3(2));
		SongDetail player = play("Layar Terkembang");
		SharedPreferences prefs = player.getSharedPreferences("player", 0);
		click(player, R.id.shuffle);
		// The first shuffle click stores 1; the second turns it back off, which the new player at
		// the end shows.
		assertEquals(1, prefs.getInt("shuffle", 0));
		click(player, R.id.shuffle);
		click(player, R.id.repeat);
		click(player, R.id.repeat);
		// Two repeat clicks give 1, the repeat-one icon; the default of 2 is what absence would
		// return.
		assertEquals(1, prefs.getInt("repeat", 2));
		assertEquals(R.drawable.btn_repeat_one, shows(player, R.id.repeat));
		idle(11000);
		assertEquals("Layar Terkembang", text(player, R.id.song));
		assertTrue(playing());
		assertEquals(2, playCount(1003));
		click(player, R.id.repeat);
		// The third repeat click moves on after Layar Terkembang and wraps to Senja di Pelabuhan.
		// After the fourth, the end of Layar Terkembang stops playback instead.
		idle(11000);
		assertEquals("Senja di Pelabuhan", text(player, R.id.song));
		click(player, R.id.forward);
		click(player, R.id.repeat);
		idle(11000);
		assertEquals("Layar Terkembang", text(player, R.id.song));
		assertFalse(playing());
		Activity next = tap("Senja di Pelabuhan");
		// A newly opened player shows the stored modes: the repeat icon and shuffle off.
		assertEquals(R.drawable.btn_repeat, shows(next, R.id.repeat));
		assertEquals(R.drawable.btn_shuffle_off, shows(next, R.id.shuffle));
	}

	@Test
	public void aDrmDownloadAsksTheRightsIssuerWhichRefusesAndNothingPlays() throws Exception {
		login(42);
		downloaded(1001, ".dcf", 42, dcf(1001, 42));
		// With the owner logged in, a DCF makes the player ask the rights issuer with the user and
		// content id. The refusal leaves the clock at "00:00".
		SongDetail player = play("Senja di Pelabuhan");
		assertEquals("NO DRM LISENCE", ShadowToast.getTextOfLatestToast());
		assertTrue(StandInServer.log.contains("GET http://drm.songstore.example:8200/drm/ri/roap.jsp?userId=42&cid=1001"));
		idle(3000);
		assertEquals("00:00", text(player, R.id.currenttime));
		assertFalse(playing());
	}

	@Test
	public void drmChecksAskForALoginRefuseAnotherUsersFileAndLetAPlainFilePlay() throws Exception {
		downloaded(1001, ".dcf", 42, dcf(1001, 42));
		downloaded(1002, ".dcf", 43, Media.mp3(2));
		// Logged out, the DCF gets "Please Login First". Logged in as 43, user 42's file gets "Not
		// Allowed Content". Neither case reaches the rights issuer.
		play("Senja di Pelabuhan");
		assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
		login(43);
		play("Senja di Pelabuhan");
		assertEquals("Not Allowed Content", ShadowToast.getTextOfLatestToast());
		assertFalse(StandInServer.log.stream().anyMatch(l -> l.contains("roap.jsp")));
		// 1002 is typed ".dcf" but holds plain MP3 bytes, and it plays.
		SongDetail player = play("Ombak Pagi");
		assertTrue(playing());
		idle(2000);
		assertEquals("00:02", text(player, R.id.currenttime));
	}

	@Test
	public void theSleepTimerFromThePlayersMenuStopsPlaybackAtZero() throws Exception {
		// Position 1 shows the sleep icon after a second. Playback is still running at 281 seconds
		// and has stopped by 311 seconds; the icon, the play button and the clock are then reset.
		SongDetail player = sleepTimer(1);
		idle(1000);
		assertEquals(View.VISIBLE, player.findViewById(R.id.iconsleep).getVisibility());
		idle(280000);
		assertTrue(playing());
		idle(30000);
		assertFalse(playing());
		assertEquals(View.INVISIBLE, player.findViewById(R.id.iconsleep).getVisibility());
		assertEquals(R.drawable.btn_play, shows(player, R.id.playpause));
		assertEquals("00:00", text(player, R.id.currenttime));
	}

	@Test
	public void theSleepTimerCountsOnePerSecondAfterBackAndNowPlaying() throws Exception {
		SongDetail player = sleepTimer(2);
		// The timer is set, then the player is left with Back and reopened through Now Playing;
		// the count kept in "sleeptime" must still fall by about 60 over 60 seconds.
		player.onBackPressed();
		MySong list = mySong();
		click(list, R.id.settingList);
		follow(list);
		SharedPreferences sleep = player.getSharedPreferences("sleep", 0);
		int left = sleep.getInt("sleeptime", 0);
		idle(60000);
		// Each tick here takes 15 ms of the test's clock besides its second.
		assertEquals(60, left - sleep.getInt("sleeptime", 0), 1);
	}

	@Test
	public void nowPlayingOnTheBottomBarReturnsToThePlayingSong() throws Exception {
		login(42);
		downloaded(1001, ".mp3", 42, Media.mp3(2));
		play("Senja di Pelabuhan");
		idle(5000);
		MySong list = mySong();
		// The settingList view on My Song's bottom bar leads back to the song still playing, with
		// its details filled in.
		click(list, R.id.settingList);
		SongDetail player = follow(list);
		assertEquals("Senja di Pelabuhan", text(player, R.id.song));
		assertEquals("Kirana Laut", text(player, R.id.artist));
		assertTrue(playing());
	}

	@Test
	public void facebookAndTwitterPostTheArtistAndSong() throws Exception {
		login(42);
		downloaded(1001, ".mp3", 42, Media.mp3(2));
		SongDetail player = play("Senja di Pelabuhan");
		click(player, R.id.facebook);
		assertEquals("Kirana Laut - Senja di Pelabuhan", ((TextView) dialog().findViewById(R.id.msgFb)).getText().toString());
		dialog().findViewById(R.id.postFb).performClick();
		waitFor(() -> "Posted".equals(ShadowToast.getTextOfLatestToast()));
		click(player, R.id.twitter);
		dialog().findViewById(R.id.postTweet).performClick();
		waitFor(() -> StandInServer.data().has("posts") && StandInServer.data().getAsJsonArray("posts").size() == 2);
		assertEquals("[{\"id\":\"facebook-1\",\"service\":\"facebook\",\"text\":\"Kirana Laut - Senja di Pelabuhan\"},"
				+ "{\"id\":\"twitter-2\",\"service\":\"twitter\",\"text\":\"Kirana Laut - Senja di Pelabuhan\"}]",
				StandInServer.data().get("posts").toString());
	}

	@Test
	public void mainStreamingStartedByAHostStreamsWithCoverAndLyrics() throws Exception {
		login(42);
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		// The streaming player reads this row; the intent carries the same song as a one-item
		// parcelable list at position 0.
		db.addStreaming(1001, "Senja di Pelabuhan", 501, "Kirana Laut", 100010, "", 301, "Pelabuhan Senja", 215, "Y", 0);
		db.close();
		SongParcelableMySong songs = new SongParcelableMySong();
		songs.add(new SongList(1001, "Senja di Pelabuhan", "Kirana Laut", "Pelabuhan Senja", PATH + 1001, 301, 215, "Y"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainStreaming.class).putExtra("songId", 1001).putExtra("pos", 0)
				.putExtra("albumID", 301).putExtra("songName", "Senja di Pelabuhan").putExtra("artistName", "Kirana Laut")
				.putExtra("albumName", "Pelabuhan Senja").putExtra("dataParcer", (Parcelable) songs);
		MainStreaming player = Robolectric.buildActivity(MainStreaming.class, i).setup().get();
		assertEquals("Senja di Pelabuhan", text(player, R.id.song));
		waitFor(() -> StreamingMediaPlayer.getMediaPlayer() != null && StreamingMediaPlayer.getMediaPlayer().isPlaying());
		assertTrue(StandInServer.log.contains("GET http://files.example/file.do?fileuid=LYR0000001001"));
		ImageView cover = (ImageView) player.findViewById(R.id.cover);
		// The cover starts as the default drawable, so the change shows that the fetched image
		// arrived.
		waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.melon);
		assertTrue(StandInServer.log.contains("GET http://files.example/file.do?fileuid=IMG0000000301"));
		idle(1500);
		waitFor(() -> text(player, R.id.lyric).equals("Senja turun di pelabuhan"));
	}

	@Test
	public void theWebViewLoadsItsUrlAndHidesTheProgressBarWhenDone() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("URL", "http://songstore.example/help.html");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		ProgressBar bar = (ProgressBar) page.findViewById(R.id.progressBar);
		assertEquals("http://songstore.example/help.html", shadowOf(web).getLastLoadedUrl());
		// The chrome client is called directly: at 40 the bar shows 40 and stays visible, and at
		// 100 it is gone.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(40, bar.getProgress());
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
	}
}
