/*
 * Shows every song stored in the local database as a checkable list and lets the user play, delete
 * or add the ticked songs to a playlist. onCreate reads all songs into names, which backs the list
 * adapter, and wires the row, select-all and action-button listeners. Ticked rows collect in
 * dataSelected, and every action reads from that list. Database calls on dbHelper are wrapped in
 * open/close pairs. Deleting relaunches this activity so the list is read again from the database,
 * and adding to a playlist opens a playlist screen.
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
import com.lorvidor.bean.Song;
import com.lorvidor.bean.SongAdapterList;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;

import java.io.File;
import java.util.ArrayList;

public class AllSong extends Activity  {
	ListView lv;
	Cursor cursor;
	private TodoDbAdapter dbHelper;
	ImageButton buttonAdd,buttonDelete,buttonPlay;
	SongAdapterList adapter1;
	int userId,logStatus;
	/**
	 * One DataList per database row, in cursor order; list positions equal indexes here because
	 * adapter1 is built over this list, which is why onItemClick can index it by position.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Rows currently ticked, in the order they were ticked; its first element is the song the
	 * player starts with, and play, delete and add-to-playlist all act on all of it.
	 */
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	boolean selectAll=false;
	/**
	 * Audio files live here as songId + "-" + songName + content type, and lyric files under the
	 * lyrics/ subdirectory as songId + "-" + songName + ".SLF".
	 */
	String PATH = Environment.getExternalStorageDirectory()
			+ "/download/melon/";
	SharedPreferences pref;
	/**
	 * Filled in onCreate with one Song per row, in the same order as names.
	 */
	SongParcelable dataParcer = new SongParcelable();
	/**
	 * Parcel of SongList entries handed to the player; the play button clears and rebuilds it from
	 * dataSelected, so row taps only affect it until then.
	 */
	SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	AlertDialog alert;
	ProgressDialog dialog;
	boolean downloaded=false;
	EditText user,password,playListName;
	String songId;
	
	///**** for Menu Function *****///
	public static final int MenuMelOn = Menu.FIRST + 1;
	public static final int MenuSetting = Menu.FIRST + 2;
	public static final int MenuAbout = Menu.FIRST + 3;
	public static final int MenuClose = Menu.FIRST + 4;
	MenuFunction menuFunction;
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		
		
		dbHelper = new TodoDbAdapter(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_all);
		
		TextView title=(TextView)findViewById(R.id.title_list);
		title.setText("All Songs");
		
		lv = (ListView) findViewById(R.id.listSong);
		// userId and logStatus fall back to 0 when the login preferences lack them; both are
		// passed on to MenuFunction, clickListener and every activity started here.
		pref = getSharedPreferences("login",MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus",0);
		
		menuFunction = new MenuFunction(this,this,userId,logStatus);
		
		buttonDelete=(ImageButton)findViewById(R.id.btn_download);
		buttonAdd=(ImageButton)findViewById(R.id.btn_add);
		buttonPlay=(ImageButton)findViewById(R.id.btn_play2);
		// The action buttons stay hidden until at least one row is ticked, which is what keeps
		// dataSelected non-empty when play reads its first element.
		buttonDelete.setVisibility(View.INVISIBLE);
		buttonAdd.setVisibility(View.INVISIBLE);
		buttonPlay.setVisibility(View.INVISIBLE);
		// The download button slot is reused as the delete button by swapping its image.
		buttonDelete.setImageResource(R.drawable.btn_delete);
		
		TextView no=(TextView)findViewById(R.id.no);
		no.setText("TYPE");
		
		final CheckBox checkboxall=(CheckBox)findViewById(R.id.checkbox2);
		checkboxall.setChecked(false);
    	checkboxall.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) { 
    			CheckBox cb=(CheckBox)v;
    			Log.i("Melon","name size"+names.size());
			      if (cb.getId() == R.id.checkbox2) {
			    	  // The click has already toggled the box, so an unchecked state here means
			    	  // the user just unticked select-all.
			    	  if (cb.isChecked() == false) {
			    		  cb.setChecked(false);
			    		  menuFunction.doMenuDeselectAllList(dataSelected, names, lv);
			    		  // Buttons are hidden only if deselect-all actually emptied dataSelected.
			    		  if(dataSelected.size()==0)
			    		  {
			    			  buttonDelete.setVisibility(View.INVISIBLE);
			    			  buttonAdd.setVisibility(View.INVISIBLE);
			    			  buttonPlay.setVisibility(View.INVISIBLE);
			    		  }
			    	  }
			    	  else
			    	  {
			    		  cb.setChecked(true);
			    		  menuFunction.doMenuSelectAllList(dataSelected, names, lv);
			    		  if(dataSelected.size()>0)
			    		  {
			    			  buttonDelete.setVisibility(View.VISIBLE);
			    			  buttonAdd.setVisibility(View.VISIBLE);
			    			  buttonPlay.setVisibility(View.VISIBLE);
			    		  }
			    	  }	    				    	    		
			      }
    		}
		});
		
		lv.setOnItemClickListener(new OnItemClickListener() {
			// Reassigned on every tap to the tapped row's view.
			RelativeLayout rowLayout;
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Tapping a row toggles its checkbox. The same song is then added to or removed
				// from dataSelected, from which play rebuilds dataParcer3, and its checked state
				// is mirrored into names.
				DataList pilihan = (DataList) arg0.getAdapter().getItem(position);
				// A null row view leaves the selection unchanged.
				if (view != null) {
					rowLayout = (RelativeLayout) view;
					CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
					if (checkbox.isChecked()) {
						checkbox.setChecked(false);						
						dataParcer3.remove(pilihan);
						dataSelected.remove(pilihan);
						names.get(position).setCheckBefore(false);
						Log.i("Melon", "Data Selected : " + dataSelected.size());
						if(dataSelected.size()==0)
			    		{
			    			buttonDelete.setVisibility(View.INVISIBLE);
			    			buttonAdd.setVisibility(View.INVISIBLE);
			    			buttonPlay.setVisibility(View.INVISIBLE);
			    		}
					} else {						
						checkbox.setChecked(true);						
						// The path given to the parcel here is PATH plus the song id alone,
						// without the name and content type used for the real file name.
						SongList s = new SongList(pilihan.getSongId(), pilihan.getSongName(),pilihan.getArtistName(), pilihan.getAlbumName(),PATH+pilihan.getSongId(), 
								pilihan.getAlbumId(), pilihan.getPlaytime(),pilihan.getSlfLyricYN()); 
						dataParcer3.add(s);
						dataSelected.add(pilihan);
						// Mirrors the tick into names so the adapter can restore the checkbox when
						// the row view is recycled.
						names.get(position).setCheckBefore(true);
						if(dataSelected.size()>0)
			    		{
			    			buttonDelete.setVisibility(View.VISIBLE);
			    			buttonAdd.setVisibility(View.VISIBLE);
			    			buttonPlay.setVisibility(View.VISIBLE);
			    		}
						Log.i("Melon", "Data Selected : " + dataSelected.size());
						Log.i("ADD","Data Pilihan Added"+pilihan.getSongId()+pilihan.getSlfLyricYN());																	
					}
				}
			}
		});
		
		buttonPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("userId", userId);
				bundle.putInt("logStatus",logStatus);
				bundle.putInt("pos", 0);
				// The first ticked song is the one started. For example, ticking songs 12 then 7
				// sends songId 12, with queue positions 0 and 1.
				bundle.putInt("songId", dataSelected.get(0).getSongId());
				bundle.putInt("albumID", dataSelected.get(0).getAlbumId());				
				// Built the same way as the audio path in deleteSong: PATH, id, "-", name, then
				// the content type that dbFunct stores for that id.
				bundle.putString("fileName", PATH+dataSelected.get(0).getSongId()+"-"+dataSelected.get(0).getSongName()+new dbFunct(AllSong.this).getContentType(Integer.toString(dataSelected.get(0).getSongId())));				
				bundle.putString("songName", dataSelected.get(0).getSongName());
				bundle.putString("albumName", dataSelected.get(0).getAlbumName());
				bundle.putString("artistName", dataSelected.get(0).getArtistName());
				
				// The now-playing queue and the parcel are cleared first so they hold only this
				// selection. The loop index i is stored as each song's position in the queue.
				dbHelper.open();
				dbHelper.deleteAllPlaying();
				dbHelper.close();
				dataParcer3.clear();
				for (int i = 0; i < dataSelected.size(); i++) {
					dbHelper.open();
					dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0, 
							dataSelected.get(i).getArtistName(), 0, "", dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName(), 
							0, 1, i);
					dbHelper.close();					
					SongList s = new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(),dataSelected.get(i).getArtistName(),
							dataSelected.get(i).getAlbumName(),PATH+dataSelected.get(i).getSongId(), dataSelected.get(i).getAlbumId(), 
							dataSelected.get(i).getPlaytime(), dataSelected.get(i).getSlfLyricYN());
					dataParcer3.add(s);
				}
				bundle.putParcelable("dataParcer", dataParcer3);
				// Tells SongDetailDummy to start fresh from the queue just written.
				bundle.putInt("restart", 1);
				
				Intent myIntent = new Intent(AllSong.this,SongDetailDummy.class);
				myIntent.putExtras(bundle);
				startActivityForResult(myIntent, 0);
			}
		});
		
		buttonDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder pesan = new AlertDialog.Builder(AllSong.this);
				pesan.setMessage("Are you sure want to delete song(s)?").setCancelable(false)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// deleteSong looks up the content type through dbFunct to rebuild
								// the file name, so for each id it runs before deleteType; it also
								// shows one toast per song.
								for(int i=0;i<dataSelected.size();i++){																		
									deleteSong(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName());
									new dbFunct(getApplicationContext()).deleteType(Integer.toString(dataSelected.get(i).getSongId()));
								}
								
								Bundle bundle = new Bundle();
								bundle.putInt("userId", userId);
								bundle.putInt("logStatus",logStatus);
								bundle.putInt("logMySong", 2);
								// Relaunching this activity and finishing the current one makes
								// the list be read again from the database, so the deleted rows
								// vanish and the selection resets.
								Intent myIntent = new Intent(AllSong.this,AllSong.class);
								myIntent.putExtras(bundle);
								startActivityForResult(myIntent, 0);
								finish();			        		        		        					
							}
				  })
				  .setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
			  		    }					  
				  });
				alert = pesan.create();
				alert.show();	
			}
		});
		
		buttonAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAddToPlaylist();			
			}
		});
		
		// One listener is shared by the five navigation buttons and tells them apart itself, using
		// the user id and login status set here.
		clickListener cl=new clickListener(getApplicationContext(),this);
		cl.setUserLog(userId, logStatus);
		
		Button buttonHome = (Button) findViewById(R.id.homeList);
		buttonHome.setOnClickListener(cl);
				
		Button buttonLibrary = (Button) findViewById(R.id.libraryList);
		// Marks the library tab as the current one.
		buttonLibrary.setBackgroundResource(R.drawable.library1);
		buttonLibrary.setOnClickListener(cl);
				
		Button buttonPlayList = (Button) findViewById(R.id.playlistList);						
		buttonPlayList.setOnClickListener(cl);
				
		Button buttonSetting = (Button) findViewById(R.id.settingList);										
		buttonSetting.setOnClickListener(cl);
		
		Button buttonSearch = (Button) findViewById(R.id.searchList);
		buttonSearch.setOnClickListener(cl);
		
		// Cursor columns read below: 0 id, 1 name, 2 artist id, 3 artist name, 4 genre id, 5
		// genre, 6 album id, 7 album name, 8 playtime, 11 lyric flag; columns 9 and 10 are not
		// read.
		dataParcer.clear();
		
		dbHelper.open();
		cursor = dbHelper.fetchAllSongAsc();
		// Lets the activity manage the cursor's lifecycle.
		startManagingCursor(cursor);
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
                  dl.setSlfLyricYN(cursor.getString(11));
                  // A separate dbFunct lookup per row supplies the content type shown in the TYPE
                  // column.
                  dl.setDrmType(new dbFunct(getApplicationContext()).getContentType(Integer.toString(cursor.getInt(0))));
                  names.add(dl);		  
                  Song song = new Song(cursor.getInt(0),cursor.getString(1),cursor.getString(3),cursor.getString(7),
							PATH+cursor.getInt(0),cursor.getInt(6),cursor.getInt(8),cursor.getInt(4),cursor.getString(11));
		 		
		 		  dataParcer.add(song);
			} while (cursor.moveToNext());
			// The adapter is created only when there is at least one song; otherwise adapter1
			// stays null.
			adapter1 = new SongAdapterList(this, names,false,false);  
			lv.setAdapter(adapter1);			
		} else {
			// With no songs, the only way out of this dialog is OK, which finishes the activity.
			AlertDialog.Builder pesan = new AlertDialog.Builder(this);
			pesan.setMessage("Song List Empty")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}

							});
			AlertDialog alert = pesan.create();
			alert.show();
		}

		dbHelper.close();					
	}
	
	/**
	 * Adds four items with order values 0, 2, 3 and 4 and one-letter shortcuts; called again each
	 * time the menu is prepared.
	 */
	public void populateMenu(Menu menu) {
		menu.setQwertyMode(true);

		MenuItem item = menu.add(0, MenuMelOn, 0, "MelOn");
		item.setAlphabeticShortcut('m');
		item.setIcon(R.drawable.menu_melon);

		item = menu.add(0, MenuSetting, 2, "Setting");
		item.setAlphabeticShortcut('n');
		item.setIcon(R.drawable.setting_icon);

		item = menu.add(0, MenuAbout, 3, "About");
		item.setAlphabeticShortcut('a');
		item.setIcon(R.drawable.iconmelon);
		
		item = menu.add(0, MenuClose, 4, "Close");
		item.setAlphabeticShortcut('c');
		item.setIcon(R.drawable.menu_close);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt every time it is about to be shown, so items never
		// duplicate.
		menu.clear();
		populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean applyMenuChoice(MenuItem item) {
		switch (item.getItemId()) {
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
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids not handled by applyMenuChoice fall through to the default handling.
		return (applyMenuChoice(item) || super.onOptionsItemSelected(item));
	}
	
	/**
	 * Removes the audio file, the lyric file if present, and the song's database row. The row is
	 * deleted whatever happens to the files. Failure is reported only when neither file was
	 * deleted. For example, a missing audio file but an existing lyric file still shows "Song(s)
	 * deleted".
	 */
	public void deleteSong(int songID,String songName)
	{
		boolean deleted=false,deleted2=false;
		String selectedFilePath = PATH+songID+"-"+songName+new dbFunct(AllSong.this).getContentType(Integer.toString(songID));
		File file = new File(selectedFilePath);
		deleted = file.delete();
		String selectedFilePath2 = PATH+"lyrics/"+songID+"-"+songName+".SLF";
		File file2 = new File(selectedFilePath2);
		if (file2.exists())
    			deleted2 = file2.delete();
		dbHelper.open();
		dbHelper.deleteSong(songID);
		dbHelper.close();
		if(deleted==false&&deleted2==false){
			Toast.makeText(AllSong.this, "Delete song failed", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(AllSong.this, "Song(s) deleted", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The playlist cursor decides the branch: with at least one playlist a picker dialog opens,
	 * and with none the user is asked to create one.
	 */
	public void showAddToPlaylist() {
		dbHelper.open();
		final Cursor c = dbHelper.getAllPlaylist();
		startManagingCursor(c);
		if (c.moveToFirst()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(AllSong.this);
			builder.setTitle("Add To Playlist");
			builder.setCancelable(true);
			builder.setPositiveButton("Create New Playlist",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							createPlaylistDialog createPlaylist = new createPlaylistDialog(
									AllSong.this);
							createPlaylist.show();
						}
					});
			final ListView modeList = new ListView(this);
			// Local list of playlists that shadows the activity's names field; the song list is
			// not touched.
			final ArrayList<DataList> names = new ArrayList<DataList>();
			do {				
				DataList dl = new DataList();
				dl.setPlaylistId(c.getInt(0));
				dl.setPlaylistName(c.getString(1));
				dl.setImagelist(R.drawable.bbplaylist);
				names.add(dl);
			} while (c.moveToNext());
			PlayListAdapter adapter1 = new PlayListAdapter(AllSong.this, names);
			modeList.setAdapter(adapter1);

			builder.setView(modeList);
			// The dialog is created before the item listener is set so the listener can dismiss
			// it.
			final Dialog dialog = builder.create();

			modeList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					DataList pilihan = (DataList) arg0.getAdapter().getItem(arg2);					
					// Each ticked song is added to the chosen playlist, reopening the database for
					// every insert because the outer open/close has already finished by the time
					// this runs.
					for (int i = 0; i < dataSelected.size(); i++) {
						dbHelper.open();
						dbHelper.addToPlaylist(pilihan.getPlaylistId(), dataSelected.get(i).getSongId());
						dbHelper.close();
					}
					Toast.makeText(AllSong.this, "Song added",
							Toast.LENGTH_LONG).show();
					Bundle bundle = new Bundle();
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("playListId", pilihan.getPlaylistId());
					bundle.putString("logtitle", pilihan.getPlaylistName());
					Intent myIntent = new Intent(AllSong.this,SongByAndroidPlaylist.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);									
					dialog.dismiss();					
				}
			});			
			dialog.show();

		} else {
			AlertDialog.Builder pesan = new AlertDialog.Builder(AllSong.this);
			pesan.setMessage("No Playlist! Do you want to create one?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									createPlaylistDialog createPlaylist = new createPlaylistDialog(
											AllSong.this);
									createPlaylist.show();									
								}
							})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
										}
									});
			alert = pesan.create();
			alert.show();
		}
		// Runs right after the dialog is shown; the dialog's listeners open the database again
		// themselves.
		dbHelper.close();
	}
	
	/**
	 * Dialog that asks for a playlist name, creates the playlist, and puts every ticked song into
	 * it using the activity's dbHelper and dataSelected.
	 */
	public class createPlaylistDialog extends Dialog implements View.OnClickListener {	
		
		EditText playlistName;
		Button ok, cancel;
				
		public createPlaylistDialog(Context context) {
			super(context);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.create_android_playlist);
			this.setCancelable(true);
									
			playlistName = (EditText) findViewById(R.id.playlistName);
			
			ok = (Button) findViewById(R.id.playlistOk);
			cancel = (Button) findViewById(R.id.playlistCancel);
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);			
		}

		public void onClick(View v) {
			if (v == ok) {
				// add playlist
				if(!playlistName.getText().toString().equals("")){					
					createPlaylist(playlistName.getText().toString());
				}
				else		
				{
					 Toast.makeText(AllSong.this, "Please fill playlist name", Toast.LENGTH_SHORT).show();
				}
			} else if (v == cancel) {
				this.dismiss();
				adapter1.notifyDataSetChanged();
			}
		}	
		
		public void createPlaylist(String playlistName) {

			dbHelper.open();
			dbHelper.createPlaylist(playlistName);
			dbHelper.close();
			Toast.makeText(AllSong.this, "Playlist Created", Toast.LENGTH_SHORT)
					.show();

			dbHelper.open();
			Cursor c = dbHelper.getAllPlaylist();
			startManagingCursor(c);
			// The last row returned by getAllPlaylist is taken as the playlist just created, and
			// its id in column 0 receives the songs.
			if (c.moveToLast()) {
				for (int i = 0; i < dataSelected.size(); i++) {
					// All inserts run inside the single open/close pair around this block.
					dbHelper.addToPlaylist(c.getInt(0), dataSelected.get(i)
							.getSongId());					
				}
			}
			dbHelper.close();

			Bundle bundle = new Bundle();
			bundle.putInt("userId", userId);
			bundle.putInt("logStatus", logStatus);
			// Goes to the playlist overview rather than to the new playlist's contents.
			Intent myIntent = new Intent(AllSong.this, AndroidPlaylist.class);
			myIntent.putExtras(bundle);
			startActivityForResult(myIntent, 0);
			this.dismiss();
		}
	}	
}
