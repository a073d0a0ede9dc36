/*
 * Shows the about screen: the app version, the total play time read from the database as hh:mm:ss,
 * and the number of stored songs. The bottom navigation buttons share one clickListener built from
 * the "login" preferences. The email button opens a send intent filled with device details and
 * aimed at a Gmail activity when one matches. The options menu is rebuilt each time it is
 * prepared, and its choices go through MenuFunction.
 */
package com.lorvidor.fermyth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.http.R;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.InternetChecking;

import java.util.List;

public class ScreenAbout extends Activity implements View.OnClickListener{
	public static final int MenuMelOn = Menu.FIRST + 1;
	public static final int MenuSetting = Menu.FIRST + 2;
	public static final int MenuAbout = Menu.FIRST + 3;
	public static final int MenuClose = Menu.FIRST + 4;
	Button email;
	
	TextView version, totalPlay, totalMp3;
	TodoDbAdapter dbHelper;
	SharedPreferences pref;
	MenuFunction menuFunction;
	String drmType;
	
	/**
	 * Both values stay 0 when the "login" preferences hold no value.
	 */
	int userId = 0, logStatus = 0;
	

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_about);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		dbHelper = new TodoDbAdapter(this);
		
		//about
		TextView title = (TextView) findViewById(R.id.title_list);
		title.setText("About");
		
		//version
		version = (TextView) findViewById(R.id.version);
		totalPlay = (TextView) findViewById(R.id.totalPlay);
		totalMp3 = (TextView) findViewById(R.id.totalMp3);
		version.setText("Version : "+getString(R.string.app_version));
		
		dbHelper.open();
		Cursor cur = dbHelper.fetchTotalTime();
		startManagingCursor(cur);
		// When the total-time query returns no row, zero is shown instead of calling
		// setTotalPlayTime.
		if(cur.moveToFirst()){
			Log.i("Melon", "database totalplaytime exist");
			setTotalPlayTime(cur.getInt(0));
			dbHelper.close();
		}
		else{
			totalPlay.setText("Total PlayTime : 00:00:00");
		}
		
		dbHelper.open();
		Cursor curAllSong = dbHelper.fetchAllSong();
		startManagingCursor(curAllSong);
		// The count is the number of rows fetchAllSong returns.
		totalMp3.setText("Total Song : "+curAllSong.getCount());
		dbHelper.close();
		
		pref = getSharedPreferences("login", MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		
		// Built from the stored login values, as MenuList is.
		menuFunction = new MenuFunction(this,this,userId,logStatus);
    
		//menu list
		MenuList();
		
		//email button
		email = (Button) findViewById(R.id.email);
		email.setOnClickListener(this);
	}
	
	private void MenuList(){
		// One listener instance is attached to all five navigation buttons.
		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);
		
		Button home = (Button) findViewById(R.id.homeList);
		home.setOnClickListener(cl);
		
		Button library = (Button) findViewById(R.id.libraryList);
		library.setOnClickListener(cl);
		
		Button playlist = (Button) findViewById(R.id.playlistList);
		playlist.setOnClickListener(cl);
		
		Button setting = (Button) findViewById(R.id.settingList);
		setting.setOnClickListener(cl);
		
		Button search = (Button) findViewById(R.id.searchList);
		search.setOnClickListener(cl);
				
	}

	public void onClick(View v) {
		if (v.getId()==R.id.email){
			SendEmail();
		}
		
	}
	
	private void SendEmail(){
		String emailAddress[] = {"support@songstore.example"};
		String emailSubject = "Question about MelOn for Android Service";
    Intent email = new Intent(Intent.ACTION_SEND);
    
    email.setType("text/plain");
    email.putExtra(Intent.EXTRA_EMAIL, emailAddress); //emailadress-nya sebagai array,
    email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
    // The appended block carries the version line already shown on screen, the device brand and
    // model, the SDK and release, and the connection type from InternetChecking.
    String autoText = "\n\n--- Do not erase below content -- \n" +
    		"Apps : MelOn For Android \n"+
    		version.getText().toString()+" \n"+
    		"Device Name : "+ Build.BRAND +" "+Build.MODEL+" \n"+
    		"OS Version : SDK "+android.os.Build.VERSION.SDK+" Release "+android.os.Build.VERSION.RELEASE+"\n" +
    		"Networks type : "+InternetChecking.checkConnectionType()+"\n" +
    		"------------------------------- ";
    email.putExtra(Intent.EXTRA_TEXT, autoText);
    
    final PackageManager pm = getPackageManager();
    final List<ResolveInfo> matches = pm.queryIntentActivities(email, 0);
    ResolveInfo best = null;
    // If several activities match, the last one wins. If none matches, the intent stays implicit
    // and the system resolves it when it starts.
    for(final ResolveInfo info : matches) {
    	if(info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
    		best = info;
    	}
    }
    if(best != null) {
    	email.setClassName(best.activityInfo.packageName, best.activityInfo.name);
    }
    startActivity(email);		
	}
	
	public void populateMenu(Menu menu) {
	    menu.setQwertyMode(true);

	   	MenuItem melon = menu.add(Menu.NONE, MenuMelOn,0, "MelOn");
			melon.setAlphabeticShortcut('m');
			melon.setIcon(R.drawable.menu_melon);
	    MenuItem setting = menu.add(Menu.NONE, MenuSetting,1, "Setting");
			setting.setAlphabeticShortcut('n');
			setting.setIcon(R.drawable.setting_icon);
			MenuItem about = menu.add(Menu.NONE, MenuAbout,2, "About");
			about.setAlphabeticShortcut('a');
			about.setIcon(R.drawable.iconmelon);
	    MenuItem close = menu.add(Menu.NONE, MenuClose,3, "Close");
			close.setAlphabeticShortcut('c');
			close.setIcon(R.drawable.menu_close);
	}
	
	@Override
  public boolean onPrepareOptionsMenu(Menu menu) {
      /* Reinitialize menu */
      menu.clear();

      populateMenu(menu);
      return (super.onCreateOptionsMenu(menu));        
  } 
	
	public boolean applyMenuChoice(MenuItem item) {
			boolean flag = true;
	    switch (item.getItemId()) {
	      case MenuMelOn: 
		  		menuFunction.doMenuMelon();
			      break;
	      case MenuSetting: 
	      	menuFunction.doMenuSetting();
		      break;
	      // About returns true without doing anything, since this screen is already showing.
	      case MenuAbout:
		      break;
	      case MenuClose:
				  menuFunction.doMenuClose();
		      break;
	      // Unknown ids return false, so onOptionsItemSelected passes them to the superclass.
	      default: flag = false; break;
	    }
	    return flag;
	  }

	@Override
  public boolean onOptionsItemSelected(MenuItem item) {
      return (applyMenuChoice(item) || super.onOptionsItemSelected(item));
  }
	
/**
 * Splits a count of seconds into hours, minutes and seconds, padding each to two digits. For
 * example, 3725 gives 1, 2 and 5, shown as "01:02:05"; 100 or more hours print with three digits.
 * Integer division already truncates, so Math.floor leaves the values unchanged.
 */
public void setTotalPlayTime(int currentTime){
		
		int jam = (int) Math.floor(currentTime/3600);
		currentTime = currentTime-(jam*3600);
		int menit = (int) Math.floor(currentTime/60);		
    int detik = currentTime % 60;
					
		String stringJam,stringMenit, stringDetik;
		stringJam = Integer.toString(jam); stringMenit = Integer.toString(menit); stringDetik = Integer.toString(detik);

		if(jam<10) { stringJam = "0"+stringJam; }
		if(menit<10){ stringMenit = "0"+stringMenit; }
		if(detik<10){ stringDetik = "0"+stringDetik; }
		
		totalPlay.setText("Total Playtime : "+stringJam+":"+stringMenit+":"+stringDetik);
	}
	
}
