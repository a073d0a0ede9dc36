package com.lorvidor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.stub.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The home screen as the app opens it (logClose 1), the SD card prompt already answered. */
	static MainSwitch homeNoScanPrompt() {
		// Written before home() builds MainSwitch, so the value is in place when the screen is
		// created.
		app().getSharedPreferences("scan", 0).edit().putInt("status", 0).commit();
		return home();
	}

	/** Clicks the home tile with this label. */
	static void tile(MainSwitch home, String label) {
		GridView grid = (GridView) home.findViewById(R.id.GridView01);
		// Each cell is built through the adapter rather than read from the laid-out grid, so a
		// tile is found even when it is off screen; the first cell whose texts include the label
		// is clicked.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			android.view.View v = grid.getAdapter().getView(i, null, grid);
			if (texts(v).contains(label)) {
				grid.performItemClick(v, i, 0);
				return;
			}
		}
		throw new AssertionError("no tile " + label);
	}

	static boolean showsTile(Activity home, String label) {
		return texts(home.findViewById(R.id.GridView01)).contains(label);
	}

	/** The message of the alert showing, or null. */
	static String alert() {
		// Also null when the latest dialog is not an AlertDialog, has no message, or is no longer
		// showing.
		return dialog() instanceof AlertDialog && shadowOf((AlertDialog) dialog()).getMessage() != null
				? shadowOf((AlertDialog) dialog()).getMessage().toString() : null;
	}

	static Login fill(Login d, String user, String password, boolean remember) {
		((EditText) d.findViewById(R.id.username)).setText(user);
		((EditText) d.findViewById(R.id.passwd_input)).setText(password);
		((CheckBox) d.findViewById(R.id.autologin)).setChecked(remember);
		// Returns the dialog so a test can click its button in the same expression.
		return d;
	}

	/** The stored user: id, name, drm, mp3, stream, log status, auto login. */
	static String storedUser() {
		TodoDbAdapter db = new TodoDbAdapter(app()).open();
		Cursor c = db.getUser();
		// Starts with the row count, then columns 0 and 1, skips column 2, and joins columns 3 to
		// 5 without spaces; "1:42 demo 111 log 1 auto 1" is one row for user 42 with all three
		// flags set to 1.
		String s = c.getCount() + ":" + c.getInt(0) + " " + c.getString(1) + " " + c.getInt(3) + c.getInt(4) + c.getInt(5)
				+ " log " + c.getInt(6) + " auto " + c.getInt(7);
		c.close();
		db.close();
		return s;
	}

	@Test
	public void loginFromTheTileShowsLogoutStoresTheServicesAndRememberLogsInOnTheNextStart() {
		MainSwitch home = homeNoScanPrompt();
		tile(home, "Login");
		fill((Login) dialog(), "demo", "demo123", true).findViewById(R.id.masuk).performClick();
		// After a successful login home finishes, and follow builds the screen it started, which
		// must show Logout.
		waitFor(home::isFinishing);
		assertTrue(showsTile(follow(home), "Logout"));
		assertEquals(42, app().getSharedPreferences("login", 0).getInt("userId", 0));
		assertEquals("1:42 demo 111 log 1 auto 1", storedUser());
		assertTrue(StandInServer.log.contains("GET http://203.0.113.10:8000/mapi/users/42/onservice"));

		// Clearing the preferences leaves only the stored row with auto 1, so a Logout tile after
		// Splash can come only from an automatic login.
		app().getSharedPreferences("login", 0).edit().clear().commit();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		waitFor(splash::isFinishing);
		assertTrue(showsTile(follow(splash), "Logout"));
	}

	@Test
	public void backDuringTheSplashClosesItWithoutTheLoginOrAnotherScreen() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		splash.onBackPressed();
		// Waits for the splash thread to end, then idles the looper so that anything the thread
		// posted has run before the checks.
		waitFor(() -> !splash.progressThread.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dialog());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAWrongPasswordAndAnInactiveAccountAreRefusedWithTheirMessages() {
		MainSwitch home = homeNoScanPrompt();
		tile(home, "Login");
		fill((Login) dialog(), "demo", "", false).findViewById(R.id.masuk).performClick();
		assertEquals("Please fill your Username and Password", ShadowToast.getTextOfLatestToast());

		// The same dialog stays open after a refusal, so it is filled again for the next attempt.
		Login login = fill((Login) dialog(), "demo", "wrong", false);
		login.findViewById(R.id.masuk).performClick();
		waitFor(() -> "Username and Password invalid".equals(alert()));
		dialog().dismiss();
		fill(login, "pending", "pending789", false);
		login.findViewById(R.id.masuk).performClick();
		waitFor(() -> "Your account is not active yet".equals(alert()));
		// Neither refusal closes home or marks the user as logged in.
		assertFalse(home.isFinishing());
		assertEquals(0, app().getSharedPreferences("login", 0).getInt("logStatus", 0));
	}

	/** demo as an earlier login stored it. */
	static void storeDemo(int logStatus, int autoLogin) {
		TodoDbAdapter db = new TodoDbAdapter(app()).open();
		// The three service flags of 1 match the "111" that storedUser prints for demo.
		db.insertUser(42, "demo", "demo123", 1, 1, 1, logStatus, autoLogin);
		db.close();
	}

	@Test
	public void anotherUserLoggingInReplacesTheStoredUserAndServices() {
		storeDemo(0, 1);
		MainSwitch home = homeNoScanPrompt();
		tile(home, "Login");
		assertEquals("demo", ((EditText) dialog().findViewById(R.id.username)).getText().toString());
		fill((Login) dialog(), "listener", "listen456", false).findViewById(R.id.masuk).performClick();
		waitFor(home::isFinishing);
		// Still one row, now user 43 with flags 001 and auto 0, because remember was left
		// unchecked.
		assertEquals("1:43 listener 001 log 1 auto 0", storedUser());
		assertEquals(43, app().getSharedPreferences("login", 0).getInt("userId", 0));
	}

	@Test
	public void logoutFromTheTileAfterConfirmingShowsLogin() {
		storeDemo(1, 0);
		login(42);
		MainSwitch home = homeNoScanPrompt();
		tile(home, "Logout");
		assertEquals("Are you sure want to Logout?", alert());
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(home::isFinishing);
		// Home starts one screen, which in turn starts a home that must show Login.
		Activity logout = follow(home);
		assertTrue(showsTile(follow(logout), "Login"));
		// The default of -1 proves that 0 was written rather than the key left absent; the row
		// keeps the user but sets log to 0.
		assertEquals(0, app().getSharedPreferences("login", 0).getInt("userId", -1));
		assertEquals("1:42 demo 111 log 0 auto 0", storedUser());
	}

	@Test
	public void forgotPasswordOpensThePageAndRegisterSendsTheSmsAndReturnsHome() {
		MainSwitch home = homeNoScanPrompt();
		tile(home, "Login");
		dialog().findViewById(R.id.forgot_pass).performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://accounts.example/account/password/findForm.do", page.getDataString());

		dialog().findViewById(R.id.regis).performClick();
		// Register sends its text message at once and closes home, whose next screen still shows
		// Login.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1234", sms.getDestinationAddress());
		assertEquals("REG GRATISMELON", sms.getText());
		assertTrue(home.isFinishing());
		assertTrue(showsTile(follow(home), "Login"));
	}
}
