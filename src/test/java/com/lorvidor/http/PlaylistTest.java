/*
 * Drives the app's playlist screens under Robolectric and checks what they show, what they send
 * and what they store. Each test seeds StandInServer's JSON data or the app's SQLite database,
 * logs a user in when the screen needs one, and starts an activity. It then works the screen
 * through the helpers here: tapping or long-pressing rows, filling and pressing dialogs, calling
 * option items and waiting for toasts. A screen that reloads itself starts a new activity, so
 * after each change the tests go on with the activity that follow returns. Results are read from
 * row labels, started intents, the server's request log and its playlist data.
 */
package com.lorvidor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.stub.StandInServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Shared, own and device playlists, against the stand-in server and the app's database. */
public class PlaylistTest extends AppTest {

	/**
	 * Prefix of every API request in StandInServer's log; assertions build whole entries from it,
	 * as "GET " + MAPI + "0/playlists?limit=20".
	 */
	static final String MAPI = "http://203.0.113.10:8000/mapi/";

	/**
	 * Work handed to inDb, which owns opening and closing the adapter; the lambdas here insert
	 * rows, update play counts or assert on reads.
	 */
	interface DbWork {
		void run(TodoDbAdapter db);
	}

	/**
	 * Opens a new adapter on the test application for each call, runs the work, then closes it; no
	 * connection is kept between calls.
	 */
	static void inDb(DbWork work) {
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		work.run(db);
		db.close();
	}

	/**
	 * Stores the user row in the database first, then hands the id to the one-argument login.
	 */
	static void login(int userId, String user, String password) {
		inDb(db -> db.insertUser(userId, user, password, 1, 1, 1, 1, 1));
		login(userId);
	}

	/**
	 * Gson's get gives null for an absent key, so a missing member fails here with a
	 * NullPointerException rather than returning null.
	 */
	static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	/** Lays catalogue songs into the local song table the way a purchase and its download do. */
	static void laySongs(int... ids) {
		for (int id : ids) {
			laySong(id, ".mp3", 42, null);
		}
	}

