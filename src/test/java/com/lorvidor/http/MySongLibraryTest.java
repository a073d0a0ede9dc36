/*
 * Robolectric tests that drive the home screen's scan prompt, the My Song lists, the Library
 * browser and the All Songs actions against song files written under external storage. Each test
 * first lays songs, either as a file alone or as a file plus its database row and type through
 * laySong. It then opens activities from the home screen or by intent, because the lists read disk
 * and database when they are set up. The helpers build list rows fresh from each adapter, press
 * dialog buttons and read the tb_song table. After every dialog answer the main looper is drained,
 * so the work that answer posts has run before the next assertion.
 */
package com.lorvidor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.stub.Media;
import com.lorvidor.stub.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My Song, the Library and the SD card scan, on songs laid under the download folder as a download lays them. */
public class MySongLibraryTest extends AppTest {

	/**
	 * JUnit makes a new instance for each test method, so this path is built per test. Every file
	 * name is joined straight onto it, which is why it ends with a slash.
	 */
	final String PATH = Environment.getExternalStorageDirectory() + "/download/melon/";
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * mkdirs comes first so the first write into fresh storage has a folder to land in;
	 * try-with-resources closes the stream even when the write throws.
	 */
	void write(String name, byte[] data) throws Exception {
		new File(PATH).mkdirs();
		try (FileOutputStream out = new FileOutputStream(PATH + name)) {
			out.write(data);
		}
	}

	/** Writes the song's file "<songId>-<songName><type>" (a DCF holds the user id); if stored, also its row and type as a download leaves them. */
	void lay(int songId, String type, int userId, boolean stored) throws Exception {
		JsonObject s = item(songId);
		// Only a ".dcf" type wraps the MP3 bytes with the song's item and user id. Any other type
		// writes the plain MP3 bytes, and the user id is then used only for the stored row.
		byte[] file = type.equals(".dcf") ? Media.dcf(s, userId, Media.mp3(1)) : Media.mp3(1);
		// An unstored song leaves just the file for a scan to find, named like "1001-Senja di
		// Pelabuhan.mp3"; a stored one also gets the row that the lists read.
		if (stored) {
			laySong(songId, type, userId, file);
		} else {
			write(songId + "-" + s.get("songName").getAsString() + type, file);
		}
	}

	/**
	 * This opens My Song straight from an intent whose "type" extra picks the list, such as "most"
	 * or "recentplay". setup() takes it through create, start and resume so the list is filled.
	 */
	MySong mySong(String type) {
		return Robolectric.buildActivity(MySong.class, new Intent(app, MySong.class).putExtra("type", type)).setup().get();
	}

	static MySong mySongTile(Activity home) {
		GridView grid = (GridView) home.findViewById(R.id.GridView01);
		// Position 3 of the home grid opens My Song; the click passes 3 as both position and id,
		// and follow returns the activity that click started.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		return follow(home);
	}

	/** My Song from the home tile, after No on the scan prompt, with the empty list's message closed. */
	static MySong emptyMySong() {
		Activity home = home();
		answer(AlertDialog.BUTTON_NEGATIVE);
		MySong my = mySongTile(home);
		assertEquals("Song List Empty", shadowOf((AlertDialog) dialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		return my;
	}

	static View row(ListView lv, int i) {
		// A null convertView makes the adapter build a new row from its current data, so the
		// result does not depend on which rows are on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	static void tap(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i, i);
	}

	static List<String> labels(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.listSong);
		List<String> out = new ArrayList<String>();
		// The adapter check sits in the loop condition, so a list that has no adapter yet gives an
		// empty result instead of throwing.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			out.add(((TextView) row(lv, i).findViewById(R.id.label)).getText().toString());
		}
		return out;
	}

