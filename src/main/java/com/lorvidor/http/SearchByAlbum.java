/*
 * Shows the albums found by a keyword, or the albums of one artist, in a list. When the user picks
 * an album, the same ListView is reused to show that album's songs. logSearchAlbum records which
 * of the two lists is on screen. listUrl holds that list's request without an offset, and page()
 * appends the offset for Prev/Next. Checked songs gather in dataSelected, which can be downloaded,
 * added to a playlist, or queued and played. The search spinner can also hand the keyword to the
 * song or artist search screens and close this one.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lorvidor.task.MelonTaskArray2;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Controlling for view list search by Album, Allow user to view list album and the songs of a chosen album.
 */
public class SearchByAlbum extends Activity
{
	/**
	 * Rows of the list on screen. The same list object is handed to every task and to the
	 * select-all helpers, and item clicks index it by list position.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Songs the user has checked. Rows, select-all and onResume add to it or remove from it, and a
	 * new search clears it. Download, Add and Play are visible only while it is non-empty.
	 */
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	ProgressDialog dialog;
	EditText searchText, user,password, playListName;
	/**
	 * limit and bit are replaced by saved settings in onCreate. offset is the first row of the
	 * page on screen. logSearchAlbum is 0 while albums are listed and 1 while an album's songs are
	 * listed.
	 */
	int totalSize=0,offset=0,limit=20,bit=128,logSearchAlbum, artistId=0;
	/**
	 * The value is also passed to searchType.setSelection, so it doubles as the spinner index.
	 */
	int searchBy=2; //2=Search By Album, 1= Search by Song, 0=Search by Artist
	ListView lv;
	Button buttonPrev, buttonNext;
	CheckBox checkRemember;
	ImageButton buttonAdd, buttonPlay, buttonDownload;
	RelativeLayout atas, bawah;
	String keyword, keywordMapi, artistName, songId; 
	/** The request of the list on screen, without its offset, and the task of its page on screen. */
	String listUrl;
	/**
	 * The last task started for each kind of list. Next reads getTotalSize from the one that
	 * matches logSearchAlbum.
	 */
	MelonTask songTask;
	MelonTaskArray2 albumTask;
	Spinner searchType;
	SharedPreferences pref;
	int userId, logStatus;
	SongAdapter adapter1;
	AlertDialog alert;
	MenuFunction menuFunction;
	TodoDbAdapter dbHelper;
	/**
	 * The option menu gets its items only while downloaded is false.
	 */
	boolean selectAll = false, downloaded=false;
	String PATH = Environment.getExternalStorageDirectory()+ "/download/"+"melon/";
	/**
	 * Item ids offset from Menu.FIRST. populateMenu adds them and applyMenuChoice dispatches on
	 * them.
	 */
	public static final int MenuMelOn = Menu.FIRST + 5;
    public static final int MenuSetting = Menu.FIRST + 7;
    public static final int MenuClose = Menu.FIRST + 8;
    public static final int MenuAbout = Menu.FIRST + 9;
    
    SongParcelable dataParcer = new SongParcelable();
	ByteArrayBuffer baf = new ByteArrayBuffer(50);
	
	 /**
	  * Emptied and refilled on each Play click, then sent to the player under the key
	  * "dataParcer".
	  */
	 SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	
	/**
	 * Function onCreate execute when oject SearchByAlbum open
	 * - It will fetch data of album from : /mapi/search/integration/album or /mapi/albums/by/artist
	 */
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
	
		//request for hide title menu
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature above has to run before setContentView, because the platform
		// rejects feature requests once content is set.
		setContentView(R.layout.songlistsearch);
		//mengeset virtual keyboard untuk tetap tertutup jika activity awal dibuka
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		final TextView title = (TextView) findViewById(R.id.title_list);
		
		dbHelper = new TodoDbAdapter(this);
		
		searchType = (Spinner) findViewById(R.id.searchType);
		
		//load saved settings
		final int[] setting = Setting.getSetting(SearchByAlbum.this);
		// setting[0] becomes the page size sent as limit in every request and used as the paging
		// step.
		limit = setting[0];
		bit = setting[1];
		
