/*
 * Checks the two ways the app starts from Splash. With no stored user, the progress bar fills to
 * 100 and the login dialog, offering auto login, appears. With a stored auto-login user, the
 * splash finishes into the home grid of nine tiles, including Logout, and the user id is saved in
 * the login preferences.
 */
package com.lorvidor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.lorvidor.db.TodoDbAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void withNoStoredUserTheSplashFillsAndTheLoginDialogShows() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ProgressBar bar = (ProgressBar) splash.findViewById(R.id.progressbar_Horizontal);
		waitFor(() -> dialog() instanceof Login);
		assertEquals(100, bar.getProgress());
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Auto login"));
	}

	@Test
	public void aStoredUserWithAutoLoginIsLoggedInAndTheHomeGridShowsLogout() {
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertUser(42, "demo", "demo123", 1, 1, 1, 0, 1);
		db.close();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		waitFor(splash::isFinishing);
		Activity home = follow(splash);
		GridView grid = (GridView) home.findViewById(R.id.GridView01);
		assertEquals(9, grid.getAdapter().getCount());
		assertTrue(texts(grid).contains("Logout"));
		// 0 is the default when no userId is saved, so 42 shows that the login wrote it.
		assertEquals(42, home.getSharedPreferences("login", 0).getInt("userId", 0));
	}
}
