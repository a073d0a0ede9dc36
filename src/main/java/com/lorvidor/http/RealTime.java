/*
 * Shows a pageable list of chart songs fetched by MelonTask and lets the user pick rows, then
 * download, add to a playlist or play the picked ones. onCreate reads the page size and login
 * state, starts the first fetch and wires every button. names and dataSelected are shared with
 * each MelonTask and with MenuFunction, so row flags, the selection list and the visibility of the
 * three action buttons have to stay in step. The action buttons show only while dataSelected is
 * non-empty. Download and add also need a positive userId; play writes the selection to the
 * playing table and a parcel before opening StreamingDummy.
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

/**
 * Acts as the click listener of the select-all checkbox; see onClick at the end of the class.
 */
public class RealTime extends Activity implements OnClickListener{
	
	/**
	 * Menu.FIRST is 1, so these ids are 6, 8, 9 and 10; applyMenuChoice switches on them.
	 */
	public static final int MenuMelOn = Menu.FIRST + 5;
	public static final int MenuSetting = Menu.FIRST + 7;
	public static final int MenuClose = Menu.FIRST + 8;
	public static final int MenuAbout = Menu.FIRST + 9;
	
	/**
	 * Rows of the current page, shared with each MelonTask and with MenuFunction select and
	 * deselect; the item listener indexes it by list position, so it has to line up with the
	 * adapter rows.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
    /**
     * Rows the user has picked; its size decides whether download, add and play are visible, and
     * play starts from element 0.
     */
    ArrayList<DataList>  dataSelected = new ArrayList<DataList>();
    ArrayList<DataList> playList = new ArrayList<DataList>();
	int totalSize = 0;
	/**
	 * offset is the first row of the current page and moves by limit; limit is replaced from
	 * Setting in onCreate.
	 */
	int offset = 0;
	int limit = 20;
	int bit = 128;
	boolean selectAll = false;
	SongAdapter adapter1;
	CheckBox checkboxall;
	ProgressDialog dialog;
	Button buttonNext;
	Button buttonPrev;
	ImageButton buttonAdd;
	ImageButton buttonPlay;
	ImageButton buttonDownload;
	EditText user;
	EditText password;
	EditText playListName;
	AlertDialog alert;
	MenuFunction menuFunction;
	ListView lv;
	SharedPreferences pref;
	/**
	 * userId 0, the preference default, or below counts as logged out and makes download and add
	 * ask for login first.
	 */
	int userId;
	int logStatus;
	String songId;
	private TodoDbAdapter dbHelper;
	SongParcelable dataParcer = new SongParcelable();
	boolean downloaded = false;
	ByteArrayBuffer baf = new ByteArrayBuffer(50);
	SongParcelableMySong dataParcer3 = new SongParcelableMySong();

	

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.songlist_all);
		TextView title = (TextView) findViewById(R.id.title_list);
        title.setText("Favorite");
        Log.i("Melon", "Data Selected : "+dataSelected.size());
        dbHelper = new TodoDbAdapter(this);
        // setting[0] becomes the page size used in every request and setting[1] is stored in bit.
        int [] setting = Setting.getSetting(RealTime.this);
		limit = setting[0];
		bit = setting[1];
		
		lv = (ListView) findViewById(R.id.listSong);

		// Login state is read once here; the listeners below use these copies.
		pref = getSharedPreferences("login",Context.MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
		
    	LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View footerView =layoutInflater.inflate(R.layout.btn_nextprev, null, false);
    	
    	// The footer holds the paging buttons and is added as non-selectable, so taps on it do not
    	// reach the item listener.
    	lv.addFooterView(footerView, null, false);
    	
		buttonNext = (Button) findViewById(R.id.next);
		buttonPrev = (Button) findViewById(R.id.prev);
		buttonDownload = (ImageButton) findViewById(R.id.btn_download);
		buttonAdd = (ImageButton) findViewById(R.id.btn_add);
		buttonPlay = (ImageButton) findViewById(R.id.btn_play2);
		buttonDownload.setVisibility(View.INVISIBLE);
		buttonAdd.setVisibility(View.INVISIBLE);
		buttonPlay.setVisibility(View.INVISIBLE);
		Button pagingButtons[] = {buttonPrev,buttonNext}; 
		// A fresh array holds the current values, so a later change to offset reaches a task only
		// through a new array, as the paging listeners build.
		int offsetlimit[] = {offset,limit};
		MelonTask task = new MelonTask(RealTime.this, this, lv,names,dataSelected, pagingButtons, offsetlimit);
		// The first request has no offset, so it starts at row 0.
		task.execute("http://203.0.113.10:8000/mapi/chart/daily?limit="+limit+"");
		checkboxall = (CheckBox) findViewById(R.id.checkbox2);
		checkboxall.setChecked(false);
		checkboxall.setOnClickListener(this);
		
		
		
		lv.setOnItemClickListener(new OnItemClickListener() {
			
			RelativeLayout rowLayout;

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
				// Toggle the row's checkbox and keep the selection in sync
				Object o = parent.getAdapter().getItem(position);
				DataList pilihan = (DataList)o;
				
				
				// The tapped row's own checkbox is flipped here, and the stored flag in names is
				// set to match.
				if (convertView != null) {
					rowLayout =  (RelativeLayout) convertView;
					
					CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
							
					if(checkbox.isChecked()){
						checkbox.setChecked(false);
						// remove drops the first element equal to pilihan, and the row's flag in
						// names is cleared to match the checkbox.
						dataSelected.remove(pilihan);
						names.get(position).setCheckBefore(false);
						Log.i("Melon", "Data Selected : "+dataSelected.size());
						// With the last pick removed the actions are hidden, which also keeps play
						// from reading an empty list.
						if(dataSelected.size() == 0){
							buttonDownload.setVisibility(View.INVISIBLE);
							buttonAdd.setVisibility(View.INVISIBLE);
							buttonPlay.setVisibility(View.INVISIBLE);
						}
					}else{
						checkbox.setChecked(true);
						dataSelected.add(pilihan);
						names.get(position).setCheckBefore(true);
						if(dataSelected.size() > 0){
							buttonDownload.setVisibility(View.VISIBLE);
							buttonAdd.setVisibility(View.VISIBLE);
							buttonPlay.setVisibility(View.VISIBLE);
						}
						
						Log.i("Melon", "Data Selected : "+dataSelected.size());
						Log.i("ADD", "Data Pilihan Added"+ pilihan.getSongId()+ pilihan.getSlfLyricYN());
					}
				}
						
			}
		});
		
