/*
 * Shows a list of songs read from a local database, picked by the launching intent's "type" extra,
 * and lets the user tick songs to play them or add them to a playlist. onCreate reads the login
 * values, sets the title and the bottom navigation, wires every listener and fills names from a
 * cursor that matches the type; when the cursor is empty, a dialog finishes the activity. Row
 * clicks keep dataSelected in step with the checkboxes. The play button rewrites the playing table
 * from dataSelected and starts the player with a parcel of the same songs, while the add button
 * opens a playlist chooser or createPlaylistDialog. dbHelper is opened and closed around each
 * group of database calls.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.PlayListAdapter;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongAdapterList;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.bean.SongParcelableList;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.InternetChecking;

import java.util.ArrayList;

/**
 * Holds the selection state that all listeners share: names backs the list view, dataSelected
 * holds the ticked rows, and playList holds the rows of the playlist chooser.
 */
public class MySongPlaylist extends Activity {

	SharedPreferences pref;
	InternetChecking checkInternet;
	MenuFunction menuFunction;

	/**
	 * Read from the "login" preferences in onCreate and passed on to menuFunction, the navigation
	 * clickListener and every bundle this activity starts another activity with.
	 */
	int userId;
	int logStatus;
	String songId;
	
	ProgressDialog dialog;

	ImageButton buttonPlay;
	ImageButton buttonAdd;
	ListView lv;
	SongAdapter adapter1;
	SongAdapterList adapter2;
	/**
	 * One entry per cursor row, in cursor order; list positions index straight into it, which row
	 * clicks rely on when they set checkBefore.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Row clicks append ticked rows at the end, so the first row ticked is the one the player
	 * opens on.
	 */
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	String type;
	
	//Database
	private TodoDbAdapter dbHelper;
	Cursor cursor;
	
	AlertDialog alert;
	
	EditText user;
	EditText password;
	
	boolean selectAll = false;
	/**
	 * Base folder under external storage; play builds its file name as PATH + songId + "-" +
	 * songName + content type, while each SongList entry gets PATH + songId alone.
	 */
	String PATH = Environment.getExternalStorageDirectory() + "/download/melon/";

	SongParcelable dataParcer = new SongParcelable();
	SongParcelableList dataParcer2 = new SongParcelableList();
	/**
	 * Parcel of SongList entries handed to the player under "dataParcer"; emptied near the end of
	 * onCreate and rebuilt from dataSelected on every play.
	 */
	SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	
	EditText playListName;
	
