package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.Song;
import com.lorvidor.bean.SongAdapterList;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;

import java.util.ArrayList;

public class SongByAndroidPlaylist extends Activity {

	ImageButton buttonPlay;
	ImageButton buttonDelete;
	ListView lv;
	/**
	 * Rows of the playlist in cursor order; a list position indexes straight into this list, which
	 * the row click relies on when it sets checkBefore.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Ticked rows in the order they were ticked; play starts from element 0 and queues the rest in
	 * this order.
	 */
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	SongAdapterList adapter1;
	/**
	 * Prefix for song file paths; rows build PATH + songId, and play adds "-" + song name + the
	 * stored content type.
	 */
	String PATH = Environment.getExternalStorageDirectory()+"/download/melon/";
	private TodoDbAdapter dbHelper;
	/**
	 * Filled only by showAddToPlaylist, with Song objects.
	 */
	SongParcelable dataParcer = new SongParcelable();
	/**
	 * Queue of SongList entries handed to the player as the "dataParcer" extra.
	 */
	SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	int playListId;
	SharedPreferences pref;
	int logStatus;
	int userId;
	String playlistname;
	int value;
	MenuFunction menuFunction;
	
	/**
	 * Ids are offsets from Menu.FIRST; applyMenuChoice switches on the same constants.
	 */
	public static final int MenuMelOn = Menu.FIRST + 1;
	public static final int MenuAddSong = Menu.FIRST + 3;
	public static final int MenuSetting = Menu.FIRST + 5;
	public static final int MenuAbout = Menu.FIRST + 6;
	public static final int MenuClose = Menu.FIRST + 7;
	AlertDialog alert;
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    // The adapter is opened and closed around each use rather than held open for the
	    // activity's life.
	    dbHelper = new TodoDbAdapter(this);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setContentView(R.layout.songlist_all);
	    
	    TextView title = (TextView) findViewById(R.id.title_list);
	    
	    lv = (ListView) findViewById(R.id.listSong);
	    
	    // The launching intent must carry extras; without them bundle is null and the getInt below
	    // throws.
	    Bundle bundle = this.getIntent().getExtras();
	    pref = this.getSharedPreferences("login", MODE_PRIVATE);
	    userId = pref.getInt("userId", 0);
	    logStatus = pref.getInt("logStatus", 0);
	    
	    playListId = bundle.getInt("playListId");
	    playlistname = bundle.getString("logtitle");
	    // Concatenating with "" shows the text "null" when no "logtitle" extra was given.
	    title.setText(""+playlistname);
	    
	    menuFunction = new MenuFunction(this, this, userId, logStatus);
	   
	    buttonPlay = (ImageButton) findViewById(R.id.btn_download);
	    buttonDelete = (ImageButton) findViewById(R.id.btn_add);
	    
	    // Both buttons stay hidden until at least one row is ticked.
	    buttonPlay.setVisibility(View.INVISIBLE);
	    buttonDelete.setVisibility(View.INVISIBLE);
	    
	    // in this screen the btn_download button plays the selection and btn_add deletes it
	    buttonPlay.setImageResource(R.drawable.btn_play2);
		buttonDelete.setImageResource(R.drawable.btn_delete);
	    
	    TextView no = (TextView) findViewById(R.id.no);
	    no.setText("TYPE");
	    
	    CheckBox checkboxall = (CheckBox) findViewById(R.id.checkbox2);
	    checkboxall.setChecked(false);
	    
	    // The box's state after the click decides the action; button visibility then follows the
	    // size of dataSelected once MenuFunction has run.
	    checkboxall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				CheckBox cb = (CheckBox) v;
				Log.i("Melon","name size"+names.size());

