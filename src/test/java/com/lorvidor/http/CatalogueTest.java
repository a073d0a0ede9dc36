package com.lorvidor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonParser;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.stub.StandInServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CatalogueTest extends AppTest {

	@Test
	public void favoriteShowsTheDailyChartAPageAtATimeAndTop100TheWeekly() {
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		// A page size of 5 is written before the home screen opens, so the 12 chart songs split
		// into pages 1–5, 6–10 and 11–12.
		db.createSetting(1, 5, 128);
		db.close();
		MainSwitch home = home();
		Activity favorite = tile(home, "Favorite");
		ListView lv = list(favorite);
		Button next = (Button) favorite.findViewById(R.id.next), prev = (Button) favorite.findViewById(R.id.prev);
		waitFor(() -> rows(lv).size() == 5);
		assertEquals("1|Senja di Pelabuhan| by Kirana Laut in Pelabuhan Senja|3:35", rows(lv).get(0));
		// Rows 0 and 2 carry different status icons, so the lyric flag is rendered per song, not
		// per list.
		assertEquals(R.drawable.icon_lyric, shadowOf(((ImageView) row(lv, 0).findViewById(R.id.statusL)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_no_lyric, shadowOf(((ImageView) row(lv, 2).findViewById(R.id.statusL)).getDrawable()).getCreatedFromResId());
		// Page one shows only Next, a middle page shows both buttons, and the last page, with rows
		// 11 and 12, shows only Prev.
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(next.getVisibility(), prev.getVisibility()));
		next.performClick();
		waitFor(() -> rows(lv).get(0).startsWith("6|Paper Kites"));
		assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), Arrays.asList(next.getVisibility(), prev.getVisibility()));
		next.performClick();
		waitFor(() -> rows(lv).size() == 2);
		assertEquals("12|Harbour Lights| by The Pale Orchard in Lantern Roads|3:15", rows(lv).get(1));
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(next.getVisibility(), prev.getVisibility()));
		// Prev from the last page lands on row 6, not row 1, so the offset steps back one page at
		// a time.
		prev.performClick();
		waitFor(() -> rows(lv).get(0).startsWith("6|"));

		// Top 100 uses the same page size of 5 but a different chart, so its first row is a
		// different song.
		ListView top = list(tile(home, "Top 100"));
		waitFor(() -> rows(top).size() == 5);
		assertEquals("1|Ombak Pagi| by Kirana Laut in Ombak Pagi|3:18", rows(top).get(0));
	}

	@Test
	public void withTheServerUnreachableTop100ShowsTheListCachedBefore() throws Exception {
		MainSwitch home = home();
		ListView live = list(tile(home, "Top 100"));
		waitFor(() -> rows(live).size() == 12);
		String port = System.getProperty("http.proxyPort");
		// Port 0 binds a free port and the socket closes at once, so nothing listens there and
		// every request sent through the proxy fails to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + s.getLocalPort());
		}
		// An unchanged request count after the second load shows the rows came from the local
		// cache and no request reached the server.
		int requests = StandInServer.log.size();
		try {
			ListView cached = list(tile(home, "Top 100"));
			waitFor(() -> rows(cached).size() == 12);
			assertEquals(rows(live), rows(cached));
			assertEquals(requests, StandInServer.log.size());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void genreLeadsFromTheCategoriesToAGenresSongs() {
		ListView categories = list(tile(home(), "Genre"));
		waitFor(() -> !rows(categories).isEmpty());
		// The flow is three levels deep: three categories, then three genres under Indonesia, then
		// the two Pop songs under a title that names the genre.
		assertEquals(Arrays.asList("Indonesia", "Barat", "Religi"), rows(categories));
		Activity genre = click(categories, "Indonesia");
		ListView genres = list(genre);
		waitFor(() -> !rows(genres).isEmpty());
		assertEquals(Arrays.asList("Pop", "Rock", "Dangdut"), rows(genres));
		Activity songs = click(genres, "Pop");
		ListView lv = list(songs);
		waitFor(() -> !rows(lv).isEmpty());
		assertEquals("Pop", title(songs));
		assertEquals(Arrays.asList("1|Senja di Pelabuhan| by Kirana Laut in Pelabuhan Senja|3:35",
				"2|Ombak Pagi| by Kirana Laut in Ombak Pagi|3:18"), rows(lv));
	}

	@Test
	public void aStatusAnswerForTheCategoriesAsksToLogInAndKeepsTheCachedCategories() {
		ListView live = list(tile(home(), "Genre"));
		waitFor(() -> rows(live).size() == 3);
		StandInServer.data().remove("categories"); // the server now answers with a status body
		// Opening the tile again fetches the categories afresh; the status answer raises Login,
		// while the 3 categories stored by the first load stay in the database.
		tile(home(), "Genre");
		waitFor(() -> dialog() instanceof Login);
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		assertEquals(3, db.getCategory().getCount());
		db.close();
	}

	@Test
	public void newSongLeadsToTheNewSongsOfAGenreAndAnEmptyOneSaysDataNotFound() {
		MainSwitch home = home();
		Activity categories = tile(home, "New Song");
		ListView lv = list(categories);
		waitFor(() -> !rows(lv).isEmpty());
		ListView genres = list(click(lv, "Barat"));
		waitFor(() -> !rows(genres).isEmpty());
		ListView songs = list(click(genres, "Pop"));
		waitFor(() -> !rows(songs).isEmpty());
		assertEquals(Arrays.asList("1|Lantern Roads| by The Pale Orchard in Lantern Roads|3:07",
				"2|Paper Kites| by The Pale Orchard in Lantern Roads|2:53"), rows(songs));

		// lv still lists the categories, so a second category can be opened from the same screen.
		ListView indonesia = list(click(lv, "Indonesia"));
		waitFor(() -> !rows(indonesia).isEmpty());
		Activity rock = click(indonesia, "Rock");
		// Indonesia has no new Rock songs, so a dialog says "Data Not Found"; its positive button
		// (button1) finishes the Rock screen.
		waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("Data Not Found"));
		dialog().findViewById(android.R.id.button1).performClick();
		waitFor(rock::isFinishing);
	}

	@Test
	public void aLoginStartedFromAGenresSongsComesBackToThatGenre() {
		// The genre screen is started directly, with the genre id and display name as extras, and
		// no home screen in between.
		Activity genre = Robolectric.buildActivity(SongByGenre.class, new Intent()
				.putExtra("genreId", 200020).putExtra("loggenre", "Jazz")).setup().get();
		ListView lv = list(genre);
		waitFor(() -> rows(lv).size() == 2);
		click(lv, "Quiet Harbour");
		genre.findViewById(R.id.btn_download).performClick();
		// Confirming the download dialog leads to Login; the credentials typed below sign in.
		dialog().findViewById(android.R.id.button1).performClick();
		waitFor(() -> dialog() instanceof Login);
		Login login = (Login) dialog();
		((EditText) login.findViewById(R.id.username)).setText("demo");
		((EditText) login.findViewById(R.id.passwd_input)).setText("demo123");
		login.findViewById(R.id.masuk).performClick();
		// A successful login finishes the genre screen and starts a new one; the title "Jazz" and
		// the same two songs on it show that the genre id and name were carried through the login.
		waitFor(genre::isFinishing);
		Activity again = follow(genre);
		ListView lv2 = list(again);
		waitFor(() -> rows(lv2).size() == 2);
		assertEquals("Jazz", title(again));
		assertTrue(rows(lv2).get(1).startsWith("2|Harbour Lights|"));
	}

	@Test
	public void searchFindsSongsArtistsWithTheirAlbumsAndAlbumsWithTheirSongs() {
		Activity search = bottomSearch();
		// The keyword in capitals still finds the song whose name has "Senja", so song search
		// ignores case.
		search("Song", search, "SENJA");
		ListView songs = list(search);
		waitFor(() -> !rows(songs).isEmpty());
		assertEquals(Arrays.asList("1|Senja di Pelabuhan| by Kirana Laut in Pelabuhan Senja|3:35"), rows(songs));

		search("Artist", search, "kirana");
		// Artist search from the search screen opens a separate screen, which follow takes.
		Activity artists = follow(search);
		ListView lv = list(artists);
		waitFor(() -> !rows(lv).isEmpty());
		assertEquals(Arrays.asList("Kirana Laut"), rows(lv));
		Activity albums = click(lv, "Kirana Laut");
		ListView albumList = list(albums);
		waitFor(() -> !rows(albumList).isEmpty());
		assertEquals(Arrays.asList("Pelabuhan Senja", "Ombak Pagi"), rows(albumList));
		// Tapping an album replaces the album rows in the same list with that album's songs, hence
		// the wait for two rows starting at "1|".
		click(albumList, "Ombak Pagi");
		waitFor(() -> rows(albumList).size() == 2 && rows(albumList).get(0).startsWith("1|"));
		assertEquals(Arrays.asList("1|Ombak Pagi| by Kirana Laut in Ombak Pagi|3:18",
				"2|Rindu Kampung| by Kirana Laut in Ombak Pagi|3:41"), rows(albumList));

		// Album search is started from the artists screen, which opens yet another screen.
		search("Album", artists, "lantern");
		Activity byAlbum = follow(artists);
		ListView found = list(byAlbum);
		waitFor(() -> !rows(found).isEmpty());
		click(found, "Lantern Roads");
		waitFor(() -> rows(found).size() == 4);
		assertTrue(rows(found).get(3).startsWith("4|Harbour Lights|"));
	}

	@Test
	public void nextAndPrevPageTheSongsOfAnAlbumLongerThanAPage() {
		// Album 303 already lists 4 songs; 20 more make 24, which the test expects on a page of 20
		// and a second page of 4 starting at row 21.
		for (int i = 1; i <= 20; i++) {
			StandInServer.data().getAsJsonArray("songs").add(JsonParser.parseString("{\"songId\":" + (1100 + i)
					+ ",\"songName\":\"Road " + i + "\",\"albumId\":303,\"genreId\":100010,\"playtime\":200}"));
		}
		Activity byAlbum = follow(search("Album", bottomSearch(), "lantern"));
		ListView lv = list(byAlbum);
		waitFor(() -> !rows(lv).isEmpty());
		click(lv, "Lantern Roads");
		waitFor(() -> rows(lv).size() == 20);
		byAlbum.findViewById(R.id.next).performClick();
		waitFor(() -> rows(lv).size() == 4);
		assertTrue(rows(lv).get(0).startsWith("21|"));
		byAlbum.findViewById(R.id.prev).performClick();
		waitFor(() -> rows(lv).size() == 20);
		assertTrue(rows(lv).get(0).startsWith("1|"));
	}

	@Test
	public void aSecondTapPastTheLastOrTheFirstPageLeavesTheOffsetOnThePageShown() {
		// Page size 5, and 8 added songs bring album 303 to 12, the same count as Favorite and Top
		// 100, so one helper checks all three lists.
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.createSetting(1, 5, 128);
		db.close();
		for (int i = 1; i <= 8; i++) {
			StandInServer.data().getAsJsonArray("songs").add(JsonParser.parseString("{\"songId\":" + (1100 + i)
					+ ",\"songName\":\"Road " + i + "\",\"albumId\":303,\"genreId\":100010,\"playtime\":200}"));
		}
		MainSwitch home = home();
		doubleTapNextOnTheLastPageAndPrevOnTheFirst(tile(home, "Favorite"));
		doubleTapNextOnTheLastPageAndPrevOnTheFirst(tile(home, "Top 100"));
		doubleTapNextOnTheLastPageAndPrevOnTheFirst(lanternRoads());
	}

	/** Searches albums for "lantern" and opens the album Lantern Roads. */
	static Activity lanternRoads() {
		// The album search opens its own screen; the tap below swaps the album rows for the
		// album's songs in the same list.
		Activity byAlbum = follow(search("Album", bottomSearch(), "lantern"));
		ListView lv = list(byAlbum);
		waitFor(() -> !rows(lv).isEmpty());
		click(lv, "Lantern Roads");
		return byAlbum;
	}

	/** On a list of 12 in pages of 5: a second quick tap of Next or Prev loads nothing, and paging back or on goes on from the page shown. */
	static void doubleTapNextOnTheLastPageAndPrevOnTheFirst(Activity screen) {
		ListView lv = list(screen);
		View next = screen.findViewById(R.id.next), prev = screen.findViewById(R.id.prev);
		// Every list starts on page 1 with 5 rows, the first numbered 1.
		waitFor(() -> rows(lv).size() == 5 && rows(lv).get(0).startsWith("1|"));
		next.performClick();
		waitFor(() -> rows(lv).get(0).startsWith("6|"));
		// From page 2 (rows 6–10), two quick Nexts: the first reaches 11, and the second, on the
		// last page, must load nothing.
		next.performClick();
		next.performClick();
		waitFor(() -> rows(lv).get(0).startsWith("11|"));
		// Landing on 6, not 16, shows the extra Next left the offset on the page shown.
		prev.performClick();
		waitFor(() -> rows(lv).get(0).startsWith("6|"));
		// In the same way, the second of two Prevs does nothing on page 1, and the Next that
		// follows reaches 6, showing the offset stayed at 1.
		prev.performClick();
		prev.performClick();
		waitFor(() -> rows(lv).get(0).startsWith("1|"));
		next.performClick();
		waitFor(() -> rows(lv).get(0).startsWith("6|"));
	}

	@Test
	public void aSecondPlayHandsThePlayerTheNewSelectionAlone() {
		MainSwitch home = home();
		playTheFirstSongThenTheSecondAlone(tile(home, "Favorite"));
		playTheFirstSongThenTheSecondAlone(tile(home, "Top 100"));
		ListView categories = list(tile(home, "Genre"));
		waitFor(() -> !rows(categories).isEmpty());
		ListView genres = list(click(categories, "Indonesia"));
		waitFor(() -> !rows(genres).isEmpty());
		playTheFirstSongThenTheSecondAlone(click(genres, "Pop"));
		ListView newCategories = list(tile(home, "New Song"));
		waitFor(() -> !rows(newCategories).isEmpty());
		ListView newGenres = list(click(newCategories, "Barat"));
		waitFor(() -> !rows(newGenres).isEmpty());
		playTheFirstSongThenTheSecondAlone(click(newGenres, "Pop"));
		// The one-letter keyword "a" yields at least the two rows the helper needs.
		playTheFirstSongThenTheSecondAlone(search("Song", bottomSearch(), "a"));
		Activity byAlbum = lanternRoads();
		// The play button is INVISIBLE here, but performClick calls its listener whatever the
		// visibility, so the helper still works on this screen.
		assertEquals(View.INVISIBLE, byAlbum.findViewById(R.id.btn_play2).getVisibility());
		playTheFirstSongThenTheSecondAlone(byAlbum);
		// A new album search puts album rows back in the list, and the play button is then not
		// shown.
		search("Album", byAlbum, "senja");
		waitFor(() -> rows(list(byAlbum)).equals(Arrays.asList("Pelabuhan Senja")));
		assertFalse(byAlbum.findViewById(R.id.btn_play2).isShown());
	}

	static void playTheFirstSongThenTheSecondAlone(Activity screen) {
		ListView lv = list(screen);
		waitFor(() -> rows(lv).size() >= 2 && rows(lv).get(0).startsWith("1|"));
		// Row texts read "n|name| by ...|m:ss", so field 1 is the song name.
		String first = rows(lv).get(0).split("\\|")[1], second = rows(lv).get(1).split("\\|")[1];
		click(lv, first);
		screen.findViewById(R.id.btn_play2).performClick();
		// Reading the intent of the first play removes it, so the read after the second play sees
		// only that one.
		shadowOf(screen).getNextStartedActivity();
		// Tapping the first song again unticks it; with the second ticked, the queue in the
		// "dataParcer" extra must hold the second song alone.
		click(lv, first);
		click(lv, second);
		screen.findViewById(R.id.btn_play2).performClick();
		List<String> queue = new ArrayList<String>();
		for (SongList s : shadowOf(screen).getNextStartedActivity().<SongParcelableMySong>getParcelableExtra("dataParcer")) {
			queue.add(s.getSongName());
		}
		assertEquals(Arrays.asList(second), queue);
	}

	@Test
	public void aKeywordWithAnAmpersandFindsTheSongsWithTheWholeKeyword() {
		// Song 1201 has a playtime of 200 seconds, which the row shows as 3:20 (3 × 60 + 20).
		StandInServer.data().getAsJsonArray("songs").add(JsonParser.parseString(
				"{\"songId\":1201,\"songName\":\"Kopi & Senja\",\"albumId\":303,\"genreId\":100010,\"playtime\":200}"));
		// The keyword holds "&" and spaces; the single row matching the whole name shows the
		// keyword reached the server whole.
		ListView lv = list(search("Song", bottomSearch(), "kopi & senja"));
		waitFor(() -> !rows(lv).isEmpty());
		assertEquals(Arrays.asList("1|Kopi & Senja| by The Pale Orchard in Lantern Roads|3:20"), rows(lv));
	}

	@Test
	public void aNewArtistSearchStartsAtItsFirstPageAndPagesByItsOwnTotal() {
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		// Page size 2: "kirana" finds one artist and "a" finds four, so Next must page by the new
		// search's total of 4, not by the earlier total of 1.
		db.createSetting(1, 2, 128);
		db.close();
		Activity artists = follow(search("Artist", bottomSearch(), "kirana"));
		ListView lv = list(artists);
		waitFor(() -> rows(lv).equals(Arrays.asList("Kirana Laut")));
		search("Artist", artists, "a");
		waitFor(() -> rows(lv).size() == 2);
		artists.findViewById(R.id.next).performClick();
		waitFor(() -> rows(lv).equals(Arrays.asList("Bima Sakti Trio", "Nadia Rembulan")));
		// Repeating the search from page 2 starts again at page 1, and Prev is hidden there.
		search("Artist", artists, "a");
		waitFor(() -> rows(lv).equals(Arrays.asList("Kirana Laut", "The Pale Orchard")));
		assertEquals(View.GONE, artists.findViewById(R.id.prev).getVisibility());
	}

	@Test
	public void aKeywordMatchingNothingSaysDataNotFoundWholeWithItsSpaces() {
		Activity byAlbum = follow(search("Album", bottomSearch(), "senja"));
		ListView lv = list(byAlbum);
		waitFor(() -> !rows(lv).isEmpty());
		// "ombak malam" matches no album: the list is emptied and a dialog spelled "Data not
		// found" appears, while song search spells it "Data Not Found".
		search("Album", byAlbum, "ombak malam");
		waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("Data not found"));
		assertTrue(rows(lv).isEmpty());

		search("Song", bottomSearch(), "no such song");
		waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("Data Not Found"));
	}

	@Test
	public void promoAndProductOpenTheirStorePagesInTheBrowser() {
		MainSwitch home = home();
		Activity promo = tile(home, "Promo");
		// Each store tile starts an ACTION_VIEW intent for its page, and the promo screen finishes
		// itself straight away.
		Intent page = shadowOf(promo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://music-store.example/event/ongoing/list.do", page.getDataString());
		assertTrue(promo.isFinishing());
		Activity product = tile(home, "Product");
		assertEquals("http://music-store.example/product/service.do", shadowOf(product).getNextStartedActivity().getDataString());
	}

	/** Taps the home tile with the label and opens the screen it starts. */
	static Activity tile(MainSwitch home, String label) {
		// The position is the label's index in the home screen's names array, so the label must
		// equal an entry exactly.
		int pos = Arrays.asList(home.names).indexOf(label);
		GridView grid = (GridView) home.findViewById(R.id.GridView01);
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, 0);
		return follow(home);
	}

	static Activity bottomSearch() {
		MainSwitch home = home();
		// Opens the search screen from the home screen's bottom bar.
		home.findViewById(R.id.search).performClick();
		return follow(home);
	}

	/** Picks the search type, types the keyword and presses Search. */
	static Activity search(String type, Activity screen, String keyword) {
		Spinner spinner = (Spinner) screen.findViewById(R.id.searchType);
		// Selects the entry whose text equals the type; if none matches, the selection stays as it
		// was.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equals(type)) {
				spinner.setSelection(i);
			}
		}
		((EditText) screen.findViewById(R.id.searchText)).setText(keyword);
		screen.findViewById(R.id.searchButton).performClick();
		return screen;
	}

	/** The row views of the list's own adapter (without the paging footer). */
	static View row(ListView lv, int i) {
		// A ListView with a header or footer wraps its adapter in HeaderViewListAdapter;
		// unwrapping keeps the paging footer out of the rows.
		ListAdapter a = lv.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		// Returning null past the last row is what ends the loop in rows.
		return a == null || i >= a.getCount() ? null : a.getView(i, null, lv);
	}

	/** Each row's visible texts, joined with "|". */
	static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		// The next index is the number of rows collected so far, so the loop stops at the first
		// null.
		for (View v; (v = row(lv, out.size())) != null;) {
			out.add(String.join("|", texts(v)));
		}
		return out;
	}

	/** Taps the first row holding the text; returns the screen it started, if any. */
	static Activity click(ListView lv, String text) {
		List<String> rows = rows(lv);
		for (int i = 0; i < rows.size(); i++) {
			// The text must equal one whole "|" field, so a song name never matches a longer name
			// that merely contains it.
			if (Arrays.asList(rows.get(i).split("\\|")).contains(text)) {
				lv.performItemClick(row(lv, i), i, i);
				Activity screen = (Activity) lv.getContext();
				// peekNextStartedActivity leaves the intent for follow; a tap that only reloads
				// the same list returns null.
				return shadowOf(screen).peekNextStartedActivity() == null ? null : follow(screen);
			}
		}
		throw new AssertionError(text + " not in " + rows);
	}
}
