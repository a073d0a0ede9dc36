/*
 * Shows the genres under one category in a list. onCreate reads the category id from the launching
 * intent and the user id and login status from the "login" preferences, then sets the title, wires
 * row clicks and five navigation buttons, and finally starts a MelonTaskArray on the category's
 * genre URL with the list view and the names list. Tapping a genre row opens songsClass with that
 * row's genre id and name plus the user id and login status. The options menu is rebuilt each time
 * it is shown, and each choice goes through the one MenuFunction that onCreate builds.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.MelonTaskArray;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class GenreNew extends Activity{
	ListView lv;
	EditText password,user;
	AlertDialog alert;
	ProgressDialog dialog;
	SharedPreferences pref;
	/**
	 * genreId is the category id taken from the intent and used in both the title lookup and the
	 * request URL; userId falls back to 0 when no user is stored.
	 */
	int genreId,userId;
    ArrayList<DataList> names		= new ArrayList<DataList>();
    ArrayList<DataList> dataSelected= new ArrayList<DataList>();
    ArrayList<DataList> playList 	= new ArrayList<DataList>();
    SongAdapter adapter1;
    boolean selectAll = false;
    boolean downloaded = false;
    
    String songId;
    int logStatus;
	ByteArrayBuffer baf = new ByteArrayBuffer(50);
	String logGenre;
	// The screen a genre row opens.
	Class<?> songsClass = SongByGenreNew.class;
	
	/** Called when the activity is first created. */
	  @Override
	  public void onCreate(Bundle icicle) {
		  super.onCreate(icicle);
		  // Both window calls must run before setContentView, because Android refuses a window
		  // feature request once content has been set.
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		  setContentView(R.layout.songlist);
		  
		    TextView title	= (TextView) findViewById(R.id.title_list);
		    lv 				= (ListView) findViewById(R.id.listSong);
		    Bundle bundle 	= this.getIntent().getExtras();
		  	// A missing genreId reads as 0, and that 0 then flows into the title lookup and the
		  	// URL.
		  	genreId 		= bundle.getInt("genreId");	
		  	logGenre 		= bundle.getString("loggender");
		  	
		    // Absent keys in the private "login" preferences give 0 for both the user id and the
		    // login status.
		    pref 			= getSharedPreferences("login",MODE_PRIVATE);
		    userId 			= pref.getInt("userId",0);
			logStatus 		= pref.getInt("logStatus",0);
		    dbFunct fd		= new dbFunct(getApplicationContext());
		    
		    String Gen 		= fd.getGenre(Integer.toString(genreId));
		    title.setText(Gen);
		    
		    // applyMenuChoice calls through this instance, so it must exist before any options
		    // item is chosen.
		    menuFunction = new MenuFunction(this, this, userId, logStatus);
		    
		    lv.setOnItemClickListener(new OnItemClickListener() {	  
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {		
					// The cast assumes every adapter item is a DataList; any other item type
					// throws ClassCastException here.
					Object o			= arg0.getAdapter().getItem(position);
					DataList pilihan	= (DataList) o;
					
					Bundle bundle = new Bundle();
					bundle.putInt("genreId", pilihan.getGenreId());
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putString("loggenre", pilihan.getGenreName());
				
				    Intent myIntent = new Intent(view.getContext(), songsClass);
				    myIntent.putExtras(bundle);
		            // The request code is 0, and this class defines no onActivityResult, so any
		            // result is not read here.
		            startActivityForResult(myIntent, 0);
				}
			});
           // One listener instance serves all five navigation buttons and gets the user id and
           // login status before any button is wired.
           clickListener cl = new clickListener(getApplicationContext(),this);	 
    	   cl.setUserLog(userId, logStatus);
       
		    Button buttonHome 		= (Button) findViewById(R.id.homeList);
			buttonHome.setOnClickListener(cl);
			Button buttonLibrary 	= (Button) findViewById(R.id.libraryList);
			buttonLibrary.setOnClickListener(cl);
		    Button buttonPlayList 	= (Button) findViewById(R.id.playlistList);
		    buttonPlayList.setOnClickListener(cl);
		    Button buttonSetting 	= (Button) findViewById(R.id.settingList);
		    buttonSetting.setOnClickListener(cl);
		    Button buttonSearch		= (Button) findViewById(R.id.searchList);
		    buttonSearch.setOnClickListener(cl);
		    
		    // The task runs last, after the title and listeners are set. The first argument embeds
		    // the category id, so id 7 gives .../categories/7/genres, and the second passes the
		    // same id as text.
		    MelonTaskArray task = new MelonTaskArray(this,this,lv,names,"Genre");
		    task.execute(new String[] {"http://203.0.113.10:8000/mapi/categories/"+genreId+"/genres", Integer.toString(genreId)});
	}
	 
	/**
	 * Adds four items with ids MenuMelOn to MenuClose, order 0 to 3, and letter shortcuts m, n, a
	 * and c, which qwerty mode selects.
	 */
	public void populateMenu(Menu menu)
	{
		menu.setQwertyMode(true);
		MenuItem mnuMenu1 = menu.add(Menu.NONE, MenuMelOn, 0, "MelOn");
		mnuMenu1.setAlphabeticShortcut('m');
		mnuMenu1.setIcon(R.drawable.menu_melon);
		MenuItem mnuMenu2 = menu.add(Menu.NONE, MenuSetting, 1, "Setting");
		mnuMenu2.setAlphabeticShortcut('n');
		mnuMenu2.setIcon(R.drawable.setting_icon);
		MenuItem mnuMenu4 = menu.add(Menu.NONE, MenuAbout, 2, "About");
		mnuMenu4.setAlphabeticShortcut('a');
		mnuMenu4.setIcon(R.drawable.iconmelon);
		MenuItem mnuExit = menu.add(Menu.NONE, MenuClose, 3, "Close");
		mnuExit.setAlphabeticShortcut('c');
		mnuExit.setIcon(R.drawable.menu_close);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Clearing first keeps the four items from piling up, since this runs every time the menu
		// is about to show.
		menu.clear();
		populateMenu(menu);
		return(super.onCreateOptionsMenu(menu));		
	}
	
	/**
	 * Menu.FIRST is 1, so these ids are 2, 3, 4 and 5; applyMenuChoice matches on exactly these
	 * values.
	 */
	public static final int MenuMelOn 		= Menu.FIRST + 1;
	public static final int MenuSetting	= Menu.FIRST + 2;
	public static final int MenuAbout		= Menu.FIRST + 3;
	public static final int MenuClose		= Menu.FIRST + 4;
	MenuFunction menuFunction;
	    
	public boolean applyMenuChoice(MenuItem item)
	{			
		// The four known ids delegate to menuFunction and return true; any other id falls to
		// default and returns false.
		switch (item.getItemId())
	        {   
		case MenuMelOn:
			menuFunction.doMenuMelon();
			return true;    
                case MenuSetting:
					menuFunction.doMenuSetting();       	            	                 
	                return true;
                case MenuAbout:
                	menuFunction.doMenuAbout();       	            	                 
	                return true;
	        case MenuClose:
	        	menuFunction.doMenuClose();     	            	                 
	        	return true;
	        default:
	            break;					
	    }		
	   return false;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The || short-circuits, so super is consulted only when applyMenuChoice returns false.
		return(applyMenuChoice(item) ||
				super.onOptionsItemSelected(item));
	}
}
