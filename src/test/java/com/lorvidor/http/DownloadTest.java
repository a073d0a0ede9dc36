/*
 * Covers buying and downloading: the chart's download dialog and its purchase requests, the
 * download queue screen, My Page with its service and history lists, and DownloadService started
 * on its own. Background tasks wait in a paused executor, so a test runs them all with settle, or
 * one at a time with runNext to see the queue in the middle of a download. A NotificationManager
 * shadow records every notification as it is posted, so progress texts stay readable after the app
 * cancels them. logIn stores the settings row, the user and the login before any screen opens, and
 * chart then opens the daily chart with rows ticked.
 */
package com.lorvidor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.DownloadService;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.stub.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Purchase and download from a song list, the download queue, My Page and the download service. */
@Config(shadows = DownloadTest.Notifications.class)
public class DownloadTest extends AppTest {

	/** Keeps a copy of each notification as it was posted, since the app cancels them when done. */
	@Implements(NotificationManager.class)
	public static class Notifications extends ShadowNotificationManager {
		/**
		 * The list is static, so it is cleared before each test; being synchronized, posts from
		 * any thread append without lost entries.
		 */
		static final List<Notification> posted = Collections.synchronizedList(new ArrayList<Notification>());

		@Implementation
		protected void notify(String tag, int id, Notification n) {
			// A clone, so later changes to the same Notification object leave the recorded entry
			// as it was at this post.
			posted.add(n.clone());
			super.notify(tag, id, n);
		}
	}

	/**
	 * AsyncTasks routed here run only when the test calls runAll or runNext.
	 */
	final PausedExecutorService tasks = new PausedExecutorService();
	final Context app = RuntimeEnvironment.getApplication();
	final File melon = new File(Environment.getExternalStorageDirectory(), "download/melon");

	@Before
	public void holdBackgroundTasks() {
		// This must happen before any screen starts an AsyncTask, which is why it runs in @Before.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		Notifications.posted.clear();
	}

	/** Runs the background tasks and the main looper until neither has work left. */
	void settle() {
		do {
			// Idling the looper can queue new tasks, and running tasks can post back to the
			// looper, so the loop repeats until a pass runs no task.
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.runAll() > 0);
	}

	/** What the start and a login leave: the settings row, the user with its download services, the login. */
	void logIn(int userId, int drm, int mp3, int bitrate) {
		TodoDbAdapter db = new TodoDbAdapter(app).open();
		// Page size 20 and the given bitrate; drm and mp3 are the user's two download services,
		// and 0 turns one off, as the test passing 0, 0 shows.
		db.createSetting(1, 20, bitrate);
		db.insertUser(userId, "demo", "demo123", drm, mp3, 1, 1, 1);
		db.close();
		new dbFunct(app).initialisasiDB();
		login(userId);
	}

	/** The daily chart with the given rows ticked. */
	RealTime chart(int... rows) {
		RealTime list = Robolectric.buildActivity(RealTime.class).setup().get();
		// settle lets the chart's rows load before they are tapped; each tap ticks one row.
		settle();
		ListView lv = list.findViewById(R.id.listSong);
		for (int i : rows) {
			click(lv, i);
		}
		return list;
	}

