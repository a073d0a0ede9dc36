/*
 * Lists songs stored on the device, read from a local database, in a view chosen by the "type"
 * extra of the launching intent: recently added, most played, recently played, or all songs.
 * onCreate picks the title and the query from type. It copies each cursor row into a DataList for
 * the adapter and into a SongList kept in dataParcer3, in the same order. Tapping a row replaces
 * the database's playing list with every loaded song and opens SongDetailDummy with the tapped
 * position and that song's details. The options menu adds an SD card scan to the MenuFunction
 * actions.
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
import android.os.Bundle;
import android.os.Environment;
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
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongAdapterMySong;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.bean.SongParcelableList;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.menu.ScanSDCard;
import com.lorvidor.task.InternetChecking;

import java.util.ArrayList;

public class MySong extends Activity{
	ListView lv;
	
	ArrayList<DataList> names = new ArrayList<DataList>();
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	
	SharedPreferences pref;
	SongAdapter adapter1;
	SongAdapterMySong adapter2;
	int logStatus;
	MenuFunction menuFunction;
	int userId;
	boolean selectAll = false;
	AlertDialog alert;
	EditText user, password, playListName;
	
	ProgressDialog dialog;	
	
	/**
	 * Base folder on external storage that the song file paths are built from.
	 */
	String PATH = Environment.getExternalStorageDirectory()+"/download/melon/";
	
	SongParcelable dataParcer = new SongParcelable();
	SongParcelableList dataParcer2 = new SongParcelableList();
	/**
	 * Holds the loaded songs in list order; it is sent as a parcelable with every click.
	 */
	SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	String type;
	String songId;
	
	public static final int MenuMelOn = Menu.FIRST + 1;  //MelOn
	public static final int MenuScan = Menu.FIRST + 5;  //Scan SD card
	public static final int MenuSetting = Menu.FIRST + 2;
	public static final int MenuAbout = Menu.FIRST + 3;	//about
	public static final int MenuClose = Menu.FIRST + 4;	//close
	
	boolean downloaded = false;
	
	InternetChecking checkInternet; 
	
	/**
	 * Opened and closed around each use rather than held open.
	 */
	private TodoDbAdapter dbHelper;
    Cursor cursor;
	
	/**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dbHelper = new TodoDbAdapter(this);
        // Still ahead of setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.songlist_mysong); 
        
        TextView title = (TextView) findViewById(R.id.title_list);                   
        lv = (ListView) findViewById(R.id.listSong);
        // The launching intent must carry a "type" string, because type.equals is called on it
        // below without a check.
        final Bundle bundle = getIntent().getExtras();
        pref = getSharedPreferences("login", MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);		
		
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
		checkInternet = new InternetChecking(this);
		
		type = bundle.getString("type");
		
		// "play" is handled by the query further down, but its title falls through to "My Song"
		// here.
		if(type.equals("latest"))
			title.setText("Recently Added");
		else if(type.equals("most"))
			title.setText("Most Played");
		else if(type.equals("recentplay"))
			title.setText("Recently Played");
		else
			title.setText("My Song");
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {  
				DataList pilihan = (DataList)a.getAdapter().getItem(position);
				if (v!=null) {
					Bundle bundle = new Bundle();					
					// pos lines up with the index in dataParcer3 and with the order numbers
					// written to the playing table, because names and dataParcer3 are filled in
					// the same cursor loop.
					bundle.putInt("pos", position);
					bundle.putInt("songId", pilihan.getSongId());
					// Example: song id 12 named "Rain" gives PATH + "12-Rain", followed by
					// whatever getContentType returns for "12"; a new dbFunct is created for each
					// click.
					bundle.putString("fileName", PATH + pilihan.getSongId() + "-" + pilihan.getSongName() + new dbFunct(getApplicationContext()).getContentType(Integer.toString(pilihan.getSongId())));
					bundle.putString("songName", pilihan.getSongName());
					bundle.putString("albumName", pilihan.getAlbumName());
					bundle.putString("artistName", pilihan.getArtistName());						
					bundle.putInt("albumID", pilihan.getAlbumId());
					
					// put data to bundle
					bundle.putParcelable("dataParcer", dataParcer3);
					
					//Add to playing list
					dbHelper.open();		                        					                    		                    					                    				                    					
					// Empties the playing table first, so it holds only the list about to be
					// written.
					dbHelper.deleteAllPlaying();
					dbHelper.close();
					
					// Writes one playing row per loaded song, with i as its position; three songs
					// get 0, 1 and 2. The database is opened and closed on every pass.
					for(int i=0; i<dataParcer3.size(); i++) {				
						dbHelper.open();
						dbHelper.addPlaying(dataParcer3.get(i).getSongId(), dataParcer3.get(i).getSongName(), 0, dataParcer3.get(i).getArtistName(), 0, "", dataParcer3.get(i).getAlbumId(), dataParcer3.get(i).getAlbumName(), dataParcer3.get(i).getPlayTime(), 1, i);
						dbHelper.close();
			    	}
					
					bundle.putInt("restart", 1);
					
	                Intent myIntent = new Intent(v.getContext(), SongDetailDummy.class);
	                myIntent.putExtras(bundle);                
	                startActivityForResult(myIntent, 0);
				}
			}
		});		        
                        
        clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);
		
    	Button buttonHome = (Button) findViewById (R.id.homeList);
    	buttonHome.setOnClickListener(cl);
        
        Button buttonLibrary = (Button) findViewById(R.id.libraryList);
        buttonLibrary.setOnClickListener(cl);
        
        Button buttonPlayList = (Button) findViewById(R.id.playlistList);
    	buttonPlayList.setOnClickListener(cl);

        final Button buttonSetting = (Button) findViewById(R.id.settingList);
        buttonSetting.setOnClickListener(cl);     
        
        Button buttonSearch = (Button) findViewById(R.id.searchList);
        buttonSearch.setOnClickListener(cl);
        
        // Cleared before reloading so its entries stay aligned with names.
        dataParcer3.clear();
    	dbHelper.open();
    	
    	// "play" and "recentplay" both use fetchLatestPlay. Every branch except "play" restyles
    	// the library button, and latest, most and recentplay also restyle the playlist button.
    	if(type.equalsIgnoreCase("play"))
        	cursor = dbHelper.fetchLatestPlay();
    	else if(type.equalsIgnoreCase("latest")) {
    		buttonLibrary.setBackgroundResource(R.drawable.library);
        	buttonPlayList.setBackgroundResource(R.drawable.playlist1);
    		cursor = dbHelper.fetchLatest();
    	}
        else if(type.equalsIgnoreCase("most")) {
        	buttonLibrary.setBackgroundResource(R.drawable.library);
        	buttonPlayList.setBackgroundResource(R.drawable.playlist1);
        	cursor = dbHelper.fetchTop();
        }
        else if(type.equalsIgnoreCase("recentplay")) {
        	buttonLibrary.setBackgroundResource(R.drawable.library);
        	buttonPlayList.setBackgroundResource(R.drawable.playlist1);
        	cursor = dbHelper.fetchLatestPlay();
        }
        else {
        	buttonLibrary.setBackgroundResource(R.drawable.library);
        	cursor = dbHelper.fetchAllSong();
        }
    	
    	// Hands the cursor's lifecycle to the activity.
    	startManagingCursor(cursor);
    	
    	// Columns read by index: 0 song id, 1 name, 2 artist id, 3 artist name, 4 genre id, 5
    	// genre, 6 album id, 7 album name, 8 play time, 12 lyric flag; columns 9 to 11 are not
    	// read.
    	if (cursor.moveToFirst()) {            
        	DataList dl;
			names.clear();
        	do{
        		dl = new DataList();        		
        		dl.setSongId(cursor.getInt(0));
	    		dl.setSongName(cursor.getString(1));
	    		dl.setArtistId(cursor.getInt(2));
	    		dl.setArtistName(cursor.getString(3));
	    		dl.setGenreId(cursor.getInt(4));
	    		dl.setGenre(cursor.getString(5));
	    		dl.setAlbumId(cursor.getInt(6));
	    		dl.setAlbumName(cursor.getString(7));
	    		dl.setPlaytime(cursor.getInt(8));	    		
	    		dl.setSlfLyricYN(cursor.getString(12));
	    		
	    		// Opens a separate dbFunct for every row to look up the content type.
	    		dl.setDrmType(new dbFunct(getApplicationContext()).getContentType(Integer.toString(cursor.getInt(0))));

    			names.add(dl);
    			// The SongList path is PATH plus the id only, without the "-name" and content type
    			// suffix that the click handler builds.
    			SongList song = new SongList(cursor.getInt(0), cursor.getString(1), cursor.getString(3), cursor.getString(7), PATH + cursor.getInt(0), cursor.getInt(6), cursor.getInt(8), cursor.getString(12));
    			
    			dataParcer3.add(song);
        	} while(cursor.moveToNext());
        	
			// An adapter is set only when at least one row exists; otherwise the dialog below
			// appears and the list is left with no adapter.
			adapter2 = new SongAdapterMySong(this, names, false);
			lv.setAdapter(adapter2);
    	}
    	else {
    		AlertDialog.Builder pesan = new AlertDialog.Builder(this);
	    	pesan.setMessage("Song List Empty")
	    	.setCancelable(false)
	    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				// OK only dismisses the dialog.
				public void onClick(DialogInterface dialog, int id) {  }          	
	    	 });
	    	AlertDialog alertMessage = pesan.create();          	        	        	          	  
	    	alertMessage.show();
    	}
    	
    	// Safe to close here because every row has already been copied into names and dataParcer3.
    	dbHelper.close();
    }
    
	/**
	 * MenuScan has the highest id but order Menu.NONE+1, so it appears second.
	 */
	public void populateMenu(Menu menu) {
		// Qwerty mode makes the alphabetic shortcuts set below the active ones.
		menu.setQwertyMode(true);
        
        MenuItem mMenu2 = menu.add(0, MenuMelOn, Menu.NONE, "MelOn");       
        mMenu2.setAlphabeticShortcut('m');
        mMenu2.setIcon(R.drawable.menu_melon);
        
        MenuItem mMenu5 = menu.add(0, MenuSetting, Menu.NONE+2, "Setting");       
        mMenu5.setAlphabeticShortcut('n');
        mMenu5.setIcon(R.drawable.setting_icon);
        
        MenuItem mMenu3 = menu.add(0, MenuAbout, Menu.NONE+3, "About");       
        mMenu3.setAlphabeticShortcut('a');
        mMenu3.setIcon(R.drawable.iconmelon);
                    
        MenuItem mMenu4 = menu.add(0, MenuClose, Menu.NONE+4, "Close");       
        mMenu4.setAlphabeticShortcut('c');
        mMenu4.setIcon(R.drawable.menu_close);
        
        MenuItem mMenu6 = menu.add(0, MenuScan, Menu.NONE+1, "Scan SD Card");
        mMenu6.setAlphabeticShortcut('s');
        mMenu6.setIcon(R.drawable.menu_changegenre);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean applyMenuChoice(MenuItem item) {												
		switch (item.getItemId()) {
        case MenuMelOn:
        	menuFunction.doMenuMelon();        	
            return true;
        
        case MenuScan:
        	// A new ScanSDCard is built for each selection of the item.
        	ScanSDCard scanSD = new ScanSDCard(this, this);
        	scanSD.startScan();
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