buttonNext.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// offset moves forward only when the next page starts before the total. With limit
				// 20, offset goes 0 to 20 and the next page is requested from row 20.
				// task here is the one started in onCreate, not the page tasks created below, so
				// the total size always comes from that first request.
				if(offset + limit<task.getTotalSize()){
					offset = offset + limit;

					Button pagingButtons[] = {buttonPrev,buttonNext}; 
					int offsetlimit[] = {offset,limit};
					MelonTask task = new MelonTask(RealTime.this, RealTime.this, lv, names, dataSelected, pagingButtons, offsetlimit);
					task.execute("http://203.0.113.10:8000/mapi/chart/daily?limit="+limit+"&offset="+offset);
					// Select-all is unticked for the new page; dataSelected itself is not cleared
					// here.
					checkboxall.setChecked(false);
					
				}
				
			}
		});
        // Both paging buttons start hidden; they are passed to each MelonTask together with the
        // offset and limit.
        buttonNext.setVisibility(Button.GONE);
		
		buttonPrev.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With limit 20, offset goes from 20 back to 0, which requests the first page
				// again. On the first page it stays at 0.
				if(offset - limit>=0){
					offset = offset - limit; 
					Button pagingButtons[] = {buttonPrev,buttonNext}; 
					int offsetlimit[] = {offset,limit};
					MelonTask task = new MelonTask(RealTime.this, RealTime.this, lv, names, dataSelected, pagingButtons, offsetlimit);
					task.execute("http://203.0.113.10:8000/mapi/chart/daily?limit="+limit+"&offset="+offset);
					
				}
				
			}
		});
		buttonPrev.setVisibility(Button.GONE);
		
		buttonDownload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog cannot be cancelled, so its OK button is the only way out, and it
				// always opens Login for this activity.
				if(userId<= 0){
					AlertDialog.Builder pesan = new AlertDialog.Builder(RealTime.this);
					pesan.setMessage("Anda harus login terlebih dahulu")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Login login = new Login(RealTime.this, RealTime.this, RealTime.class, 0,null);
							login.show();
						}
					});
					AlertDialog alert = pesan.create();
					alert.show();
				}else{
					// DownloadBox is built with the selection and userId; nothing else is done
					// with the instance here.
					new DownloadBox(dataSelected, RealTime.this, RealTime.this, userId);
				}
			}
		});
		
		buttonAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(userId<=0){
					AlertDialog.Builder pesan = new AlertDialog.Builder(RealTime.this);
					pesan.setMessage("Anda harus login terlebih dahulu")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Login login = new Login(RealTime.this, RealTime.this, RealTime.class, 0,null);
							login.show();
						}
					});
					AlertDialog alert = pesan.create();
					alert.show();
				}else{
					// The selection goes to a playlist through MenuFunction, which is also given
					// playList and this class.
					menuFunction.doMenuAddToPlaylist(RealTime.class, playList, dataSelected, songId);
				}
				
			}
		});
		
		
		
		buttonPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bundle names the first selected song as the one to start (pos 0) with
				// restart 1. dataSelected is non-empty here because the button is shown only after
				// a check that it holds a row.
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
				
				// The playing queue and the parcel are cleared first so they hold only the current
				// selection.
				dbHelper.open();
				dbHelper.deleteAllPlaying();
				dbHelper.close();
				dataParcer3.clear();
				
				for(int i = 0; i < dataSelected.size(); i++){

					// The database is opened and closed around each insert. i goes in as the last
					// argument, so three picks are written with 0, 1 and 2, matching their order
					// in dataSelected and dataParcer3.
					dbHelper.open();
					dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0, dataSelected.get(i).getArtistName(), 0, "", dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName(), dataSelected.get(i).getPlaytime(), 1, i);
					dbHelper.close();
					
					// Each SongList copies the song's lyric flag from getSlfLyricYN, and its fifth
					// argument is left null.
					SongList s = new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), dataSelected.get(i).getArtistName(), 
							dataSelected.get(i).getAlbumName(), null, dataSelected.get(i).getAlbumId(), dataSelected.get(i).getPlaytime(), dataSelected.get(i).getSlfLyricYN());
					
					dataParcer3.add(s);
				
				}
				
				Log.i("Melon", "textLyric = "+dataSelected.get(0).getSlfLyricYN());
				bundle.putParcelable("dataParcer", dataParcer3);

				Intent myIntent = new Intent(RealTime.this, StreamingDummy.class);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			
			}
		});
		
		
		// One clickListener serves all five navigation buttons and gets the same user state as the
		// menu.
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
		
		
		
		
		
		
		
	}//onCreate
	
	
	public void populateMenu(Menu menu)
    {
        // Items are ordered by their third argument, not by the order they are added: Melon 0,
        // Setting 6, About 7, Close 8. So About appears before Close.
        menu.setQwertyMode(true);

    	MenuItem item = menu.add(0, MenuMelOn, 0, "Melon");
        item.setAlphabeticShortcut('m');
        item.setIcon(R.drawable.menu_melon);
       
        menu.add(0, MenuSetting, 6, "Setting")
        	.setIcon(R.drawable.setting_icon);
        
        MenuItem item8 = menu.add(0, MenuClose, 8, "Close");
        item8.setNumericShortcut('c');
        item8.setIcon(R.drawable.menu_close);

        MenuItem item9 = menu.add(0, MenuAbout, 7, "About");
        item9.setNumericShortcut('a');
        item9.setIcon(R.drawable.iconmelon);
        
        
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Clearing and rebuilding on every prepare keeps the menu from gaining duplicate items
		// each time it opens.
		menu.clear();
		populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	
	public boolean applyMenuChoice(MenuItem item)
	{
		
		
	    // Unknown ids fall through to false, so onOptionsItemSelected hands them to super.
	    switch (item.getItemId())
	    {
		    case MenuMelOn:
		    	menuFunction.doMenuMelon();
		    	return true;
	        
	        case MenuSetting:
	          	menuFunction.doMenuSetting();
	        	return true;

	        case MenuClose:
	        	menuFunction.doMenuClose();
	        	
	        	return true;
	        	
	    	case MenuAbout:
	    		menuFunction.doMenuAbout();
	    		return true;
	        
	    } 
	    
	    return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    return (applyMenuChoice(item) || super.onOptionsItemSelected(item));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen clears the selection, then hides the actions when nothing
		// remains.
		menuFunction.doMenuDeselectAll(dataSelected, names, lv);
		if(dataSelected.size() == 0){
			buttonDownload.setVisibility(View.INVISIBLE);
			buttonAdd.setVisibility(View.INVISIBLE);
			buttonPlay.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		CheckBox cb = (CheckBox) v;
		Log.i("Melon", "name size"+names.size());
			// Only a view with id checkbox2 is acted on; any other view falls through with no
			// effect.
			if (cb.getId() == R.id.checkbox2)
			{
				// A CheckBox has already flipped when onClick runs, so isChecked is the new state.
				// Unticked means deselect all, ticked means select all, and the action buttons
				// follow the resulting size.
				if(!cb.isChecked()){
					cb.setChecked(false);
					menuFunction.doMenuDeselectAll(dataSelected, names, lv);
					
					if(dataSelected.size() == 0){
						buttonDownload.setVisibility(View.INVISIBLE);
						buttonAdd.setVisibility(View.INVISIBLE);
						buttonPlay.setVisibility(View.INVISIBLE);
					}
				}else{
					cb.setChecked(true);
					menuFunction.doMenuSelectAll(dataSelected, names, lv);
					
					if(dataSelected.size() > 0){
						buttonDownload.setVisibility(View.VISIBLE);
						buttonAdd.setVisibility(View.VISIBLE);
						buttonPlay.setVisibility(View.VISIBLE);
					}
				}
			}
	}
	
	
	
	

	   
}
