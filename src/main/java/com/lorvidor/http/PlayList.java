/*
 * Presents a fixed menu of six playlist categories and opens the screen for whichever one is
 * tapped. onCreate reads the login id and status from the "login" preferences and builds six
 * DataList entries with ids 1 to 6, names and icons. It then hands those entries to
 * GenreAdapterAll. The click handler reads the id back from the tapped entry: ids 1 to 3 open
 * MySongPlaylist with a "type" string, and 4 to 6 each open their own activity, all with the id,
 * user and status in a bundle. The navigation buttons share one clickListener, and the options
 * menu is rebuilt each time it opens.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.GenreAdapterAll;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class PlayList extends Activity {
    
    
    ListView lv;
    Cursor cursor;
    SharedPreferences pref;
    MenuFunction menuFunction;
    int userId;
    int logStatus;

    
    /**
     * Holds the six category entries that the list adapter shows.
     */
    ArrayList<DataList> names = new ArrayList<DataList>();     
    ArrayList<DataList> dataSelected = new ArrayList<DataList>();
    ArrayList<DataList> playList = new ArrayList<DataList>();

    SongAdapter adapter1;
    ProgressDialog dialog;
    AlertDialog alert;
    

    String songId; 
    
    

    boolean selectAll = false;
    boolean downloaded = false;


    ByteArrayBuffer baf = new ByteArrayBuffer(50);

    
    /**
     * Menu.FIRST is 1, so these ids are 2 to 5; applyMenuChoice switches on the same constants.
     */
    public static final int MenuMelOn = Menu.FIRST + 1;
    public static final int MenuSetting = Menu.FIRST + 2;
    public static final int MenuAbout = Menu.FIRST + 3;
    public static final int MenuClose = Menu.FIRST + 4;
    
    
    SongParcelable dataParcer = new SongParcelable();
    
    	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.songlist_playlist);
        
        TextView title = (TextView) findViewById(R.id.title_list);
        title.setText("Playlist");
        
       
       	       	
        lv = (ListView) findViewById(R.id.listSong);
        
        pref = getSharedPreferences("login", MODE_PRIVATE);
        // A missing key yields 0 for both the user id and the login status.
        userId = pref.getInt("userId", 0);
        logStatus = pref.getInt("logStatus", 0);
        
        menuFunction = new MenuFunction(this, this, userId, logStatus);
           

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // genreId here is the category number set further down, 1 to 6.
                DataList pilihan = (DataList) a.getAdapter().getItem(position);
                // Every target screen receives genreId, userId and logStatus.
                Bundle bundle = new Bundle();
                bundle.putInt("genreId", pilihan.getGenreId());
                bundle.putInt("userId", userId);
                bundle.putInt("logStatus", logStatus);
                //Choice 1 == Recently Added
                if(pilihan.getGenreId()==1){
                	// Ids 1 to 3 share MySongPlaylist and differ only by type: 1 gives "latest", 2
                	// gives "recentplay" and 3 gives "most".
                	bundle.putString("type", "latest");
                	Intent myIntent = new Intent(v.getContext(), MySongPlaylist.class);
                	myIntent.putExtras(bundle);
                	startActivityForResult(myIntent,0);
                }else if(pilihan.getGenreId()==2){
                	bundle.putString("type", "recentplay");
                	Intent myIntent = new Intent(v.getContext(), MySongPlaylist.class);
                	myIntent.putExtras(bundle);
                	startActivityForResult(myIntent,0);
                }
                else if(pilihan.getGenreId()==3){
                	bundle.putString("type", "most");
                	Intent myIntent = new Intent(v.getContext(), MySongPlaylist.class);
                	myIntent.putExtras(bundle);
                	startActivityForResult(myIntent,0);	
                }
                else if(pilihan.getGenreId()==4){
					// Ids 4 to 6 each open a separate activity and add no type key.
					Intent myIntent = new Intent(v.getContext(), MyPlayList.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent,0);	
					}
                else if(pilihan.getGenreId()==5){
                	Intent myIntent = new Intent(v.getContext(), SharedPlaylist.class);
                	myIntent.putExtras(bundle);
                	startActivityForResult(myIntent,0);	
                	}
                else if(pilihan.getGenreId()==6){
                	// An id outside 1 to 6 matches no branch, so the tap opens nothing.
                	Intent myIntent = new Intent(v.getContext(), AndroidPlaylist.class);
                	myIntent.putExtras(bundle);
                	startActivityForResult(myIntent,0);	
                	}
            }
        });
        
        
        // One listener serves the four navigation buttons, and setUserLog gives it the login id
        // and status.
        clickListener cl=new clickListener(getApplicationContext(),this);
        cl.setUserLog(userId, logStatus);
    	
       		  
       	Button buttonHome = (Button)findViewById(R.id.homeList);
       	buttonHome.setOnClickListener(cl);
       	
       	Button buttonLibrary = (Button)findViewById(R.id.libraryList);
       	buttonLibrary.setOnClickListener(cl);
           	
       	Button buttonSetting = (Button)findViewById(R.id.settingList);
       	buttonSetting.setOnClickListener(cl);
       	
       	Button buttonSearch = (Button)findViewById(R.id.searchList);
       	buttonSearch.setOnClickListener(cl);
       	
      // Entries are added in id order, so row position p holds id p+1; for example the third row,
      // Most Played, has id 3 and opens MySongPlaylist with type "most".
      DataList dl = new DataList();
      dl.setGenreId(1);
      dl.setGenreName("Recently Added");
      dl.setImagelist(R.drawable.recentlyadded);
      names.add(dl);
      
    
      DataList dl1 = new DataList();
      dl1.setGenreId(2);
      dl1.setGenreName("Recently Played");
      dl1.setImagelist(R.drawable.recentlyplayed);
      names.add(dl1);
      
      
      DataList dl2 = new DataList();
      dl2.setGenreId(3);
      dl2.setGenreName("Most Played");
      dl2.setImagelist(R.drawable.mostplayed);
      names.add(dl2);
      
      DataList dl3 = new DataList();
      dl3.setGenreId(4);
      dl3.setGenreName("MelOn Playlist");
      dl3.setImagelist(R.drawable.melon_playlists);
      names.add(dl3);
      
      DataList dl4 = new DataList();
      dl4.setGenreId(5);
      dl4.setGenreName("Shared Playlist");
      dl4.setImagelist(R.drawable.sharedplaylists);
      names.add(dl4);
      
     
      DataList dl5 = new DataList();
      dl5.setGenreId(6);
      dl5.setGenreName("Android Playlist");
      dl5.setImagelist(R.drawable.bbplaylist);
      names.add(dl5);
      
           
      // The adapter is set after all six entries are in names, so the list shows the full menu at
      // once.
      GenreAdapterAll adapter = new GenreAdapterAll(this,  names);
      lv.setAdapter(adapter);
      
      
     
    }    
	
	/**
	 * Adds the MelOn, Setting, About and Close items with icons and the shortcuts m, n, a and c;
	 * the order values 0 to 3 set their display order.
	 */
	public void populateMenu(Menu menu) {
		   menu.setQwertyMode(true);

		   MenuItem mnu1 = menu.add(0, MenuMelOn, 0, "MelOn");
		   {
		      mnu1.setAlphabeticShortcut('m');
		      mnu1.setIcon(R.drawable.menu_melon);
		   }

		   MenuItem mnu2 = menu.add(0, MenuSetting, 1, "Setting");
		   {
		      mnu2.setAlphabeticShortcut('n');
		      mnu2.setIcon(R.drawable.setting_icon);
		   }
		   
		   MenuItem mnu3 = menu.add(0, MenuAbout, 2, "About");
		   {
		      mnu3.setAlphabeticShortcut('a');
		      mnu3.setIcon(R.drawable.iconmelon);
		   }
		   
		   MenuItem mnu5 = menu.add(0, MenuClose, 3, "Close");
		   {
		      mnu5.setAlphabeticShortcut('c');
		      mnu5.setIcon(R.drawable.menu_close);
		   }
		   
		}
		
		@Override 
		public boolean onPrepareOptionsMenu(Menu menu){
		   // onPrepareOptionsMenu runs every time the menu is shown, so clearing first keeps the
		   // items from being added again.
		   menu.clear();
		   populateMenu(menu);
		   return(super.onCreateOptionsMenu(menu));
		}
		
		public boolean applyMenuChoice(MenuItem item) {
			   boolean returnVal = true;
			   
			   // Each known id delegates to MenuFunction and reports the item as handled; any
			   // other id returns false.
			   switch (item.getItemId()) {
			      case MenuMelOn: {
			    	  menuFunction.doMenuMelon();
			         returnVal = true;
			         break;
			      }
			      case MenuSetting: {
			    	  menuFunction.doMenuSetting();
				      returnVal = true;
				      break;
				  }
			      case MenuAbout:{
			    	  menuFunction.doMenuAbout();
					  returnVal = true;
					  break;
			      }
			      case MenuClose:{
			    	  menuFunction.doMenuClose();
					  returnVal = true;
					  break;
			      }
			      		
			      default: {
			         returnVal = false;
			         break;
			      }
			   }
			   
			   return (returnVal);
			}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			   // The base class handles the item only when applyMenuChoice returns false.
			   return(applyMenuChoice(item)
			     ||super.onOptionsItemSelected(item));   
			}
	   
}
