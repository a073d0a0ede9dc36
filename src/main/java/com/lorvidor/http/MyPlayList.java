/*
 * Shows the signed-in user's playlists, fetched from a remote web service in pages of 20, and lets
 * the user open, rename, delete or share one. onCreate reads userId and logStatus from the "login"
 * preferences. It hands the list view, the names list, the prev/next buttons and the current
 * offset and limit to a MelonTaskArray2, which requests the playlists URL; the paging buttons
 * start new tasks with a shifted offset. Tapping a row opens SongByPlayList with the playlist id
 * and a flag saying whether it may be edited. Long-press actions and options menu choices are both
 * carried out by MenuFunction.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.MelonTaskArray2;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class MyPlayList extends Activity{
	ListView lv;
	Button buttonPrev, buttonNext;
	/**
	 * Passed, together with lv, to every MelonTaskArray2 created in this activity.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	/**
	 * offset is the index of the first playlist on the current page and limit is the page size,
	 * also sent as the limit query parameter; only the prev/next handlers change offset, each time
	 * by one limit.
	 */
	int offset=0, limit = 20;
	SharedPreferences pref;
	SongAdapter adapter1;
	int logStatus;
	MenuFunction menuFunction;
	int userId;
	boolean selectAll = false;
	AlertDialog alert;
	EditText user, password, playListName;	
	ProgressDialog dialog;	
	
	SongParcelable dataParcer = new SongParcelable();
	String songId;
	
	/**
	 * Item ids for the options menu, matched in applyMenuChoice.
	 */
	public static final int MenuMelOn = Menu.FIRST + 1;
	public static final int MenuCreatePlaylist = Menu.FIRST + 2;
	public static final int MenuSetting = Menu.FIRST + 6;
	public static final int MenuAbout = Menu.FIRST + 7;
	public static final int MenuClose = Menu.FIRST + 8;
	
	boolean downloaded = false;
	ByteArrayBuffer baf = new ByteArrayBuffer(50);
	
	/**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Must run before setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);		        
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.songlist_playlist); 
        TextView title;
        title = (TextView) findViewById(R.id.title_list); 
        title.setText("MelOn Playlist");
        
        lv = (ListView) findViewById(R.id.listSong);
        pref = getSharedPreferences("login", MODE_PRIVATE);
		// Both values default to 0 when the keys are absent, and userId then goes straight into
		// the request path.
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);		
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		View footerView;
		
		LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = li.inflate(R.layout.btn_nextprev, null, false);
		// Added as a non-selectable footer, so tapping it does not reach the item click listener.
		lv.addFooterView(footerView, null, false);
		
        buttonNext = (Button) findViewById(R.id.next);
        buttonPrev = (Button) findViewById(R.id.prev);
        
		// First page: offset 0 and limit 20 are copied into the int array now. The variable is
		// final so the next handler can read this task's total size later.
		final MelonTaskArray2 task = new MelonTaskArray2(this, MyPlayList.this, lv, names, "MyPlaylist", new Button[] {buttonPrev,buttonNext}, new int[] {offset, limit});
		task.execute("http://203.0.113.10:8000/mapi/" + userId + "/playlists?limit="+limit);
		registerForContextMenu(lv);
		
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				int logMenu;
				DataList pilihan = (DataList)a.getAdapter().getItem(position);
				
				Bundle bundle = new Bundle();
				
				// Scrapped or shared playlists get logMenu 0 and the user's own get 1; for example
				// scrap "N" and shared "y" gives 0, because the comparison ignores case. Both
				// getters must return non-null strings.
				if(pilihan.getScrapPlaylistYN().equalsIgnoreCase("Y") || pilihan.getSharedPlaylistYN().equalsIgnoreCase("Y"))
					logMenu=0;
				else
					logMenu=1;
				
				bundle.putInt("logMenu", logMenu);
				bundle.putInt("playListId", pilihan.getPlaylistId());
				Log.i("Melon", "Playlist ID = "+pilihan.getPlaylistId());
				bundle.putInt("userId", userId);
				bundle.putInt("logStatus", logStatus);									
				bundle.putString("logtitle", pilihan.getPlaylistName());
				// This screen always sends shared as 0.
				bundle.putInt("shared", 0); 
				Log.i("Melon", "Scrap = "+pilihan.getScrapPlaylistYN()+" ;Shared = "+pilihan.getSharedPlaylistYN());
                Intent myIntent = new Intent(v.getContext(), SongByPlayList.class);
                myIntent.putExtras(bundle);                
                startActivityForResult(myIntent, 0);
	    	}
		});
        
        buttonNext.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {		    	
		    	// Example: offset 0 plus limit 20 gives 20; a request goes out only if 20 is below
		    	// the total, so a total of 45 fetches the page that starts at 20.
		    	offset = offset + limit;
		    	// The total always comes from the task created in onCreate, since the inner task
		    	// variable only exists inside this if block.
		    	if (offset<task.getTotalSize()) {		    		
			    	final MelonTaskArray2 task = new MelonTaskArray2(MyPlayList.this, MyPlayList.this, lv, names, "MyPlaylist", new Button[] {buttonPrev,buttonNext}, new int[] {offset,limit});		    	
			    	task.execute("http://203.0.113.10:8000/mapi/" + userId + "/playlists?limit="+limit+"&offset="+offset);
		    	}
		    }
		});
        
        // Both paging buttons start hidden; each MelonTaskArray2 receives them in its Button
        // array.
        buttonNext.setVisibility(View.GONE);
        
		buttonPrev.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Example: offset 20 minus 20 gives 0, which passes the check and refetches the
		    	// first page; from offset 0 it drops to -20 and nothing is fetched.
		    	offset = offset - limit;
		    	if (offset>=0) {		    		
			    	final MelonTaskArray2 task = new MelonTaskArray2(MyPlayList.this, MyPlayList.this, lv, names, "MyPlaylist", new Button[] {buttonPrev,buttonNext}, new int[] {offset,limit});
			    	task.execute("http://203.0.113.10:8000/mapi/" + userId + "/playlists?limit="+limit+"&offset="+offset);
		    	}
		    }
		});
		
		buttonPrev.setVisibility(View.GONE);
		
		// One listener serves all five bottom bar buttons and is given the same user id and login
		// status.
		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);
		
		Button buttonHome = (Button) findViewById (R.id.homeList);
    	buttonHome.setOnClickListener(cl);  	
		
    	Button buttonLibrary = (Button) findViewById(R.id.libraryList);
        buttonLibrary.setOnClickListener(cl);
        
    	Button buttonPlayList = (Button) findViewById(R.id.playlistList);
    	buttonPlayList.setOnClickListener(cl);
        
        Button buttonSetting = (Button) findViewById(R.id.settingList);
        buttonSetting.setOnClickListener(cl);       
        
        Button buttonSearch = (Button) findViewById(R.id.searchList);
        buttonSearch.setOnClickListener(cl);        	        
    }
	
	@Override  
	public void onCreateContextMenu(ContextMenu menu, View v,  
	ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);		
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;		
		DataList pilihan = (DataList) lv.getAdapter().getItem(info.position);
		
		menu.setHeaderTitle("Playlist Action");
		// All three items share the id v.getId(), so onContextItemSelected tells them apart by
		// title; the orders 0 to 2 match the getItem indexes used below.
		menu.add(0, v.getId(), 0, "Rename Playlist"); 	
		menu.add(0, v.getId(), 1, "Delete Playlist");
		menu.add(0, v.getId(), 2, "Share Playlist");	
		
		// Same scrap/shared test as the item click; such playlists still show the menu, but with
		// every action disabled.
		if(pilihan.getScrapPlaylistYN().equalsIgnoreCase("Y") || pilihan.getSharedPlaylistYN().equalsIgnoreCase("Y")) { 		
			menu.getItem(0).setEnabled(false);
			menu.getItem(1).setEnabled(false);
			menu.getItem(2).setEnabled(false);
		}			
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		DataList pilihan = (DataList) lv.getAdapter().getItem(info.position);
		       	
		// Chooses the action by title because the ids are identical; any other title returns false
		// so the framework keeps looking for a handler.
		if(item.getTitle() == "Rename Playlist") {			
			menuFunction.doMenuRenamePlaylist(pilihan.getPlaylistId(), pilihan.getPlaylistName());
		}
		
		else if(item.getTitle() == "Delete Playlist") {			
			menuFunction.doMenuDeletePlaylist(pilihan.getPlaylistId());			
		}
		
		else if(item.getTitle() == "Share Playlist") {			
			menuFunction.doMenuSharePlaylist(pilihan.getPlaylistId(), MyPlayList.class);					
		}
		
		else {return false;}
		return true;
	}
		
	public void populateMenu(Menu menu) {
		// Qwerty mode makes the alphabetic shortcuts active; About and Close only set numeric
		// ones.
		menu.setQwertyMode(true);
		
        // The order argument fixes the display sequence: NONE, +1, +5, +6 and +7 give MelOn,
        // Create Playlist, Setting, About, Close.
        MenuItem mMenu1 = menu.add(0, MenuMelOn, Menu.NONE, "MelOn");
        mMenu1.setAlphabeticShortcut('d');
        mMenu1.setIcon(R.drawable.menu_melon);         
        
        MenuItem mMenu2 = menu.add(0, MenuCreatePlaylist, Menu.NONE+1, "Create Playlist");       
        mMenu2.setAlphabeticShortcut('b');
        mMenu2.setIcon(R.drawable.menu_createnewlist);
        
        MenuItem mMenu6 = menu.add(0, MenuSetting, Menu.NONE+5, "Setting");       
        mMenu6.setAlphabeticShortcut('p');
        mMenu6.setIcon(R.drawable.setting_icon);
        
        MenuItem mMenu7 = menu.add(0, MenuAbout, Menu.NONE+6, "About");       
        mMenu7.setNumericShortcut('a');
        mMenu7.setIcon(R.drawable.iconmelon);
        
        MenuItem mMenu8 = menu.add(0, MenuClose, Menu.NONE+7, "Close");       
        mMenu8.setNumericShortcut('c');
        mMenu8.setIcon(R.drawable.menu_close);        
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared and refilled every time the menu is about to show, so items are never added
		// twice.
		menu.clear();
		populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean applyMenuChoice(MenuItem item) {												
		switch (item.getItemId()) {
        case MenuMelOn:
        	menuFunction.doMenuMelon();        	
            return true;
         
        case MenuCreatePlaylist:
        	// Passes this activity's runtime class.
        	menuFunction.doMenuCreatePlaylist(getClass());            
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
        }      
        return false;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids that applyMenuChoice does not handle fall through to the default handling.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}	
}
