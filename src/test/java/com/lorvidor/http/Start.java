/*
 * Boots the app from Splash against StandInServer and prints the screen it settles on, any dialog
 * over it and the server requests made, with no assertions. When the start.user property is set, a
 * user row is stored first; the password is empty when start.password is absent. The wait ends on
 * a dialog other than a progress dialog, or when the splash finishes and hands over.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.stub.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app from its launcher activity against the stand-in server until the first
 * screen settles, and prints what shows. Run by name (README). With -Dstart.user and
 * -Dstart.password the device first holds that user with auto-login, as the login dialog leaves it.
 */
public class Start extends AppTest {

	@Test
	public void start() {
		String user = System.getProperty("start.user");
		if (user != null) {
			TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
			db.insertUser(0, user, System.getProperty("start.password", ""), 0, 0, 0, 0, 1);
			db.close();
		}
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		// && binds tighter than ||, so the wait ends on a non-progress dialog or on the splash
		// finishing.
		waitFor(() -> dialog() != null && !(dialog() instanceof ProgressDialog) || splash.isFinishing());
		// A finishing splash has started the next screen, so that screen is the one reported.
		Activity shown = splash.isFinishing() ? follow(splash) : splash;
		waitFor(() -> true);
		System.out.println("Activity: " + shown.getClass().getName());
		System.out.println("Texts: " + texts(shown.getWindow().getDecorView()));
		Dialog d = dialog();
		if (d != null) {
			System.out.println("Dialog: " + d.getClass().getName());
			System.out.println("Dialog texts: " + texts(d.getWindow().getDecorView()));
		}
		System.out.println("Server requests: " + StandInServer.log);
	}
}
