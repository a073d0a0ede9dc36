/*
 * Shows a fixed list of three entries (Hall Of Fame, Top 20, New Playlist) and opens the matching
 * screen when one is tapped. onCreate reads userId and logStatus from the "login" preferences
 * once. It passes them to MenuFunction, to the clickListener shared by the four navigation
 * buttons, and into each launch Bundle. The options menu is rebuilt before each display, and
 * selections pass through applyMenuChoice, which sends the four known ids to MenuFunction and
 * leaves any other id to the superclass.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.GenreAdapterAll;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class SharedPlaylist extends Activity{
	
	ByteArrayBuffer baf = new ByteArrayBuffer(50);
	SongParcelable dataParcer = new SongParcelable();
	SongAdapter  adapter1;
	ArrayList<DataList> names = new ArrayList<DataList>();
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	
	TodoDbAdapter dbHelper;
	Cursor cursor;
	ListView lv;
	String songIdtampungtitle;
	boolean selectAll = false, downloaded = false;
	int userId, logStatus;
	
	SharedPreferences pref;
	ProgressDialog dialog;
	AlertDialog alert;
	MenuFunction menuFunction;
	
	 /**
	  * Offsets from Menu.FIRST give the four menu items distinct ids; applyMenuChoice switches on
	  * these same constants, so they must stay unique.
	  */
	 public static final int MenuMelOn = Menu.FIRST + 1;
	 public static final int MenuSetting = Menu.FIRST + 2;
	 public static final int MenuAbout = Menu.FIRST + 3;
	 public static final int MenuClose = Menu.FIRST + 4;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		dbHelper = new TodoDbAdapter(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_playlist);
		
		TextView titleList = (TextView)findViewById(R.id.title_list);
		titleList.setText("Shared Playlist");
		
		
		lv = (ListView)findViewById(R.id.listSong); 
		
		pref = getSharedPreferences("login",MODE_PRIVATE);
		// Missing keys yield 0 for both values; the values are read only here, and every listener
		// created below copies them from these fields.
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		
		//create object from MenuFunction
		menuFunction = new MenuFunction( this, this, userId, logStatus);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
			
				// The item is the DataList that sits at this position in names, so its genre id
				// decides the target screen: tapping position 1 yields id 2 and opens Top20. An id
				// other than 1, 2 or 3 starts nothing.
				Object o = arg0.getAdapter().getItem(position);
				
				DataList pilihan = (DataList) o;
				Intent myIntent;
				Bundle bundle = new Bundle();
				bundle.putInt("userId", userId);
				bundle.putInt("logStatus", logStatus);
							
				if(pilihan.getGenreId() == 1){
					myIntent = new Intent(view.getContext(), HOF.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
				}
				else if(pilihan.getGenreId() == 2){
					myIntent = new Intent(view.getContext(), Top20.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
				}
				else if(pilihan.getGenreId() == 3){
					myIntent = new Intent(view.getContext(), NewPlaylist.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
				}
				
			}
			
		});
		
		// One listener instance serves all four buttons, and it is given the user values before
		// any button can deliver a click.
		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog( userId, logStatus);
		Button buttonHome = (Button) findViewById(R.id.homeList);
		buttonHome.setOnClickListener(cl);
		
		Button buttonLibrary = (Button) findViewById(R.id.libraryList);
		buttonLibrary.setOnClickListener(cl);
		
		Button buttonSetting = (Button) findViewById(R.id.settingList);
		buttonSetting.setOnClickListener(cl);
		
		Button buttonSearch = (Button) findViewById(R.id.searchList);
		buttonSearch.setOnClickListener(cl);
		
		 // The order of adds here sets the row order on screen, and each genre id must match a
		 // branch of the item click handler.
		 DataList dl = new DataList();
		  dl.setGenreId(1);
		  dl.setGenreName("Hall Of Fame");
		  
		  dl.setImagelist(R.drawable.hof);
		  names.add(dl);
		  
		  DataList dl1 = new DataList();
		    dl1.setGenreId(2);
		    dl1.setGenreName("Top 20");
		   
		    dl1.setImagelist(R.drawable.top20);
		    names.add(dl1);
		    
		    DataList dl2 = new DataList();
		    dl2.setGenreId(3);
		    dl2.setGenreName("New Playlist");
		    
		    dl2.setImagelist(R.drawable.new3);
		    names.add(dl2);
		    
		    // The adapter is attached only after names holds all three entries.
		    GenreAdapterAll adapter = new GenreAdapterAll(SharedPlaylist.this, names);
			lv.setAdapter(adapter);
		
	}
	
	public void populateMenu(Menu menu) {
    	// Qwerty mode makes the menu respond to the alphabetic shortcuts set on each item below.
    	menu.setQwertyMode(true);
		MenuItem melon = menu.add(Menu.NONE, MenuMelOn, Menu.NONE, "MelOn");
		melon.setAlphabeticShortcut('m');
		melon.setIcon(R.drawable.menu_melon);
		// The id MenuSetting carries the "Setting" item and routes to doMenuSetting. Order
		// values 1 to 3 place these items after MelOn, whose order is Menu.NONE (0).
		MenuItem setting = menu.add(Menu.NONE, MenuSetting, 1, "Setting");
		setting.setAlphabeticShortcut('n');
		setting.setIcon(R.drawable.setting_icon);
		MenuItem about = menu.add(Menu.NONE, MenuAbout, 2, "About");
		about.setAlphabeticShortcut('a');
		about.setIcon(R.drawable.iconmelon);
		MenuItem close = menu.add(Menu.NONE, MenuClose, 3, "Close");
		close.setAlphabeticShortcut('c');
		close.setIcon(R.drawable.menu_close);
		
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// This runs before every menu display, so clearing first stops the four items from being
		// added again each time.
		menu.clear();
		populateMenu(menu);
    	return super.onCreateOptionsMenu(menu);
	}
	
	 public boolean applyMenuChoice(MenuItem item) {
	    	
	    	boolean isHandledMenu = false;
	    	
	    	// An id outside the four constants matches no case and leaves the result false.
	    	switch (item.getItemId())
			{
	    		case MenuMelOn:
					menuFunction.doMenuMelon();
                	
                	isHandledMenu = true;
					break;
    			case MenuSetting:
					menuFunction.doMenuSetting();
                	
                	isHandledMenu = true;
					break;
				case MenuAbout:
					menuFunction.doMenuAbout();
                	
                	isHandledMenu = true;
					break;
				case MenuClose:
					menuFunction.doMenuClose();
                	
                	isHandledMenu = true;
					break;
				
			}
	    	
	    	return isHandledMenu;
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	
	    	// The superclass is consulted only when applyMenuChoice returns false, because ||
	    	// short-circuits once it sees true.
	    	return applyMenuChoice( item ) || super.onOptionsItemSelected( item );
	    }
	
	
	
	
}