	static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void answer(int button) {
		((AlertDialog) dialog()).getButton(button).performClick();
		// Idling runs whatever the click posted to the main looper, such as a dismissal, a
		// follow-up dialog or a toast, before the caller looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The stored songs as "name,user id,play time", by name. */
	List<String> rows() {
		List<String> out = new ArrayList<String>();
		// Rows come sorted by song_name, so results compare as ordered lists, for example "Ombak
		// Pagi,0,198".
		Cursor c = new dbFunct(app).OpenDB().rawQuery("SELECT song_name, user_id, play_time FROM tb_song ORDER BY song_name", null);
		while (c.moveToNext()) {
			out.add(c.getString(0) + "," + c.getInt(1) + "," + c.getInt(2));
		}
		c.close();
		return out;
	}

	@Test
	public void mySongTileListsTheSongsWithTheirIconsAndATapPlaysOne() throws Exception {
		// The MP3 has user 0 and the DCF has user 42. Row 0 is expected to have lyrics and row 1
		// not, and tapping row 0 must pass the full file path on to the player.
		lay(1001, ".mp3", 0, true);
		lay(1005, ".dcf", 42, true);
		MySong my = mySongTile(home());
		ListView lv = (ListView) my.findViewById(R.id.listSong);
		assertEquals("My Song", title(my));
		assertEquals(Arrays.asList("Senja di Pelabuhan", " by Kirana Laut in Pelabuhan Senja", "3:35"), texts(row(lv, 0)));
		assertEquals(Arrays.asList("Quiet Harbour", " by The Pale Orchard in Lantern Roads", "4:24"), texts(row(lv, 1)));
		assertEquals(R.drawable.icon_melon_down_song_mp3, icon(row(lv, 0), R.id.numberimg));
		assertEquals(R.drawable.icon_lyric, icon(row(lv, 0), R.id.statusL));
		assertEquals(R.drawable.icon_melon_down_song_dcf, icon(row(lv, 1), R.id.numberimg));
		assertEquals(R.drawable.icon_no_lyric, icon(row(lv, 1), R.id.statusL));
		tap(lv, 0);
		Activity player = follow(my);
		assertTrue(player instanceof SongDetailDummy);
		assertEquals(PATH + "1001-Senja di Pelabuhan.mp3", player.getIntent().getStringExtra("fileName"));
		assertTrue(texts(player.getWindow().getDecorView()).containsAll(Arrays.asList("Senja di Pelabuhan", "Kirana Laut", "Pelabuhan Senja")));
	}

	@Test
	public void mySongSortsByPlayCountOrByLastPlay() throws Exception {
		lay(1001, ".mp3", 0, true);
		lay(1002, ".mp3", 0, true);
		lay(1003, ".mp3", 0, true);
		TodoDbAdapter db = new TodoDbAdapter(app).open();
		// 1001 gets 3 plays and 1002 gets 1, with 1002 played later. The most-played order (1001,
		// 1002) is therefore the reverse of the recent order (1002, 1001), and 1003, never played,
		// appears in neither list.
		db.updatePlayCount(1001, 3);
		// The one-second pause puts 1002's play time at least a second after 1001's, so the recent
		// order cannot come out as a tie.
		Thread.sleep(1000);
		db.updatePlayCount(1002, 1);
		db.close();
		MySong most = mySong("most");
		assertEquals("Most Played", title(most));
		assertEquals(Arrays.asList("Senja di Pelabuhan", "Ombak Pagi"), labels(most));
		MySong recent = mySong("recentplay");
		assertEquals("Recently Played", title(recent));
		assertEquals(Arrays.asList("Ombak Pagi", "Senja di Pelabuhan"), labels(recent));
	}

	@Test
	public void libraryListsArtistsAlbumsAndGenresAndEachOpensItsSongs() throws Exception {
		lay(1001, ".mp3", 0, true);
		lay(1004, ".mp3", 0, true);
		String[][] expect = {{"Artist", "Kirana Laut"}, {"Albums", "Pelabuhan Senja"}, {"Genre", "Indonesia - Pop"}};
		// Library rows 1 to 3 are Artist, Albums and Genre, because row 0 is All Songs (see
		// allSongs). Each pass starts from a new home screen and checks that category's first
		// entry and its song list.
		for (int k = 0; k < expect.length; k++) {
			Activity home = home();
			home.findViewById(R.id.library).performClick();
			Library library = follow(home);
			ListView lv = (ListView) library.findViewById(R.id.listSong);
			tap(lv, k + 1);
			// The heading is copied into a local so the lambda captures an effectively final
			// value.
			String heading = expect[k][0];
			// The category list fills in asynchronously, so the test waits for the new title and
			// for two entries, one from each of 1001 and 1004.
			waitFor(() -> title(library).equals(heading) && lv.getAdapter().getCount() == 2);
			assertEquals(expect[k][1], ((TextView) row(lv, 0).findViewById(R.id.label)).getText().toString());
			tap(lv, 0);
			SongByLibrary songs = follow(library);
			assertEquals(expect[k][1], title(songs));
			assertEquals(Arrays.asList("Senja di Pelabuhan"), labels(songs));
		}
	}

	@Test
	public void aSecondTapOnGenreWhileTheGenresLoadStillFindsItsRow() throws Exception {
		lay(1001, ".mp3", 0, true);
		lay(1004, ".mp3", 0, true);
		Activity home = home();
		home.findViewById(R.id.library).performClick();
		Library library = follow(home);
		ListView lv = (ListView) library.findViewById(R.id.listSong);
		tap(lv, 3);
		// The loop spins while the main looper has nothing queued. It ends once the genre load has
		// posted its result, so the second tap arrives exactly between that post and its handling.
		while (shadowOf(Looper.getMainLooper()).isIdle()) { // until the genres are read
			Thread.sleep(5);
		}
		tap(lv, 3);
		waitFor(() -> title(library).equals("Genre") && lv.getAdapter().getCount() == 2);
	}

	AllSong allSongs() {
		Activity home = home();
		home.findViewById(R.id.library).performClick();
		Library library = follow(home);
		// Row 0 of the Library list opens All Songs.
		tap((ListView) library.findViewById(R.id.listSong), 0);
		return follow(library);
	}

	@Test
	public void allSongsDeletesTheSelectedSongsFileAndRow() throws Exception {
		lay(1001, ".mp3", 0, true);
		lay(1005, ".dcf", 42, true);
		AllSong all = allSongs();
		assertEquals(Arrays.asList("Quiet Harbour", "Senja di Pelabuhan"), labels(all));
		// All Songs is sorted by name, so row 0 is "Quiet Harbour", the DCF song; one tap selects
		// it for the delete button.
		tap((ListView) all.findViewById(R.id.listSong), 0);
		all.findViewById(R.id.btn_download).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Song(s) deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(PATH + "1005-Quiet Harbour.dcf").exists());
		// After the delete, All Songs starts itself again, so the remaining list is read from the
		// activity it started.
		assertEquals(Arrays.asList("Senja di Pelabuhan"), labels(follow(all)));
	}

