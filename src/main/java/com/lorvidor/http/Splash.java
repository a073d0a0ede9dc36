/*
 * Runs the app's start-up screen: it resets the saved download and playing state, animates a
 * progress bar, then decides where to go next. A background thread posts one tick every 30 ms to
 * myHandle, which advances the bar on the UI thread; at 100 the thread switches to the UI thread.
 * Without internet the app opens MainSwitch logged out. With a stored user whose auto-login flag
 * is set, LoginTask authenticates and stores the user id in the "login" preferences. Otherwise the
 * Login dialog is shown.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvidor.bean.DataList;
import com.lorvidor.db.TodoDbAdapter;
import net.iharder.Base64;
import com.lorvidor.lib.Connection;
import com.lorvidor.task.InternetChecking;

public class Splash extends Activity {	
	/**
	 * myProgress is written only by myHandle on the UI thread and read by the progress thread as
	 * its loop condition.
	 */
	int myProgress = 0, userId=0, x=0;
	ProgressBar myProgressBar;
	Thread progressThread;
	private TodoDbAdapter dbHelper;
	InternetChecking checkInternet;
	Activity activity;
	/**
	 * A single static Connection is shared by every LoginTask.
	 */
	public static Connection conn = new Connection();
	static EditText user, password;
	static CheckBox checkRemember;
	AlertDialog alert;
	Login login;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.splash);	
		checkInternet = new InternetChecking(this);		
		dbHelper = new TodoDbAdapter(this);
		dbHelper.open();
		// The settings row is created with its initial values only if the settings query returns
		// no row.
		Cursor c = dbHelper.getSetting();		
		startManagingCursor(c);
		if(c.moveToFirst()){
			Log.d("Melon","Splash - Setting exist");
		} else {
			dbHelper.createSetting(1, 20, 128);
			Log.d("Melon","Splash - Setting created");
		}
		dbHelper.close();
		dbHelper.open();
		// Every start clears the song-download table and sets the download status to 0 and playing
		// status to "false", so nothing from an earlier run looks active.
		dbHelper.deleteAllSongDownload();
		dbHelper.close();
		SharedPreferences pref = this.getSharedPreferences("download", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("status", 0);
		editor.commit();
		SharedPreferences pref_playing = this.getSharedPreferences("playing", MODE_PRIVATE);
		SharedPreferences.Editor editor_playing = pref_playing.edit();
		editor_playing.putString("status", "false");
		editor_playing.commit();
		
		activity = this;
		login = new Login(this, this, MainSwitch.class, 0, null);
		myProgressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		myProgressBar.invalidate();
		// The thread starts only after myProgressBar is assigned, because each tick it posts
		// dereferences the bar.
		progressThread = new Thread(myThread);		
		progressThread.start();		
	}	

	private Runnable myThread = new Runnable() {
	@Override
	public void run() {
		// One tick every 30 ms means roughly 100 × 30 ms ≈ 3 s before the next screen is chosen.
		while (myProgress < 100) {
			try {
				myHandle.sendMessage(myHandle.obtainMessage());
				Thread.sleep(30);
			} catch (Throwable t) {
			}
		}
		// switch the view once the progress bar is full, unless Back has closed the splash meanwhile
		activity.runOnUiThread(new Runnable() {
			public void run() {		
				// If Back closed the splash while the bar was filling, no login or navigation
				// should start.
				if(isFinishing()){
					return;
				}
				if(checkInternet.isInternetOn()){
					dbHelper.open();
					Cursor c = dbHelper.getUser();
					startManagingCursor(c);
					if(c.moveToFirst()){
						// Column 1 is sent as the user name and column 2 is Base64-encoded before
						// sending; column 7 equal to 1 means log in without prompting.
						String user = c.getString(1);
						String toEnc = c.getString(2);
						String hashtext = Base64.encodeBytes(toEnc.getBytes());
						int autoLogin = c.getInt(7);
						Log.d("Melon","Auto Login : " + c.getInt(7));
						if(autoLogin==1){
							LoginTask task = new LoginTask();
							task.execute(new String[] {"http://203.0.113.1:8000/mapi/authentication/user", user, hashtext});						
						} else {
							login.show();
						}
					} else {
						login.show();
					}
					dbHelper.close();
				} else {
					Toast toast = Toast.makeText(Splash.this, "Internet not available", Toast.LENGTH_SHORT);
					toast.show();	
					Bundle bundle = new Bundle();
					bundle.putInt("userId", 0);
					bundle.putInt("logStatus", 0);
					bundle.putInt("logClose", 1);
					Intent myIntent = new Intent(Splash.this, MainSwitch.class);
					myIntent.putExtras(bundle);
					// The "logClose" flag is set to 1 and this activity is finished, so MainSwitch
					// starts without a logged-in user and Back does not return here.
					Splash.this.startActivityForResult(myIntent, 0);
					Splash.this.finish();
				}
			}
		});
	}
	// Each message adds exactly one to myProgress and shows it on the bar.
	Handler myHandle = new Handler() {
	public void handleMessage(Message msg) {
		myProgress++;
		myProgressBar.setProgress(myProgress);
	};
	};
	};
	
	/**
	 * Leaves without logging in by opening MainSwitch with userId and logStatus 0, then finishing
	 * the splash.
	 */
	public void out(){
		Bundle bundle = new Bundle();
		bundle.putInt("userId", 0);
		bundle.putInt("logStatus", 0);
		bundle.putInt("logClose", 1);
		Intent myIntent = new Intent(Splash.this, MainSwitch.class);
		myIntent.putExtras(bundle);
		Splash.this.startActivity(myIntent);
		Splash.this.finish();
	}

	private class LoginTask extends AsyncTask<String, Void, String> {		
		/**
		 * The dialog is non-cancelable, so the user waits until onPostExecute dismisses it.
		 */
		private final ProgressDialog  dialog = new ProgressDialog (Splash.this);			
		protected void onPreExecute() {
			this.dialog.setMessage("Retrieving data...");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}
		
		/**
		 * Expects the URL followed by exactly two values: for ("url", user, hash) data becomes
		 * [user, hash], and a fourth argument would overrun the two-slot array. The string "false"
		 * marks a failed connection, both from the pre-authentication call and as this method's
		 * own fallback.
		 */
		protected String doInBackground(String... urlDanUser) {
			String result = "";
			String[] data = new String[2];
			for(int i = 1; i < urlDanUser.length; i++) {
				data[i-1] = urlDanUser[i];
			}
			if (!conn.httpMelonAuthenticate().equalsIgnoreCase("false")) {
				result = conn.httpMelonLoginPost(urlDanUser[0], data);
			} else {
				result = "false";
			}
			return result;
		}
		
		protected void onPostExecute(String entity) {				
			if(this.dialog.isShowing()){
				this.dialog.dismiss();
			}
			if (!entity.equalsIgnoreCase("false")){			
				Gson gson = new Gson();
				DataList objs = gson.fromJson(entity, DataList.class);
				// Status "A" with a positive user id counts as a successful login; "A" with an id
				// of 0 or less means the credentials did not match.
				if (objs.getStatus().equals("A")) {				
					userId = objs.getUserId();	
					if(userId>0){
						Bundle bundle = new Bundle();
						
						// On success the user id travels through the "login" preferences rather
						// than the Intent bundle, which carries only "logClose".
						SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
				        SharedPreferences.Editor editor = pref.edit();
				        editor.putInt("userId", userId);
				        editor.putInt("logStatus", 1);
				        editor.commit();
				        
						bundle.putInt("logClose", 1);
						dbHelper.open();
						dbHelper.updateUserLog(userId, 1);
						dbHelper.close();					
						Intent myIntent = new Intent(dialog.getContext(), MainSwitch.class);
						myIntent.putExtras(bundle);
						Splash.this.startActivityForResult(myIntent, 0);
						Splash.this.finish();						
					} else {
						AlertDialog.Builder pesan = new AlertDialog.Builder(Splash.this);	    		
			    		pesan.setMessage("Username and Password doesn't match")
			    			.setCancelable(false)
			    			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog, int id) {			    				
			    			}
			    		});			    		
			    		alert = pesan.create();
			    		alert.show();
					}
				} else {
					AlertDialog.Builder pesan = new AlertDialog.Builder(Splash.this);	    		
		    		pesan.setMessage("Error retrieving user data")
		    			.setCancelable(false)
		    			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    			// Both error paths wait for OK, then open MainSwitch logged out, just
			    			// like out().
			    			public void onClick(DialogInterface dialog, int id) {		    				
			    				Bundle bundle = new Bundle();
								bundle.putInt("userId", 0);
								bundle.putInt("logStatus", 0);
								bundle.putInt("logClose", 1);								
								Intent myIntent = new Intent(((AlertDialog)dialog).getContext(), MainSwitch.class);
								myIntent.putExtras(bundle);
								Splash.this.startActivityForResult(myIntent, 0);
								Splash.this.finish();
			    			}
			    		});
			    		alert = pesan.create();
			    		alert.show();
				}
			} else {
				AlertDialog.Builder pesan = new AlertDialog.Builder(Splash.this);	    		
	    		pesan.setMessage("Error retrieving user data")
	    			.setCancelable(false)
	    			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int id) {		    				
	    				Bundle bundle = new Bundle();
						bundle.putInt("userId", 0);
						bundle.putInt("logStatus", 0);
						bundle.putInt("logClose", 1);								
						Intent myIntent = new Intent(((AlertDialog)dialog).getContext(), MainSwitch.class);
						myIntent.putExtras(bundle);
						Splash.this.startActivityForResult(myIntent, 0);
						Splash.this.finish();
	    			}
	    		});
	    		alert = pesan.create();
	    		alert.show();
			}				
		}
	}
	
	static {        
		// The native library loads once, when the class is first initialised, before any Splash
		// instance is created.
		System.loadLibrary("maoma_server");   
		Log.d("DRM","loaded xsync lib - testMain");
	}
}
