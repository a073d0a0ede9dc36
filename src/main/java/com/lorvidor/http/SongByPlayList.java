/*
 * Shows one page of a playlist's songs fetched from a remote server, and lets the user tick rows,
 * play the ticked songs, remove them from the playlist, or add songs from the local library.
 * onCreate reads the login preferences and intent extras, then starts a MelonTask with the shared
 * row lists, the paging buttons and an {offset, limit} pair. The tick handlers keep dataSelected
 * and each row's checkBefore flag in step with the checkboxes, and show or hide the play and
 * delete buttons. Play writes the selection into the local playing table and a parcel before
 * starting StreamingDummy. Add and delete run background tasks that authenticate through
 * Splash.conn, call the server, then relaunch this activity with the same extras.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.Song;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongAdapterList;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.InternetChecking;
import com.lorvidor.task.MelonTask;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class SongByPlayList extends Activity{
	
	ListView lv;
	TodoDbAdapter dbHelper;
	EditText user,password,playListName;
	CheckBox checkRemember;
	MenuFunction menuFunction;
	/**
	 * Rows of the current page, handed to every MelonTask; click handlers index it by list
	 * position and set each row's checkBefore flag to match its checkbox.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Songs ticked on this page, in the order ticked; play treats entry 0 as the first song and
	 * delete joins every entry's id.
	 */
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	SongAdapter adapter1;
	ProgressDialog dialog;
	Button buttonNext,buttonPrev;
	String songId;
	ImageButton buttonDownload,buttonDelete,buttonPlay;
	/**
	 * offset is the index of the first row requested; limit is the page size and is replaced by
	 * the stored setting in onCreate.
	 */
	int totalSize=0;
	int offset=0;
	int limit=20;
	int bit = 128;
	int playListId,userId,shared,value;
	boolean selectAll = false;
	AlertDialog alert; 
	InternetChecking checkInternet;
	
	SharedPreferences pref;	
	int logStatus;
	int logMenu;
	String playlistname;
	
	/**
	 * Download folder; showAddToPlaylist builds each library song's file path as this folder plus
	 * its song id.
	 */
	String PATH = Environment.getExternalStorageDirectory() + "/download/melon/";
	
	/**
	 * Option menu ids, each Menu.FIRST plus a distinct step, so applyMenuChoice can tell them
	 * apart in its switch.
	 */
	public static final int MenuMelOn = Menu.FIRST+1;
	public static final int MenuAddSong = Menu.FIRST+3;
	public static final int MenuAbout = Menu.FIRST+6;
	public static final int MenuClose = Menu.FIRST+7;
	public static final int MenuSetting = Menu.FIRST+8;
	
	/**
	 * Filled by showAddToPlaylist with one Song per library row; each opening of the dialog
	 * appends to it.
	 */
	SongParcelable dataParcer = new SongParcelable();
	/**
	 * Queue handed to the player; the play button clears and rebuilds it from the current
	 * selection.
	 */
	SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	
	/**
	 * Nothing in this class sets this to true, so onPrepareOptionsMenu always fills the menu.
	 */
	boolean downloaded = false;
	
	ByteArrayBuffer baf = new ByteArrayBuffer(50);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request has to come before setContentView, as Android requires window
		// features to be set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_all);

		TextView title = (TextView)findViewById(R.id.title_list);

		dbHelper = new TodoDbAdapter(this);
		checkInternet = new InternetChecking(this);
		
		// Entry 0 becomes the page size and entry 1 becomes bit.
		int[] setting = Setting.getSetting(this);
		
		limit = setting[0];
		bit = setting[1];

		lv = (ListView)findViewById(R.id.listSong);       
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View footerView = inflater.inflate(R.layout.btn_nextprev, null, false);
		// The next and previous buttons live in a footer row of the song list, not in the main
		// layout.
		lv.addFooterView(footerView);

		buttonNext = (Button)findViewById(R.id.next);
		buttonPrev = (Button)findViewById(R.id.prev);
		buttonDownload = (ImageButton)findViewById(R.id.btn_download);
		buttonDelete = (ImageButton)findViewById(R.id.btn_add);
		buttonPlay = (ImageButton)findViewById(R.id.btn_play2);
		// Download is not offered here; delete and play stay hidden until at least one row is
		// ticked, and the btn_add view is reused as the delete button with a delete image.
		buttonDownload.setVisibility(View.GONE);

		buttonDelete.setVisibility(View.INVISIBLE);
		buttonPlay.setVisibility(View.INVISIBLE);
		buttonDelete.setImageResource(R.drawable.btn_delete);

		// Extras are read without a null check, so the activity has to be started with a bundle
		// carrying playListId, logtitle, logMenu and shared.
		final Bundle bundle = getIntent().getExtras();
		pref = getSharedPreferences("login", Context.MODE_PRIVATE);		
		
		// userId falls back to 0 when no login has been stored.
		userId = pref.getInt("userId", 0);		
		logStatus = pref.getInt("logStatus", 0);	
		playListId = bundle.getInt("playListId");	
		playlistname = bundle.getString("logtitle");
		logMenu = bundle.getInt("logMenu");
		
		// Appending "" hands setText a String; a missing title shows as the text null.
		title.setText(playlistname+"");

		menuFunction = new MenuFunction(this, this, userId, logStatus);

		// The int array copies offset and limit as they are now, so later changes to the fields do
		// not reach this task.
		final MelonTask task = new MelonTask(this, this, lv, names, dataSelected, new Button[] {buttonPrev, buttonNext},new int[] {offset,limit});

		// shared == 1 uses the playlist-wide URL with no user id; any other value uses the user's
		// own playlist path. The first request sends no offset, so it starts at row 0.
		if (bundle.getInt("shared") == 1)
		{
			task.execute("http://203.0.113.10:8000/mapi/playlists/"+playListId+"/song?limit="+limit);

		} 
		else task.execute("http://203.0.113.10:8000/mapi/"+userId+"/playlists/"+playListId+"/song?limit="+limit);

		final CheckBox checkboxall = (CheckBox) findViewById(R.id.checkbox2);

		checkboxall.setChecked(false);

		// The checkbox has already flipped its state when onClick runs, so an unchecked box means
		// deselect all and a checked one means select all.
		checkboxall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				CheckBox cb = (CheckBox) v;

				Log.i("Melon", "name size" + names.size());

				if (cb.getId() == R.id.checkbox2) {

					if (!cb.isChecked()) {

						cb.setChecked(false);
						menuFunction.doMenuDeselectAll(dataSelected, names, lv);
						if(dataSelected.size() == 0){
							buttonPlay.setVisibility(View.INVISIBLE);
							buttonDelete.setVisibility(View.INVISIBLE);
						}
					} else {
						
						cb.setChecked(true);
						menuFunction.doMenuSelectAll(dataSelected, names, lv);
						// The buttons appear only if the select-all helper left at least one song
						// selected.
						if(dataSelected.size() > 0){
							buttonPlay.setVisibility(View.VISIBLE);
							buttonDelete.setVisibility(View.VISIBLE);
						}	
					}
				}
			}
		});		

		// Tapping anywhere on a row toggles its checkbox, keeps dataSelected and the row's flag in
		// names in step, and shows or hides the action buttons.
		lv.setOnItemClickListener(new OnItemClickListener() {

			RelativeLayout rowLayout;

			@Override 
			public void onItemClick(AdapterView<?> arg0, final View view, final int position, long arg3) { 

				// The item comes from the adapter, and this same object is later added to or
				// removed from dataSelected.
				final DataList pilihan = (DataList) arg0.getAdapter().getItem(position);

				if (view != null) {

					rowLayout = (RelativeLayout) view;

					final CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);                         

					if (checkbox.isChecked()) {

						checkbox.setChecked(false);
						// remove drops the first entry equal to the tapped item, so the selection
						// loses only that song.
						dataSelected.remove(pilihan);
						names.get(position).setCheckBefore(false);
						if(dataSelected.size() == 0){
							buttonPlay.setVisibility(View.INVISIBLE);
							buttonDelete.setVisibility(View.INVISIBLE);
						}
					}else{

						checkbox.setChecked(true);
						dataSelected.add(pilihan);
						names.get(position).setCheckBefore(true);
						if(dataSelected.size() > 0){
							buttonPlay.setVisibility(View.VISIBLE);
							buttonDelete.setVisibility(View.VISIBLE);
						}
						Log.i("ADD","Data Pilihan Added" + pilihan.getSongId());

					}

				}

			} 

		}); 

		registerForContextMenu(lv);
		
		// Kept in a field so the paging buttons and the relaunch bundle reuse the same URL form.
		shared = bundle.getInt("shared");

		buttonNext.setVisibility(View.GONE);
		buttonNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// offset moves forward before the check, and the bound is the total size reported
				// by the task made in onCreate, not the new local task below. With limit 20 and a
				// total of 45, presses load offsets 20 and 40; a third press gives 60, which fails
				// the check and sends no request.
				offset += limit;
				if(offset < task.getTotalSize()){
					final MelonTask task = new MelonTask(SongByPlayList.this, SongByPlayList.this, lv, names, dataSelected, new Button[] {buttonPrev, buttonNext}, new int[] {offset, limit});
					if (shared == 1)
					{
						task.execute("http://203.0.113.10:8000/mapi/playlists/"+playListId+"/song?limit="+limit+"&offset="+offset);

					} 
					else task.execute("http://203.0.113.10:8000/mapi/"+userId+"/playlists/"+playListId+"/song?limit="+limit+"&offset="+offset);

				}
			}
		});

		buttonPrev.setVisibility(View.GONE);
		buttonPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving back from offset 40 loads 20 and then 0; one more press gives -20, which
				// fails the check and sends no request.
				offset -= limit;
				if(offset >= 0){
					MelonTask task = new MelonTask(SongByPlayList.this, SongByPlayList.this, lv, names, dataSelected, new Button[] {buttonPrev, buttonNext}, new int[] {offset, limit});
					if (shared == 1)
					{
						task.execute("http://203.0.113.10:8000/mapi/playlists/"+playListId+"/song?limit="+limit+"&offset="+offset);

					} 
					else task.execute("http://203.0.113.10:8000/mapi/"+userId+"/playlists/"+playListId+"/song?limit="+limit+"&offset="+offset);

				}
			}
		});

		// Details of the first ticked song go as top-level extras, and the whole selection goes as
		// a parcel. The button is made visible only after a tick leaves the selection non-empty,
		// which entry 0 relies on.
		buttonPlay.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {		

				Bundle bundle = new Bundle();
				bundle.putInt("userId", userId);
				bundle.putInt("logStatus", logStatus);	
				bundle.putInt("pos", 0);
				bundle.putInt("songId", dataSelected.get(0).getSongId());
				bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
				bundle.putInt("playTime", dataSelected.get(0).getPlaytime());
				bundle.putInt("restart", 1);
				bundle.putString("songName", dataSelected.get(0).getSongName());
				bundle.putString("albumName", dataSelected.get(0).getAlbumName());
				bundle.putString("artistName", dataSelected.get(0).getArtistName());
				// The playing table and the parcel are emptied first, so the new queue holds only
				// the current selection.
				dbHelper.open();
				dbHelper.deleteAllPlaying();
				dbHelper.close();
				dataParcer3.clear();
				// Each song is stored with its index as the last argument, which keeps the playing
				// table in selection order; the database is opened and closed around each insert.
				for(int i=0;i<dataSelected.size();i++){
					dbHelper.open();
					dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0, dataSelected.get(i).getArtistName(), 0, "", dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName(), dataSelected.get(i).getPlaytime(), 1, i);
					dbHelper.close();
					SongList s = new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), dataSelected.get(i).getArtistName(), dataSelected.get(i).getAlbumName(), null, dataSelected.get(i).getAlbumId(), dataSelected.get(i).getPlaytime(),dataSelected.get(i).getSlfLyricYN());
					dataParcer3.add(s);
				}
				Log.i("Melon", "textLyric = "+dataSelected.get(0).getSlfLyricYN());
				bundle.putParcelable("dataParcer", dataParcer3);
				Intent myIntent = new Intent(SongByPlayList.this, StreamingDummy.class);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});


		// Joins the ticked ids with commas and no leading comma: ids 12, 7 and 30 give "12,7,30".
		buttonDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String song = "";
				for(int i=0;i<dataSelected.size();i++){
					if(i > 0){
						song += ","+dataSelected.get(i).getSongId();
					}
					else{
						song += dataSelected.get(i).getSongId();
					}
				}

				PlayListDeleteTask task = new PlayListDeleteTask();
				// Parameters are the playlist id as text, then the id list.
				task.execute(playListId+"",song);

			}
		});

		// One listener serves all five navigation buttons and is given the user and login state
		// first.
		clickListener cl = new clickListener(getApplicationContext(), this);

		cl.setUserLog(userId, logStatus);

		Button buttonHome = (Button)findViewById(R.id.homeList);
		buttonHome.setOnClickListener(cl);

		Button buttonLibrary = (Button)findViewById(R.id.libraryList);
		buttonLibrary.setOnClickListener(cl);

		Button buttonPlayList = (Button)findViewById(R.id.playlistList);
		// The playlist button gets the highlighted background to mark the current section.
		buttonPlayList.setBackgroundResource(R.drawable.playlist1);
		buttonPlayList.setOnClickListener(cl);
		
		Button buttonSetting = (Button)findViewById(R.id.settingList);
		buttonSetting.setOnClickListener(cl);
		
		Button buttonSearch = (Button)findViewById(R.id.searchList);
		buttonSearch.setOnClickListener(cl);

	}

	/**
	 * The order argument places the items as MelOn 0, Add Song 2, Setting 4, About 5, Close 6.
	 * logMenu 0 disables Add Song, 2 hides it, and any other value leaves it active.
	 */
	public void populateMenu(Menu menu){
		menu.setQwertyMode(true);

		MenuItem mnu1 = menu.add(0, MenuMelOn, 0, "MelOn");        
		mnu1.setAlphabeticShortcut('d');
		mnu1.setIcon(R.drawable.menu_melon);

		MenuItem mnu3 = menu.add(0, MenuAddSong, 2, "Add Song");
		mnu3.setNumericShortcut('s');
		mnu3.setIcon(R.drawable.menu_addsong);
		if(logMenu == 0){
			mnu3.setEnabled(false);
		}
		else if(logMenu == 2){
			mnu3.setVisible(false);
		}

		MenuItem mnu6 = menu.add(0, MenuAbout, 5, "About");
		mnu6.setAlphabeticShortcut('p');
		mnu6.setIcon(R.drawable.iconmelon);

		MenuItem mnu7 = menu.add(0, MenuClose, 6, "Close");  
		mnu7.setNumericShortcut('a');
		mnu7.setIcon(R.drawable.menu_close);
		
		MenuItem mnu8 = menu.add(0, MenuSetting, 4, "Setting");  
		mnu8.setNumericShortcut('a');
		mnu8.setIcon(R.drawable.setting_icon);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){ 
		// The menu is cleared and rebuilt each time it opens, so the logMenu rules are applied
		// again; the method returns the super onCreateOptionsMenu result.
		menu.clear();
		if(downloaded == false)
			populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Ids that applyMenuChoice does not handle fall through to the default handling.
		return (applyMenuChoice(item) || super.onOptionsItemSelected(item));   
	}

	/**
	 * Returns true for the five ids in the switch and false for any other id.
	 */
	public boolean applyMenuChoice(MenuItem item){
		boolean flagResult = true;

		switch (item.getItemId()){
		case MenuMelOn: {
			menuFunction.doMenuMelon();
			break;
		}

		case MenuAddSong: {
			showAddToPlaylist();
			break;
		}
		
		case MenuAbout: {
			menuFunction.doMenuAbout();
			break;
		}

		case MenuClose: {
			menuFunction.doMenuClose();
			break;
		}
		
		case MenuSetting: {
			menuFunction.doMenuSetting();
			break;
		}

		default: {
			flagResult = false;
			break;
		}
		}
		return flagResult;
	}

	/**
	 * Reads every song from the local database. If there is at least one, it shows a checklist
	 * dialog whose Add button sends the ticked ids to PlayListAddTask. If the library is empty, it
	 * shows a message whose OK closes the activity.
	 */
	public void showAddToPlaylist(){
		dbHelper.open();
		final Cursor c = dbHelper.fetchAllSong();
		// Lets the activity manage the cursor across its own lifecycle.
		startManagingCursor(c);
		if (c.moveToFirst())
		{
			// The dialog keeps its rows and ticks in lists of its own, so the page behind it and
			// its selection stay as they were.
			final ArrayList<DataList> dataSelected = new ArrayList<DataList>();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Add To Playlist");

			ListView modeList = new ListView(this);
			final ArrayList<DataList> names = new ArrayList<DataList>();
			// Columns are read by position: 0 id, 1 name, 2 artist id, 3 artist name, 4 genre id,
			// 5 genre, 6 album id, 7 album name, 8 playtime, 9 lyric flag.
			do {
				final DataList dl = new DataList();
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
				// A new dbFunct is built for each row to look up the content type by the song id
				// as text.
				dl.setDrmType(new dbFunct(getApplicationContext()).getContentType(Integer.toString(c.getInt(0))));
				names.add(dl);
				// The path is the download folder plus the id, so song 42 maps to PATH followed by
				// "42".
				Song song = new Song(c.getInt(0) ,c.getString(1), c.getString(3), c.getString(7), PATH+""+c.getInt(0),c.getInt(6),c.getInt(8),c.getInt(4),c.getString(9));
				dataParcer.add(song);
			} while (c.moveToNext());

			SongAdapterList adapter1 = new SongAdapterList(this, names, false, false);
			modeList.setAdapter(adapter1);
			// The database is closed only after every row has been read from the cursor.
			dbHelper.close();
			
			builder.setView(modeList);
			builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					String song = "";
					for(int i=0;i<dataSelected.size();i++){
						if(i > 0){
							song += ","+dataSelected.get(i).getSongId();
						}
						else{
							song += dataSelected.get(i).getSongId();
						}
					}

					PlayListAddTask task = new PlayListAddTask();
					// Three parameters reach the add call as the playlist id, an empty string and
					// the id list. With nothing ticked, the list is "" and the task still runs.
					task.execute(playListId+"","",song);
				}
			});

			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			Dialog dialog = builder.create();

			modeList.setOnItemClickListener(new OnItemClickListener() { 

				@Override 
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) { 

					// Same toggle as on the page, but it works on the dialog's local names and
					// dataSelected lists.
					RelativeLayout rowLayout = (RelativeLayout) arg1;

					DataList pilihan = (DataList) arg0.getAdapter().getItem(position);                       

					final CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);                          

					if (checkbox.isChecked()) {
						checkbox.setChecked(false);
						names.get(position).setCheckBefore(false);
						dataSelected.remove(pilihan);
					}
					else{
						checkbox.setChecked(true);
						names.get(position).setCheckBefore(true);
						dataSelected.add(pilihan);
						Log.i("ADD", "Data Pilihan Added" + pilihan.getSongId());
					}
				}
			});

			dialog.show();            
		}
		else
		{
			AlertDialog.Builder pesan = new AlertDialog.Builder(this);
			pesan.setMessage("Song List Empty").setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// With no library songs to offer, confirming the message closes the whole
					// activity.
					finish();
				}
			});
			AlertDialog alert = pesan.create();
			alert.show();
		}
	}

	/**
	 * Shows a progress dialog, then checks the connection and authenticates in the background
	 * before asking the server to add the songs. onPostExecute reports the outcome and relaunches
	 * the activity.
	 */
	private class PlayListAddTask extends AsyncTask<String, Void, String> {        

		ProgressDialog dialog = new ProgressDialog(SongByPlayList.this);

		protected void onPreExecute() {
			//NOTE: You can call UI Element here.        

			//Start Progress Dialog (Message)       
			dialog.setMessage("Please wait...");
			dialog.show();
		}


		@Override
		protected String doInBackground(String... urls) { 
			String[] s = new String[2];

			String entity = "";

			for(int i=1;i<urls.length;i++){
				s[i-1] = urls[i];
			}

			// No connection and a failed authentication both give "false", so the user sees the
			// failure message in either case.
			if(checkInternet.isInternetOn() == true){

				if(!Splash.conn.httpMelonAuthenticate().equalsIgnoreCase("false")){
					Log.i("Melon", "MenuFunction - Authenticate done!");
					entity = Splash.conn.httpMelonPlayListAddPut(userId, urls[0], urls[1], urls[2]);
					Log.i("ADD TO PLAYLIST", entity);
				}

				else{
					Log.e("Melon","MenuFunction - Authenticate failed!");
					entity = "false";
				}
			}
			else{
				entity = "false";
			}

			return entity;

		}

		@Override
		protected void onPostExecute(String entity) {
			String hasil = "";

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// Any reply other than "false", in any letter case, counts as success.
			if(entity.equalsIgnoreCase("false")){
				hasil = "Failed to add song";
			}
			else{
				hasil = "Song added";
			}


			AlertDialog.Builder pesan = new AlertDialog.Builder(SongByPlayList.this);
			pesan.setMessage(hasil)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

					// The relaunch bundle carries "shared" on, so the new instance loads the
					// playlist through the same path.
					Bundle bundle = new Bundle();
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);	
					bundle.putInt("logMenu", logMenu);
					bundle.putInt("playListId", playListId);
					bundle.putString("logtitle", playlistname);
					bundle.putInt("shared", shared);

					// A fresh instance is started and this one finished, so the playlist reloads
					// from offset 0 with the change applied.
					Intent myIntent = new Intent(SongByPlayList.this, SongByPlayList.class);
					myIntent.putExtras(bundle);
					startActivity(myIntent);
					finish();
				}
			});
			alert = pesan.create();
			alert.show();
		}
	}

	/**
	 * Same flow as PlayListAddTask, but it calls the remove endpoint with the playlist id and the
	 * comma-joined song ids.
	 */
	private class PlayListDeleteTask extends AsyncTask<String, Void, String> {        

		ProgressDialog dialog = new ProgressDialog(SongByPlayList.this);

		protected void onPreExecute() {
			//NOTE: You can call UI Element here.        

			//Start Progress Dialog (Message)       
			dialog.setMessage("Please wait...");
			dialog.show();
		}


		@Override
		protected String doInBackground(String... urls) { 
			String[] s = new String[2];

			String entity = "";
			
			for(int i=1;i<urls.length;i++){
				s[i-1] = urls[i];
			}

			if(checkInternet.isInternetOn() == true){

				if(!Splash.conn.httpMelonAuthenticate().equalsIgnoreCase("false")){
					Log.i("Melon", "MenuFunction - Authenticate done!");
					// urls[0] is the playlist id and urls[1] is the comma-joined id list built by
					// the delete button.
					entity = Splash.conn.httpMelonPlayListRemovePut(userId, urls[0], urls[1]);
					Log.i("ADD TO PLAYLIST", entity);
				}

				else{
					Log.e("Melon","MenuFunction - Authenticate failed!");
					entity = "false";
				}
			}
			else{
				entity = "false";
			}

			return entity;

		}

		@Override
		protected void onPostExecute(String entity) {
			String hasil = "";

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if(entity.equalsIgnoreCase("false")){
				hasil = "Failed to delete song";
			}
			else{
				hasil = "Song deleted";
			}


			AlertDialog.Builder pesan = new AlertDialog.Builder(SongByPlayList.this);
			pesan.setMessage(hasil)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

					// Rebuilds the same extras this activity was started with, so the relaunched
					// list shows the playlist without the deleted songs.
					Bundle bundle = new Bundle();
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);	
					bundle.putInt("logMenu", logMenu);
					bundle.putInt("playListId", playListId);
					bundle.putString("logtitle", playlistname);
					bundle.putInt("shared", shared);

					Intent myIntent = new Intent(SongByPlayList.this, SongByPlayList.class);
					myIntent.putExtras(bundle);
					startActivity(myIntent);
					finish();
				}
			});
			alert = pesan.create();
			alert.show();
		}
	}

}
