/*
 * Checks the options menu and the bottom bars: About, Setting, Close and the home item on the home
 * and list screens, plus the shortcut to the player. menu fills a RoboMenu through
 * onPrepareOptionsMenu and calls onOptionsItemSelected with the item of that title, so an item
 * must exist after prepare. loggedIn and storedSetting put state in place before a screen opens,
 * and the Close tests read the same preferences back to see what was reset.
 */
package com.lorvidor.http;

import static com.lorvidor.http.AccountTest.alert;
import static com.lorvidor.http.AccountTest.app;
import static com.lorvidor.http.AccountTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Process;
import android.widget.Spinner;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.ScreenAbout;
import com.lorvidor.stub.StandInServer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {

	/** Opens the options menu and picks the item with this title. */
	static void menu(Activity a, String title) {
		RoboMenu m = new RoboMenu(a);
		// RoboMenu holds items without a real menu bar; onPrepareOptionsMenu is what adds the
		// items.
		a.onPrepareOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			if (m.getItem(i).getTitle().toString().equals(title)) {
				a.onOptionsItemSelected(m.getItem(i));
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	static void press(int button) {
		((AlertDialog) dialog()).getButton(button).performClick();
	}

	static String next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next screen
		// started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static void loggedIn() {
		login(42);
		// Sleep time 600 and status 1, so the Close tests can see them reset to 0.
		app().getSharedPreferences("sleep", 0).edit().putInt("sleeptime", 600).putInt("sleepStat", 1).commit();
	}

	/** The setting row that Splash creates on the first start. */
	static void storedSetting() {
		TodoDbAdapter db = new TodoDbAdapter(app()).open();
		// Page size 20 and bitrate 128.
		db.createSetting(1, 20, 128);
		db.close();
	}

	@Test
	public void aboutShowsTheVersionAndTheTotalsMailsSupportAndItsMenuKeepsTheLogin() {
		login(42);
		TodoDbAdapter db = new TodoDbAdapter(app()).open();
		db.addSong(1001, "Senja di Pelabuhan", 501, "Kirana Laut", 100010, "Pop", 301, "Pelabuhan Senja", 215, 1, "Y", 42);
		db.addSong(1004, "Lantern Roads", 502, "The Pale Orchard", 200010, "Pop", 303, "Lantern Roads", 187, 1, "Y", 42);
		// Two songs and 3725 seconds of playtime, shown as 01:02:05 (3600 + 120 + 5).
		db.addTotalPlaytime(3725);
		db.close();
		MainSwitch home = home();
		menu(home, "About");
		Activity about = follow(home);
		assertTrue(texts(about.getWindow().getDecorView()).containsAll(Arrays.asList(
				"About", "Version : 1.0", "Total Playtime : 01:02:05", "Total Song : 2")));
		about.findViewById(R.id.email).performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@songstore.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version : 1.0"));
		// The home item opened from About keeps user 42 and logStatus 1 in its extras.
		menu(about, "MelOn");
		Intent melon = shadowOf(about).getNextStartedActivity();
		assertEquals(Arrays.asList(42, 1), Arrays.asList(melon.getIntExtra("userId", 0), melon.getIntExtra("logStatus", 0)));
	}

	@Test
	public void settingSavesPageSizeAndBitrateThatTheListsReadBack() {
		storedSetting();
		MainSwitch home = home();
		menu(home, "Setting");
		Setting setting = follow(home);
		((Spinner) setting.findViewById(R.id.page)).setSelection(1);
		((Spinner) setting.findViewById(R.id.bit)).setSelection(2);
		// The stored choices read back as "50" for page position 1 and "320" for bitrate position
		// 2.
		setting.findViewById(R.id.saveButton).performClick();
		assertEquals("Save success", alert());
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(setting::isFinishing);

		setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("50", ((Spinner) setting.findViewById(R.id.page)).getSelectedItem());
		assertEquals("320", ((Spinner) setting.findViewById(R.id.bit)).getSelectedItem());
		Robolectric.buildActivity(RealTime.class).setup();
		// The chart then asks for 50 songs, and the wait also lets its progress dialog close.
		waitFor(() -> StandInServer.log.contains("GET http://203.0.113.10:8000/mapi/chart/daily?limit=50")
				&& !(dialog() instanceof ProgressDialog));
	}

	@Test
	public void leavingSettingWithUnsavedChangesAsksAndNoKeepsTheStoredValues() {
		storedSetting();
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		((Spinner) setting.findViewById(R.id.page)).setSelection(2);
		// The page was changed but not saved, so the home button asks first; No finishes the
		// screen, goes home and leaves the stored page at 20.
		setting.findViewById(R.id.home).performClick();
		assertEquals("Do you want to save your changes ? Yes / No", alert());
		press(AlertDialog.BUTTON_NEGATIVE);
		waitFor(setting::isFinishing);
		assertEquals(MainSwitch.class.getName(), next(setting));
		assertEquals(20, Setting.getSetting(setting)[0]);
	}

	@Test
	public void closeOnTheHomeScreenResetsLoginAndSleepAndEndsTheProcess() {
		loggedIn();
		// Close on the home screen sets userId and sleepStat to 0 and then kills the process.
		menu(home(), "Close");
		assertEquals(0, app().getSharedPreferences("login", 0).getInt("userId", -1));
		assertEquals(0, app().getSharedPreferences("sleep", 0).getInt("sleepStat", -1));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void onAListScreenMelOnGoesHomeAndCloseEndsTheProcess() {
		loggedIn();
		Activity library = Robolectric.buildActivity(Library.class).setup().get();
		menu(library, "Close");
		// follow takes the screen that Close started from the list screen.
		follow(library);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(0, app().getSharedPreferences("login", 0).getInt("logStatus", -1));
		assertEquals(0, app().getSharedPreferences("sleep", 0).getInt("sleeptime", -1));

		Intent genres = new Intent(app(), GenreNew.class).putExtra("genreId", 10);
		Activity genre = Robolectric.buildActivity(GenreNew.class, genres).setup().get();
		// The menu is used only after the genre load has closed its progress dialog.
		waitFor(() -> !(dialog() instanceof ProgressDialog));
		menu(genre, "MelOn");
		Intent melon = shadowOf(genre).getNextStartedActivity();
		assertEquals(MainSwitch.class.getName(), melon.getComponent().getClassName());
		// The home item from a list screen returns to MainSwitch with logClose 1.
		assertEquals(1, melon.getIntExtra("logClose", 0));
	}

	@Test
	public void closeDuringADownloadAsksFirstAndNoStays() {
		loggedIn();
		// Download status 1 marks a download as running, so Close asks first; No starts nothing
		// and keeps user 42.
		app().getSharedPreferences("download", 0).edit().putInt("status", 1).commit();
		Activity library = Robolectric.buildActivity(Library.class).setup().get();
		menu(library, "Close");
		assertEquals("There is still download on progress. Do you want to exit anyway?", alert());
		press(AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> dialog() == null);
		assertNull(shadowOf(library).getNextStartedActivity());
		assertEquals(42, app().getSharedPreferences("login", 0).getInt("userId", 0));
	}

	@Test
	public void theBottomBarsOpenEachScreenAndSettingOpensThePlayer() {
		MainSwitch home = home();
		// Equal indexes in the three arrays pair each button with its screen; the About screen's
		// bar stands for the list screens' bar.
		int[] homeBar = {R.id.library, R.id.playlist, R.id.search};
		int[] listBar = {R.id.libraryList, R.id.playlistList, R.id.searchList};
		Class<?>[] screens = {Library.class, PlayList.class, Search.class};
		Activity about = Robolectric.buildActivity(ScreenAbout.class).setup().get();
		for (int i = 0; i < screens.length; i++) {
			home.findViewById(homeBar[i]).performClick();
			assertEquals(screens[i].getName(), next(home));
			about.findViewById(listBar[i]).performClick();
			assertEquals(screens[i].getName(), next(about));
		}
		about.findViewById(R.id.homeList).performClick();
		Intent back = shadowOf(about).getNextStartedActivity();
		assertEquals(MainSwitch.class.getName(), back.getComponent().getClassName());
		assertEquals(1, back.getIntExtra("logClose", 0));

		home.findViewById(R.id.setting).performClick();
		// With no song now playing, the player button only shows a toast.
		assertEquals("Please select song to play", ShadowToast.getTextOfLatestToast());
		TodoDbAdapter db = new TodoDbAdapter(app()).open();
		// The song now playing is 1004, which sits at index 1 of the playing list, so the player
		// gets pos 1.
		db.addNowPLaying(1004, "Lantern Roads", 0, "The Pale Orchard", 0, "", 303, "Lantern Roads", 187, 1, "", 0);
		db.addPlaying(1001, "Senja di Pelabuhan", 0, "Kirana Laut", 0, "", 301, "Pelabuhan Senja", 215, 1, 0);
		db.addPlaying(1004, "Lantern Roads", 0, "The Pale Orchard", 0, "", 303, "Lantern Roads", 187, 1, 1);
		db.close();
		about.findViewById(R.id.settingList).performClick();
		Intent player = shadowOf(about).getNextStartedActivity();
		assertEquals(SongDetail.class.getName(), player.getComponent().getClassName());
		assertEquals("Lantern Roads", player.getStringExtra("songName"));
		assertEquals(1, player.getIntExtra("pos", -1));
	}
}
