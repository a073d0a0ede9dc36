/*
 * Shows the playlists kept in the local database and lets the user open, rename, delete or create
 * them. onCreate reads the stored login values, wires the shared bottom-bar listener and the menu
 * helper, then loads every playlist row into names and a PlayListAdapter; an empty table leads to
 * a prompt to create one. Creating a playlist runs through createPlaylistDialog, which inserts the
 * row and then calls showAddToPlaylist so songs can be checked into it. Deleting, renaming and
 * adding songs each refresh the screen by starting a new AndroidPlaylist with userId and logStatus
 * and finishing this one. dbHelper is opened before and closed after each batch of database calls.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.PlayListAdapter;
import com.lorvidor.bean.Song;
import com.lorvidor.bean.SongAdapterList;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;

import java.util.ArrayList;

public class AndroidPlaylist extends Activity {	
	/**
	 * Option-menu item ids (Menu.FIRST is 1, so these are 2, 3, 7, 8 and 9); applyMenuChoice
	 * switches on them and populateMenu registers them, so both must change together.
	 */
	public static final int MenuMelOn = (Menu.FIRST + 1);
	public static final int MenuCreatePlaylist = (Menu.FIRST + 2);
	public static final int MenuSetting = (Menu.FIRST + 6);
	public static final int MenuAbout = (Menu.FIRST + 7);
	public static final int MenuClose = (Menu.FIRST + 8);
	
	/**
	 * Both stay 0 unless the launching intent carries extras; they are passed on to the click
	 * listener, the menu helper and every screen this activity starts.
	 */
	int userId = 0;
	int logStatus = 0;
	
	/**
	 * Assigned only inside the extras branch of onCreate, so it stays null when the activity is
	 * started without extras.
	 */
	SharedPreferences pref;
	
	/**
	 * Holds the most recently created alert: the empty-table prompt in onCreate or the
	 * no-selection warning in showAddToPlaylist.
	 */
	AlertDialog alert;
	ListView lv; 
	TodoDbAdapter dbHelper;
	/**
	 * Rows behind the PlayListAdapter; item clicks and the context menu read the playlist id and
	 * name back through the adapter by position.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
	Button email;
	String contentType;
	String drmType;
	
	MenuFunction menuFunction;
	
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    // A window feature must be requested before setContentView, or Android throws at runtime.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);	    
	    setContentView(R.layout.songlist_playlist);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    TextView title = (TextView) findViewById(R.id.title_list);
		title.setText("Android Playlist");
		
		dbHelper = new TodoDbAdapter(this);
		
		Bundle extras = getIntent().getExtras();
	    // The values inside the extras are not read; their presence alone decides whether the
	    // saved login is loaded from the "login" preferences.
	    if (extras != null) {
	    	pref = getSharedPreferences("login", MODE_PRIVATE);
			userId = pref.getInt("userId", 0);
			logStatus = pref.getInt("logStatus", 0);
	    }
	    
	    // One listener serves all five bottom-bar buttons, and it receives the user values before
	    // any button can be clicked.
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
	    
	    // Built after userId and logStatus are settled, because the helper takes them as
	    // constructor values.
	    menuFunction = new MenuFunction(this, this, userId, logStatus);
	    
		lv = (ListView) findViewById(R.id.listSong);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataList pilihan = (DataList) parent.getAdapter().getItem(position);
				
				// Only a real row view starts SongByAndroidPlaylist, with the chosen playlist's id
				// and name plus the user values.
				if (view != null ) {					
					Bundle bundle = new Bundle();
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("playListId", pilihan.getPlaylistId());
					bundle.putString("logtitle", pilihan.getPlaylistName());
					Intent myIntent = new Intent(AndroidPlaylist.this, SongByAndroidPlaylist.class);
					myIntent.putExtras(bundle);
					AndroidPlaylist.this.startActivityForResult(myIntent, 0);
				}
			}
		});

		// Column 0 of each playlist row is the id and column 1 the name.
		dbHelper.open();
		Cursor c = dbHelper.getAllPlaylist();
		// The activity now manages the cursor's lifecycle along with its own.
		startManagingCursor(c);
		
		// moveToFirst returns false for an empty result, which selects the create-playlist prompt
		// instead of the list.
		if (c.moveToFirst()) {
			names.clear();
			do {			
				DataList dl = new DataList();
				
				dl.setPlaylistId(c.getInt(0));
				dl.setPlaylistName(c.getString(1));
				dl.setImagelist(R.drawable.bbplaylist);
			    names.add(dl);
			} while (c.moveToNext());
			PlayListAdapter adapter = new PlayListAdapter(this, names);
			lv.setAdapter(adapter);
		} else {
			// The prompt cannot be cancelled: Yes opens createPlaylistDialog, No finishes the
			// activity.
			AlertDialog.Builder pesan = new AlertDialog.Builder(AndroidPlaylist.this);
			pesan.setMessage("No Playlist! Do you want to create one?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					createPlaylistDialog createPlaylist = new createPlaylistDialog(AndroidPlaylist.this);
					createPlaylist.show();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					AndroidPlaylist.this.finish();
				}
			});

			alert = pesan.create();
			alert.show();
		}
		dbHelper.close();  
		
		// Long-pressing a playlist row opens the rename/delete menu built in onCreateContextMenu.
		registerForContextMenu(lv);			
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo){
	    super.onCreateContextMenu(menu, v, menuInfo);
	    menu.setHeaderTitle("Playlist Action");
	    // Both items share v.getId() as their item id, so onContextItemSelected tells them apart
	    // by title rather than by id.
	    menu.add(0, v.getId(), 0, "Rename Playlist");
	    menu.add(0, v.getId(), 1, "Delete Playlist");
	}

	public boolean onContextItemSelected(MenuItem item){
        // info.position indexes the same adapter rows that were built from names in onCreate.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		DataList pilihan = (DataList) lv.getAdapter().getItem(info.position);
 
	    if(item.getTitle()=="Rename Playlist") {
	    	renamePlaylistDialog renamePlaylist = new renamePlaylistDialog(AndroidPlaylist.this, pilihan.getPlaylistId(), pilihan.getPlaylistName());
			renamePlaylist.show();
	    } else if(item.getTitle()=="Delete Playlist") {
	    	deletePlaylist(pilihan.getPlaylistId());
	    } else {
	    	// Returning false leaves any other context item to the remaining handlers.
	    	return false;
	    }
	    return true;			
	}

	/**
	 * Order values 0 to 4 set display order; with qwerty mode on, About and Close set only numeric
	 * shortcuts.
	 */
	public void populateMenu(Menu menu) {
		menu.setQwertyMode(true);
		MenuItem mnu1 = menu.add(0, MenuMelOn, 0, "MelOn"); 
		mnu1.setAlphabeticShortcut('d');
		mnu1.setIcon(R.drawable.menu_melon);
		MenuItem mnu2 = menu.add(0, MenuCreatePlaylist, 1, "Create Playlist");
		mnu2.setAlphabeticShortcut('b');
		mnu2.setIcon(R.drawable.menu_createnewlist);
		
		MenuItem mnu6 = menu.add(0, MenuSetting, 2, "Setting");
		mnu6.setAlphabeticShortcut('p');
		mnu6.setIcon(R.drawable.setting_icon);
		MenuItem mnu7 = menu.add(0, MenuAbout, 3, "About");
		mnu7.setNumericShortcut('a');
		mnu7.setIcon(R.drawable.iconmelon);
		MenuItem mnu8 = menu.add(0, MenuClose, 4, "Close");
		mnu8.setNumericShortcut('c');
		mnu8.setIcon(R.drawable.menu_close);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing and refilling each time the menu opens keeps items from piling up across
		// openings.
		menu.clear();
		populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true for the five known ids and false otherwise, which lets onOptionsItemSelected
	 * fall through to the superclass.
	 */
	public boolean applyMenuChoice(MenuItem item) {
		switch (item.getItemId()) {
			case MenuMelOn: {
				menuFunction.doMenuMelon();
				return true;
			}
			case MenuCreatePlaylist: {
				createPlaylistDialog createPlaylist = new createPlaylistDialog(AndroidPlaylist.this);
				createPlaylist.show();
				return true;
			}
			case MenuSetting: {
				menuFunction.doMenuSetting();
				return true;
			}
			case MenuAbout: {
				menuFunction.doMenuAbout();
				return true;
			}
			case MenuClose: {
				menuFunction.doMenuClose();
				return true;
			}
		}
		return false;
	}
    
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handler runs only when applyMenuChoice returns false.
        return (applyMenuChoice(item)) || (super.onOptionsItemSelected(item));
    }   
    
    /**
     * Deletes the row, then starts a fresh AndroidPlaylist carrying the user values and finishes
     * this one, so the list is rebuilt from the database.
     */
    public void deletePlaylist(int playlistId) {
    	dbHelper.open();
    	dbHelper.deletePlaylist(playlistId);
    	dbHelper.close();
    	Toast.makeText(this, "Playlist Deleted", Toast.LENGTH_SHORT).show();
    	Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putInt("logStatus", logStatus);
		Intent myIntent = new Intent(AndroidPlaylist.this, AndroidPlaylist.class);
		myIntent.putExtras(bundle);
		AndroidPlaylist.this.startActivityForResult(myIntent, 0);
		finish();
    }
    
    /**
     * Called from createPlaylistDialog right after a playlist row is inserted; shows every stored
     * song with a checkbox for adding to that playlist.
     */
    public void showAddToPlaylist() {
    	// Final so the dialog listeners can use it; holds the DataList objects of the currently
    	// checked rows.
    	final ArrayList<DataList> dataSelected = new ArrayList<DataList>();
    	// Each Song's file path is this folder plus the song id, for example id 42 gives
    	// ".../download/melon/42".
    	String PATH = Environment.getExternalStorageDirectory() + "/download/melon/";
    	SongParcelable dataParcer = new SongParcelable();
    	
    	dbHelper.open();
		Cursor c = dbHelper.fetchAllSong();
		startManagingCursor(c);
		
		if (c.moveToFirst()) {
			dataSelected.clear();
			final AlertDialog.Builder builder = new AlertDialog.Builder(AndroidPlaylist.this);
            builder.setTitle("Add To Playlist");
            
            final ListView modeList = new ListView(AndroidPlaylist.this);
            // The song rows get a list of their own, so the playlist rows behind the dialog stay.
            final ArrayList<DataList> names = new ArrayList<DataList>();
			do {			
				DataList dl = new DataList();
				
				// Song cursor columns in order: song id, name, artist id, artist name, genre id,
				// genre, album id, album name, playtime, lyric flag.
				dl.setSongId(c.getInt(0));
				dl.setSongName(c.getString(1));
				dl.setArtistId(c.getInt(2));
				dl.setArtistName(c.getString(3));
				dl.setGenreId(c.getInt(4));
				dl.setGenre(c.getString(5));
				dl.setAlbumId(c.getInt(6));
				dl.setAlbumName(c.getString(7));
				dl.setPlaytime(c.getInt(8));
				dl.setSlfLyricYN(c.getString(9));
			    names.add(dl);
				
				Song song = new Song(c.getInt(0), c.getString(1), c.getString(3), c.getString(7), PATH + c.getInt(0), c.getInt(6), c.getInt(8), c.getInt(4), c.getString(9));
        		dataParcer.add(song);
			} while (c.moveToNext());
			final SongAdapterList adapter = new SongAdapterList(AndroidPlaylist.this, names, false, false);
			modeList.setAdapter(adapter); 
			dbHelper.close();
			
			builder.setView(modeList);
	        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	        		if(dataSelected.size()>0) {
	        			dbHelper.open();
	        			Cursor c = dbHelper.getAllPlaylist();
	        			startManagingCursor(c);
	        			
	        			// the selected songs go into the most recently created playlist
	        			if (c.moveToLast()) {	        				
	        				for(int i=0; i<dataSelected.size(); i++) {
				    			// One addToPlaylist call per checked song, all with the same
				    			// playlist id; three checked songs make three calls.
				    			dbHelper.addToPlaylist(c.getInt(0), dataSelected.get(i).getSongId());
				    		}
	        			}
	        			dbHelper.close();
	        			
	        			// As in deletePlaylist, the screen is refreshed by relaunching with the
	        			// user values and finishing.
	        			Bundle bundle = new Bundle();
	        			bundle.putInt("userId", userId);
	        			bundle.putInt("logStatus", logStatus);
	        			Intent myIntent = new Intent(AndroidPlaylist.this, AndroidPlaylist.class);
	        			myIntent.putExtras(bundle);
	        			AndroidPlaylist.this.startActivityForResult(myIntent, 0);
	        			finish();
	        		} else {
	    				AlertDialog.Builder pesan = new AlertDialog.Builder(AndroidPlaylist.this);
	    				pesan.setMessage("Please select song(s) to add to playlist")
	    				.setCancelable(false)
	    				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    					public void onClick(DialogInterface dialog, int id) {
	    					}
	    				});

	    				alert = pesan.create();
	    				alert.show();	
	    			}
	            }
	        });
	        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	        		dbHelper.open();
	        		Cursor c = dbHelper.getAllPlaylist();
        			startManagingCursor(c);
        			
        			// discard the playlist that was just created
        			if (c.moveToLast()) {	        				
        				dbHelper.deletePlaylist(c.getInt(0));
        			}
        			dbHelper.close();
	            }
	        });
	        final Dialog dialog = builder.create();
	        
	        modeList.setOnItemClickListener(new OnItemClickListener() {                      
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	// The cast assumes the row's root view is a RelativeLayout holding checkbox1.
                	RelativeLayout rowLayout = (RelativeLayout) view;
                	DataList pilihan= (DataList) parent.getAdapter().getItem(position);
                	
                	CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
                	// The checkbox state decides the toggle; the row object's setCheckBefore flag
                	// and dataSelected are updated to match it.
                	if(checkbox.isChecked()) {
                		checkbox.setChecked(false);
                		names.get(position).setCheckBefore(false);
                		// remove(Object) drops the matching entry from the selection, so a row is
                		// never listed twice after repeated taps.
                		dataSelected.remove(pilihan);
                	} else {
                		checkbox.setChecked(true);
                		names.get(position).setCheckBefore(true);
			    		dataSelected.add(pilihan);
			    		Log.i("ADD", "Data Pilihan Added" + pilihan.getSongId());
                	}
                }  
	        });
	        dialog.show();
		} else {
			AlertDialog.Builder pesan = new AlertDialog.Builder(AndroidPlaylist.this);
			pesan.setMessage("Song List Empty")
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					AndroidPlaylist.this.finish();
				}
			});		
			pesan.create().show();
		}
    }
    
    /**
     * Non-cancelable dialog, so only its OK and Cancel buttons close it; it writes through the
     * outer activity's dbHelper.
     */
    public class createPlaylistDialog extends Dialog implements android.view.View.OnClickListener {		
		EditText playlistName;
		Button ok;
		Button cancel;

		public createPlaylistDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.create_android_playlist);
			setCancelable(false);
			
			// The dialog fills the screen width and wraps its height, and the soft keyboard stays
			// hidden when it opens.
			LayoutParams params = getWindow().getAttributes();
			params.height = LayoutParams.WRAP_CONTENT;
			params.width = LayoutParams.FILL_PARENT;
			getWindow().setAttributes(params);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			playlistName = (EditText) findViewById(R.id.playlistName);
			ok = (Button) findViewById(R.id.playlistOk);
			cancel = (Button) findViewById(R.id.playlistCancel);
			
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}
		
		public void onClick(View v) {
			if (v == ok) {
				// Only an empty name is rejected; a name of spaces passes.
				if(!playlistName.getText().toString().equals("")) {
					dbHelper.open();
					dbHelper.createPlaylist(playlistName.getText().toString());
					dbHelper.close();
					// The playlist row is inserted before the song dialog opens, since that
					// dialog's Add and Cancel both act on the last playlist row.
					showAddToPlaylist();
					dismiss();
				} else {
					Toast.makeText(AndroidPlaylist.this, "Please fill playlist name", Toast.LENGTH_SHORT).show();
				}							
			} else if (v == cancel) {
				dismiss();
			} 
		}
	}
    
    /**
     * Like createPlaylistDialog, but the field is prefilled with the current name and the id of
     * the playlist to update is kept.
     */
    public class renamePlaylistDialog extends Dialog implements android.view.View.OnClickListener {		
		EditText playlistName;
		Button ok;
		Button cancel;
		int playlistId;

		public renamePlaylistDialog(Context context, int playlistId, String strPlaylistName) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.rename_playlist);
			setCancelable(false);
			
			LayoutParams params = getWindow().getAttributes();
			params.height = LayoutParams.WRAP_CONTENT;
			params.width = LayoutParams.FILL_PARENT;
			getWindow().setAttributes(params);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			this.playlistId = playlistId;
			
			playlistName = (EditText) findViewById(R.id.playlistRename);
			ok = (Button) findViewById(R.id.renamePlaylistOk);
			cancel = (Button) findViewById(R.id.renamePlaylistCancel);
			
			playlistName.setText(strPlaylistName);
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}
		
		public void onClick(View v) {
			if (v == ok) {
				if(!playlistName.getText().toString().equals("")) {
					renamePlaylist(playlistId, playlistName.getText().toString());
				} else {
					Toast.makeText(AndroidPlaylist.this, "Please fill playlist name", Toast.LENGTH_SHORT).show();
				}							
			} else if (v == cancel) {
				dismiss();
			} 
		}
		
		/**
		 * Updates the name, starts a fresh AndroidPlaylist, then closes the dialog before
		 * finishing the activity.
		 */
		public void renamePlaylist(int playlistId, String newPlaylistName) {
			dbHelper.open();
	    	dbHelper.updatePlaylist(playlistId, newPlaylistName);
	    	dbHelper.close();
	    	Toast.makeText(AndroidPlaylist.this, "Playlist Updated", Toast.LENGTH_SHORT).show();
	    	Bundle bundle = new Bundle();
			bundle.putInt("userId", userId);
			bundle.putInt("logStatus", logStatus);
			Intent myIntent = new Intent(AndroidPlaylist.this, AndroidPlaylist.class);
			myIntent.putExtras(bundle);
			AndroidPlaylist.this.startActivityForResult(myIntent, 0);
			dismiss();
			finish();
		}
	}	
}