		 lv = (ListView) findViewById(R.id.listSong);
	     // Create an ArrayAdapter using the string array and a default spinner layout
	    
	   ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.types_array, android.R.layout.simple_spinner_item);
	        // Specify the layout to use when the list of choices appears
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	    // Inside onCreate, the local ArrayAdapter named adapter1 hides the SongAdapter field of
	    // the same name.
	    searchType.setAdapter(adapter1);
 
		
	    LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View footerView =  li.inflate(R.layout.btn_nextprev, null, false);
	    // The Prev/Next row is a list footer added with isSelectable false, so touching it is not
	    // delivered as an item click.
	    lv.addFooterView(footerView, null, false);
				
	   buttonNext = (Button) findViewById(R.id.next);
	   buttonPrev = (Button) findViewById(R.id.prev);
	   
	   atas = (RelativeLayout) findViewById(R.id.layout_header);
	   bawah = (RelativeLayout) findViewById(R.id.layout_btn);
	   // The song header and action bar stay hidden while albums are listed; choosing an album
	   // makes them visible.
	   atas.setVisibility(View.GONE);
	   bawah.setVisibility(View.GONE);
	   
	   buttonDownload = (ImageButton) findViewById(R.id.btn_download);
	   buttonAdd = (ImageButton) findViewById(R.id.btn_add);
	   buttonPlay = (ImageButton) findViewById(R.id.btn_play2);		    
	   // Download, Add and Play stay hidden until at least one song is checked.
	   buttonDownload.setVisibility(View.INVISIBLE);
	   buttonAdd.setVisibility(View.INVISIBLE);
	   buttonPlay.setVisibility(View.INVISIBLE);
	   
	   // The launching intent must carry extras. With none, bundle is null and the first getString
	   // throws.
	   final Bundle bundle = this.getIntent().getExtras();
	   pref  = this.getSharedPreferences("login",MODE_PRIVATE);
	   // A missing userId defaults to 0, which the download button treats as not logged in.
	   userId = pref.getInt("userId", 0);
	   logStatus = pref.getInt("logStatus", 0);
       keyword = bundle.getString("keyword"); //string keyword which initiated from menu = search
       artistName = bundle.getString("artistName");// if from artist , artistName = artist name, else null.
       // getInt gives 0 when the extra is absent, and 0 makes the end of onCreate run a keyword
       // search instead of an artist's albums.
       artistId = bundle.getInt("artistId"); //only for case search by artist. 
       searchBy = bundle.getInt("searchBy"); 
       Log.i("Melon", "ArtistId by Album = "+Integer.toString(artistId));
       //if coming from search menu, so searchby =2, when coming from artist, searchby=0
       searchType.setSelection(searchBy); 
       // Only searchBy 2 and 0 set the title; any other value leaves it unchanged.
       if(searchBy==2)
       title.setText(""+keyword);
       else if(searchBy==0)
       title.setText(""+artistName);
       
       //MENU
       menuFunction = new MenuFunction(this, this, userId, logStatus);
       
	   searchText = (EditText) findViewById(R.id.searchText);    
	   // The request keyword is taken from this field after it is filled, so it encodes the same
	   // text as keyword.
	   searchText.setText(keyword);
       
	     // The keyword is percent-encoded, e.g. "love song" becomes "love%20song" and "a&b"
	     // becomes "a%26b".
	     keywordMapi = Uri.encode(searchText.getText().toString());
	     Log.i("Melon", "keyword = "+keywordMapi);
	  
  		    		    
	   Button searchButton = (Button)findViewById(R.id.searchButton);
	   searchButton.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
			
				// A new search drops the previous selection whatever type is chosen.
				dataSelected.clear();
				InputMethodManager imm = (InputMethodManager) SearchByAlbum.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				  imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				 // The task is built before the branch and starts at the first page. Only the album
				 // branch runs it.
				 offset=0;
				 final MelonTaskArray2 task = new MelonTaskArray2(SearchByAlbum.this,SearchByAlbum.this, lv, names, "SearchAlbum", new Button[]{buttonPrev,buttonNext},new int[]{offset,limit});
				// The spinner text is compared ignoring case. "Song" and "Artist" restart the
				// keyword in another screen and close this one; any other text searches albums
				// here.
				if(searchType.getSelectedItem().toString().equalsIgnoreCase("Song"))
					 {
					 //search song with detail keyword
					  Bundle bundle = new Bundle();
				    	 bundle.putString("keyword", searchText.getText().toString());
				    	 bundle.putInt("userId", userId); 
				    	 bundle.putInt("searchBy", 1); 
				    	 bundle.putInt("logStatus", logStatus);
						 Intent myIntent = new Intent(v.getContext(), Search.class);
						 myIntent.putExtras(bundle);
						 // With CLEAR_TOP, an existing instance of the target in this task has the
						 // activities above it closed instead of being stacked again.
						 myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					     startActivity(myIntent);
					     finish();
					}
				 else if(searchType.getSelectedItem().toString().equalsIgnoreCase("Artist"))
				{
				 //search artist with detail keyword
				 Bundle bundle = new Bundle();
			    	 bundle.putString("keyword", searchText.getText().toString());
			    	 bundle.putInt("userId", userId); 
			    	 bundle.putInt("searchBy", 0); 
			    	 bundle.putInt("logStatus", logStatus);
					 Intent myIntent = new Intent(v.getContext(), SearchByArtist.class);
					 myIntent.putExtras(bundle);
					 myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				     startActivity(myIntent);
				     finish();
				}
				else{ 
					//search album with detail keyword;	
					logSearchAlbum=0;
					// An album list shows no song header or action bar, as when the screen opens.
					atas.setVisibility(View.GONE);
					bawah.setVisibility(View.GONE);
	
					title.setText(""+searchText.getText().toString());
					 
					  // Keeping this task in albumTask lets Next read the total of the list just
					  // requested.
					  albumTask=task;
					  // listUrl is stored without an offset so page() can append one. For example,
					  // with keyword "rock" and limit 20, page() later requests
					  // "...keyword=rock&limit=20&offset=20".
					  task.execute(listUrl="http://203.0.113.10:8000/mapi/search/integration/album?keyword="+Uri.encode(searchText.getText().toString())+"&limit="+limit);
			
				}
			}
			});

		       
	       // Both paging buttons start hidden; each task is given the pair together with its
	       // offset and limit.
	       buttonNext.setVisibility(View.GONE);
	       buttonPrev.setVisibility(View.GONE);
	      
	       
	       buttonNext.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// One page forward, e.g. limit 20 moves offset from 0 to 20. Offset moves and a
					// page is requested only while the new offset is below the total of the list on
					// screen.
					totalSize = logSearchAlbum==1 ? songTask.getTotalSize() : albumTask.getTotalSize();
					// For example, with limit 20 and a total of 45, presses move offset 0→20→40.
					// The next press tests 60<45, which fails, so offset stays at 40 and nothing
					// is requested.
					if(offset + limit<totalSize){	
					offset = offset + limit;
					page();
					}
								
				}
			});
	       
	       buttonPrev.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// One page back, e.g. offset 20 becomes 0 and page 0 is fetched. From 0 it
					// stays 0 and nothing is requested.
					if(offset - limit >= 0){
					// Stepping back from 40 gives 20 and then 0. The test offset-limit>=0 keeps
					// offset from going negative.
					offset = offset - limit;
					page();
					}
				}
			});
		
		       CheckBox checkboxall = (CheckBox) findViewById(R.id.checkbox2);
		       checkboxall.setChecked(false);
		       checkboxall.setOnClickListener( new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						CheckBox cb = (CheckBox) v;
						Log.i("Melon", "name size" + names.size());
						if(cb.getId()==R.id.checkbox2)
							{							
								// The checkbox has already toggled when onClick runs, so isChecked
								// reports the new state. An unchecked box means deselect all.
								if (!cb.isChecked()) { // select all false
									cb.setChecked(false);
									// The helper receives the selection, the rows and the list.
									// The buttons are hidden only if the selection is empty
									// afterwards.
									menuFunction.doMenuDeselectAll(dataSelected, names, lv);

									if (dataSelected.size() == 0) {
										buttonDownload.setVisibility(View.INVISIBLE);
										buttonAdd.setVisibility(View.INVISIBLE);
										buttonPlay.setVisibility(View.INVISIBLE);
										}

								} else { // select all true
									cb.setChecked(true);
									// Buttons are shown only when select-all actually put songs
									// into dataSelected, so an empty list keeps them hidden.
									menuFunction.doMenuSelectAll(dataSelected, names, lv);

									if (dataSelected.size() > 0) {
										buttonDownload.setVisibility(View.VISIBLE);
										buttonAdd.setVisibility(View.VISIBLE);
										buttonPlay.setVisibility(View.VISIBLE);
										}
								}
				
						}
						
						
					}
				});
	
		
		       
		       lv.setOnItemClickListener( new OnItemClickListener() {

				RelativeLayout rowLayout;
				@Override
				public void onItemClick(AdapterView<?> arg0, final View view,
						int position, long arg3) {
					 Object o = arg0.getAdapter().getItem(position);
					 DataList pilihan = (DataList) o;
					 
					 if(view!=null){
					 
					 // In song mode a row click toggles that row's checkbox and the song's
					 // presence in dataSelected. In album mode it opens the album.
					 if(logSearchAlbum==1){
						 rowLayout = (RelativeLayout) view;
						 CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
					
					 
					 	if (checkbox.isChecked() ) {
						
					 		checkbox.setChecked(false);
					 		// remove drops the first element equal to pilihan, so the selection
					 		// stays in step with the checkbox.
					 		dataSelected.remove(pilihan);
					 		names.get(position).setCheckBefore(false); //for handling while prev and next, checkbox will still false.
				
					 		if(dataSelected.size()==0)
					 			{
					 			buttonDownload.setVisibility(View.INVISIBLE);
					 			buttonAdd.setVisibility(View.INVISIBLE);
					 			buttonPlay.setVisibility(View.INVISIBLE);
					 			}
					 	} else {
					 		
					 		checkbox.setChecked(true);
					 		dataSelected.add(pilihan);
					 		names.get(position).setCheckBefore(true); //for handling while prev and next, checkbox will still true.
					 		
					 		if(dataSelected.size()>0)
					 	  {
					 		buttonDownload.setVisibility(View.VISIBLE);
                   	 		buttonAdd.setVisibility(View.VISIBLE);
                   	 		buttonPlay.setVisibility(View.VISIBLE);
	 						}
					 	
					 		Log.i("ADD", "Data Pilihan Added" + pilihan.getSongId());
					 		}
					 	}
					 	
					 else{ 
						 // an album was chosen: list its songs
						 logSearchAlbum=1;
						// The album's id is read through getGenreId and its title through
						// getGenreName, and both are used as they stand.
						Log.i("Melon", ""+Integer.toString(pilihan.getGenreId()));
						title.setText(""+pilihan.getGenreName());
						// Each album opens at its first page, and listUrl switches to the song
						// request so page() pages songs from now on.
						offset=0;
						songTask = new MelonTask(SearchByAlbum.this,SearchByAlbum.this, lv, names, dataSelected, new Button[]{buttonPrev,buttonNext},new int[]{offset,limit});
						songTask.execute(listUrl="http://203.0.113.10:8000/mapi/songs?albumId="+pilihan.getGenreId()+"&limit="+limit);

						// The song header with select-all and the action bar only apply to song
						// rows, so they appear once songs are requested.
						atas.setVisibility(View.VISIBLE);
						bawah.setVisibility(View.VISIBLE);
						}
					 }
				}
				
						
			});
		      
		       buttonDownload.setOnClickListener(new OnClickListener() {
					
			 		@Override
					public void onClick(View v) {
						
					// userId 0 or below is treated as logged out. The user gets a dialog whose OK
					// button opens the Login dialog instead of starting a download.
					if(userId<=0){		
						AlertDialog.Builder pesan = new AlertDialog.Builder(SearchByAlbum.this);
						  pesan.setMessage("Anda harus login terlebih dahulu")
				       	        .setCancelable(false)
				       	        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                     Login login = new Login(SearchByAlbum.this, SearchByAlbum.this, RealTime.class,0, null);   
				     				 login.show();
				                }
				           });
				              
					   AlertDialog alert = pesan.create();
					   alert.show();
							}
					else{
						// The whole current selection and the logged-in userId are passed to
						// DownloadBox.
						new DownloadBox(dataSelected, SearchByAlbum.this, SearchByAlbum.this, userId);
						}
					
					}
				});
	
			buttonAdd.setOnClickListener(new OnClickListener() {
						
					@Override
					public void onClick(View v) {
					 	// The current selection, the playList list and songId are handed to the
					 	// menu helper.
					 	menuFunction.doMenuAddToPlaylist(getClass(),playList, dataSelected,songId);
						}
					});
		
		
					buttonPlay.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// The first checked song fills the start-of-play extras with pos 0 and
							// restart 1. Play is visible only while the selection is non-empty, so
							// get(0) has an element.
							Bundle bundle = new Bundle();	
					           bundle.putInt("userId", userId);
					           bundle.putInt("logStatus", logStatus);
							   bundle.putInt("pos", 0);
							   bundle.putInt("songId",dataSelected.get(0).getSongId());
							   bundle.putInt("albumID", dataSelected.get(0).getAlbumId()); 
							   bundle.putInt("playTime", dataSelected.get(0).getPlaytime());  
							   bundle.putInt("restart", 1);
							   bundle.putString("songName",dataSelected.get(0).getSongName());
							   bundle.putString("albumName",dataSelected.get(0).getAlbumName()); 
							   bundle.putString("artistName", dataSelected.get(0).getArtistName());
							  
							   // The playing queue and the parcel are emptied before the selection
							   // is written. The queue then holds only this selection, with i as
							   // each song's position.
							   dbHelper.open();
							   dbHelper.deleteAllPlaying();
							   dbHelper.close();
							   dataParcer3.clear();


							   
							   for(int i = 0; i<dataSelected.size();i++){
								   dbHelper.open();
								   // Each song is written with i as its position, so the queue
								   // order matches the selection order, for example positions 0,
								   // 1, 2 for three checked songs. The helper is opened and closed
								   // around each write.
								   dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(),0,dataSelected.get(i).getArtistName(),0,"",dataSelected.get(i).getAlbumId(),dataSelected.get(i).getAlbumName(),dataSelected.get(i).getPlaytime(),1,i);
								   dbHelper.close();
								   
								   // Each SongList is built from the same song as the row just
								   // written, so the parcel and the queue list the songs in the
								   // same order.
								   SongList s = new SongList(dataSelected.get(i).getSongId(),dataSelected.get(i).getSongName(),dataSelected.get(i).getArtistName(),dataSelected.get(i).getAlbumName(),null, dataSelected.get(i).getAlbumId(),dataSelected.get(i).getPlaytime(),dataSelected.get(i).getSlfLyricYN());
								   dataParcer3.add(s);
							   }
							     Log.i("Melon", "textLyric = "+dataSelected.get(0).getSlfLyricYN());
							     bundle.putParcelable("dataParcer", dataParcer3);
							     
							           Intent myIntent = new Intent(SearchByAlbum.this, StreamingDummy.class);
							           myIntent.putExtras(bundle);
							           startActivity(myIntent);
						
							}
					});
									
					
			   //Menu Area 
	    		clickListener cl = new clickListener(getApplicationContext(), SearchByAlbum.this);
	    		// One listener serves all four navigation buttons and carries the login state read
	    		// in onCreate.
	    		cl.setUserLog(userId, logStatus);
	   	           
	            Button buttonHome = (Button) findViewById(R.id.homeList);
	            buttonHome.setOnClickListener(cl);
	           
	            Button buttonLibrary = (Button) findViewById(R.id.libraryList);
	            buttonLibrary.setOnClickListener(cl);

	            Button buttonPlayList = (Button) findViewById(R.id.playlistList);
	            buttonPlayList.setOnClickListener(cl);
	           
	            Button buttonSetting = (Button) findViewById(R.id.settingList);
	            buttonSetting.setOnClickListener(cl);
		      
		      // The chained assignment makes task and albumTask the same object, so Next can read
		      // the first page's total. offset is still 0 here.
		      MelonTaskArray2 task = albumTask = new MelonTaskArray2(SearchByAlbum.this,SearchByAlbum.this, lv, names, "SearchAlbum", new Button[]{buttonPrev,buttonNext},new int[]{offset,limit});
		      //default search album
		      if(artistId==0){
		      Log.i("Melon", "Search by Album Default");
		      task.execute(listUrl="http://203.0.113.10:8000/mapi/search/integration/album?keyword="+keywordMapi+"&limit="+limit);
		      }
		      else{
		      // albums of the chosen artist
		      Log.i("Melon", "Search by Album From Artist");
		      task.execute(listUrl="http://203.0.113.10:8000/mapi/albums/by/artist?artistId="+artistId+"&limit="+limit);
		      }
		       		
		}	
		
	     /** Requests the page at offset of the list on screen: the songs of an album, or albums. */
	     void page() {
	    	 // A new task is built for each page and replaces the field, so later Next clicks read
	    	 // the total from the newest task. For example, a listUrl ending "&limit=20" with
	    	 // offset 40 requests "...&limit=20&offset=40".
	    	 if(logSearchAlbum==1){
	    		 songTask = new MelonTask(this, this, lv, names, dataSelected, new Button[]{buttonPrev,buttonNext}, new int[]{offset,limit});
	    		 songTask.execute(listUrl+"&offset="+offset);
	    	 }else{
	    		 albumTask = new MelonTaskArray2(this, this, lv, names, "SearchAlbum", new Button[]{buttonPrev,buttonNext}, new int[]{offset,limit});
	    		 albumTask.execute(listUrl+"&offset="+offset);
	    	 }
	     }

	     /** Adds the option menu items.
		   */	
		 
		   public void populateMenu(Menu menu) { 
		    	

			   // setQwertyMode(true) makes the menu use the alphabetic shortcuts; Setting, Close
			   // and About set only numeric ones.
			   menu.setQwertyMode(true);
		    	 
		    	        //Menu Melon 
		    	       MenuItem mnu5 = menu.add(0, MenuMelOn, 0, "Melon"); {
		    	            mnu5.setAlphabeticShortcut('m');
		    	            mnu5.setIcon(R.drawable.menu_melon);
		    	        }
		    	  
		     // Menu Setting
		            MenuItem mnu7 = menu.add(0, MenuSetting, 6, "Setting"); {
		            	 mnu7.setNumericShortcut('n');
		                 mnu7.setIcon(R.drawable.setting_icon);
		            }
		            
		        
		         // Menu Close
		            MenuItem mnu8 = menu.add(0, MenuClose, 8, "Close"); {
		            	 mnu8.setNumericShortcut('c');
		                 mnu8.setIcon(R.drawable.menu_close);
		            } 
		            
		         // Menu About
		            MenuItem mnu9 = menu.add(0, MenuAbout, 7, "About"); {
		            	 // Items are ordered by their order value, so About (7) comes before Close
		            	 // (8) even though Close is added first. Melon (0) comes first and Setting
		            	 // (6) second.
		            	 mnu9.setNumericShortcut('a');
		                 mnu9.setIcon(R.drawable.iconmelon);
		            }
		        	        
		    	}
		    	    
		       @Override
		        public boolean onPrepareOptionsMenu(Menu menu) {
					 // The menu is cleared and rebuilt every time it is about to show, so a change
					 // of downloaded takes effect on the next opening.
					 menu.clear();
					 if (!downloaded)populateMenu(menu);
					
					 return super.onCreateOptionsMenu(menu);
					 
				}
		    	 
		        /** Runs the action of the chosen menu item.
		  	   */	
		        public boolean applyMenuChoice(MenuItem item) {
		            switch (item.getItemId()) {
		            
		           case MenuMelOn: menuFunction.doMenuMelon(); return true;
		            case MenuSetting: menuFunction.doMenuSetting(); return true;
		            case MenuClose: menuFunction.doMenuClose(); return true;
		            case MenuAbout: menuFunction.doMenuAbout(); return true;
		            }
		            // Ids not handled here return false, which lets onOptionsItemSelected pass the
		            // item to the superclass.
		            return false;
		        }
		    	    
		        @Override
		        public boolean onOptionsItemSelected(MenuItem item) {
		            if (applyMenuChoice(item)) {
		                return true;
		            }
		            return super.onOptionsItemSelected(item);
		        }
		        
		        @Override
				public void onBackPressed() {
				
					Bundle bundle = new Bundle();			
					bundle.putInt("userId", userId);
			        bundle.putInt("logStatus", logStatus);
			        bundle.putString("keyword", keyword);
			        bundle.putInt("artistId", artistId);
			        bundle.putInt("searchBy",searchBy);	
				    // In the album list, back closes the screen. In a song list, back starts this
				    // activity again with extras rebuilt from the fields, so its onCreate repeats
				    // the original album search or artist album list.
				    if (logSearchAlbum==0){
					  //back to previous screen
					  finish();
					  }
			       
					else {
						//back to the album list
						bundle.putString("artistName", artistName);					
						Intent myIntent = new Intent(SearchByAlbum.this, SearchByAlbum.class);
			            myIntent.putExtras(bundle);
			            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			            startActivity(myIntent); 
						
					}
					
					    Log.i("backpressed", "menu library");
					
						
				}
		        
		     
		        
		        protected void onResume() {
		    		super.onResume();
		    			
		    			// Selections are cleared whenever the screen resumes while songs are
		    			// listed, for example on returning from the player. The action buttons are
		    			// hidden once nothing remains selected.
		    			if(logSearchAlbum ==1)
	    					{
		    					menuFunction.doMenuDeselectAll(dataSelected, names, lv);
		    					if (dataSelected.size() == 0) {
									buttonDownload.setVisibility(View.INVISIBLE);
									buttonAdd.setVisibility(View.INVISIBLE);
									buttonPlay.setVisibility(View.INVISIBLE);
									}
		    					
	    					}
		    			
		        }	

}
