/*
 * Plays songs chosen from the Favorite tile through the streaming screen into the player, and
 * checks the lyric lines, the 60-second preview and the clock. The player's timing runs on the
 * main looper, so the tests move it forward with idle instead of waiting in real time, and they
 * read playing state from SongDetail's single instance. play links the two screens: the streaming
 * screen finishes once the player has been started, and the activity it started is the player.
 */
package com.lorvidor.http;

import static com.lorvidor.http.CatalogueTest.click;
import static com.lorvidor.http.CatalogueTest.home;
import static com.lorvidor.http.CatalogueTest.list;
import static com.lorvidor.http.CatalogueTest.rows;
import static com.lorvidor.http.CatalogueTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

/** Streaming goes to port 8100 (the one Apache client call): run with the default stub.port. */
public class StreamTest extends AppTest {

	@Test
	public void selectedSongsStreamWithLyricsInSyncAndAPreviewGoesOnToTheNextAfter60Seconds() {
		login(42);
		Activity favorite = tile(home(), "Favorite");
		ListView lv = list(favorite);
		// The favourites list holds 12 songs once loaded; rows are then picked by title.
		waitFor(() -> rows(lv).size() == 12);
		click(lv, "Lantern Roads");
		click(lv, "Senja di Pelabuhan");
		favorite.findViewById(R.id.btn_play2).performClick();
		Activity player = play(follow(favorite));
		assertEquals("Lantern Roads", text(player, R.id.song));
		// After 7 seconds of play, the current and following lyric lines are these two.
		idle(7);
		waitFor(() -> text(player, R.id.lyric).equals("Carry me the way back home"));
		assertEquals("Every light a word unspoken", text(player, R.id.lyric2));

		// 7 + 54 = 61 seconds, past the 60-second preview, so the player moves on to the next
		// selected song in a new activity.
		idle(54);
		Activity next = play(follow(player));
		assertEquals("Senja di Pelabuhan", text(next, R.id.song));
		// 65 seconds into the second song it still plays and shows a time from 01:00 to 01:09, so
		// no 60-second cut applied to it.
		idle(65);
		assertTrue(SongDetail.getInstance().isPlaying() && text(next, R.id.currenttime).startsWith("01:0"));
	}

	@Test
	public void aGuestHearsA60SecondPreviewAndASongWithoutLyricsShowsNone() {
		Activity favorite = tile(home(), "Favorite");
		ListView lv = list(favorite);
		waitFor(() -> rows(lv).size() == 12);
		click(lv, "Layar Terkembang");
		favorite.findViewById(R.id.btn_play2).performClick();
		Activity player = play(follow(favorite));
		// 30 + 31 = 61 seconds, past the 60-second preview, so the player has stopped and reset
		// its time to 00:00.
		idle(30);
		assertTrue(SongDetail.getInstance().isPlaying());
		// A song without lyrics leaves both lines empty.
		assertEquals(Arrays.asList("", ""), Arrays.asList(text(player, R.id.lyric), text(player, R.id.lyric2)));
		idle(31);
		assertEquals("00:00", text(player, R.id.currenttime));
		assertFalse(SongDetail.getInstance().isPlaying());
	}

	/** Waits for the streaming screen to open its session and start the player, which plays. */
	static Activity play(Activity streaming) {
		// Each check moves the looper clock on by 100 ms so that the streaming screen's delayed
		// work can run; the wait ends when that screen finishes.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return streaming.isFinishing();
		});
		Activity player = follow(streaming);
		waitFor(() -> SongDetail.getInstance().isPlaying());
		return player;
	}

	static void idle(int seconds) {
		// Moves the main looper's clock forward and runs the messages that fall due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