	static void click(ListView lv, int i) {
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	static List<String> row(ListView lv, int i) {
		return texts(lv.getAdapter().getView(i, null, lv));
	}

	List<String> notificationTexts() {
		List<String> out = new ArrayList<String>();
		for (Notification n : Notifications.posted) {
			// Concatenating with "" turns a missing text into "null" instead of throwing.
			out.add("" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		return out;
	}

	@Test
	public void anMp3BoughtFromTheDailyChartIsSavedWithItsLyricsAfterShowingProgress() throws Exception {
		logIn(42, 1, 1, 128);
		RealTime list = chart(0);
		list.findViewById(R.id.btn_download).performClick();
		Dialog box = dialog();
		assertTrue(texts(box.getWindow().getDecorView()).contains("1 Songs Selected"));
		box.findViewById(R.id.mp3).performClick();
		box.findViewById(R.id.OK).performClick();
		// One settle runs the purchase, the download and the lyric fetch to the end, then the
		// toast and the queue screen are checked.
		settle();
		assertEquals("Your item will be downloaded", ShadowToast.getTextOfLatestToast());
		assertEquals(DownloadQue.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(new File(melon, "1001-Senja di Pelabuhan.mp3").length() > 100000);
		// The lyric file lands in a lyrics subfolder with an SLF extension, and its bytes begin
		// with "ID3".
		byte[] lyric = Files.readAllBytes(new File(melon, "lyrics/1001-Senja di Pelabuhan.SLF").toPath());
		assertTrue(new String(lyric, "UTF-8").startsWith("ID3"));
		List<String> shown = notificationTexts();
		assertEquals("waiting request for Senja di Pelabuhan", shown.get(0));
		// The first post says the song is waiting; a later one shows a two-digit percentage before
		// the name.
		assertTrue(shown.get(1), shown.get(1).matches("\\d\\d% - Senja di Pelabuhan"));
		Intent tap = shadowOf(Notifications.posted.get(0).contentIntent).getSavedIntent();
		assertEquals(DownloadQue.class.getName(), tap.getComponent().getClassName());
		// Once done, every notification has been cancelled, so only the recorded copies remain.
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
		TodoDbAdapter db = new TodoDbAdapter(app).open();
		Cursor song = db.fetchSong(1001);
		assertEquals("Senja di Pelabuhan", song.getString(1));
		// Column 13 of the stored song row holds the buying user's id, 42.
		assertEquals(42, song.getInt(13));
		db.close();
	}

	@Test
	public void theQueueShowsTheRunningAndWaitingSongsAndMarksAFailedOne() throws Exception {
		logIn(42, 1, 1, 128);
		RealTime list = chart(1, 2);
		list.findViewById(R.id.btn_download).performClick();
		dialog().findViewById(R.id.OK).performClick();
		// runNext runs only the first download task, so the queue shows the first song running at
		// 0% and the second still waiting.
		tasks.runNext();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadQue que = follow(list);
		ListView lv = que.findViewById(R.id.listSong);
		assertTrue(row(lv, 0).containsAll(List.of("Ombak Pagi", "0%")));
		assertTrue(row(lv, 1).contains("Layar Terkembang"));
		// The download host no longer knows the first song's download id.
		StandInServer.data().getAsJsonArray("purchases").remove(0);
		settle();
		// Work posted with a delay runs only when the looper clock moves, so each settle is
		// followed by a second of idle time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The failed first song stays in the queue marked X, while the finished second leaves it
		// and its .dcf file carries the user id.
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(row(lv, 0).containsAll(List.of("Ombak Pagi", "X")));
		byte[] dcf = Files.readAllBytes(new File(melon, "1003-Layar Terkembang.dcf").toPath());
		assertTrue(new String(dcf, "ISO-8859-1").contains("userId=42&"));
	}

	@Test
	public void anUnofferedBitrateIsRetriedWithoutOneAndTheLimitEndsTheBatch() {
		logIn(42, 1, 1, 256);
		// The user may download one song, and the stored bitrate of 256 is the one the title says
		// is not offered.
		StandInServer.find("users", "userId", 42).addProperty("downloadLimit", 1);
		RealTime list = chart(0, 1);
		list.findViewById(R.id.btn_download).performClick();
		dialog().findViewById(R.id.OK).performClick();
		tasks.runNext();
		shadowOf(Looper.getMainLooper()).idle();
		// The limit toast appears after only the first task, and the log holds four purchase
		// requests in all.
		assertEquals("Downloadable Limit Count is over", ShadowToast.getTextOfLatestToast());
		assertEquals(4, StandInServer.log.stream().filter(s -> s.endsWith("/mapi/purchase")).count());
		ListView lv = follow(list).findViewById(R.id.listSong);
		// The queue keeps a single row, the first song, so the batch stopped at the limit.
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(row(lv, 0).contains("Senja di Pelabuhan"));
	}

	@Test
	public void withoutDownloadServicesOkIsOffAndALoggedOutUserIsAskedToLogIn() {
		logIn(43, 0, 0, 128);
		chart(0).findViewById(R.id.btn_download).performClick();
		Dialog box = dialog();
		// User 43 has both services off, so the dialog disables OK and both format options.
		assertFalse(box.findViewById(R.id.OK).isEnabled());
		assertFalse(box.findViewById(R.id.dcf).isEnabled() || box.findViewById(R.id.mp3).isEnabled());
		box.dismiss();
		// userId 0 in the login preferences counts as logged out, so the next download asks to log
		// in and its positive button opens Login.
		app.getSharedPreferences("login", 0).edit().putInt("userId", 0).commit();
		chart(0).findViewById(R.id.btn_download).performClick();
		assertEquals("Anda harus login terlebih dahulu", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(dialog() instanceof Login);
	}

	@Test
	public void myPageShowsTheServicesThePagedHistoryAndTheQueue() {
		logIn(42, 1, 1, 128);
		StandInServer.find("users", "userId", 42).addProperty("downloadLimit", 30);
		for (int i = 0; i < 22; i++) {
			// A limit of 30 admits all 22 purchases; i % 12 cycles over songs 1001–1012, the first
			// 21 of type "D" and the last "N".
			Splash.conn.httpMelonPurchase(42, 1001 + i % 12, i < 21 ? "D" : "N", "128", "Y");
		}
		MyPage page = Robolectric.buildActivity(MyPage.class).setup().get();
		ListView lv = page.findViewById(R.id.listSong);
		// Row 0 of My Page expands into the service row in place rather than opening a screen.
		click(lv, 0);
		settle();
		assertEquals(List.of("Music Unlimited", "Periode: 01.01.2026 ~ 31.12.2027"), row(lv, 0));
		// Going back starts My Page afresh, so follow picks up the new instance.
		page.onBackPressed();
		page = follow(page);
		lv = page.findViewById(R.id.listSong);
		click(lv, 1);
		DownloadHistory history = follow(page);
		settle();
		ListView hl = history.findViewById(R.id.listSong);
		// A full page of 20 history rows plus the paging footer, which the wrapped adapter's count
		// includes.
		assertEquals(20 + 1, hl.getAdapter().getCount());
		history.findViewById(R.id.next).performClick();
		settle();
		// Page 2 starts with row 21, song 1001 from i = 0, so the history runs newest first.
		assertTrue(row(hl, 0).containsAll(List.of("21", "Senja di Pelabuhan")));
		((Spinner) history.findViewById(R.id.historyType)).setSelection(1);
		history.findViewById(R.id.historyButton).performClick();
		settle();
		// Spinner position 1 lists the single "N" purchase, i = 21, song 1010.
		assertTrue(row(hl, 0).containsAll(List.of("1", "Cahaya Subuh")));
		// lv still belongs to My Page; its row 2 opens the download queue.
		click(lv, 2);
		assertEquals(DownloadQue.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nextPagesTheHistoryTypeChosenInTheSpinner() {
		logIn(42, 1, 1, 128);
		StandInServer.find("users", "userId", 42).addProperty("downloadLimit", 30);
		for (int i = 0; i < 21; i++) {
			// 21 purchases of type "N", one more than the page of 20.
			Splash.conn.httpMelonPurchase(42, 1001 + i % 12, "N", "128", "Y");
		}
		DownloadHistory history = Robolectric.buildActivity(DownloadHistory.class).setup().get();
		settle();
		((Spinner) history.findViewById(R.id.historyType)).setSelection(1);
		history.findViewById(R.id.historyButton).performClick();
		settle();
		history.findViewById(R.id.next).performClick();
		settle();
		// After Next, row 0 is the 21st, song 1001 from i = 0, so Next kept the "N" type chosen in
		// the spinner.
		assertTrue(row(list(history), 0).containsAll(List.of("21", "Senja di Pelabuhan")));
	}

	@Test
	public void theDownloadServiceSavesTheFileWhileItsNotificationShowsProgress() {
		// Buys song 1005 directly; the digits of the reply form the download id in the URL.
		String bought = Splash.conn.httpMelonPurchase(42, 1005, "N", "128", "Y");
		Intent intent = new Intent(app, DownloadService.class)
				.putExtra(DownloadService.DOWNLOAD_URL, "http://drm.songstore.example:8200/drm/ri/downloadProc.jsp?downId="
						+ bought.replaceAll("\\D", "") + "&userId=42")
				.putExtra(DownloadService.DOWNLOAD_FILE_NAME, "1005-Quiet Harbour.mp3")
				.putExtra(DownloadService.DOWNLOAD_FOLDER, "DownloadFolder");
		// The service runs with no screen at all, taking the URL, file name and folder from the
		// intent.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		waitFor(() -> shadowOf(manager).size() == 1 && shadowOf(manager).getAllNotifications().get(0).tickerText.toString().startsWith("Download Completed"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "DownloadFolder/1005-Quiet Harbour.mp3").length() > 100000);
		Notification done = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Download Completed 1005-Quiet Harbour.mp3", done.tickerText.toString());
		assertEquals("1005-Quiet Harbour.mp3", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The same PendingIntent as the first post shows that one notification was updated from
		// waiting to done.
		assertSame(Notifications.posted.get(0).contentIntent, done.contentIntent);
		// The second-to-last post is the final progress update; inflating its RemoteViews shows a
		// bar above 0.
		Notification last = Notifications.posted.get(Notifications.posted.size() - 2);
		ProgressBar bar = last.contentView.apply(app, null).findViewById(R.id.status_progress);
		assertTrue(bar.getProgress() > 0);
	}
}