	@Test
	public void allSongsAndAnArtistsSongsPlayTheTickedSongsOnce() throws Exception {
		lay(1001, ".mp3", 0, true);
		lay(1004, ".mp3", 0, true);
		AllSong all = allSongs();
		ListView lv = (ListView) all.findViewById(R.id.listSong);
		// Taps on rows 0, 1 and 0 again must queue only 1001. That means the second tap on row 0
		// unticks it, and row 1 holds 1001.
		tap(lv, 0);
		tap(lv, 1);
		tap(lv, 0);
		all.findViewById(R.id.btn_play2).performClick();
		assertEquals(Arrays.asList(1001), queue(shadowOf(all).getNextStartedActivity()));
		Activity home = home();
		home.findViewById(R.id.library).performClick();
		Library library = follow(home);
		// Library row 1 is Artist; its row 0, the first artist, lists 1001 as its only song.
		tap((ListView) library.findViewById(R.id.listSong), 1);
		tap((ListView) library.findViewById(R.id.listSong), 0);
		SongByLibrary songs = follow(library);
		tap((ListView) songs.findViewById(R.id.listSong), 0);
		songs.findViewById(R.id.btn_play2).performClick();
		assertEquals(Arrays.asList(1001), queue(shadowOf(songs).getNextStartedActivity()));
	}

