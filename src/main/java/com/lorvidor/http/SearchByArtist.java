/*
 * Shows artist search results for a keyword passed in the launching intent, and lets the user page
 * through them, search again, or switch to song or album search. onCreate reads the page size from
 * Setting.getSetting and the login ids from the "login" preferences. It then starts a
 * MelonTaskArray2, handing it the list view, the names list and the Prev and Next buttons, and
 * requests the first page. The search button, Next and Prev each build a new task against that
 * same list and view, and they share the fields offset and keywordMapi: a search resets offset and
 * re-encodes the keyword, and paging reuses both. Tapping a result opens SearchByAlbum, and the
 * options menu passes its actions to MenuFunction.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.MelonTaskArray2;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class SearchByArtist extends Activity {

	/**
	 * Shared by every task created in this class; each task receives this same list together with
	 * lv.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>(); 
	SongAdapter adapter1;
	/** display alert */
	AlertDialog alert;
	/** ga diapa2in coy */
	EditText user;
	EditText password;
	EditText searchText;
	EditText playListName;
	String keyword;
	String keywordMapi;
	
	Spinner searchType;
	ListView lv;
	
	RelativeLayout atas;
	RelativeLayout bawah;
	ProgressDialog dialog;
	
	/** hide / show footerView */
	Button buttonNext;
	Button buttonPrev;
	ImageButton buttonDownload;
	ImageButton buttonAdd;
	
	int totalSize = 0;	
	/** variabel yang berubah jika user melakukan action prev&next */
	int offset = 0;
	/** Limit untuk nampilin 20 data */
	int limit = 20;
	/** Bit: 128, 192, 320 */
	int bit = 128;
	int logSearchArtist = 0;
	int userId;
	int logStatus;
	/** default searchBy = 0 ; berdasarkan kirim bundle dari halaman sebelum ini */
	int artistId = 0;
	int searchBy = 0;
	/** The task of the latest artist search, whose total bounds Next. */
	MelonTaskArray2 task;

	
	boolean selectAll = false;
	SongParcelable dataParcer = new SongParcelable();
	
	/** menu is populated only while not downloaded */
	boolean downloaded = false;
	MenuFunction menuFunction;	
	
	String songId;
	
	ByteArrayBuffer baf = new ByteArrayBuffer(50);
	
	SharedPreferences pref;
	CheckBox checkRemember;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.songlistsearch);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
		TextView title = (TextView) findViewById(R.id.title_list);
		searchType = (Spinner) findViewById(R.id.searchType);
		
		/**
		 * this section retrieving setting from database
		 */
		int[] setting = Setting.getSetting(SearchByArtist.this);
		// Setting.getSetting falls back to 20 and 128 when the settings table has no row, so limit
		// is at least defined; it is the page step for Next and Prev and is sent in every request.
		limit = setting[0];
		bit = setting[1];

	    lv = (ListView) findViewById(R.id.listSong);

		/** spinner shit here */
	    ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this,
	    	R.array.types_array, android.R.layout.simple_spinner_item);
	    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    searchType.setAdapter(adapter1);

		Bundle bundle = getIntent().getExtras();
		
		// Missing preferences give 0 for logStatus as well as userId; both values are passed on to
		// MenuFunction, to the click listener and to every activity started from here.
		pref = getSharedPreferences("login",MODE_PRIVATE);
		userId = pref.getInt("userId", 0); // 0 is the default value.
		logStatus = pref.getInt("logStatus", 0);
		keyword = bundle.getString("keyword");
		artistId = bundle.getInt("artistId");
		/** 0 by artist , 1 by song, 2 by album */
		searchBy = bundle.getInt("searchBy");
		// The spinner position follows searchBy, so 0, 1 and 2 select the first, second and third
		// entry of types_array.
		searchType.setSelection(searchBy);
		title.setText(""+keyword);
		
		menuFunction = new MenuFunction(SearchByArtist.this, SearchByArtist.this, userId, logStatus);
		
		searchText = (EditText) findViewById(R.id.searchText);
		searchText.setText(keyword);

		buttonDownload = (ImageButton) findViewById(R.id.btn_download);
		buttonAdd = (ImageButton) findViewById(R.id.btn_add);	
		
		// The download and add buttons and the header and button bars are hidden here, and no code
		// in this class shows them again.
		buttonDownload.setVisibility(View.INVISIBLE);
		buttonAdd.setVisibility(View.INVISIBLE);
		
		atas = (RelativeLayout) findViewById(R.id.layout_header);
		bawah = (RelativeLayout) findViewById(R.id.layout_btn);
		atas.setVisibility(View.GONE);
		bawah.setVisibility(View.GONE);
		
		LayoutInflater li = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView =  li.inflate(R.layout.btn_nextprev, null, false);
		// The third argument makes the footer holding Prev and Next unselectable, so it is not
		// treated as a result row; it is added before the first task is started.
		lv.addFooterView(footerView, null, false);
		
		/** find nextPrev button dengan cara inisialisasi */
		buttonNext = (Button) findViewById(R.id.next);
		buttonPrev = (Button) findViewById(R.id.prev);


		// The keyword is percent-encoded, e.g. "iwan fals" becomes "iwan%20fals" and "a&b"
		// becomes "a%26b".
		keywordMapi = Uri.encode(searchText.getText().toString());
		Log.i("Melon", "keyword = "+keywordMapi);

		
		/**
		 * in case of pagination make new Object 'task' then call 'task' inside of that object
		 */
		task = new MelonTaskArray2
		(SearchByArtist.this, SearchByArtist.this, lv, names, "SearchArtist",new Button[]{buttonPrev, buttonNext},new int[]{offset, limit});
		
		// The first request sends only keyword and limit, with no offset in the URL; the task gets
		// the starting offset of 0 through the int pair.
		task.execute(new String[] {"http://203.0.113.10:8000/mapi/search/integration/artist?keyword="+keywordMapi+
				"&limit="+limit});
		
		Button searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				
				// A new search starts at its first page.
				offset = 0;
				// offset is reset before the task is built so the task receives 0; the new task
				// replaces the field that Next reads for the total size, but it is executed only
				// in the Artist branch.
				task = new MelonTaskArray2
				(SearchByArtist.this, SearchByArtist.this, lv, names, "SearchArtist",new Button[]{buttonPrev, buttonNext},new int[]{offset, limit});
				// The branch is chosen from the spinner's displayed text, ignoring case: Song
				// opens Search with searchBy 1, Artist searches again here, and any other text
				// opens SearchByAlbum with searchBy 2.
				if (searchType.getSelectedItem().toString().equalsIgnoreCase("Song")) {
					Bundle bundle = new Bundle();
					bundle.putString("keyword", searchText.getText().toString());
					bundle.putInt("userId", userId);
					bundle.putInt("searchBy", 1);
					bundle.putInt("logStatus", logStatus);
					
					Intent myIntent = new Intent(v.getContext(), Search.class);
					myIntent.putExtras(bundle);
					// Together with finish(), this takes this screen off the back stack rather
					// than leaving a second search screen behind it.
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					finish();
				} else if (searchType.getSelectedItem().toString().equalsIgnoreCase("Artist")){
					logSearchArtist = 0;
					title.setText(""+searchText.getText().toString());
					// Paging afterwards uses this newly encoded keyword, so text edited without
					// pressing search does not affect Next or Prev.
					keywordMapi = Uri.encode(searchText.getText().toString());
					task.execute(new String[] {"http://203.0.113.10:8000/mapi/search/integration/artist?keyword="+keywordMapi+"&limit="+limit});
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("keyword", searchText.getText().toString());
					bundle.putInt("userId", userId);
					bundle.putInt("searchBy", 2);
					bundle.putInt("logStatus", logStatus);
					
					Intent myIntent = new Intent(v.getContext(), SearchByAlbum.class);
					myIntent.putExtras(bundle);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					finish();
				}
			}
		});
		
				
		/** this part triggering when user selected one of it by click */
		 
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

				Object o = arg0.getAdapter().getItem(position);

				DataList pilihan = (DataList) o;
				
				if (view != null) {
					Bundle bundle = new Bundle();
					bundle.putString("keyword", searchText.getText().toString());
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("searchBy", 0);
					// The entry's genre name and genre id are sent as artistName and artistId; the
					// artist name is only logged.
					bundle.putString("artistName", pilihan.getGenreName());
					bundle.putInt("artistId", pilihan.getGenreId());
					Log.i("Melon", "" + pilihan.getArtistName());
					
					Intent myIntent = new Intent(SearchByArtist.this, SearchByAlbum.class);
					myIntent.putExtras(bundle);
					// Unlike the search button, this neither sets CLEAR_TOP nor finishes, so Back
					// returns to these results.
					startActivity(myIntent);
				}


			}
		});
	    
	    buttonNext.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	
			// With limit 20, the first Next asks for offset 20; offset moves and the request is
			// sent only if 20 is below the total.
			  
			// This task is the field set by the latest search, because the local task below is
			// declared after this line; its total size is the bound.
			if (offset + limit < task.getTotalSize()) {
			// With limit 20 and a total of 45, offset goes 0 to 20 (20 < 45), then 20 to 40 (40 <
			// 45), and at 40 the check 60 < 45 fails, so nothing more is sent.
			offset = offset + limit;
			
			MelonTaskArray2 task = new MelonTaskArray2
			(SearchByArtist.this, SearchByArtist.this, lv, names, "SearchArtist",new Button[]{buttonPrev, buttonNext},new int[]{offset, limit});
			// Paged requests add offset to the URL, and keywordMapi holds the keyword of the
			// latest search.
			task.execute(new String[] {"http://203.0.113.10:8000/mapi/search/integration/artist?keyword="+keywordMapi+
						"&limit="+limit+"&offset="+offset});
			}
	        }
	    });
	    // Both paging buttons start hidden; each task receives them in the Button array, Prev
	    // first and then Next.
	    buttonNext.setVisibility(View.GONE);

	    buttonPrev.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
				// Prev moves offset and sends a request only while the new offset is zero or more.
				
				if (offset - limit >= 0) {
				// With limit 20, offset 40 goes back to 20 and then to 0; at 0 the check 0 - 20 >=
				// 0 fails and no request is sent.
				offset = offset - limit;
				
				MelonTaskArray2 task = new MelonTaskArray2
				(SearchByArtist.this, SearchByArtist.this, lv, names, "SearchArtist",new Button[]{buttonPrev, buttonNext},new int[]{offset, limit});
				// This local task is not stored in the field, so Next keeps using the total from
				// the task of the last search.
				task.execute(new String[] {"http://203.0.113.10:8000/mapi/search/integration/artist?keyword="+keywordMapi+
											"&limit="+limit+"&offset="+offset});
				}
	        }
	    });
	    buttonPrev.setVisibility(View.GONE);		
		 
		// One listener serves the four navigation buttons, and it gets userId and logStatus before
		// any of them can be clicked.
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
	}
 
	/* Creates the menu items */
	public void populateMenu(Menu menu) {
		menu.setQwertyMode(true);

		// The order values 0, 6, 8 and 7 put About before Close in the menu, even though Close is
		// added first.
		MenuItem mnu5 = menu.add(0, MenuMelOn, 0, "Melon"); 
		mnu5.setAlphabeticShortcut('m');
		mnu5.setIcon(R.drawable.menu_melon);

		MenuItem mnu7 = menu.add(0, MenuSetting, 6, "Setting");
		mnu7.setNumericShortcut('n');
		mnu7.setIcon(R.drawable.setting_icon);

		MenuItem mnu8 = menu.add(0, MenuClose, 8, "Close");
		mnu8.setNumericShortcut('c');
		mnu8.setIcon(R.drawable.menu_close);
        
		MenuItem mnu9 = menu.add(0, MenuAbout, 7, "About");
		mnu9.setNumericShortcut('a');
		mnu9.setIcon(R.drawable.iconmelon);
	}
	
    /* Menu item ids */
	public static final int MenuMelOn = Menu.FIRST+5;
	/**
	 * With Menu.FIRST at 1, MenuMelOn, MenuSetting, MenuClose and MenuAbout are 6, 8, 9 and 10.
	 */
	public static final int MenuSetting = Menu.FIRST+7;
	public static final int MenuClose = Menu.FIRST+8;
	public static final int MenuAbout = Menu.FIRST+9;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on each preparation; clear() keeps items from being added twice, and
		// while downloaded is true the menu stays empty.
		menu.clear();
		if (!downloaded) {
			populateMenu(menu);
		}
		return (super.onCreateOptionsMenu(menu));

	}
	
	/* Handles item selections */
	public boolean applyMenuChoice(MenuItem item) {
	   // Unknown ids return false, so onOptionsItemSelected passes them to the superclass.
	   switch (item.getItemId()) {

	   		case MenuMelOn: menuFunction.doMenuMelon(); 
	   		break;
	   
	   		case MenuSetting: menuFunction.doMenuSetting(); 
	   		break;
	   		
	   		case MenuClose: menuFunction.doMenuClose(); 
	   		break;
	   		
	   		case MenuAbout: menuFunction.doMenuAbout(); 
	   		break;
	   		
	   		default:
	   		return false;
	   }

	   return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   return (applyMenuChoice(item) || super.onOptionsItemSelected(item));
	}
}
