/*
 * Reads the login values, then opens the product page in whatever app handles a VIEW intent for
 * its web address and closes itself.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

public class Product extends Activity {

	SharedPreferences pref;
	int userId;
	int logStatus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		 super.onCreate(savedInstanceState);
		 setTitle("Products");
		 pref = getSharedPreferences("login", MODE_PRIVATE);
		 userId = pref.getInt("userId", 0);
		    logStatus = pref.getInt("logStatus", 0);

		 openBrowser();
	}
	private void openBrowser(){

		Uri uri = Uri.parse("http://music-store.example/product/service.do");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		startActivity(intent);
		// Finishing right after startActivity keeps this screen off the back stack, so Back skips
		// past it.
		finish();
	}
}
