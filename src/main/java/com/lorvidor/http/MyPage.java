/*
 * List screen with three fixed entries (service list, download history, download queue) built as
 * DataList rows and shown through GenreAdapterAll. Tapping the first entry passes the ListView and
 * the names list to a MelonTaskArray with a user-specific URL and sets logMyPage. The other two
 * entries start their own activities with the user id and login status. On back, the screen
 * finishes, or, once the service list was requested, reopens MyPage with FLAG_ACTIVITY_CLEAR_TOP.
 * Login state comes from the "login" preferences and feeds both the menu helper and the bottom-bar
 * listener.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.GenreAdapterAll;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.MelonTaskArray;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class MyPage extends Activity {
		
	ProgressDialog dialog;
	ListView lv;
	/**
	 * Rows for the list, filled with the three entries in onCreate and also handed to the service
	 * task.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	
	SongAdapter adapter1;
	
	SharedPreferences pref;
	
	MenuFunction menuFunction;
	AlertDialog alert;
	
	/**
	 * Becomes 1 once the service list is requested; onBackPressed uses it to choose between
	 * finishing and reopening this screen.
	 */
	int logMyPage = 0;
	boolean selectAll = false;
	
	SongParcelable dataParcer = new SongParcelable();
	
	EditText playListName, user, password;
	
	int userId, logStatus;
	String songId;
	
	public static final int MenuMelOn     = Menu.FIRST + 1;
	public static final int MenuSetting   = Menu.FIRST + 2;
	public static final int MenuAbout     = Menu.FIRST + 3;
	public static final int MenuClose     = Menu.FIRST + 4;
	
	boolean downloaded = false;
	ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    
	    setContentView(R.layout.songlist);
	    
	    TextView title = (TextView)findViewById(R.id.title_list);
	    title.setText("My Page");
	    
	    lv = (ListView) findViewById(R.id.listSong);
		        
	    pref = getSharedPreferences("login", MODE_PRIVATE);
        userId = pref.getInt("userId", 0);
        logStatus = pref.getInt("logStatus", 0);
        
        menuFunction = new MenuFunction(this, this, userId, logStatus);
	    
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) { 

            	// Entries are told apart by the genreId set in onCreate (1, 2 or 3), not by
            	// position; any other id does nothing.
            	final DataList pilihan = (DataList) parent.getAdapter().getItem(position);

            	Bundle bundle = new Bundle();
            	bundle.putInt("genreId", pilihan.getGenreId());	
            	bundle.putInt("userId", userId);
            	bundle.putInt("logStatus", logStatus);
            	
            	if(pilihan.getGenreId()==1){
            		
            		logMyPage = 1;
            		
		        	MelonTaskArray task = new MelonTaskArray(MyPage.this, MyPage.this, lv, names, "Service");

		        	// The user id is placed in the URL path; without a login it is 0, the
		        	// preference default.
		        	task.execute("http://203.0.113.10:8000/mapi/users/" + userId + "/onservice");

		        	title.setText("My Service List");
		        	
		        } else if(pilihan.getGenreId()==2){

	                // History and queue screens receive genreId, userId and logStatus as extras.
	                Intent myIntent = new Intent(view.getContext(), DownloadHistory.class);
	                myIntent.putExtras(bundle);
	            	MyPage.this.startActivityForResult(myIntent, 0);
		        	
		        } else if (pilihan.getGenreId()==3){
		        	
		        	Intent myIntent = new Intent(view.getContext(), DownloadQue.class);
	                myIntent.putExtras(bundle);
	            	MyPage.this.startActivityForResult(myIntent, 0);
	            	
		        }
            }
        }); 
	    
	    clickListener cl = new clickListener(this.getApplicationContext(), this);
		    
	    cl.setUserLog(userId, logStatus);
	            
	    Button buttonHome = (Button)findViewById(R.id.homeList);
        buttonHome.setOnClickListener(cl);
    
	    Button buttonLibrary = (Button)findViewById(R.id.libraryList);
	    buttonLibrary.setOnClickListener(cl);
	    
	    Button buttonPlayList = (Button)findViewById(R.id.playlistList);
	    buttonPlayList.setOnClickListener(cl);
	    
	    Button buttonSetting = (Button)findViewById(R.id.settingList);
	    buttonSetting.setOnClickListener(cl);
	    
	    Button buttonSearch = (Button)findViewById(R.id.searchList);
	    buttonSearch.setOnClickListener(cl);
	    
	    // My Service List
	    DataList dl = new DataList();
	    // Ids 1 to 3 have to match the branches in the click handler.
	    dl.setGenreId(1);
        dl.setGenreName("My Service List");
        dl.setImagelist(R.drawable.mypage_myinfo);
        names.add(dl);

        // Download History
        dl = new DataList();
        dl.setGenreId(2);
        dl.setGenreName("My Download History");
        dl.setImagelist(R.drawable.mypage_mydownload);
        names.add(dl);
        
        dl = new DataList();
        dl.setGenreId(3);
        dl.setGenreName("Download Queue");
        dl.setImagelist(R.drawable.mypage_downloadque);
        names.add(dl);
        
        // The adapter is attached only after all three rows have been added.
        GenreAdapterAll adapter = new GenreAdapterAll(this, names);
        lv.setAdapter(adapter);
	}
	
	public void populateMenu(Menu menu) {
	 
	   	menu.setQwertyMode(true);
	   	
	   	MenuItem item1 = menu.add(0, MenuMelOn, 0, "MelOn");
	   	item1.setAlphabeticShortcut('m');
	   	item1.setIcon(R.drawable.menu_melon);
	   	
	   	MenuItem item2 = menu.add(0, MenuSetting, 1, "Setting");
	   	item2.setAlphabeticShortcut('n');
	   	item2.setIcon(R.drawable.setting_icon);
	   	
	   	MenuItem item3 = menu.add(0, MenuAbout, 2, "About");
	   	item3.setAlphabeticShortcut('a');
	   	item3.setIcon(R.drawable.iconmelon);
	   	
	   	MenuItem item4 = menu.add(0, MenuClose, 3, "Close");
	   	item4.setAlphabeticShortcut('c');
	   	item4.setIcon(R.drawable.menu_close);
	   	
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	   	
	   	// Clearing first means each open rebuilds the same four items without duplicates.
	   	menu.clear();
	   	populateMenu(menu);
	   	return (super.onCreateOptionsMenu(menu)); 	
	   	
	}
	
	/**
	 * Every item here is delegated to MenuFunction, including MelOn and Close.
	 */
	public boolean applyMenuChoice(MenuItem item) {
	
	   	switch (item.getItemId()) {
		
	   		case MenuMelOn:
	   			menuFunction.doMenuMelon();
	   			return (true);
	   		
	   		case MenuSetting:
	   			menuFunction.doMenuSetting();
	   			return (true);
	   		
	   		case MenuAbout:
	   			menuFunction.doMenuAbout();
	   			return (true);
	   			
	   		case MenuClose:
	   			menuFunction.doMenuClose();
	   			return (true);	
					
	   	} 	
	   	// Unhandled ids return false so the superclass gets the item.
	   	return (false);
	   	
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}

	
	@Override
	public void onBackPressed() {
		
		// Before the service list was requested, back just closes this screen.
		if (logMyPage == 0) {
			
			this.finish();
			
		} else {
			
			Bundle bundle = new Bundle();
			bundle.putInt("logClose", 1);
			Intent myIntent = new Intent(this, MyPage.class);
			myIntent.putExtras(bundle);

	    	// CLEAR_TOP finishes any activities above an existing MyPage and delivers the intent
	    	// to it; with the default launch mode that instance is recreated, so onCreate rebuilds
	    	// the three entries with logMyPage back at 0.
	    	myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	
	    	startActivity(myIntent);
												
		}
		
		Log.i("backpressed", "menu MyPage");
		
    }	
	
}