	boolean downloaded = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = new TodoDbAdapter(this); 
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_all);
		final TextView title = (TextView) findViewById(R.id.title_list);
		lv = (ListView) findViewById(R.id.listSong);
		
		// The launching intent must supply a "type" string, because equals is called on it below;
		// it chooses both the title and the query.
		final Bundle bundle = getIntent().getExtras();
		
		// A missing login gives userId and logStatus of 0.
		pref = getSharedPreferences("login", MODE_PRIVATE);
        userId = pref.getInt("userId", 0);
        logStatus = pref.getInt("logStatus", 0);
        menuFunction = new MenuFunction(this, this, userId, logStatus);
        checkInternet = new InternetChecking(this);
        
        // The title matches the type exactly and case-sensitively, so any other value, "play"
        // included, shows "My Song", even though "play" gets its own query further down.
        type = bundle.getString("type");
        if(type.equals("latest")){
        	title.setText("Recently Added");
        }
        else if(type.equals("most")){
        	title.setText("Most Played");
        }
        else if(type.equals("recentplay")){
        	title.setText("Recently Played");
        }
        else{
        	title.setText("My Song");
        }

        TextView no = (TextView) findViewById(R.id.no);
        no.setText("TYPE");
        
        buttonPlay = (ImageButton) findViewById(R.id.btn_download);
		buttonAdd = (ImageButton) findViewById(R.id.btn_add);

		// Both action buttons start hidden and only show once something is selected; play stays
		// INVISIBLE and keeps its space, while add is GONE.
		buttonPlay.setVisibility(ImageButton.INVISIBLE);
		buttonAdd.setVisibility(ImageButton.GONE);
		
		buttonPlay.setImageResource(R.drawable.btn_play2);
		
		// Starts unticked on each create; the actual select or deselect of every row is done by
		// menuFunction on names, dataSelected and lv, and the buttons then follow the size of
		// dataSelected.
		CheckBox checkboxall = (CheckBox) findViewById(R.id.checkbox2);
		checkboxall.setChecked(false);
		checkboxall.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						Log.i("Melon", "name size" + names.size());
						if (cb.getId() == R.id.checkbox2) {
							
							// A CheckBox has already toggled when onClick runs, so isChecked here
							// is the new state the user asked for.
							if (!cb.isChecked()) {
								cb.setChecked(false);
								menuFunction.doMenuDeselectAllList(dataSelected, names, lv);
								if(dataSelected.size() == 0){
									buttonPlay.setVisibility(ImageButton.INVISIBLE);
									buttonAdd.setVisibility(ImageButton.INVISIBLE);
								}
							} else {
								cb.setChecked(true);
								menuFunction.doMenuSelectAllList(dataSelected, names, lv);
								if(dataSelected.size() > 0){
									buttonPlay.setVisibility(ImageButton.VISIBLE);
									buttonAdd.setVisibility(ImageButton.VISIBLE);
								}
							}
						}
					}
				});
		  

		// Toggles a row's checkbox and keeps dataSelected (from which play rebuilds dataParcer3)
		// and the button visibility in step with it.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			RelativeLayout rowLayout;

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				DataList pilihan = (DataList) parent.getAdapter().getItem(position);
				
				// With a null view nothing changes, so the selection stays as it was.
				if (view != null) {
					
					rowLayout = (RelativeLayout) view;
					CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
					// The row's own checkbox decides untick or tick. Example: ticking rows 2 and
					// then 5 gives dataSelected [row 2, row 5]; unticking row 2 leaves [row 5],
					// and play then opens on row 5.
					if (checkbox.isChecked()) {
						checkbox.setChecked(false);
						dataParcer3.remove(pilihan);
						// ArrayList.remove(Object) drops the first element equal to pilihan, so
						// one tick is undone by one untick.
						dataSelected.remove(pilihan);
						names.get(position).setCheckBefore(false);
						Log.i("Melon", "Data Selected : " + dataSelected.size());
						if(dataSelected.size() == 0){
							buttonPlay.setVisibility(ImageButton.INVISIBLE);
							buttonAdd.setVisibility(ImageButton.INVISIBLE);
						}
					} else {
						checkbox.setChecked(true);
						
						SongList s = new SongList( 
								pilihan.getSongId(),
								pilihan.getSongName(),
								pilihan.getArtistName(),
								pilihan.getAlbumName(),
								PATH + pilihan.getSongId(),
								pilihan.getAlbumId(),
								pilihan.getPlaytime(),
								pilihan.getSlfLyricYN());
						dataParcer3.add(s);
						dataSelected.add(pilihan);
						names.get(position).setCheckBefore(true);
						if(dataSelected.size() > 0){
							buttonPlay.setVisibility(ImageButton.VISIBLE);
							buttonAdd.setVisibility(ImageButton.VISIBLE);
						}
						Log.i("Melon", "Data Selected : " + dataSelected.size());
						Log.i("ADD", "Data Pilihan Added" + pilihan.getSongId() + pilihan.getSlfLyricYN());
					}
				}
			}

		});
		
		buttonPlay.setOnClickListener(
			new OnClickListener() {
				public void onClick(View v) {
					// A new bundle for the player, separate from the intent extras read in
					// onCreate.
					Bundle bundle = new Bundle();
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("pos", 0);
					// The play button only becomes visible when dataSelected is non-empty, so
					// index 0 exists here. The first selected song is the one the player opens on.
					bundle.putInt("songId", dataSelected.get(0).getSongId());
					// Example: song id 42 named "Intro" gives PATH + "42-Intro" followed by
					// whatever content type dbFunct stores for id "42".
					bundle.putString("fileName", PATH + dataSelected.get(0).getSongId() + "-" + dataSelected.get(0).getSongName() + new dbFunct(MySongPlaylist.this).getContentType(Integer.toString(dataSelected.get(0).getSongId())));
					bundle.putString("songName", dataSelected.get(0).getSongName());
					bundle.putString("albumName", dataSelected.get(0).getAlbumName());
					bundle.putString("artistName", dataSelected.get(0).getArtistName());
					bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
					
					// The playing table and the parcel are emptied first so that only the current
					// selection remains, added in selection order. The loop index i is passed as
					// the last argument, so rows carry 0..n-1.
					dbHelper.open();
					dbHelper.deleteAllPlaying();
					dbHelper.close();
					dataParcer3.clear();
					
					for(int i=0; i<dataSelected.size(); i++){
						
						dbHelper.open();
						// Only the song id, name, artist name, album id and album name come from
						// the row; the other arguments are the same fixed values for every row,
						// apart from the index i.
						dbHelper.addPlaying(dataSelected.get(i).getSongId(), 
											dataSelected.get(i).getSongName(), 
											0, 
											dataSelected.get(i).getArtistName(), 
											0, 
											"", 
											dataSelected.get(i).getAlbumId(), 
											dataSelected.get(i).getAlbumName(), 
											0, 
											1, 
											i);
						dbHelper.close();
					
						// Built the same way as in the row click, so the parcel lists the songs in
						// the same order as the playing table.
						SongList s = new SongList(
								dataSelected.get(i).getSongId(),
								dataSelected.get(i).getSongName(),
								dataSelected.get(i).getArtistName(),
								dataSelected.get(i).getAlbumName(),
								PATH + dataSelected.get(i).getSongId(),
								dataSelected.get(i).getAlbumId(),
								dataSelected.get(i).getPlaytime(),
								dataSelected.get(i).getSlfLyricYN());
						
						dataParcer3.add(s);
					}
					
					bundle.putParcelable("dataParcer", dataParcer3);
					bundle.putInt("restart", 1);
					
			    	Intent myIntent = new Intent(MySongPlaylist.this, SongDetailDummy.class);
			    	myIntent.putExtras(bundle);
			    	startActivityForResult(myIntent, 0);
				}
			});
		
		buttonAdd.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						showAddToPlaylist();
					}
				});
		
		// A single clickListener serves all five navigation buttons; it is given the user values
		// before being attached.
		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(userId, logStatus);
		Button buttonHome = (Button) findViewById(R.id.homeList);
		buttonHome.setOnClickListener(cl);
		
		Button buttonLibrary = (Button) findViewById(R.id.libraryList);
		buttonLibrary.setOnClickListener(cl);
		
		Button buttonPlayList = (Button) findViewById(R.id.playlistList);
		buttonPlayList.setOnClickListener(cl);
		
		Button buttonSetting = (Button) findViewById(R.id.settingList);
		buttonSetting.setOnClickListener(cl);
		
		Button buttonSearch = (Button) findViewById(R.id.searchList);
		buttonSearch.setOnClickListener(cl);
		
	     // Anything left from a previous create is dropped; play fills the parcel again from
	     // dataSelected.
	     dataParcer3.clear();
	     
			dbHelper.open();
			
			// Matching here ignores case, unlike the title. "play" and "recentplay" both use
			// fetchLatestPlay, and any unknown type falls back to fetchAllSong; only the
			// non-"play" branches change the navigation backgrounds. Example: "Latest" runs
			// fetchLatest but the title reads "My Song".
			if(type.equalsIgnoreCase("play")){
				cursor = dbHelper.fetchLatestPlay();
		   }
		   else if(type.equalsIgnoreCase("latest")){
		   		buttonLibrary.setBackgroundResource(R.drawable.library);
		   		buttonPlayList.setBackgroundResource(R.drawable.playlist1);
		   		cursor = dbHelper.fetchLatest();
		   }
		   else if(type.equalsIgnoreCase("most")){
		   		buttonLibrary.setBackgroundResource(R.drawable.library);
		   		buttonPlayList.setBackgroundResource(R.drawable.playlist1);
		   		cursor = dbHelper.fetchTop();
		   }
		   else if(type.equalsIgnoreCase("recentplay")){
		   		buttonLibrary.setBackgroundResource(R.drawable.library);
		   		buttonPlayList.setBackgroundResource(R.drawable.playlist1);
		   		cursor = dbHelper.fetchLatestPlay();
		   }
		   else{
			   	buttonLibrary.setBackgroundResource(R.drawable.library);
				cursor = dbHelper.fetchAllSong();
		   }
			
			// Hands the cursor's lifecycle to the activity, so it is deactivated and closed
			// together with it.
			startManagingCursor(cursor); 
			// Columns are read by position (0 to 8, then 12), so every fetch method above must
			// return them in this order.
			if (cursor.moveToFirst()) {  
				names.clear();
				do {
					DataList dl = new DataList();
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
					// The content type is looked up per song through a new dbFunct for each row.
					dl.setDrmType(new dbFunct(getApplicationContext()).getContentType(Integer.toString(cursor.getInt(0))));
	                names.add(dl); 
				} while(cursor.moveToNext());
				
				// The adapter is set only when at least one row was read; otherwise the list stays
				// without an adapter.
				adapter2 = new SongAdapterList(this, names, false, false);
				lv.setAdapter(adapter2);
			}
			else{
				// Not cancelable, so the only way out is OK, which finishes the activity.
				AlertDialog.Builder pesan = new AlertDialog.Builder(this);  
				pesan.setMessage("Song List Empty")  
						.setCancelable(false)  
						.setPositiveButton("OK",  
								new DialogInterface.OnClickListener() {  
									public void onClick(DialogInterface dialog,  
											int id) {   
										finish();
									}  
								});  
				pesan.create().show();
			}
			
			dbHelper.close();
	}
	
	/**
	 * Adds four items with fixed ids, shortcuts and icons; it is called from onPrepareOptionsMenu
	 * and not from onCreateOptionsMenu.
	 */
	public void populateMenu(Menu menu) {
	    menu.setQwertyMode(true);
	    
	    // The order values 0, 2, 3 and 4 fix where each item appears.
	    MenuItem itemMelOn = menu.add (0, MenuMelOn, 0, "MelOn");
	    itemMelOn.setAlphabeticShortcut('m');
	    itemMelOn.setIcon(R.drawable.menu_melon);
	    
	    MenuItem itemSetting = menu.add (0, MenuSetting, 2, "Setting");
	    itemSetting.setAlphabeticShortcut('n');
	    itemSetting.setIcon(R.drawable.setting_icon);
	    
	    MenuItem itemAbout = menu.add (0, MenuAbout, 3, "About");
	    itemAbout.setAlphabeticShortcut('a');
	    itemAbout.setIcon(R.drawable.iconmelon);
	    
	    MenuItem itemClose = menu.add (0, MenuClose, 4, "Close");
	    itemClose.setAlphabeticShortcut('c');
	    itemClose.setIcon(R.drawable.menu_close);

	}
	
	/**
	 * Clearing first and then repopulating on every open keeps the items from piling up each time
	 * the menu is shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		menu.clear();
		populateMenu(menu);
		return (super.onCreateOptionsMenu(menu));
	}
	
	//Added for menu item
		public static final int MenuMelOn = Menu.FIRST + 1;
	    public static final int MenuSetting = Menu.FIRST + 2;
	    public static final int MenuAbout = Menu.FIRST + 3;
	    public static final int MenuClose = Menu.FIRST + 4;
		
		/**
		 * Returns false for ids it does not know, so onOptionsItemSelected then hands the item to
		 * the superclass.
		 */
		public boolean applyMenuChoice(MenuItem item) {

		    boolean ret = true;

		    switch (item.getItemId()) {

		    case MenuMelOn:
		    	menuFunction.doMenuMelon();
		    	break;
		    
		    case MenuSetting:
		   		menuFunction.doMenuSetting();
		        break;
		        
		    case MenuAbout:
		   		menuFunction.doMenuAbout();
		        break;
		        
		    case MenuClose:
		    	menuFunction.doMenuClose();
		    	break;

		    default:
		        ret = false;
		    }

		    return ret;
		}
		
		public boolean onOptionsItemSelected(MenuItem item) {
		    return applyMenuChoice(item) || super.onOptionsItemSelected(item);
		}
		
		/**
		 * When at least one playlist exists, shows a chooser with a "Create New Playlist" button;
		 * otherwise asks whether to create one. The database stays open from the query until the
		 * end of the method.
		 */
		public void showAddToPlaylist(){		
			dbHelper.open();
	        Cursor c = dbHelper.getAllPlaylist();  
	        startManagingCursor(c); 
	        if (c.moveToFirst()) {
	        	AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    		builder.setTitle("Add To Playlist");
	    		builder.setCancelable(true);  
	    		
	    		builder.setPositiveButton("Create New Playlist", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {   
	    		               
	    				createPlaylistDialog createPlaylist = new createPlaylistDialog(MySongPlaylist.this);

	    				createPlaylist.show();
	    					
	    		        }
	    		});
	    		
	    		ListView modeList = new ListView(this);
	    		// kept apart from names, which backs the song list
	    		playList.clear();
	            // Each playlist row gives its id from column 0 and its name from column 1, and all
	            // rows share one icon.
	            do {
	                DataList dl = new DataList();
	                dl.setPlaylistId(c.getInt(0));
	                dl.setPlaylistName(c.getString(1));
	                dl.setImagelist(R.drawable.bbplaylist);
	                playList.add(dl); 
	            } while(c.moveToNext());
	            PlayListAdapter adapter1 = new PlayListAdapter(this, playList);
		        modeList.setAdapter(adapter1);

		        builder.setView(modeList);
		        // Declared final so the row listener below can dismiss it after navigating.
		        final Dialog dialog = builder.create();
		        
		        modeList.setOnItemClickListener(new OnItemClickListener() {
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                DataList pilihan = (DataList) parent.getAdapter().getItem(position);
		            	// Adds every selected song to the chosen playlist, opening and closing the
		            	// database once per song, then opens SongByAndroidPlaylist on that
		            	// playlist.
		            	for(int i=0; i<dataSelected.size(); i++){
		            		dbHelper.open();
			                dbHelper.addToPlaylist(pilihan.getPlaylistId(), dataSelected.get(i).getSongId());
			                dbHelper.close();
		            	}
		                Toast.makeText(MySongPlaylist.this, "Song added", Toast.LENGTH_LONG).show();
		                
		            	Bundle bundle = new Bundle();
				    	bundle.putInt("userId", userId);
				    	bundle.putInt("logStatus", logStatus);
				    	bundle.putInt("playListId", pilihan.getPlaylistId());
				    	bundle.putString("logtitle", pilihan.getPlaylistName());
				    	
				    	Intent myIntent = new Intent(MySongPlaylist.this, SongByAndroidPlaylist.class);
				    	myIntent.putExtras(bundle);
				    	startActivityForResult(myIntent, 0);
		                dialog.dismiss();
		            }
		        });
		        dialog.show();
	        }
	        else{
	        	AlertDialog.Builder pesan = new AlertDialog.Builder(this);  
	        	pesan.setMessage("No Playlist! Do you want to create one?")  
					.setCancelable(false)  
					.setPositiveButton("Yes",  
							new DialogInterface.OnClickListener() {  
								public void onClick(DialogInterface dialog,  
										int id) {
									createPlaylistDialog createPlaylist = new createPlaylistDialog(MySongPlaylist.this);

				    				createPlaylist.show();
								}  
							})
					.setNegativeButton("No",  
							new DialogInterface.OnClickListener() {  
								public void onClick(DialogInterface dialog,  
										int id) {
								}  
							});  
				alert = pesan.create();  
				alert.show();
	        }
	        dbHelper.close();
		}
		
		/**
		 * Inner dialog that uses the enclosing activity's dbHelper, dataSelected, userId and
		 * logStatus, so it only works when created with this activity.
		 */
		public class createPlaylistDialog extends Dialog implements android.view.View.OnClickListener{
			
			EditText playlistName;
			Button ok;
			Button cancel;
			
			public createPlaylistDialog(Context context){
				super(context);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.create_android_playlist);
				setCancelable(true);
				playlistName = (EditText) findViewById(R.id.playlistName);
				ok = (Button) findViewById(R.id.playlistOk);
				cancel = (Button) findViewById(R.id.playlistCancel);
				
				ok.setOnClickListener(this);
				cancel.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Matches buttons by reference, against the two views found in the constructor.
				if(v == ok){
					// An empty name only shows a toast, and the dialog stays open for another try.
					if(!playlistName.getText().toString().equals("")){
						createPlaylist(playlistName.getText().toString());
					}
					else{
						Toast.makeText(MySongPlaylist.this, "Please fill playlist name", Toast.LENGTH_SHORT).show();
					}
				}
				else if(v == cancel){
					dismiss();
				}
			}
			
			/**
			 * Creates the playlist, then reads every playlist and takes column 0 of the last row
			 * as the target for all songs in dataSelected, keeping the database open through the
			 * loop. If the cursor has no rows, no songs are added, but AndroidPlaylist still opens
			 * and the dialog closes.
			 */
			public void createPlaylist(String playlistName){
				dbHelper.open();
				dbHelper.createPlaylist(playlistName);
				dbHelper.close();
				Toast.makeText(MySongPlaylist.this, "Playlist Created", Toast.LENGTH_SHORT).show();
				dbHelper.open();
				Cursor c = dbHelper.getAllPlaylist();
				startManagingCursor(c);
				if(c.moveToLast()){
					for(int i=0; i<dataSelected.size(); i++){
						dbHelper.addToPlaylist(c.getInt(0), dataSelected.get(i).getSongId());
					}
				}
				dbHelper.close();
				
				Bundle bundle = new Bundle();
		    	bundle.putInt("userId", userId);
		    	bundle.putInt("logStatus", logStatus);
	        	Intent myIntent = new Intent(MySongPlaylist.this, AndroidPlaylist.class);
				myIntent.putExtras(bundle);
				startActivityForResult(myIntent, 0);
				dismiss();
			}
			
		}
		
}
