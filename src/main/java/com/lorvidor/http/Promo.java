/*
 * Reads the login id and status from the "login" preferences, which are 0 when absent. It then
 * opens the event page through a VIEW intent and finishes at once.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

public class Promo extends Activity {
		
	SharedPreferences pref;
	int userId;
	int logStatus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		 super.onCreate(savedInstanceState);
		 pref = getSharedPreferences("login", MODE_PRIVATE);
		 userId = pref.getInt("userId", 0);
		    logStatus = pref.getInt("logStatus", 0);

		 openBrowser();
	}
	private void openBrowser(){

		Uri uri = Uri.parse("http://music-store.example/event/ongoing/list.do");
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putInt("logStatus", logStatus);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		startActivity(intent);
		// Finishing right after the launch keeps this screen, which has no layout, from staying on
		// the back stack.
		finish();
	}
}