				if (cb.getId() == R.id.checkbox2) {
					if (!cb.isChecked()) {
						cb.setChecked(false);
						menuFunction.doMenuDeselectAllList(dataSelected, names, lv);
						if(dataSelected.size() == 0){
							buttonPlay.setVisibility(View.INVISIBLE);
							buttonDelete.setVisibility(View.INVISIBLE);
						}
					} else {
						cb.setChecked(true);
						menuFunction.doMenuSelectAllList(dataSelected, names, lv);
						if(dataSelected.size()>0){
							buttonPlay.setVisibility(View.VISIBLE);
							buttonDelete.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	    
	    // Toggles one row: unticking removes the row from dataSelected by equals, ticking appends
	    // it and a matching SongList to dataParcer3.
	    lv.setOnItemClickListener(new OnItemClickListener() {
	    	RelativeLayout rowLayout;
	      public void onItemClick(AdapterView<?> arg0, View view,
	          int position, long arg3) {

			DataList pilihan = (DataList) arg0.getAdapter().getItem(position);
			
			// A null row view is ignored, so neither the selection nor checkBefore changes.
			if(view!=null){
			      rowLayout = (RelativeLayout)view;
			      CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);

				if(checkbox.isChecked()){
					checkbox.setChecked(false);
					dataParcer3.remove(pilihan);
					dataSelected.remove(pilihan);
					names.get(position).setCheckBefore(false);
					Log.i("Melon", "Data Selected : "+dataSelected.size());
					if(dataSelected.size()==0){
						buttonPlay.setVisibility(View.INVISIBLE);
						buttonDelete.setVisibility(View.INVISIBLE);
					}
				}else{
					checkbox.setChecked(true);
					
					// The file path here is PATH + songId with no name or extension, unlike the
					// one play builds.
					SongList s = new SongList(pilihan.getSongId(), pilihan.getSongName(), pilihan.getArtistName(), pilihan.getAlbumName(), PATH+pilihan.getSongId(), pilihan.getAlbumId(), pilihan.getPlaytime(), pilihan.getSlfLyricYN());
					dataParcer3.add(s);
					dataSelected.add(pilihan);
					names.get(position).setCheckBefore(true);
					
					if(dataSelected.size()>0){
						buttonPlay.setVisibility(View.VISIBLE);
						buttonDelete.setVisibility(View.VISIBLE);
					}
					Log.i("Melon", "Data Selected : "+dataSelected.size());
					Log.i("ADD", "Data Pilihan Added" +pilihan.getSongId()+ pilihan.getSlfLyricYN());
				}
			}
	      
	      }
	     
	    });
	    
	    // Only reachable while the button is visible, that is while dataSelected has at least one
	    // row, so get(0) has an element.
	    buttonPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("pos", 0);
					bundle.putInt("songId",dataSelected.get(0).getSongId());
					// For song 12 named "Intro" this gives PATH + "12-Intro" followed by whatever
					// getContentType returns for "12".
					bundle.putString("fileName", PATH+dataSelected.get(0).getSongId()+"-"+dataSelected.get(0).getSongName()+new dbFunct(SongByAndroidPlaylist.this).getContentType(Integer.toString(dataSelected.get(0).getSongId())));
					bundle.putString("songName", dataSelected.get(0).getSongName());
					bundle.putString("albumName", dataSelected.get(0).getAlbumName());
					bundle.putString("artistName",dataSelected.get(0).getArtistName());
					bundle.putInt("albumID",dataSelected.get(0).getAlbumId());
					
					// The playing table and the parcel are emptied before they are refilled, so
					// the queue holds exactly the current selection.
					dbHelper.open();
					dbHelper.deleteAllPlaying();
					dbHelper.close();
					dataParcer3.clear();
					
					for(int i = 0; i<dataSelected.size(); i++){
						dbHelper.open();
						// The last argument is the queue position: three ticked songs are stored
						// with 0, 1 and 2.
						dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0, dataSelected.get(i).getArtistName(), 0, "", dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName(), 0, 1, i);
						dbHelper.close();
						dataParcer3.add(new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), dataSelected.get(i).getArtistName(), dataSelected.get(i).getAlbumName(), PATH+dataSelected.get(i).getSongId(), dataSelected.get(i).getAlbumId(), dataSelected.get(i).getPlaytime(), dataSelected.get(i).getSlfLyricYN()));
					}
					
					bundle.putParcelable("dataParcer", dataParcer3);
					// Tells SongDetailDummy to begin playback afresh from the queue in the bundle.
					bundle.putInt("restart", 1);
					
					Intent myIntent = new Intent(SongByAndroidPlaylist.this, SongDetailDummy.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
			}
		});
	    
	    // Deletes by playlist detail id, so if the same song appears twice in the playlist only
	    // the ticked entries are removed.
	    buttonDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					
					for(int i= 0; i< dataSelected.size(); i++){
						dbHelper.open();
						dbHelper.deletePlaylistSong(playListId,dataSelected.get(i).getPlaylistDetailId());
						dbHelper.close();
					}
					Toast.makeText(SongByAndroidPlaylist.this, "Song(s) deleted", Toast.LENGTH_SHORT).show();
				
					Bundle bundle = new Bundle();
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("playListId", playListId);
					bundle.putString("logtitle", playlistname);
					
					// The list is refreshed by relaunching this screen with the same extras and
					// finishing the current one, not by updating the adapter.
					Intent myIntent = new Intent(SongByAndroidPlaylist.this, SongByAndroidPlaylist.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
					finish();
					
			}
		});
	    
		dbHelper.open();
		// Column 0 of each playlist detail row is its detail id and column 2 the song id used for
		// the lookup below.
		Cursor c = dbHelper.getAllPlaylistDetail(playListId);
		startManagingCursor(c);
		if (c.moveToFirst()) {
			names.clear();
			do {
				Cursor c2 = dbHelper.getSong(c.getInt(2));
				startManagingCursor(c2);
				// An entry whose song is not found adds no row, so names can hold fewer rows than
				// the playlist has entries.
				if (c2.moveToFirst()) {
					DataList dl = new DataList();
					dl.setSongId(c2.getInt(0));
					dl.setSongName(c2.getString(1));
					dl.setArtistId(c2.getInt(2));
					dl.setArtistName(c2.getString(3));
					dl.setGenreId(c2.getInt(4));
					dl.setGenre(c2.getString(5));
					dl.setAlbumId(c2.getInt(6));
					dl.setAlbumName(c2.getString(7));
					dl.setPlaytime(c2.getInt(8));
					// The lyric flag is column 11 of this song cursor.
					dl.setSlfLyricYN(c2.getString(11));
					dl.setPlaylistDetailId(c.getInt(0));

					names.add(dl);
				}
			} while (c.moveToNext());

			// The adapter is attached only when the playlist has at least one entry; an empty
			// playlist leaves the list without one.
			adapter1 = new SongAdapterList(this, names, false, false);

			lv.setAdapter(adapter1);
		} else {
			// The dialog cannot be cancelled, so the user must choose: Yes opens the add dialog,
			// No closes this screen.
			AlertDialog.Builder pesan = new AlertDialog.Builder(this);
			pesan.setMessage("Playlist Empty! Do you want to add song to this Playlist?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									
									showAddToPlaylist();
								
								}
							});
			pesan.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									
										finish();
									
								}
							});
			alert = pesan.create();
			alert.show();
		}
		dbHelper.close();
		
		// One listener serves all the navigation buttons; it gets the user id and login status
		// before any click can reach it.
		clickListener cl = new clickListener(this.getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);
		
		Button buttonHome = ((Button) findViewById(R.id.homeList));
		buttonHome.setOnClickListener(cl);

		Button buttonLib = ((Button) findViewById(R.id.libraryList));
		buttonLib.setOnClickListener(cl);

		Button buttonPlayList = ((Button) findViewById(R.id.playlistList));
		// The playlist button only gets the highlighted background and no listener, marking the
		// current section.
		buttonPlayList.setBackgroundResource(R.drawable.playlist1);
		
		Button buttonSetting = ((Button) findViewById(R.id.settingList));
		buttonSetting.setOnClickListener(cl);
		
		Button buttonSearch = ((Button) findViewById(R.id.searchList));
		buttonSearch.setOnClickListener(cl);
		
	}
	
	/**
	 * The third argument of add is the sort order (0, 2, 4, 5, 6), which sets where each item
	 * appears.
	 */
	public void populateMenu(Menu menu) {
		menu.setQwertyMode(true);

		MenuItem item1 = menu.add(0, MenuMelOn, 0, "MelOn");
		item1.setAlphabeticShortcut('d');
		item1.setIcon(R.drawable.menu_melon);
		MenuItem item3 = menu.add(0, MenuAddSong, 2, "Add Song");
		item3.setNumericShortcut('s');
		item3.setIcon(R.drawable.menu_addsong);
		MenuItem item51 = menu.add(0, MenuSetting, 4, "Setting");
		item51.setAlphabeticShortcut('m');
		item51.setIcon(R.drawable.setting_icon);
		MenuItem item61 = menu.add(0, MenuAbout, 5, "About");
		item61.setAlphabeticShortcut('p');
		item61.setIcon(R.drawable.iconmelon);
		MenuItem item71 = menu.add(0, MenuClose, 6, "Close");
		item71.setNumericShortcut('a');
		item71.setIcon(R.drawable.menu_close);
		
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt each time it is about to be shown, so items never pile
		// up.
		menu.clear();
		populateMenu(menu);
		return(super.onCreateOptionsMenu(menu));
	}
	/**
	 * Returns false for any other id, so onOptionsItemSelected falls back to the superclass.
	 */
	public boolean applyMenuChoice(MenuItem item) {
		switch (item.getItemId()) {
		
		case MenuMelOn:
			menuFunction.doMenuMelon();
			return true;
		case MenuAddSong:
			showAddToPlaylist();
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
		return(applyMenuChoice(item) || super.onOptionsItemSelected(item));
	}
	
	/**
	 * Lists every stored song in a dialog for adding to this playlist. The dialog keeps its rows
	 * and ticks in lists of its own, so the playlist's list and selection stay as they were.
	 */
	public void showAddToPlaylist(){
		dbHelper.open();
		Cursor c = dbHelper.fetchAllSong();
		startManagingCursor(c);
			// An empty song table shows a "Song List Empty" box whose OK button closes this
			// screen.
			if (c.moveToFirst()) {
				// Local lists that shadow the fields of the same name, so ticks made in the dialog
				// never touch the playlist's selection.
				final ArrayList<DataList> dataSelected = new ArrayList<DataList>();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Add To Playlist");
                
                ListView modeList = new ListView(this);
          	    
                final ArrayList<DataList> names = new ArrayList<DataList>();
          	  	do{
          	  		DataList dl = new DataList();
					dl.setSongId(c.getInt(0));
					dl.setSongName(c.getString(1));
					dl.setArtistId(c.getInt(2));
					dl.setArtistName(c.getString(3));
					dl.setGenreId(c.getInt(4));
					dl.setGenre(c.getString(5));
					dl.setAlbumId(c.getInt(6));
					dl.setAlbumName(c.getString(7));
					dl.setPlaytime(c.getInt(8));
					// The lyric flag is column 9 of this cursor.
					dl.setSlfLyricYN(c.getString(9));
					names.add(dl);
					
					Song song = new Song(c.getInt(0), c.getString(1), c.getString(3), c.getString(7), PATH+c.getInt(0), c.getInt(6), c.getInt(8), c.getInt(4), c.getString(9));
					dataParcer.add(song);
					
          	  	}while(c.moveToNext());
          	  	
          	  	SongAdapterList adapter1 = new SongAdapterList(this, names, false, false);
          	  	
          	    modeList.setAdapter(adapter1);
				
				// The database is closed before the dialog opens; the Add handler reopens it for
				// each insert.
				dbHelper.close();
				
				builder.setView(modeList);
				builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
	                
					public void onClick(DialogInterface dialog, int item) {
						
						// Adds each ticked song in tick order; with nothing ticked no rows are
						// inserted, but the toast and restart still happen.
						for(int i = 0; i<dataSelected.size(); i++){
							dbHelper.open();
							dbHelper.addToPlaylist(playListId, dataSelected.get(i).getSongId());
							dbHelper.close();
						}
						
						Toast.makeText(SongByAndroidPlaylist.this, "Song added", Toast.LENGTH_LONG).show();
						
						Bundle bundle = new Bundle();
						bundle.putInt("userId", userId);
						bundle.putInt("logStatus", logStatus);
						bundle.putInt("playListId", playListId);
						bundle.putString("logtitle", playlistname);
						
						Intent myIntent = new Intent(SongByAndroidPlaylist.this, SongByAndroidPlaylist.class);
						myIntent.putExtras(bundle);
						startActivityForResult(myIntent, 0 );
						finish();
						
					}
	            });
	            // Cancel does nothing more than close the dialog.
	            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                
					public void onClick(DialogInterface dialog, int item) {
							
						
					}
	            });
               
          	  Dialog dialog = builder.create();
          	  
          	  // The listener is set after create but before show, so it is in place when the list
          	  // first appears.
          	  modeList.setOnItemClickListener(new OnItemClickListener() {
              public void onItemClick(AdapterView<?> arg0, View arg1,
                  int position, long arg3) {
            	  
            	  // Assumes each row's root view is a RelativeLayout containing checkbox1.
            	  RelativeLayout rowLayout = (RelativeLayout) arg1;
      			  DataList pilihan = (DataList) arg0.getAdapter().getItem(position);
      			  CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1); 
      			  
      			  if(checkbox.isChecked()){
      				checkbox.setChecked(false);
      				names.get(position).setCheckBefore(false);
					dataSelected.remove(pilihan);
					
      			  }else{
      			  	checkbox.setChecked(true);
					
					names.get(position).setCheckBefore(true);
					dataSelected.add(pilihan);
					
					Log.i("ADD", "Data Pilihan Added" + pilihan.getSongId() );
      			  	}	
				}
			});
          	  
          	  dialog.show();
			
		}
		else {

			AlertDialog.Builder pesan = new AlertDialog.Builder(this);
		 	pesan.setMessage("Song List Empty")
		 		.setCancelable(false)
		 		.setPositiveButton ("OK", new DialogInterface.OnClickListener() {
		 			public void onClick(DialogInterface dialog, int id) {
		 			
		 				finish();
		 			}
		 		});
		 	pesan.create().show();
		}
		
	}
}
