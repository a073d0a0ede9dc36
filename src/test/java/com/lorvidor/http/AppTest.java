/*
 * Gives every screen test one Robolectric setup and a shared set of helpers. StandInServer starts
 * once per class and is reset before each test, and every MediaPlayer source reports a length of
 * 240 s, so playback needs no real media. The helpers open activities as the app would, follow the
 * intents they fire, run the main looper until a condition holds and read views back as text. They
 * also seed the preferences, database and storage that a login or a download would leave.
 */
package com.lorvidor.http;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.stub.StandInServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Runs the app under Robolectric against the stand-in server, which the JVM's proxy setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// The port comes from the stub.port system property, or else StandInServer.DEFAULT_PORT.
		StandInServer.start(Integer.getInteger("stub.port", StandInServer.DEFAULT_PORT));
	}

	@Before
	public void freshServerAndMedia() throws Exception {
		StandInServer.reset();
		// Every source gets a 240000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(240000, 0));
	}

	/** Runs the main looper, and lets background tasks run, until the condition holds (20 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		// Idles the looper before each check, so work already posted is seen at once; the 10 ms
		// sleep gives background threads time, and 20 s without the condition fails the test.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("condition not met in 20 s");
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			fail("no activity started from " + from.getClass().getSimpleName());
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
			// setup takes the activity through create, start and resume with the original intent,
			// so its extras arrive; T is unchecked and must match the class that was started.
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The dialog showing last, or null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none.
		return d != null && d.isShowing() ? d : null;
	}

	/** The home grid, as opened from inside the app. */
	public static MainSwitch home() {
		return Robolectric.buildActivity(MainSwitch.class, new Intent().putExtra("logClose", 1)).setup().get();
	}

	public static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listSong);
	}

	public static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title_list)).getText().toString();
	}

	/** What a login leaves in the login preferences. */
	public static void login(int userId) {
		// Writes only these two preferences; no user row is added to the database, so tests that
		// need one store it themselves.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
				.putInt("userId", userId).putInt("logStatus", 1).commit();
	}

	/** The song ids of the queue that the intent hands the player. */
	public static List<Integer> queue(Intent play) {
		List<Integer> out = new ArrayList<Integer>();
		// The "dataParcer" extra is read as a SongParcelableMySong and iterated as SongList items.
		for (SongList s : play.<SongParcelableMySong>getParcelableExtra("dataParcer")) {
			out.add(s.getSongId());
		}
		return out;
	}

	/** The catalogue song as the server's song lists carry it. */
	public static JsonObject item(int songId) {
		return StandInServer.songItem(StandInServer.find("songs", "songId", songId));
	}

	/**
	 * Lays a bought song as its download leaves it: its content type, its row for the user and,
	 * unless null, its file "<songId>-<songName><type>" under the download folder.
	 */
	public static void laySong(int songId, String type, int userId, byte[] file) {
		JsonObject s = item(songId);
		Application app = RuntimeEnvironment.getApplication();
		dbFunct types = new dbFunct(app);
		types.initialisasiDB();
		// The content type goes into dbFunct's table, keyed by the song id as text, after
		// initialisasiDB has run.
		types.insertType("" + songId, type);
		TodoDbAdapter db = new TodoDbAdapter(app).open();
		// The catalogue values fill the row; the empty string and the 1 are the same for every
		// song laid this way.
		db.addSong(songId, s.get("songName").getAsString(), s.get("artistId").getAsInt(), s.get("artistName").getAsString(),
				s.get("genreId").getAsInt(), "", s.get("albumId").getAsInt(), s.get("albumName").getAsString(),
				s.get("playtime").getAsInt(), 1, s.get("slfLyricYN").getAsString(), userId);
		db.close();
		if (file != null) {
			// For songId 7 named Intro with type ".mp3", the file is download/melon/7-Intro.mp3
			// under external storage; the missing folders are made first.
			File f = new File(Environment.getExternalStorageDirectory(), "download/melon/" + songId + "-" + s.get("songName").getAsString() + type);
			f.getParentFile().mkdirs();
			try {
				Files.write(f.toPath(), file);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** The texts of the visible text views under the view, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// GONE and INVISIBLE views drop their whole subtree, so hidden tiles never count.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Buttons are TextViews too, so their labels are collected; empty texts are skipped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
