/*
 * Shows paged song search results for a keyword and lets the user tick songs, then download them,
 * add them to a playlist or play them. onCreate reads the page size from settings, takes the
 * keyword and search mode from the starting intent, and runs a MelonTask for the first page. The
 * search, next and previous buttons each build a fresh task with a new offset for the same query.
 * The names and dataSelected lists are handed to every task and to MenuFunction, so row clicks,
 * the select-all box and onResume all edit one shared selection. The download, add and play
 * buttons are shown or hidden by that selection's size, and choosing Artist or Album in the
 * spinner passes the keyword to another screen and finishes this one.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
 * 
 * halaman yang menampilkan pencarian berdasarkan keyword
 * , dapat dilanjutkan dengan pencarian berdasarkan artis
 * 
 */
public class Search extends Activity{

	private TodoDbAdapter dbHelper;
	EditText user,password,searchText,playListName;
	AlertDialog alert;
	SongAdapter adapter1;
	/**
	 * names is the list passed to each MelonTask with the list view, and the row handler indexes
	 * it by list position. dataSelected holds the ticked DataList items and feeds the download,
	 * playlist and play actions.
	 */
	ArrayList<DataList> names=new ArrayList<DataList>();
	ArrayList<DataList> dataSelected=new ArrayList<DataList>();
	ArrayList<DataList> playList=new ArrayList<DataList>();
	ListView lv;
	CheckBox checkRemember;
	ProgressDialog dialog;
	SharedPreferences pref;
	ImageButton buttonDownload,buttonAdd,buttonPlay;
	Button buttonNext,buttonPrev;
	/**
	 * offset and limit go straight into the offset and limit query parameters. limit is replaced
	 * from settings in onCreate, and totalSize is the bound the next button checks against.
	 */
	int totalSize=0,offset=0,limit=20;
	int logSearch=0;
	Spinner searchType;
	String keyword,keywordMapi,albumName;
	String songId;
	MelonTask task;
	/**
	 * searchBy picks the title source in onCreate: 1 shows the keyword and 2 shows the album name.
	 * bit is overwritten by the second settings value.
	 */
	int logStatus,searchBy=1,bit=128;
	int userId;
	/**
	 * The menu ids are offsets from Menu.FIRST, and populateMenu and applyMenuChoice both use
	 * these constants so the ids stay matched.
	 */
	public static final int MenuMelOn = Menu.FIRST + 5;
	public static final int MenuSetting = Menu.FIRST + 7;
	public static final int MenuClose = Menu.FIRST + 8;
	public static final int MenuAbout = Menu.FIRST + 9;
	boolean selectAll=false;
	String PATH = Environment.getExternalStorageDirectory() + "/download/melon/";
	MenuFunction menuFunction;
	 SongParcelable dataParcer=new SongParcelable();
	 /**
	  * While downloaded is false, onPrepareOptionsMenu adds the four menu items each time the menu
	  * opens.
	  */
	 boolean downloaded=false;
	 ByteArrayBuffer baf = new ByteArrayBuffer(50);
	 /**
	  * dataParcer3 is the parcel of SongList entries given to the player; the play handler clears
	  * and refills it on each click.
	  */
	 SongParcelableMySong dataParcer3=new SongParcelableMySong();
		  
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    	// The play handler opens and closes dbHelper around each use instead of holding it open.
    	dbHelper = new TodoDbAdapter(this); 
    	pref=getSharedPreferences("login", MODE_PRIVATE);
    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	setContentView(R.layout.songlistsearch);
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	final TextView title=(TextView)findViewById(R.id.title_list);
    	title.setText("Search");
    	searchType=(Spinner)findViewById(R.id.searchType);

