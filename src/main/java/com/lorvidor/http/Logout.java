/*
 * Marks the app logged out in the "login" preferences (userId 0, logStatus 0), opens MainSwitch
 * with logClose=1 and finishes at once.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Logout extends Activity {
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Bundle bundle = new Bundle();
		getSharedPreferences("login", MODE_PRIVATE).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
		bundle.putInt("logClose", 1);
		Intent myIntent = new Intent(Logout.this,MainSwitch.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent,0);
		finish();
	}
	
}
