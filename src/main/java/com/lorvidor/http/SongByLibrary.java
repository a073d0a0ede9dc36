/*
 * Shows the songs of one artist, album or genre, chosen by the extras "logLibrary" and "id", and
 * lets the user tick songs to play, delete or add to a playlist. onCreate reads the query cursor
 * into names (one DataList per row) and dataParcer. The row and select-all click handlers keep
 * dataSelected and each row's checkBefore flag in step, and show the three action buttons only
 * while dataSelected is non-empty. Play rewrites the now-playing table and dataParcer3 from
 * dataSelected before starting SongDetailDummy. Delete removes files, database rows and content
 * type entries, then restarts this screen with the same extras. Add goes through showAddToPlaylist
 * and the inner createPlaylistDialog, with database work bracketed by dbHelper.open and close
 * calls.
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
import com.lorvidor.bean.SongParcelableList;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;

import java.io.File;
import java.util.ArrayList;

public class SongByLibrary extends Activity {

	
	/**
	 * Holds one row per song and backs the list adapter, so a list position is also an index into
	 * it.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Rows the user has ticked, in tick order. Play starts from its first entry and queues the
	 * rest in this order, while delete and add-to-playlist walk all of it.
	 */
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	
	/**
	 * One adapter shared by onCreate, the button handlers and the inner dialog; callers open it
	 * before use and close it afterwards rather than holding it open.
	 */
	private TodoDbAdapter dbHelper;
	/**
	 * Holds whichever dialog was built last: the empty-list notice, the delete confirmation or the
	 * no-playlist prompt.
	 */
	AlertDialog alert;
	SongAdapter adapter1 ;
	
	/**
	 * Runs the options-menu actions and the select-all and deselect-all passes over names,
	 * dataSelected and the list view.
	 */
	MenuFunction 	 menuFunction;
	
	//Melon
	String PATH = Environment.getExternalStorageDirectory()+"/download/melon/";
	
	//User & Log Status
	int userId;
	int logStatus;
	
	/**
	 * Picks the query in onCreate: 0 means artist, 1 means album, and any other value means genre.
	 * id is the key passed to that query and logTitle is the heading text.
	 */
	int logLibrary;
	int id;
	String logTitle;
	SharedPreferences pref;
	ImageButton buttonDelete;
	ImageButton buttonAdd;
	ImageButton buttonPlay;
	Button buttonPrev;
	Button buttonNext;
	ListView lv;
	/**
	 * Parcel of every listed song, filled alongside names in onCreate.
	 */
	SongParcelableList dataParcer = new SongParcelableList(); 
	/**
	 * Parcel of the selection. It is rebuilt from dataSelected before play and sent to the player
	 * under the key "dataParcer".
	 */
	SongParcelableMySong  dataParcer3 = new SongParcelableMySong();
	
	
	//Menu
	public static final int MenuMelOn = Menu.FIRST +1;
	/**
	 * Item ids offset from Menu.FIRST; populateMenu adds them and applyMenuChoice switches on
	 * them.
	 */
	public static final int MenuSetting = Menu.FIRST +5;
	public static final int MenuAbout = Menu.FIRST +6;
	public static final int MenuClose = Menu.FIRST +7;
	
	
	   @Override
	    public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        dbHelper = new TodoDbAdapter(this);
	        // A window feature has to be requested before setContentView adds content, so this
	        // call stays above it.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	       
	        
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        
	        setContentView(R.layout.songlist_all);
	        
	        TextView title = (TextView) findViewById(R.id.title_list);
	        lv = (ListView) findViewById(R.id.listSong);
	        

	        // The extras must carry logLibrary, id and logTitle. A missing int key reads as 0,
	        // which selects the artist query.
	        Bundle bundle = this.getIntent().getExtras();
	        pref = getSharedPreferences("login", MODE_PRIVATE);
	        userId = pref.getInt("userId", 0);
	        logStatus = pref.getInt("logStatus", 0);
	        logLibrary = bundle.getInt("logLibrary");
			id = bundle.getInt("id");
			logTitle= bundle.getString("logTitle");
			// Concatenating with "" turns a null title into the text "null" instead of passing
			// null to setText.
			title.setText(""+logTitle);
			
			 menuFunction = new MenuFunction (this, this, userId, logStatus); 
			
			//Populate Data
	        dbHelper.open();
	        Cursor c;
	        // For example, logLibrary 2 matches neither test and falls through to the genre query.
	        if (logLibrary==0){
	        	c = dbHelper.fetchSongByArtist(id);
	        }else if (logLibrary==1){
	        	c = dbHelper.fetchSongByAlbum(id);
	        }else{
	        	c = dbHelper.fetchSongByGenre(id);
	        }
	       
	        // Ties the cursor to the activity lifecycle so the activity deactivates and requeries
	        // it as it stops and restarts.
	        startManagingCursor(c);
	        
	        // An empty result skips the loop and sets no adapter; a non-cancelable dialog, whose
	        // OK does nothing, reports the empty list.
	        if (c.moveToFirst()) {
	        	dataParcer.clear();
	        	names.clear();
	        	do{ //Add name to data

	        		DataList dl = new DataList();
	    			// Column positions read here: 0 song id, 1 name, 2 artist id, 3 artist name, 4
	    			// genre id, 5 genre, 6 album id, 7 album name, 8 playtime and 12 lyric flag.
	    			dl.setSongId(c.getInt(0));
					dl.setSongName(c.getString(1));
			        dl.setArtistId(c.getInt(2));
			        dl.setArtistName(c.getString(3));
			        dl.setGenreId(c.getInt(4));
					dl.setGenre(c.getString(5));
					dl.setAlbumId(c.getInt(6));
					dl.setAlbumName(c.getString(7));
					dl.setPlaytime(c.getInt(8));
					dl.setSlfLyricYN(c.getString(12));
					dl.setBolFinished(true);
					// The content type is looked up by the song id as text, with a new dbFunct for
					// each row.
					dl.setDrmType(new dbFunct(getApplicationContext()).getContentType(Integer.toString(c.getInt(0))));
					names.add( dl );
					//Add Song Parcel
					SongList song = new SongList(c.getInt(0),c.getString(1), c.getString(3), c.getString(7), PATH + c.getInt(0), c.getInt(6), c.getInt(8), c.getString(12));
					dataParcer.add(song); 
					
	        	}while (c.moveToNext());
	        	// The adapter is built from names, so a list position is also an index into names,
	        	// which the row handler relies on.
	        	SongAdapterList adapter2 = new SongAdapterList(this,names,false,false);
				lv.setAdapter(adapter2);
	        }else{
	        	AlertDialog.Builder pesan = new AlertDialog.Builder(this);
				
				
				pesan.setMessage("Song List Empty")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
					
				alert = pesan.create();
				alert.show();
	        	
	        }
	        dbHelper.close();
			
			//Hide delete, add and play buttons until a song is selected
			

			 buttonDelete = (ImageButton) findViewById(R.id.btn_download);
	         buttonAdd = (ImageButton) findViewById(R.id.btn_add);
	         buttonPlay = (ImageButton) findViewById(R.id.btn_play2);
	       
	         
	         // The actions need a selection, so all three buttons start hidden and are shown only
	         // once dataSelected has entries.
	         buttonDelete.setVisibility(View.INVISIBLE);
	         buttonAdd.setVisibility(View.INVISIBLE);
	         buttonPlay.setVisibility(View.INVISIBLE);
	         
	         // The view with id btn_download serves as the delete button and is given the delete
	         // image.
	         buttonDelete.setImageResource(R.drawable.btn_delete);
	        
	         TextView no = (TextView) findViewById(R.id.no);
		     no.setText("TYPE");
		     
		     
			 CheckBox  checkboxall = (CheckBox) findViewById(R.id.checkbox2);
		        checkboxall.setChecked(false);
		        
		        // When the listener runs, the click has already toggled the box, so isChecked
		        // gives the new state. menuFunction then fills or empties dataSelected, and button
		        // visibility follows its size.
		        checkboxall.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						
						CheckBox cb = (CheckBox) v;
						Log.i("Melon","name size" + names.size());
						if (cb.getId() == R.id.checkbox2 ){
							if (cb.isChecked()==false){
								cb.setChecked( false);
								
								//Uncheck all listview
								menuFunction.doMenuDeselectAllList(dataSelected, names, lv);
								if (dataSelected.size()==0){
									buttonDelete.setVisibility(View.INVISIBLE);
									buttonAdd.setVisibility(View.INVISIBLE);
									buttonPlay.setVisibility(View.INVISIBLE);
									
								}
							}else{
								cb.setChecked( true);
								
								//check all listview
								menuFunction.doMenuSelectAllList(dataSelected, names, lv);
								if (dataSelected.size()>0){
									buttonDelete.setVisibility(View.VISIBLE);
									buttonAdd.setVisibility(View.VISIBLE);
									buttonPlay.setVisibility(View.VISIBLE);
									
								}
								
							}
						}
						
						
					}
				});
		        
		        

				//On Click Listview
				lv.setOnItemClickListener(new OnItemClickListener() {
			    	
			    	// Holds the most recently clicked row view.
			    	RelativeLayout rowLayout;
			    	
			    	 public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					        DataList pilihan = (DataList) arg0.getAdapter().getItem(position);
					    
					        // A null row view makes the click do nothing.
					        if (view != null) {
					        	rowLayout = (RelativeLayout ) view;
				            	CheckBox  checkbox= (CheckBox) rowLayout
				            							.findViewById(R.id.checkbox1);
				           
								// The row's checkbox decides the toggle. Unticking removes the
								// entry from dataSelected and clears its checkBefore flag; ticking
								// appends it and sets the flag on the names entry at the same
								// position.
								if (checkbox.isChecked()==true){
									checkbox.setChecked( false);
									
									
						
										dataParcer3.remove(pilihan);
									
									dataSelected.remove(pilihan);
									names.get(position).setCheckBefore(false);
									Log.i("Melon","Data Selected : "+dataSelected.size());
									if (dataSelected.size()==0){
										buttonDelete.setVisibility(View.INVISIBLE);
										buttonAdd.setVisibility(View.INVISIBLE);
										buttonPlay.setVisibility(View.INVISIBLE);
										
									}
									
								}else{
									checkbox.setChecked( true);
								
									 	// Built from the clicked row with the same fields as in
									 	// onCreate, including the PATH + id path.
									 	SongList	s = new SongList(pilihan.getSongId(), pilihan.getSongName(), pilihan.getArtistName(), pilihan.getAlbumName(), PATH + pilihan.getSongId(), pilihan.getAlbumId(), pilihan.getPlaytime(), pilihan.getSlfLyricYN());
										dataParcer3.add(s); 
										
									dataSelected.add(pilihan);
									
									names.get(position).setCheckBefore(true);
									
									if (dataSelected.size()>0){
										buttonDelete.setVisibility(View.VISIBLE);
										buttonAdd.setVisibility(View.VISIBLE);
										buttonPlay.setVisibility(View.VISIBLE);
										
									}
									
									Log.i("Melon","Data Selected : "+dataSelected.size());
									Log.i("ADD","Data Pilihan Added"+ pilihan.getSongId() + pilihan.getSlfLyricYN());
								}
					        }
			    	 }
			    });
				
				
				
				
				// Reads dataSelected.get(0), so it needs a non-empty selection; the button is
				// visible only while one exists.
				buttonPlay.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// Launch Activity Song Detail
						 Bundle bundle = new Bundle();
						 bundle.putInt("userId", userId);
						 bundle.putInt("logStatus", logStatus);
						 // Playback starts at position 0, the first ticked song.
						 bundle.putInt("pos",0);
						 bundle.putInt("songId", dataSelected.get(0).getSongId());
						 bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
						 // Same name layout that deleteSong removes: PATH, then the id, "-", the
						 // song name and the stored content type string, e.g. song 42 named Song
						 // gives PATH + "42-Song" followed by its type.
						 bundle.putString("fileName", PATH + dataSelected.get(0).getSongId() + "-"+  dataSelected.get(0).getSongName() +  new dbFunct(SongByLibrary.this).getContentType(Integer.toString( dataSelected.get(0).getSongId())));
						 bundle.putString("songName", dataSelected.get(0).getSongName());
						 bundle.putString("albumName", dataSelected.get(0).getAlbumName());
						 bundle.putString("artistName", dataSelected.get(0).getArtistName());
						
						
						 // Clears the now-playing table and the parcel before they are rebuilt, so
						 // the queue holds only this selection. The last argument to addPlaying is
						 // the queue order.
						 dbHelper.open();
						 dbHelper.deleteAllPlaying();
						 dbHelper.close();
						 dataParcer3.clear();
						
						for (int i=0; i<dataSelected.size();i++){
							dbHelper.open();
							dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0, dataSelected.get(i).getArtistName(), 0, "", dataSelected.get(i).getAlbumId() , dataSelected.get(i).getAlbumName(), 0, 1, i);
							dbHelper.close();
							
							
					
							// Rebuilt in dataSelected order so the parcel and the now-playing rows
							// share one order.
							SongList	s = new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), dataSelected.get(i).getArtistName(), dataSelected.get(i).getAlbumName(), PATH + dataSelected.get(i).getSongId() , dataSelected.get(i).getAlbumId(), dataSelected.get(i).getPlaytime(), dataSelected.get(i).getSlfLyricYN());
							dataParcer3.add(s); 
						}
				
						
						//Calling explicit Intent object with an Activity
						 bundle.putParcelable("dataParcer", dataParcer3);
						 bundle.putInt("restart", 1);
						Intent myIntent = new Intent( SongByLibrary.this,SongDetailDummy.class);
						myIntent.putExtras(bundle);
						SongByLibrary.this.startActivityForResult(myIntent, 0);
						
					}
	        	});
				
				// Asks for confirmation first; the dialog can't be cancelled by back, only
				// answered Yes or No.
				buttonDelete.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						
						  AlertDialog.Builder pesan = new AlertDialog.Builder( SongByLibrary.this);
								
								
								pesan.setMessage("Are you sure want to delete song(s)?")
								.setCancelable(false)
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
										 // deleteSong reads the content type to build the file
										 // name, so deleteType must run after it or the audio file
										 // path would lose its type.
										 for (int i=0; i<dataSelected.size();i++){
								        		deleteSong(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName());
								        		
								        		//Delete from contentType
					   		        			 dbFunct dbFunc = new dbFunct(getApplicationContext());
					   		        		     String   fileId = Integer.toString(dataSelected.get(i).getSongId());
												 dbFunc.deleteType(fileId);
												 
											}
										 
										 
										 
			                		   // refresh the activity
			                				Bundle bundle = new Bundle();
			                				bundle.putInt("userId", userId);
			                				bundle.putInt("logStatus", logStatus);
			                				bundle.putInt("logLibrary", logLibrary);
			                				bundle.putInt("id", id);
			                				bundle.putString("logTitle", logTitle);
				                			
			                				Intent myIntent = new Intent(SongByLibrary.this, SongByLibrary.class);
			                				myIntent.putExtras(bundle);
			                				SongByLibrary.this.startActivityForResult(myIntent, 0);
			                				finish();
										
									}
								})
								.setNegativeButton("No", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
									
								alert = pesan.create();
								alert.show();
						
					}
	        	});
				
				// Only opens the playlist chooser; songs are written when a playlist is picked or
				// created.
				buttonAdd.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						
							showAddToPlaylist();//Add selected songs to playlist
						
						
						
					}
	        	});
				
			
			
			clickListener cl = new clickListener(getApplicationContext(), this);
			cl.setUserLog(userId, logStatus);
			//Load Home Button
				Button buttonHome = (Button) findViewById(R.id.homeList);
				buttonHome.setOnClickListener(cl);

				//Load Library Button
				Button buttonLibrary = (Button) findViewById(R.id.libraryList);
				buttonLibrary.setBackgroundResource(R.drawable.library1);
				buttonLibrary.setOnClickListener(cl);
				
				//Load Playlist Button
				Button buttonPlayList = (Button) findViewById(R.id.playlistList);
				buttonPlayList.setOnClickListener(cl);

				//Load Setting Button
				Button buttonSetting = (Button) findViewById(R.id.settingList);
				buttonSetting.setOnClickListener(cl);
				
				//Load Search Button
				Button buttonSearch = (Button) findViewById(R.id.searchList);
				buttonSearch.setOnClickListener(cl);
				
			
	    }
	   
	   
	/**
	 * Adds four items to group 0 with orders 0, 4, 5 and 6, each with an icon and a shortcut key.
	 */
	public void populateMenu(Menu menu){ //Melon MENU
	  	    menu.setQwertyMode(true);
	  	    
	  	    MenuItem item1 = menu.add(0,MenuMelOn, 0, "MelOn");	
	  	    {
	  	   	 	item1.setAlphabeticShortcut('d');
	  		 	item1.setIcon(R.drawable.menu_melon);
	  	    }
	  	    
	  	    MenuItem item5 = menu.add(0,MenuSetting, 4, "Setting");	
	  	    {
	  	    	item5.setAlphabeticShortcut('m');
	  		 	item5.setIcon(R.drawable.setting_icon);
	  	    }
	  	    MenuItem item6 = menu.add(0,MenuAbout, 5, "About");	
	  	    {
	  	   	 	item6.setAlphabeticShortcut('p');
	  		 	item6.setIcon(R.drawable.iconmelon);
	  	    }	 
	  	    
	  	    MenuItem item7 = menu.add(0,MenuClose, 6, "Close");	
	  	    {
	  	   	 	item7.setNumericShortcut('a');
	  		 	item7.setIcon(R.drawable.menu_close);
	  	    }
	    }

	 
	    @Override
	    public boolean onPrepareOptionsMenu(Menu menu){
	    	// Runs before each display of the menu, so clearing first keeps the items from being
	    	// added again every time.
	    	menu.clear();
	        populateMenu(menu);
	        return super.onCreateOptionsMenu(menu);
	    }

	    /**
	     * Returns true when the id matches one of the four items; false lets onOptionsItemSelected
	     * fall back to the superclass.
	     */
	    public boolean applyMenuChoice(MenuItem item) {
	  	    
	  	    boolean bResut = true;
	  	    
	        switch (item.getItemId()) {
	        	case MenuMelOn: menuFunction.doMenuMelon();bResut =true;break;
	        	case MenuSetting: menuFunction.doMenuSetting();bResut =true;break;
	        	case MenuAbout: menuFunction.doMenuAbout();bResut =true;break;
	        	case MenuClose: menuFunction.doMenuClose();bResut =true;break;
	      
	        	
	        	default : bResut =false; break;
	        }
	        return bResut;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
			// Apply the selected menu operation
			return applyMenuChoice(item) || super.onOptionsItemSelected(item);
		}
	    
	    
	    /**
	     * Removes the audio file, then the lyric file under PATH + "lyrics/" with the .SLF suffix,
	     * then the database row, whatever the file results were. The failure toast shows only when
	     * neither file was deleted; for example, a missing audio file with a removed lyric still
	     * shows "Song(s) deleted".
	     */
	    public void deleteSong(int songID, String songName) {
	    	boolean deleted2 = false;
	    	String selectedFilePath = PATH+songID+"-"+songName+new dbFunct(this).getContentType(Integer.toString(songID));
	    	 File   file   = new   File(selectedFilePath);
	    	 boolean deleted =  file.delete();
	    	 
	    	 //Delete Lyric
	    	 String selectedFilePath2 = PATH+"lyrics/"+songID+"-"+songName+".SLF";
	    	 File   file2   = new   File(selectedFilePath2);
	    	 // A lyric file is optional; without one deleted2 stays false.
	    	 if (file2.exists()){
	    	  deleted2 =  file2.delete();
	    	 }
	    	 
	    	 
	    	 dbHelper.open();
	    	 dbHelper.deleteSong(songID);
	    	 dbHelper.close();
	    	 
	    	 if( !deleted && !deleted2) {
	    		 Toast.makeText(this, "Delete song failed", Toast.LENGTH_SHORT).show();
	    	 }
	    	 else{
	    		 Toast.makeText(this, "Song(s) deleted", Toast.LENGTH_SHORT).show();
	    	 }
	    }
	    
	    /**
	     * Reads all playlists. If there are any, it shows them in a list with a create-new button;
	     * if there are none, it asks whether to create one. Either path can lead to
	     * createPlaylistDialog.
	     */
	    public void showAddToPlaylist() {
	    	//Show List of Playlist
	        dbHelper.open();
	        Cursor c = dbHelper.getAllPlaylist();
	        startManagingCursor(c);
	        if (c.moveToFirst()){
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle("Add To Playlist");
		        builder.setCancelable(true);
		        builder.setPositiveButton("Create New Playlist", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//Create New Playlist
			    		createPlaylistDialog createPlaylist = new createPlaylistDialog(SongByLibrary.this);
			    		createPlaylist.show();
					}
			    });
	   
		       
		        ListView modeList = new ListView(this);
		        // A local list for the playlists, separate from the names field that backs the
		        // song list.
		        ArrayList<DataList> names = new ArrayList<DataList>();
				do{
					DataList dl = new DataList();
					dl.setPlaylistId(c.getInt(0));
					dl.setPlaylistName(c.getString(1));				
					dl.setImagelist(R.drawable.bbplaylist);
					names.add( dl );	
				}while(c.moveToNext());
				PlayListAdapter adapter1 = new PlayListAdapter(this,names);
		        modeList.setAdapter(adapter1);
		        builder.setView(modeList);
		        // The dialog is created before the row listener is attached, so the listener can
		        // capture it and dismiss it after a pick.
		        final Dialog dialog = builder.create();
		       
		        modeList.setOnItemClickListener(new OnItemClickListener() {
		 		  
		            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		               
				        DataList pilihan = (DataList) arg0.getAdapter().getItem(arg2);
						
	                	// Adds each selected song to the picked playlist, then opens that
	                	// playlist's screen and closes the chooser.
	                	for (int i=0; i<dataSelected.size();i++){
							dbHelper.open();
							dbHelper.addToPlaylist(pilihan.getPlaylistId(), dataSelected.get(i).getSongId());
							dbHelper.close();
				        
							}
	                	Toast.makeText(SongByLibrary.this, "Song added", Toast.LENGTH_LONG).show();
				       
				        // open the chosen playlist
	    				Bundle bundle = new Bundle();

	    				bundle.putInt("userId", userId);
	    				bundle.putInt("logStatus", logStatus);
	    				bundle.putInt("playListId", pilihan.getPlaylistId());
	    				bundle.putString("logtitle", pilihan.getPlaylistName());
	    				Intent myIntent = new Intent( SongByLibrary.this,SongByAndroidPlaylist.class);
	    				myIntent.putExtras(bundle);
	    				SongByLibrary.this.startActivityForResult(myIntent, 0);
				        dialog.dismiss();
		            }
		        });
		        
		        dialog.show();
	        }else{//No Playlist
	        AlertDialog.Builder pesan = new AlertDialog.Builder(this);
			
			pesan.setMessage("No Playlist! Do you want to create one?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//Create New Playlist
		    		createPlaylistDialog createPlaylist = new createPlaylistDialog(SongByLibrary.this);
		    		createPlaylist.show();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
				
			alert = pesan.create();
			alert.show();
	        	
		    }
			 // Closes once the playlist rows are read; the click handlers open the adapter again
			 // when they need it.
			 dbHelper.close();
    }
    
    
    /**
     * An inner class so it can reach dbHelper, dataSelected, userId and logStatus of the enclosing
     * activity.
     */
    public class createPlaylistDialog extends Dialog implements View.OnClickListener {
    	
    	EditText playlistName;
    	Button ok;
    	Button cancel;
    	
    	public createPlaylistDialog(Context context) {
			super(context);
			// As in onCreate, the no-title feature is requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.create_android_playlist);
			setCancelable(true);
			playlistName=(EditText) findViewById(R.id.playlistName);
			
			ok=(Button) findViewById(R.id.playlistOk);
			cancel=(Button) findViewById(R.id.playlistCancel);
			
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
		
		}
    	
    	 public void onClick(View v) {
    	        // The clicked view is compared by reference with the two buttons.
    	        if (v == ok) {
    	        	//create a new Playlist
    	        	if (!playlistName.getText().toString().equals("")){
    	        		createPlaylist(playlistName.getText().toString());
    	        		    	        	
        	        	
    	        	}else{
    	        		//Playlist name is blank
    	        		
    	        		Toast.makeText(SongByLibrary.this, "Please fill playlist name", Toast.LENGTH_SHORT).show();
    	        	}
    	        	      	    
    	        } else if (v == cancel) {
    	            dismiss();
    	        } 
    	 
    	 }
    	 
    	 /**
    	  * Inserts the playlist, then treats the last row of getAllPlaylist as the new playlist
    	  * and adds every selected song to it. It then opens AndroidPlaylist and dismisses the
    	  * dialog.
    	  */
    	 public void createPlaylist(String playlistName){
    		
    		dbHelper.open(); 
    	    dbHelper.createPlaylist(playlistName);
	    	dbHelper.close();
	    	
	    	Toast.makeText(SongByLibrary.this, "Playlist Created", Toast.LENGTH_SHORT).show();
	    	
	    	dbHelper.open();
	        Cursor c = dbHelper.getAllPlaylist();
	        startManagingCursor(c);
	        // If the cursor has no rows, moveToLast is false and no songs are added.
	        if (c.moveToLast()){
	        	for (int i=0; i<dataSelected.size();i++){
					// The adapter opened just above stays open for the whole loop rather than
					// being reopened for each song.
					dbHelper.addToPlaylist(c.getInt(0), dataSelected.get(i).getSongId());
		
					}
	        }
	        dbHelper.close();
	       
	        
	        Bundle bundle = new Bundle();

	        bundle.putInt("userId", userId);
	        bundle.putInt("logStatus", logStatus);
	        Intent myIntent = new Intent( SongByLibrary.this,AndroidPlaylist.class);
	        myIntent.putExtras(bundle);
	        SongByLibrary.this.startActivityForResult(myIntent, 0);
	    
    		dismiss();
    	 }
			
			
    	 
    	
    }
}
