/*
 * Shows a fixed "Hall of Fame" list of playlists. onCreate reads the user id and login status from
 * the "login" preferences, then wires row clicks, a long-press context menu and five navigation
 * buttons, and finally starts a MelonTaskArray tagged "Playlist" on the hall-of-fame URL. Tapping
 * a row opens SongByPlayList with that row's playlist id and name, the user's id and status, and
 * the fixed flags logMenu 2 and shared 1. Long-pressing a row offers one action, which passes the
 * row's playlist id to the MenuFunction built in onCreate; that same object also serves every
 * options-menu choice.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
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
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.MelonTaskArray;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class HOF extends Activity{
	ListView lv;
	EditText password,user;
	AlertDialog alert;
	ProgressDialog dialog;
	SharedPreferences pref;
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

	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
			  // Both window calls must run before setContentView, because Android refuses a window
			  // feature request once content has been set.
			  requestWindowFeature(Window.FEATURE_NO_TITLE);
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        setContentView(R.layout.songlist_playlist);
	        
	        TextView title 			= (TextView) this.findViewById(R.id.title_list);
	        title.setText("Hall of Fame");
	        
	        lv 						= (ListView) this.findViewById(R.id.listSong);
		    // Absent keys in the private "login" preferences give 0 for both the user id and the
		    // login status.
		    pref 					= getSharedPreferences("login",MODE_PRIVATE);
		    userId 					= pref.getInt("userId",0);
		    logStatus 				= pref.getInt("logStatus",0);
		    
		    menuFunction 			= new MenuFunction(this, this, userId, logStatus);
		    // Registering the list lets a long press on any row reach onCreateContextMenu below.
		    registerForContextMenu(lv);
		    
		    lv.setOnItemClickListener(new OnItemClickListener() {	  
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {		
					Object o			= arg0.getAdapter().getItem(position);
					// The cast assumes every adapter item is a DataList; any other item type
					// throws ClassCastException here.
					DataList pilihan	= (DataList) o;
				    int playListId 		= pilihan.getPlaylistId();
					String pName		= pilihan.getPlaylistName();
					
                    // logMenu 2 and shared 1 are the same for every row; only the playlist id and
                    // name vary with the tapped row.
                    int logMenu 		= 2;
					Bundle bundle 		= new Bundle();
					bundle.putInt("logMenu", logMenu);
					bundle.putInt("playListId", playListId);
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putString("logtitle", pName);
					bundle.putInt("shared", 1);
				
				    Intent myIntent = new Intent(view.getContext(), SongByPlayList.class);
				    myIntent.putExtras(bundle);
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
		    
		    MelonTaskArray task = new MelonTaskArray(this,this,lv,names,"Playlist");
		    // Runs once per onCreate with the single hall-of-fame URL as its only argument,
		    // alongside the list view and names list given to the constructor.
		    task.execute(new String[] {"http://203.0.113.10:8000/mapi/halloffame"});
	       
	    }

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
			// The single item takes the list view's own id as its item id, so
			// onContextItemSelected tells the action apart by its title.
			super.onCreateContextMenu(menu, v, menuInfo);
			menu.setHeaderTitle("Playlist Action");
			menu.add(0, v.getId(), 0, "Scrap Playlist");
		}
		
		@Override
	    public boolean onContextItemSelected(MenuItem item) {
	        // info.position is the adapter index of the long-pressed row; it picks the DataList
	        // whose playlist id is acted on.
	        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	        Object o			= lv.getAdapter().getItem(info.position);
			DataList pilihan	= (DataList) o;
	        boolean retVal = true;
	        // Only an item titled "Scrap Playlist" triggers an action and returns true; any other
	        // item returns false.
	        if (item.getTitle() == "Scrap Playlist") 
	        {
	        	menuFunction.doMenuScrapPlaylist(pilihan.getPlaylistId());
	        }
	        else {
	            retVal = false;
	        }
	        return retVal;
	    }
		
		
		/**
		 * Adds four items with icons and order values 0, 4, 5 and 6, with no letter shortcuts set.
		 */
		public void populateMenu(Menu menu)
		{
			menu.setQwertyMode(true);
            menu.add(Menu.NONE, MenuMelOn, 0, "MelOn").setIcon(R.drawable.menu_melon);
            menu.add(Menu.NONE, MenuSetting, 4, "Setting").setIcon(R.drawable.setting_icon);
            menu.add(Menu.NONE, MenuAbout, 5, "About").setIcon(R.drawable.iconmelon);
            menu.add(Menu.NONE, MenuClose, 6, "Close").setIcon(R.drawable.menu_close);
		}

		@Override
		public boolean onPrepareOptionsMenu(Menu menu)
		{
			// Clearing first keeps the items from piling up, since this runs every time the menu
			// is about to show.
			menu.clear();
			populateMenu(menu);
			return(super.onCreateOptionsMenu(menu));		
		}
		
		/**
		 * Menu.FIRST is 1, so these ids are 2, 6, 7 and 8, and they must match the ids used in
		 * populateMenu.
		 */
		public static final int MenuMelOn 		= Menu.FIRST + 1;
		public static final int MenuSetting   	= Menu.FIRST + 5;
		public static final int MenuAbout	    = Menu.FIRST + 6;
        public static final int MenuClose		= Menu.FIRST + 7;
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