	@Test
	public void allSongsAddsTheSelectedSongsToAChosenLocalPlaylistAndKeepsItsList() throws Exception {
		lay(1001, ".mp3", 0, true);
		lay(1004, ".mp3", 0, true);
		TodoDbAdapter db = new TodoDbAdapter(app).open();
		// Picking row 0 in the dialog's list adds to this playlist, the only one there is. Its
		// detail's third column must hold the id of All Songs row 0, 1004.
		int id = (int) db.createPlaylist("Road Trip");
		AllSong all = allSongs();
		tap((ListView) all.findViewById(R.id.listSong), 0);
		all.findViewById(R.id.btn_add).performClick();
		tap((ListView) shadowOf((AlertDialog) dialog()).getView(), 0);
		assertEquals("Song added", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(all).getNextStartedActivity();
		assertEquals(SongByAndroidPlaylist.class.getName(), next.getComponent().getClassName());
		assertEquals("Road Trip", next.getStringExtra("logtitle"));
		assertEquals(1004, db.getAllPlaylistDetail(id).getInt(2));
		db.close();
		// The labels are read from the same AllSong after the add, which shows that it keeps its
		// list rather than restarting.
		assertEquals(Arrays.asList("Lantern Roads", "Senja di Pelabuhan"), labels(all));
	}

	@Test
	public void allSongsAddsTheSelectedSongsToANewLocalPlaylist() throws Exception {
		lay(1001, ".mp3", 0, true);
		lay(1004, ".mp3", 0, true);
		AllSong all = allSongs();
		tap((ListView) all.findViewById(R.id.listSong), 1);
		all.findViewById(R.id.btn_add).performClick();
		// With no playlist stored, Add asks first. Yes opens the naming dialog, and OK stores the
		// playlist with row 1's song, 1001.
		assertEquals("No Playlist! Do you want to create one?", shadowOf((AlertDialog) dialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		((EditText) dialog().findViewById(R.id.playlistName)).setText("Road Trip");
		dialog().findViewById(R.id.playlistOk).performClick();
		assertEquals(AndroidPlaylist.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
		TodoDbAdapter db = new TodoDbAdapter(app).open();
		Cursor c = db.getAllPlaylist();
		assertEquals("Road Trip", c.getString(1));
		assertEquals(1001, db.getAllPlaylistDetail(c.getInt(0)).getInt(2));
		db.close();
	}

	@Test
	public void theFirstHomeScreenOffersTheScanAndYesRegistersTheFilesFound() throws Exception {
		// Two files are named by song id, with users 0 and 43. "Evening.dcf" has no id prefix, but
		// its DCF carries item 1009 and user 42, so its row must come from the file's contents.
		lay(1002, ".mp3", 0, false);
		lay(1005, ".dcf", 43, false);
		write("Evening.dcf", Media.dcf(item(1009), 42, Media.mp3(1)));
		Activity home = home();
		assertEquals("Perform SD Card Scanning?", shadowOf((AlertDialog) dialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		// The scan runs off the main thread and ends by starting the My Song list, so the test
		// waits for that start before checking the toast.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("Finish scanning complete", ShadowToast.getTextOfLatestToast());
		assertEquals(3, labels(follow(home)).size());
		assertEquals(Arrays.asList("Doa Malam,42,252", "Ombak Pagi,0,198", "Quiet Harbour,43,264"), rows());
	}

	@Test
	public void noStoresTheAnswerAndTheNextHomeScreenAsksNoMore() {
		home();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("You can scan anytime from My Song", ShadowToast.getTextOfLatestToast());
		// The default of 1 makes this assertion pass only if No wrote 0 under "status".
		assertEquals(0, app.getSharedPreferences("scan", 0).getInt("status", 1));
		home();
		assertNull(dialog());
	}

	@Test
	public void scanFromMySongsMenuReopensTheListWithTheSongsFound() throws Exception {
		lay(1001, ".mp3", 0, false);
		MySong my = emptyMySong();
		// Scanning from the menu finishes this My Song and starts a new one, which follow returns
		// with the songs found.
		shadowOf(my).clickMenuItem(MySong.MenuScan);
		waitFor(my::isFinishing);
		assertEquals(Arrays.asList("Senja di Pelabuhan"), labels(follow(my)));
	}

	@Test
	public void aFileTheServerDoesNotKnowIsLeftOutAndAPlainMp3IsStoredAsUnknown() throws Exception {
		// "9999-Lost.mp3" has an id that the server is asked about but that yields no row. "Demo
		// Tape.mp3" has no id, and as a plain MP3 it is stored with user 0.
		write("9999-Lost.mp3", Media.mp3(1));
		write("Demo Tape.mp3", Media.mp3(1));
		MySong my = emptyMySong();
		shadowOf(my).clickMenuItem(MySong.MenuScan);
		waitFor(my::isFinishing);
		assertEquals("Finish scanning", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Demo Tape,0,240"), rows());
		assertTrue(StandInServer.log.contains("GET http://203.0.113.10:8000/mapi/songs/9999"));
	}
}
