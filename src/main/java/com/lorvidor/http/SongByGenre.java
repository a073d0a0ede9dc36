/*
 * Shows one genre's songs as a paged list fetched from a web API by MelonTask, and lets the user
 * tick songs to download, add to a playlist or stream. onCreate reads the page size and bitrate
 * from Setting, the login state from the "login" preferences and the genre from the launching
 * intent, then starts the first fetch. The lists names (rows on screen) and dataSelected (ticked
 * rows) are handed to every MelonTask and to MenuFunction's select calls. The download, add and
 * play buttons are shown or hidden by whether dataSelected is empty. Next and Prev move offset by
 * limit and start a new task for that page; Play copies the selection into the playing table and a
 * parcel before opening StreamingDummy.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.DownloadBox;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.MelonTask;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class SongByGenre extends Activity{
	/**
	 * Menu ids are offsets from Menu.FIRST; applyMenuChoice switches on these same values, so each
	 * must stay distinct.
	 */
	public static final int MenuMelOn = Menu.FIRST + 5;
	public static final int MenuSetting = Menu.FIRST + 7;
	public static final int MenuClose = Menu.FIRST + 8;
	public static final int MenuAbout = Menu.FIRST + 9;

	CheckBox checkRemember;
	ProgressDialog dialog;
	TodoDbAdapter dbHelper;
	EditText playListName;
	EditText password;
	EditText user;
	MenuFunction menuFunction;
	AlertDialog alert;
	Button buttonNext;
	Button buttonPrev;
	ImageButton buttonDownload;
	ImageButton buttonAdd;
	ImageButton buttonPlay;
	SongAdapter adapter1;
	int userId;
	int logStatus;
	int genreId;
	String songId;
	ListView lv;
	String loggenre;
	/**
	 * names holds the rows of the page on screen and dataSelected the ticked ones; both are shared
	 * by reference with each MelonTask and MenuFunction call, so they must not be replaced with
	 * new lists.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	int totalSize = 0;
	/**
	 * offset is the index of the first song on the current page and changes only through the Next
	 * and Prev handlers; limit is the page size, overwritten in onCreate from the settings.
	 */
	int offset = 0, limit=20;
	int bit = 128;
	boolean selectAll = false;
	String PATH =  Environment.getExternalStorageDirectory()+"/download/melon/";
	SharedPreferences pref;

	SongParcelable dataParcer = new SongParcelable();
	boolean downloaded = false;
	/**
	 * Holds the songs sent to StreamingDummy; it is a field reused across Play clicks, so it is
	 * cleared before each refill.
	 */
	ByteArrayBuffer baf = new ByteArrayBuffer(50);
	SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   

		setContentView(R.layout.songlist_all);
		
		TextView title = (TextView) findViewById(R.id.title_list);
		
		//-----------Database-----------------------------
		dbHelper = new TodoDbAdapter(this);	
		//-------------------------------------------

		int[] setting = Setting.getSetting(this);
		// getSetting's array carries the page size at index 0 and the bitrate at index 1.
		limit = setting[0];
		bit = setting[1];
		lv = (ListView) findViewById(R.id.listSong);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.btn_nextprev, null, false);
		// The footer holds the Next and Prev buttons and is added as not selectable, so taps on it
		// never reach the item click listener.
		lv.addFooterView(footerView, null, false);
		buttonNext = (Button) findViewById(R.id.next);
		buttonPrev = (Button) findViewById(R.id.prev);
		buttonDownload = (ImageButton) findViewById(R.id.btn_download);
		buttonAdd = (ImageButton) findViewById(R.id.btn_add);
		buttonPlay = (ImageButton) findViewById(R.id.btn_play2);
		buttonDownload.setVisibility(View.INVISIBLE);
		buttonAdd.setVisibility(View.INVISIBLE);

		// getExtras returns null when the launching intent carries no extras, so whoever opens
		// this screen must supply genreId and loggenre or the next lines fail.
		Bundle bundle = getIntent().getExtras();
		pref = getSharedPreferences("login", MODE_PRIVATE);
		// A userId of 0, the default when nobody has logged in, is what the download handler
		// treats as logged out.
		userId = pref.getInt("userId",0);
		logStatus = pref.getInt("logStatus",0);
		genreId = bundle.getInt("genreId");
		loggenre = bundle.getString("loggenre");		
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
		title.setText(loggenre);
		
		// MelonTask gets a copy of offset and limit in a new array, so later changes to the fields
		// reach only tasks created after them. The first request carries no offset parameter.
		final MelonTask task = new MelonTask(this, this, lv, names, dataSelected, new Button[]{ buttonPrev, buttonNext }, new int[]{offset,limit});
		task.execute(
				"http://203.0.113.10:8000/mapi/songs/genre?limit="+limit+"&genreId="+genreId,
				Integer.toString(genreId));

		final CheckBox checkboxall = (CheckBox) findViewById(R.id.checkbox2);
		checkboxall.setChecked(false);
		// The click has already toggled the box, so isChecked gives the new state; unchecking
		// clears the selection through MenuFunction and hides the action buttons once dataSelected
		// is empty, checking selects the whole page and shows them.
		checkboxall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				Log.i("Melon","name size"+names.size());
				if (cb.getId() == R.id.checkbox2) {
					if (!cb.isChecked()){
						cb.setChecked(false);
						menuFunction.doMenuDeselectAll(dataSelected, names, lv);
						if (dataSelected.size() == 0){
							buttonDownload.setVisibility(View.INVISIBLE);
							buttonAdd.setVisibility(View.INVISIBLE);
							buttonPlay.setVisibility(View.INVISIBLE);
						}						
					}else{
						cb.setChecked(true);
						menuFunction.doMenuSelectAll(dataSelected, names, lv);
						if (dataSelected.size() >0){
							buttonDownload.setVisibility(View.VISIBLE);
							buttonAdd.setVisibility(View.VISIBLE);
							buttonPlay.setVisibility(View.VISIBLE);
						}												
					}
				}
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			RelativeLayout rowLayout;
			// argument position gives the index of item which is clicked
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				
				// The adapter's item is the same DataList object kept in names, so removing it
				// from dataSelected by equality and flagging names at the same position stay in
				// step; this relies on list positions matching indexes in names, which holds
				// because no header view is added.
				Object o = parent.getAdapter().getItem(position);
				DataList pilihan = (DataList) o;							

				if (view != null){					
					rowLayout = (RelativeLayout)view;			        
					CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
					if (checkbox.isChecked()){ 
						checkbox.setChecked(false);
						dataSelected.remove(pilihan);
						// setCheckBefore records the tick on the data item so a recycled row can
						// restore its checkbox.
						names.get(position).setCheckBefore(false);
						if (dataSelected.size() == 0){
							buttonDownload.setVisibility(View.INVISIBLE);
							buttonAdd.setVisibility(View.INVISIBLE);
							buttonPlay.setVisibility(View.INVISIBLE);
						}						
					}else{
						checkbox.setChecked(true);
						dataSelected.add(pilihan);
						names.get(position).setCheckBefore(true);
						if (dataSelected.size() > 0){
							buttonDownload.setVisibility(View.VISIBLE);
							buttonAdd.setVisibility(View.VISIBLE);
							buttonPlay.setVisibility(View.VISIBLE);
						}	
						Log.i("ADD","Data Pilihan Added"+pilihan.getSongId());
					}					

				}	
			}  
		});

		buttonNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The offset moves only when a page loads. With limit 20 and a total of 45, pages
				// start at 0, 20 and 40; a click on the last one stays at 40 and loads nothing.
				if (offset + limit < task.getTotalSize()){
					offset += limit;
					// Each page load builds a new MelonTask, because an AsyncTask can be executed
					// only once.
					MelonTask task2 = new MelonTask(SongByGenre.this,SongByGenre.this,lv,names,
							dataSelected, new Button[]{ buttonPrev, buttonNext },
							new int[]{offset,limit});
					task2.execute(
							"http://203.0.113.10:8000/mapi/songs/genre?genreId="+genreId+"&limit="+limit+"&offset="+offset);
				}					
			}
		});
		// Both paging buttons start hidden; they are passed to every MelonTask, which receives
		// them for showing.
		buttonNext.setVisibility(View.GONE);
		buttonPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On the first page offset stays at 0 and nothing loads.
				if (offset - limit >= 0){
					offset -= limit;	
					MelonTask task2 = new MelonTask(SongByGenre.this,SongByGenre.this,lv,names,
							dataSelected, new Button[]{ buttonPrev, buttonNext },
							new int[]{offset,limit});
					task2.execute(
							"http://203.0.113.10:8000/mapi/songs/genre?genreId="+genreId+"&limit="+limit+"&offset="+offset);
				}				
			}
		});
		buttonPrev.setVisibility(View.GONE);
		
		//-----------------------------------------------------------
		//--------Add to Download Channel----------------------------
		//-----------------------------------------------------------
		buttonDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Downloads need a logged-in user; otherwise a dialog offers Login, which is given
				// this class, the genre id and name.
				if (userId <= 0){
					AlertDialog.Builder pesan = new AlertDialog.Builder(SongByGenre.this);
					pesan.setMessage("Anda harus login terlebih dahulu")
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Login login = new Login(SongByGenre.this,SongByGenre.this, SongByGenre.class,genreId,loggenre);
							login.show();											          						             
						}
					});

					AlertDialog alert = pesan.create();
					alert.show();
				}else{
					new DownloadBox(dataSelected,SongByGenre.this,SongByGenre.this,userId);	
				}	

			}
		});
		//-----------------------------------------------------------
		//--------Add to Playlist Channel----------------------------
		//-----------------------------------------------------------
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				// songId is never assigned in this class, so it is passed as null.
				menuFunction.doMenuAddToPlaylist(this.getClass(),playList, dataSelected, songId);
			}
		});
		//-----------------------------------------------------------
		//--------Add to Streaming Channel----------------------------
		//-----------------------------------------------------------
	
		buttonPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// The first selected song is the one to start, so its details go in the bundle
				// with pos 0; get(0) throws if nothing is selected.
				Bundle bundle = new Bundle();			
				bundle.putInt("userId",userId);
				bundle.putInt("logStatus",logStatus);
				bundle.putInt("pos",0);
				bundle.putInt("songId",dataSelected.get(0).getSongId());
				bundle.putInt("albumID",dataSelected.get(0).getAlbumId());
				bundle.putInt("playTime",dataSelected.get(0).getPlaytime());
				bundle.putInt("restart",1);
				bundle.putString("songName", dataSelected.get(0).getSongName());
				bundle.putString("albumName", dataSelected.get(0).getAlbumName());
				bundle.putString("artistName", dataSelected.get(0).getArtistName());
		
		    	dbHelper.open(); 
		    	// The playing table and the parcel are emptied before refilling, so they hold only
		    	// this selection, with i as each song's order.
		    	dbHelper.deleteAllPlaying();
				dbHelper.close();
				dataParcer3.clear();
		    	int i;
		    	for (i=0; i<dataSelected.size(); i++) {
			    	// The database is opened and closed around each insert, so no connection stays
			    	// open between rows.
			    	dbHelper.open();

			    	dbHelper.addPlaying(dataSelected.get(i).getSongId(), 
			    			dataSelected.get(i).getSongName() , 0 , 
			    			dataSelected.get(i).getArtistName(), 0, "", 
			    			dataSelected.get(i).getAlbumId(),dataSelected.get(i).getAlbumName(),
			    			dataSelected.get(i).getPlaytime(),1, i) ;
			    	dbHelper.close();
			    	// The lyrics field is passed as null; only the SlfLyricYN flag is carried
			    	// over.
			    	SongList s = new SongList(dataSelected.get(i).getSongId(), 
			    			dataSelected.get(i).getSongName(),
			    			dataSelected.get(i).getArtistName(), 
			    			dataSelected.get(i).getAlbumName(), null, 
			    			dataSelected.get(i).getAlbumId(),
			    			dataSelected.get(i).getPlaytime(),
			    			dataSelected.get(i).getSlfLyricYN());
			    	dataParcer3.add(s);	
			    }		    	
		    	
				Log.i("Melon","textLyric = "+dataSelected.get(0).getSlfLyricYN());	
			
				
				bundle.putParcelable("dataParcer", dataParcer3);
				Intent myIntent = new Intent(SongByGenre.this,
						StreamingDummy.class);
				myIntent.putExtras(bundle);				
				SongByGenre.this.startActivity(myIntent);
			}
		});
		
		// One clickListener serves all five navigation buttons and carries the user id and login
		// status.
		clickListener cl = new clickListener(getApplicationContext(),this);
		cl.setUserLog(userId, logStatus);
		Button buttonHomes = (Button) findViewById(R.id.homeList);
		buttonHomes.setOnClickListener(cl);
		Button buttonLibrary = (Button) findViewById(R.id.libraryList);
		buttonLibrary.setOnClickListener(cl);
		Button buttonPlayList = (Button) findViewById(R.id.playlistList);
		buttonPlayList.setOnClickListener(cl);
		Button buttonSettings = (Button) findViewById(R.id.settingList);
		buttonSettings.setOnClickListener(cl);
		Button buttonSearch = (Button) findViewById(R.id.searchList);
		buttonSearch.setOnClickListener(cl);

    }

	public void populateMenu(Menu menu) {        
		menu.setQwertyMode(true);

		// The third argument to add is the sort order, so the menu shows Melon, Setting, About,
		// Close even though Close is added before About.
		MenuItem mWork5 = menu.add(0, MenuMelOn, 0, "Melon");
		mWork5.setAlphabeticShortcut('m');
		mWork5.setIcon(R.drawable.menu_melon);		
		//-----------------------------
		MenuItem mWork7 = menu.add(0, MenuSetting, 6, "Setting");
		mWork7.setAlphabeticShortcut('n');
		mWork7.setIcon(R.drawable.setting_icon);

		MenuItem mWork8 = menu.add(0, MenuClose, 8, "Close");
		mWork8.setNumericShortcut('c');
		mWork8.setIcon(R.drawable.menu_close); 

		MenuItem mWork9 = menu.add(0, MenuAbout, 7, "About");
		mWork9.setNumericShortcut('a');
		mWork9.setIcon(R.drawable.iconmelon); 
	}	
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing the menu and rebuilding it each time it opens lets the downloaded flag decide
		// whether items appear.
		menu.clear();
		
		if (downloaded == false){
			populateMenu(menu);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
    /**
     * Returns false for an id it does not know, so onOptionsItemSelected passes that item to the
     * superclass.
     */
    public boolean applyMenuChoice(MenuItem item) {
    	boolean handled = true;
		switch (item.getItemId()) {
		case MenuMelOn:
			menuFunction.doMenuMelon();
			break;
			
		case MenuSetting:
			menuFunction.doMenuSetting();
			break;
		case MenuClose:
			menuFunction.doMenuClose();
			break;
		case MenuAbout:
			menuFunction.doMenuAbout();
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}	    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle menu item selection
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}
	
	@Override 
    protected void onResume() { 
		super.onResume(); 
		// Every return to this screen, the first one after onCreate included, drops the whole
		// selection, so a song ticked before leaving is not kept.
		menuFunction.doMenuDeselectAll(dataSelected, names, lv);
		if (dataSelected.size() == 0){
			buttonDownload.setVisibility(View.INVISIBLE);
			buttonAdd.setVisibility(View.INVISIBLE);
			buttonPlay.setVisibility(View.INVISIBLE);
		}						        
	}	


}