	/**
	 * Scans the server's playlists for the first whose playlistName equals name exactly, and gives
	 * null when none does. Tests call it after the app's requests to read the songs array the
	 * server now holds, as "[1001,1004]".
	 */
	static JsonObject playlist(String name) {
		for (JsonElement e : StandInServer.data().getAsJsonArray("playlists")) {
			if (s(e.getAsJsonObject(), "playlistName").equals(name)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * setup() takes the activity through create, start and resume to a visible state, so its
	 * onCreate work has begun when this returns.
	 */
	static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/**
	 * Builds a fresh row view for each position with getView(i, null, lv) and reads its label, so
	 * rows scrolled out of sight are read too. The adapter count includes footer views, which are
	 * dropped from the end: 21 items with one footer give 20 labels. A list with no adapter yet
	 * gives an empty list, which the waiting callers treat as not loaded.
	 */
	static List<String> labels(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.label)).getText().toString());
		}
		return out;
	}

	/** The titles of the rows, once the list has some. */
	static List<String> rows(Activity a) {
		// The labels seen by the wait are dropped, so the list is read once more; a list that
		// stays empty never passes the wait.
		waitFor(() -> !labels(list(a)).isEmpty());
		return labels(list(a));
	}

	/**
	 * Waits for the labels to match in order, not just to be present. If waitFor gives up with an
	 * AssertionError, it is replaced by an assertEquals failure whose message shows the expected
	 * and the actual rows.
	 */
	static void showsRows(Activity a, String... expected) {
		try {
			waitFor(() -> labels(list(a)).equals(Arrays.asList(expected)));
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(expected), labels(list(a)));
		}
	}

	/**
	 * Idling the main looper first lets pending adapter updates and layout finish, so the row's
	 * child view exists. Children exist only for visible rows, so the child index is the position
	 * less the first visible position: position 22 with row 20 at the top is child 2. The position
	 * is passed as the row id as well.
	 */
	static void click(ListView lv, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
	}

	static void click(Activity a, int position) {
		click(list(a), position);
	}

	/** Taps the row once the list has loaded: the screen it opens. */
	static <T extends Activity> T open(Activity a, int position) {
		// Called only to wait for the list to load; its labels are not used.
		rows(a);
		click(a, position);
		return follow(a);
	}

	/** Long-presses the row: the list of the context menu that opens. */
	static ListView rowMenu(Activity a, int position) {
		// getChildAt takes the raw position here, unlike click, so this is right only while the
		// list is scrolled to its top. The context menu shows as an AlertDialog whose list holds
		// the menu's items.
		list(a).showContextMenuForChild(list(a).getChildAt(position));
		return ((AlertDialog) dialog()).getListView();
	}

	/**
	 * The context menu adapter's items are MenuItems, so a disabled entry is an action the row
	 * does not offer.
	 */
	static boolean enabled(ListView menu, int i) {
		return ((MenuItem) menu.getAdapter().getItem(i)).isEnabled();
	}

	/**
	 * Only onPrepareOptionsMenu fills the RoboMenu, so an item the activity adds in
	 * onCreateOptionsMenu alone is not found and this returns null. Tests pass the item straight
	 * to onOptionsItemSelected, with no menu on screen.
	 */
	static MenuItem menu(Activity a, int id) {
		RoboMenu m = new RoboMenu(a);
		a.onPrepareOptionsMenu(m);
		return m.findItem(id);
	}

	/**
	 * Depth-first search for the first ListView in child order; a view that is neither a ListView
	 * nor a ViewGroup ends the loop at once, and null means the tree holds none.
	 */
	static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView lv = listIn(((ViewGroup) v).getChildAt(i));
			if (lv != null) {
				return lv;
			}
		}
		return null;
	}

	/**
	 * There is no null check on the dialog here, so callers wait until one is showing before they
	 * call this.
	 */
	static ListView dialogList() {
		return listIn(dialog().getWindow().getDecorView());
	}

	/**
	 * Waits until a dialog is up and its texts contain the message, then returns that dialog; a
	 * dialog that is not an AlertDialog fails the cast.
	 */
	static AlertDialog alert(String message) {
		waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains(message));
		return (AlertDialog) dialog();
	}

	static void ok(String message) {
		press(alert(message));
	}

	/** The dialog's positive button, whose click the dialog hands on through the main looper. */
	static void press(Dialog d) {
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	static void press(Dialog d, int button) {
		((AlertDialog) d).getButton(button).performClick();
		// Running the looper makes the listener and the dialog's dismissal happen before this
		// returns, so a following dialog() call sees whatever the click opened.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Types into the current dialog's field and clicks a button found by id in its layout. That is
	 * a plain view click, whose listener runs at once with no looper idle; callers check the
	 * outcome afterwards by waiting, as toast and ok do.
	 */
	static void enter(int field, String text, int button) {
		Dialog d = dialog();
		((EditText) d.findViewById(field)).setText(text);
		d.findViewById(button).performClick();
	}

	/**
	 * Only the latest toast counts: an earlier toast with this text does not satisfy the wait once
	 * another toast has replaced it.
	 */
	static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theSharedListsShowTheirPlaylistsAndOneOpensWithItsSongs() {
		login(42, "demo", "demo123");
		PlayList playList = start(PlayList.class);
		SharedPlaylist shared = open(playList, 4);
		showsRows(open(shared, 1), "Hall of Fame 2026", "Road Trip");
		// The top lists are asked for by the current local date as yyyyMMdd, eight digits with no
		// separators.
		assertTrue(StandInServer.log.contains("GET " + MAPI + "playlists/top/" + new SimpleDateFormat("yyyyMMdd").format(new Date())));
		showsRows(open(shared, 2), "Long Drive", "Evening Calm", "Road Trip");
		HOF hof = open(shared, 0);
		showsRows(hof, "Hall of Fame 2026");
		showsRows(open(hof, 0), "Senja di Pelabuhan", "Ombak Pagi", "Lantern Roads", "Jalan Pulang");
	}

	@Test
	public void aSharedPlaylistPagesAndItsSelectedSongsGoToTheStreamingPlayer() {
		login(42, "demo", "demo123");
		NewPlaylist newLists = start(NewPlaylist.class);
		SongByPlayList songs = open(newLists, 0);
		// The first page holds 20 songs; next loads the rest, here four, and then hides itself on
		// the last page.
		assertEquals(20, rows(songs).size());
		songs.findViewById(R.id.next).performClick();
		showsRows(songs, "Lantern Roads", "Layar Terkembang", "Ombak Pagi", "Senja di Pelabuhan");
		assertEquals(View.GONE, songs.findViewById(R.id.next).getVisibility());
		// Clicks select rows: rows 0 and 2 give the queue 1004 then 1002, in row order, with the
		// first selected song's title passed as songName.
		click(songs, 0);
		click(songs, 2);
		songs.findViewById(R.id.btn_play2).performClick();
		Intent play = shadowOf(songs).getNextStartedActivity();
		assertEquals(StreamingDummy.class.getName(), play.getComponent().getClassName());
		assertEquals("Lantern Roads", play.getStringExtra("songName"));
		assertEquals(Arrays.asList(1004, 1002), queue(play));
		// A second play sends the same queue, so the selection is kept after the player starts.
		songs.findViewById(R.id.btn_play2).performClick();
		assertEquals(Arrays.asList(1004, 1002), queue(shadowOf(songs).getNextStartedActivity()));
	}

	@Test
	public void myPlaylistsPageAndADeletedOneLeavesTheList() {
		login(42, "demo", "demo123");
		// Adds 20 own playlists to the server before the screen loads. With the two user 42
		// already has, that makes 22: page one shows 20, and page two shows Mix 19 and Mix 20.
		// Deleting Mix 20 (row 1, menu entry 1) leaves 21, so page two then holds only Mix 19.
		for (int i = 1; i <= 20; i++) {
			StandInServer.data().getAsJsonArray("playlists").add(JsonParser.parseString("{\"playlistId\":" + (100 + i)
					+ ",\"playlistName\":\"Mix " + i + "\",\"userId\":42,\"sharedPlaylistYN\":\"N\",\"scrapPlaylistYN\":\"N\",\"songs\":[]}"));
		}
		PlayList playList = start(PlayList.class);
		MyPlayList mine = open(playList, 3);
		assertEquals(20, rows(mine).size());
		mine.findViewById(R.id.next).performClick();
		showsRows(mine, "Mix 19", "Mix 20");
		click(rowMenu(mine, 1), 1);
		toast("Delete playlist success");
		// The list reloads as a new activity, which opens again at page one.
		MyPlayList after = follow(mine);
		assertEquals("My Favourites", rows(after).get(0));
		after.findViewById(R.id.next).performClick();
		showsRows(after, "Mix 19");
	}

	@Test
	public void songsSelectedInASongListGoIntoANewPlaylistAndThenIntoIt() {
		login(43, "listener", "listen456");
		// User 43's favourites are stored locally with their catalogue details.
		for (int id : new int[] {1001, 1004, 1007}) {
			JsonObject o = item(id);
			inDb(db -> db.createFavorite(id, s(o, "songName"), s(o, "artistName"), s(o, "albumName"), o.get("playtime").getAsInt()));
		}
		// The daily chart as the app keeps it from an earlier visit, shown while offline.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be brought back later: the test goes offline by setting null,
		// and adding to a playlist needs the server.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		RealTime chart = start(RealTime.class);
		assertEquals(Arrays.asList("Senja di Pelabuhan", "Lantern Roads", "Jalan Pulang"), rows(chart));
		click(chart, 0);
		click(chart, 1);
		// Back online before adding, because creating the playlist and adding songs both go
		// through the server.
		shadowOf(cm).setActiveNetworkInfo(online);
		chart.findViewById(R.id.btn_add).performClick();
		ok("No Playlist! Do you want to create one?");
		// An empty name is refused with a toast, and the same create dialog stays open for the
		// next entry.
		enter(R.id.playlistName, "", R.id.playlistOk);
		toast("Please fill playlist name");
		enter(R.id.playlistName, "Road Songs", R.id.playlistOk);
		ok("Playlist created");
		// Only the two selected songs, 1001 and 1004, went into the new playlist.
		assertEquals("[1001,1004]", playlist("Road Songs").get("songs").toString());

		// Offline again so that the reopened chart shows the kept rows; row 2 is the third song,
		// 1007.
		shadowOf(cm).setActiveNetworkInfo(null);
		RealTime again = follow(chart);
		rows(again);
		click(again, 2);
		shadowOf(cm).setActiveNetworkInfo(online);
		again.findViewById(R.id.btn_add).performClick();
		// Now that a playlist exists, the add shows a list to pick from instead of the create
		// prompt; picking Road Songs appends 1007 after the earlier two.
		waitFor(() -> dialog() != null && dialogList() != null);
		ListView lists = dialogList();
		assertEquals(Arrays.asList("Road Songs"), labels(lists));
		click(lists, 0);
		alert("Song added");
		assertEquals("[1001,1004,1007]", playlist("Road Songs").get("songs").toString());
	}

	@Test
	public void anOwnPlaylistIsCreatedWithLocalSongsAndOneTakesSongsAndLosesTheSelectedOnes() {
		login(42, "demo", "demo123");
		// One local song gives the create dialog a song to offer: row 0 of its list is 1005, Quiet
		// Harbour.
		laySongs(1005);
		MyPlayList created = start(MyPlayList.class);
		rows(created);
		created.onOptionsItemSelected(menu(created, MyPlayList.MenuCreatePlaylist));
		enter(R.id.playlistName, "Quiet", R.id.playlistOk);
		click(dialogList(), 0);
		press(dialog());
		ok("Playlist created");
		MyPlayList mine = follow(created);
		showsRows(mine, "My Favourites", "Shared Mix", "Quiet");
		SongByPlayList songs = open(mine, 0);
		showsRows(songs, "Senja di Pelabuhan", "Layar Terkembang");
		// The negative button cancels the add and leaves the songs as they were; the second try
		// adds Quiet Harbour at the end.
		songs.onOptionsItemSelected(menu(songs, SongByPlayList.MenuAddSong));
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		showsRows(songs, "Senja di Pelabuhan", "Layar Terkembang");
		songs.onOptionsItemSelected(menu(songs, SongByPlayList.MenuAddSong));
		click(dialogList(), 0);
		press(dialog());
		ok("Song added");
		SongByPlayList added = follow(songs);
		showsRows(added, "Senja di Pelabuhan", "Layar Terkembang", "Quiet Harbour");
		// On this screen btn_add removes the selected songs: with row 0 selected, the first song
		// goes.
		click(added, 0);
		added.findViewById(R.id.btn_add).performClick();
		ok("Song deleted");
		showsRows(follow(added), "Layar Terkembang", "Quiet Harbour");
	}

	@Test
	public void theRowMenuRenamesAndSharesAnOwnPlaylistAndIsOffForASharedOne() {
		login(42, "demo", "demo123");
		MyPlayList mine = start(MyPlayList.class);
		rows(mine);
		ListView menu = rowMenu(mine, 1);
		// Row 1, Shared Mix, is a shared playlist, so none of the first three row menu entries is
		// enabled.
		assertFalse(enabled(menu, 0) || enabled(menu, 1) || enabled(menu, 2));
		dialog().dismiss();
		click(rowMenu(mine, 0), 0);
		enter(R.id.playlistRename, "Favourites", R.id.renamePlaylistOk);
		toast("Rename playlist success");
		MyPlayList renamed = follow(mine);
		showsRows(renamed, "Favourites", "Shared Mix");
		// Menu entry 2 shares the playlist. Once it is shared, entry 0 (rename, as used above) is
		// off, and its song list offers no add.
		click(rowMenu(renamed, 0), 2);
		toast("Share playlist success");
		MyPlayList shared = follow(renamed);
		rows(shared);
		assertFalse(enabled(rowMenu(shared, 0), 0));
		dialog().dismiss();
		assertFalse(menu(open(shared, 0), SongByPlayList.MenuAddSong).isEnabled());
	}

	@Test
	public void aScrappedTopPlaylistShowsReadOnlyInMyPlaylistsAndIsScrappedOnce() {
		login(42, "demo", "demo123");
		Top20 top = start(Top20.class);
		rows(top);
		// Scraps the top list in row 1. Doing this a second time must show no toast at all.
		click(rowMenu(top, 1), 0);
		toast("Scrap playlist success");
		Top20 again = follow(top);
		rows(again);
		// Clears the first success toast, so the null check below sees only what the second scrap
		// shows.
		ShadowToast.reset();
		click(rowMenu(again, 1), 0);
		waitFor(() -> StandInServer.log.contains("POST " + MAPI + "authentication/user"));
		assertNull(ShadowToast.getTextOfLatestToast());
		MyPlayList mine = start(MyPlayList.class);
		// The scrapped list shows third among the user's playlists, and its row menu entry 1 is
		// off.
		showsRows(mine, "My Favourites", "Shared Mix", "Road Trip");
		assertFalse(enabled(rowMenu(mine, 2), 1));
	}

	@Test
	public void removingSongsFromASharedPlaylistChangesNothingAndItReloadsAsShared() {
		login(42, "demo", "demo123");
		HOF hof = start(HOF.class);
		SongByPlayList songs = open(hof, 0);
		rows(songs);
		// Deleting a selected song from a shared hall-of-fame playlist reports success. Yet the
		// reload still shows all four songs and never asks the server for the own-playlist song
		// page.
		click(songs, 0);
		songs.findViewById(R.id.btn_add).performClick();
		ok("Song deleted");
		showsRows(follow(songs), "Senja di Pelabuhan", "Ombak Pagi", "Lantern Roads", "Jalan Pulang");
		assertFalse(StandInServer.log.contains("GET " + MAPI + "42/playlists/7/song?limit=20"));
	}

	@Test
	public void withNoUserMyPlaylistsAreRefusedAndTheLoginDialogShows() {
		// No user is stored, so the request goes out with user id 0 in its path, and the login
		// dialog follows.
		start(MyPlayList.class);
		waitFor(() -> dialog() instanceof Login);
		assertTrue(StandInServer.log.contains("GET " + MAPI + "0/playlists?limit=20"));
	}

	@Test
	public void recentlyAddedPlayedAndMostPlayedListTheLocalSongsAndPlayThem() {
		laySongs(1001, 1004, 1005);
		// Play counts of 3 and 1 rank 1001 before 1004. Song 1005 has no count and shows only
		// under recently added.
		inDb(db -> { // as the player counts plays
			db.updatePlayCount(1001, 3);
			db.updatePlayCount(1004, 1);
		});
		PlayList playList = start(PlayList.class);
		assertEquals(new HashSet<String>(Arrays.asList("Senja di Pelabuhan", "Lantern Roads", "Quiet Harbour")),
				new HashSet<String>(rows(open(playList, 0))));
		assertEquals(new HashSet<String>(Arrays.asList("Senja di Pelabuhan", "Lantern Roads")), new HashSet<String>(rows(open(playList, 1))));
		MySongPlaylist most = open(playList, 2);
		assertEquals(Arrays.asList("Senja di Pelabuhan", "Lantern Roads"), rows(most));
		// Row 0 is clicked twice, which deselects it, so only row 1 (1004) is queued; its file
		// name ends in the download path with its id and title.
		click(most, 0);
		click(most, 1);
		click(most, 0);
		most.findViewById(R.id.btn_download).performClick();
		Intent play = shadowOf(most).getNextStartedActivity();
		assertEquals(SongDetailDummy.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("fileName").endsWith("/download/melon/1004-Lantern Roads.mp3"));
		assertEquals(Arrays.asList(1004), queue(play));
	}

	@Test
	public void aDevicePlaylistIsCreatedWithASongRenamedAndDeleted() {
		laySongs(1001, 1005);
		PlayList playList = start(PlayList.class);
		AndroidPlaylist none = open(playList, 5);
		// With no device playlist the screen prompts to create one. The name dialog closes on OK,
		// and a song picker follows in which row 1 is 1005.
		ok("No Playlist! Do you want to create one?");
		Dialog create = dialog();
		enter(R.id.playlistName, "Evening", R.id.playlistOk);
		assertFalse(create.isShowing());
		click(dialogList(), 1);
		press(dialog());
		AndroidPlaylist created = follow(none);
		showsRows(created, "Evening");
		// The stored detail for playlist 1 holds song 1005 in column 2.
		inDb(db -> assertEquals(1005, db.getAllPlaylistDetail(1).getInt(2)));
		click(rowMenu(created, 0), 0);
		enter(R.id.playlistRename, "Night", R.id.renamePlaylistOk);
		AndroidPlaylist renamed = follow(created);
		showsRows(renamed, "Night");
		// Menu entry 0 renames and entry 1 deletes; with the only playlist gone, the create prompt
		// shows again.
		click(rowMenu(renamed, 0), 1);
		follow(renamed);
		alert("No Playlist! Do you want to create one?");
	}

	@Test
	public void aDevicePlaylistTakesASongLosesTheSelectedOneAndPlaysTheRest() {
		laySongs(1001, 1005);
		// createPlaylist returns the new row id as a long, which is narrowed to int for
		// addToPlaylist.
		inDb(db -> db.addToPlaylist((int) db.createPlaylist("Evening"), 1001));
		AndroidPlaylist lists = start(AndroidPlaylist.class);
		lists.onOptionsItemSelected(menu(lists, AndroidPlaylist.MenuCreatePlaylist));
		enter(R.id.playlistName, "Night", R.id.playlistOk);
		// Naming a playlist and then cancelling the song picker creates nothing: only Evening
		// shows.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		showsRows(lists, "Evening");
		SongByAndroidPlaylist songs = open(lists, 0);
		showsRows(songs, "Senja di Pelabuhan");
		songs.onOptionsItemSelected(menu(songs, SongByAndroidPlaylist.MenuAddSong));
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		showsRows(songs, "Senja di Pelabuhan");
		songs.onOptionsItemSelected(menu(songs, SongByAndroidPlaylist.MenuAddSong));
		click(dialogList(), 1);
		press(dialog());
		SongByAndroidPlaylist added = follow(songs);
		showsRows(added, "Senja di Pelabuhan", "Quiet Harbour");
		click(added, 0);
		added.findViewById(R.id.btn_add).performClick();
		SongByAndroidPlaylist left = follow(added);
		showsRows(left, "Quiet Harbour");
		// Three clicks on row 0 leave it selected, as two clicks deselected a row above, so the
		// queue is 1005 alone.
		click(left, 0);
		click(left, 0);
		click(left, 0);
		left.findViewById(R.id.btn_download).performClick();
		Intent play = shadowOf(left).getNextStartedActivity();
		assertEquals(SongDetailDummy.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("fileName").endsWith("/download/melon/1005-Quiet Harbour.mp3"));
		assertEquals(Arrays.asList(1005), queue(play));
	}
}