    	// dibawah ini kode untuk mengatur proses update jumlah file per-fetch
		int[] setting=Setting.getSetting(this);
		// setting[0] becomes the page size used as the limit parameter in every request below, and
		// setting[1] goes into bit.
		limit=setting[0];
		bit=setting[1];
    	lv=(ListView)findViewById(R.id.listSong);  
    	
    	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View footerView = inflater.inflate(R.layout.btn_nextprev, null, false);
    	// The next and previous buttons live in this footer, so they scroll with the list and stay
    	// hidden until a search shows them. The footer is no selectable row, so the row handler
    	// below only ever gets song rows.
    	lv.addFooterView(footerView, null, false);
    	buttonNext=(Button)findViewById(R.id.next);
    	buttonPrev=(Button)findViewById(R.id.prev);
    	buttonDownload=(ImageButton)findViewById(R.id.btn_download);
    	buttonAdd=(ImageButton)findViewById(R.id.btn_add);
    	buttonPlay=(ImageButton)findViewById(R.id.btn_play2);
    	// Download and add stay hidden until at least one row is ticked.
    	buttonDownload.setVisibility(Button.INVISIBLE);
    	buttonAdd.setVisibility(Button.INVISIBLE);
    	ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
    	        this, R.array.types_array, android.R.layout.simple_spinner_item);
    	    adapter1.setDropDownViewResource(android.R.layout
    	        .simple_spinner_dropdown_item);
    	    searchType.setAdapter(adapter1);
    	    // This runs before searchBy is read from the intent, so it uses the field's starting
    	    // value 1.
    	    searchType.setSelection(searchBy);
    	//menerima intent untuk hasil pencarian
		Bundle bundle = getIntent().getExtras();
		pref=getSharedPreferences("login", MODE_PRIVATE);
		userId=pref.getInt("userId", 0);
		logStatus=pref.getInt("logStatus", 0);
		// searchBy, keyword and albumName come from the starting intent's extras. If no keyword
		// was put there, keyword is null and no first request is made below.
		searchBy=bundle.getInt("searchBy");
		keyword=bundle.getString("keyword");
		albumName=bundle.getString("albumName");
		
		// MenuFunction gets the user id and log status from the "login" preferences, each
		// defaulting to 0.
		menuFunction=new MenuFunction(this, this, userId,logStatus);
		
		if (searchBy==1) {
    	    title.setText(""+keyword);
		} else if (searchBy==2){
    	    title.setText(""+albumName);
		}
		searchText=(EditText) findViewById(R.id.searchText);
		searchText.setText(keyword);
		// The keyword is percent-encoded before it goes into the query string, so "a b" is
		// sent as "a%20b" and "a&b" as "a%26b".
		keywordMapi=Uri.encode(searchText.getText().toString());
		Log.i("Melon","keyword = "+keywordMapi);
		if (keyword!=null) {
			
			logSearch=1;
			// The task gets the list view, both shared lists, the prev and next buttons, and the
			// current offset and limit as a two-element array; the first page is offset 0.
			task=new MelonTask(this, this,lv,names, dataSelected,new Button[]{buttonPrev,buttonNext},new int[]{offset,limit});
			task.execute("http://203.0.113.10:8000/mapi/search/integration/song?keyword="+keywordMapi+"&limit="+limit+"&offset="+offset);
			
			// The next button re-reads totalSize from the current task before comparing, so the
			// bound is refreshed there as well.
			totalSize=task.getTotalSize();
		}
		final CheckBox checkboxall=(CheckBox) findViewById(R.id.checkbox2);
		checkboxall.setChecked(false);
		checkboxall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				Log.i("Melon","name size"+names.size());
                if (cb.getId() == R.id.checkbox2)
                {
                    // A CheckBox has already toggled by the time onClick runs, so an unchecked box
                    // means the user just cleared it.
                    if (!cb.isChecked() )
                    {
                    	cb.setChecked(false);
                    	// MenuFunction clears the selection over the shared lists and view. The
                    	// buttons are hidden only if the selection is empty afterwards.
                    	menuFunction.doMenuDeselectAll(dataSelected, names, lv);
                    	if (dataSelected.size()==0) {
                        	buttonDownload.setVisibility(Button.INVISIBLE);
                        	buttonAdd.setVisibility(Button.INVISIBLE);
                        	buttonPlay.setVisibility(Button.INVISIBLE);

                    	}
                    }
                    else
                    {   cb.setChecked(true);
                    	// The mirror case: select-all fills dataSelected, and the three buttons
                    	// appear only when it ended up non-empty, so an empty result page shows
                    	// nothing.
                    	menuFunction.doMenuSelectAll(dataSelected, names, lv);
                    	if (dataSelected.size()>0) {
                        	buttonDownload.setVisibility(Button.VISIBLE);
                        	buttonAdd.setVisibility(Button.VISIBLE);
                        	buttonPlay.setVisibility(Button.VISIBLE);

                    	}
                    }
                }
				
			}
		});
		Button searchButton=(Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				// A new search drops the old selection and returns to the first page before the
				// task is built.
				dataSelected.clear();
				offset=0;
				
				keywordMapi=Uri.encode(searchText.getText().toString());
				Log.i("Melon","keyword = "+keywordMapi);
			    task=new MelonTask(Search.this,Search.this,lv,names, dataSelected,new Button[]{buttonPrev,buttonNext},new int[]{offset,limit});

				// The spinner's text picks the path, ignoring case. "Song" searches here, "Artist"
				// opens SearchByArtist with searchBy 0, and any other choice opens SearchByAlbum
				// with searchBy 2.
				if (searchType.getSelectedItem().toString().equalsIgnoreCase("Song")) {
					logSearch=1;
					title.setText(""+searchText.getText().toString());
					task.execute("http://203.0.113.10:8000/mapi/search/integration/song?keyword="+keywordMapi+"&limit="+limit+"&offset="+offset);
					totalSize=task.getTotalSize();
				} else if (searchType.getSelectedItem().toString().equalsIgnoreCase("Artist")) {
					 Bundle bundle = new Bundle();
					 bundle.putString("keyword", searchText.getText().toString());
					 bundle.putInt("userId", userId);
					 bundle.putInt("searchBy", 0);
					 bundle.putInt("logStatus", logStatus);
					 Intent myIntent = new Intent(v.getContext(),SearchByArtist.class);
					 myIntent.putExtras(bundle);
					 // CLEAR_TOP together with finish() leaves this screen off the back stack
					 // after the switch.
					 myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				     startActivity(myIntent);
				     finish();
				} else {
					 Bundle bundle = new Bundle();
					 bundle.putString("keyword", searchText.getText().toString());
					 bundle.putInt("userId", userId);
					 bundle.putInt("searchBy", 2);
					 bundle.putInt("logStatus", logStatus);
					 Intent myIntent = new Intent(v.getContext(),SearchByAlbum.class);
					 myIntent.putExtras(bundle);
					 myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				     startActivity(myIntent);
				     finish();
				}
				
			}
		});
		
		//Button untuk membuka halaman berikutnya dari daftar pencarian
		buttonNext.setVisibility(Button.GONE);
		buttonPrev.setVisibility(Button.GONE);
		buttonNext.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				totalSize=task.getTotalSize();
				// Advance one page only while the new offset is below the total the task reports.
				// With limit 20, offset 0 becomes 20 and page two is fetched.
				if (offset+limit<totalSize){
					offset+=limit;
				    // Each page change builds a new task carrying the updated offset in its array,
				    // along with the same lists and buttons.
				    task=new MelonTask(Search.this,Search.this,lv,names, dataSelected,new Button[]{buttonPrev,buttonNext},new int[]{offset,limit});
					task.execute("http://203.0.113.10:8000/mapi/search/integration/song?keyword="+keywordMapi+"&limit="+limit+"&offset="+offset);
				}
			}
		});
		
		//Button untuk membuka halaman pencarian sebelumnya
		buttonPrev.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Step back one page. With limit 20, offset 20 becomes 0 and page one is fetched.
				// From offset 0 it stays 0 and no request is made.
				if (offset-limit>=0){
					offset-=limit;
				    task=new MelonTask(Search.this,Search.this,lv,names, dataSelected,new Button[]{buttonPrev,buttonNext},new int[]{offset,limit});
					task.execute("http://203.0.113.10:8000/mapi/search/integration/song?keyword="+keywordMapi+"&limit="+limit+"&offset="+offset);
				}
			}
		});
		//Action untuk memilih data di daftar
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			RelativeLayout rowLayout;
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				 // The same position selects the adapter item and the matching entry in names.
				 Object o = arg0.getAdapter().getItem(position);
  	             DataList pilihan= (DataList) o;
  	             
  	             if (view!= null) {
  	            	 
                     rowLayout = (RelativeLayout) view;

                     CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);

                     // A tap toggles the row. setCheckBefore records the tick on the data item in
                     // names as well as on the visible checkbox, and dataSelected gains or loses
                     // the item.
                     if (checkbox.isChecked()){

                     	   checkbox.setChecked(false);
                     	   dataSelected.remove(pilihan);
                     	   names.get(position).setCheckBefore(false);
                     	   // Untick hides the buttons only once the last selected item is gone.
                     	   if (dataSelected.size()==0) {
                     	   buttonDownload.setVisibility(Button.INVISIBLE);
                     	   buttonAdd.setVisibility(Button.INVISIBLE);
                     	   buttonPlay.setVisibility(Button.INVISIBLE);
                     	   }
                     	   

                     }else {
                        checkbox.setChecked(true);
                        dataSelected.add(pilihan);
                        names.get(position).setCheckBefore(true);
                        if (dataSelected.size()>0) {
                      	   buttonDownload.setVisibility(Button.VISIBLE);
                      	   buttonAdd.setVisibility(Button.VISIBLE);
                      	   buttonPlay.setVisibility(Button.VISIBLE);
                      	   }
                        Log.i("ADD","Data Pilihan Added"+pilihan.getSongId());
                     }


                   }
  	             
			}
		});
		buttonDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// userId defaults to 0 from preferences, so a user who has not logged in gets a
				// message asking them to log in first, and its OK button opens the Login dialog.
				if (userId<=0) {
					AlertDialog.Builder pesan= new AlertDialog.Builder(Search.this);
					pesan.setMessage("Anda harus login terlebih dahulu")
							.setCancelable(false)
							.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
									Login login = new Login(Search.this,Search.this,RealTime.class,0,null);
										login.show();
								}
							});
							 AlertDialog alert = pesan.create();
							 alert.show();
				} else {
					// DownloadBox receives the whole selection and the user id.
					new DownloadBox(dataSelected, Search.this, Search.this, userId);

			}
		}
		});
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The playlist action gets this activity's class, the playList list and the
				// current selection.
				menuFunction.doMenuAddToPlaylist(getClass(), playList, dataSelected, songId);
			}
		});
		buttonPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The single-song extras describe the first ticked song, index 0, and restart is
				// set to 1.
				Bundle bundle = new Bundle();
			    bundle.putInt("userId",userId);
			    bundle.putInt("logStatus", logStatus);
			    bundle.putInt("pos",0);
			    bundle.putInt("songId",dataSelected.get(0).getSongId());

			    bundle.putInt("albumID",dataSelected.get(0).getAlbumId());
			    bundle.putInt("playTime",dataSelected.get(0).getPlaytime());
			    bundle.putInt("restart",1);
			    
			    bundle.putString("songName",dataSelected.get(0).getSongName());
			    bundle.putString("albumName",dataSelected.get(0).getAlbumName());
			    bundle.putString("artistName",dataSelected.get(0).getArtistName());
			    
			    dbHelper.open();
				// The now-playing table and the parcel are emptied before the selection is
				// written, so playback holds only this selection. Index i is stored as the play
				// order.
				dbHelper.deleteAllPlaying();
				dbHelper.close();
				dataParcer3.clear();

			    // Each ticked song is written to the now-playing table and appended to the parcel
			    // in the same order, so both list the selection identically. For example, three
			    // ticked songs get play orders 0, 1 and 2.
			    for (int i = 0; i< dataSelected.size(); i++) {
			    	dbHelper.open();
			    	dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0, dataSelected.get(i).getArtistName(), 0,
							"", dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName(), dataSelected.get(i).getPlaytime(), 1,i);
					dbHelper.close();
					SongList s = new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), dataSelected.get(i).getArtistName(), dataSelected.get(i).getAlbumName(), null, dataSelected.get(i).getAlbumId(), dataSelected.get(i).getPlaytime(), dataSelected.get(i).getSlfLyricYN());
					dataParcer3.add(s);
					}	
			   Log.i("Melon","textLyric = "+dataSelected.get(0).getSlfLyricYN()); 
			    // The filled parcel goes to StreamingDummy along with the first song's fields.
			    bundle.putParcelable("dataParcer",dataParcer3);
			    Intent myIntent = new Intent(Search.this, StreamingDummy.class);
			    myIntent.putExtras(bundle);
			    startActivity(myIntent);
			    		
			}
		});
		// One listener object serves the home, library, playlist and setting buttons and is given
		// the user id and log status.
		clickListener cl = new clickListener(getApplicationContext(), Search.this);
		cl.setUserLog(userId, logStatus);
		
		Button buttonHome=(Button) findViewById(R.id.homeList);
		buttonHome.setOnClickListener(cl);
		
		Button buttonLibrary= (Button) findViewById(R.id.libraryList); 
		buttonLibrary.setOnClickListener(cl);
		Button buttonPlayList=(Button) findViewById(R.id.playlistList);
		buttonPlayList.setOnClickListener(cl);
		
		Button buttonSetting = (Button) findViewById(R.id.settingList);
		buttonSetting.setOnClickListener(cl);
    }
    
    /**
     * Adds four items; the order argument sorts the first item at 0, then Setting at 6, About at 7
     * and Close at 8. Each id is a class constant so applyMenuChoice can match it.
     */
    public void populateMenu(Menu menu) {
    	menu.setQwertyMode(true);
    	MenuItem item5 = menu.add(Menu.NONE, MenuMelOn, 0, "Melon");
    	item5.setAlphabeticShortcut('m');
    	item5.setIcon(R.drawable.menu_melon);

    	MenuItem item7 = menu.add(Menu.NONE, MenuSetting, 6, "Setting");
    	item7.setNumericShortcut('n');
    	item7.setIcon(R.drawable.setting_icon);
    	
    	MenuItem item8 = menu.add(Menu.NONE, MenuClose, 8, "Close");
    	item8.setNumericShortcut('c');
    	item8.setIcon(R.drawable.menu_close);

    	MenuItem item9 = menu.add(Menu.NONE, MenuAbout, 7, "About");
    	item9.setNumericShortcut('a');
    	item9.setIcon(R.drawable.iconmelon);

    	
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	menu.clear();// Remove items from last call.
    	if (!downloaded) {
    		populateMenu(menu);
    	}
    	
    	return super.onCreateOptionsMenu(menu);
    }

	/**
	 * Runs the MenuFunction action for one of the four ids and returns false for any other id.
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
    	  	default: handled = false;   // Non-option menus not implemented.
    	}
    	return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Short-circuit: the superclass only sees items applyMenuChoice did not handle.
    	return applyMenuChoice(item) || super.onOptionsItemSelected(item);
    }
    
    @Override
   	protected void onResume() {
       	super.onResume();
       	menuFunction.doMenuDeselectAll(dataSelected, names, lv);
       	if (dataSelected.size()==0) {
        	buttonDownload.setVisibility(Button.INVISIBLE);
        	buttonAdd.setVisibility(Button.INVISIBLE);
        	buttonPlay.setVisibility(Button.INVISIBLE);
       	}
       	

       }
}
