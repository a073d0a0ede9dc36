/*
 * Lists the top playlists for the device's current date and opens a chosen playlist's songs.
 * onCreate reads the user from the "login" preferences, builds the date with getDeviceDate and
 * starts a MelonTaskArray2 that requests the playlists for that date. A tap starts SongByPlayList
 * for the tapped playlist. A long press offers a context menu that scraps the playlist through
 * MenuFunction, and the options menu runs other MenuFunction actions.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.MelonTaskArray2;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.util.ByteArrayBuffer;

public class Top20 extends Activity{

	/**
	 * Options menu ids offset from Menu.FIRST; populateMenu registers them and applyMenuChoice
	 * matches them.
	 */
	public static final int MenuMelOn = Menu.FIRST+1;
	public static final int MenuSetting = Menu.FIRST+5;
	public static final int MenuAbout = Menu.FIRST+6;
	public static final int MenuClose = Menu.FIRST+7;
	
	
	ArrayList<DataList> names = new ArrayList<DataList>();
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	SongAdapter adapter1;
	EditText user;
	EditText password;
	
	boolean selectAll=false;
	ProgressDialog dialog;
	
	AlertDialog alert;
	Button buttonNext,buttonPrev;
	SharedPreferences pref;
	String songId;
	/**
	 * userId and logStatus default to 0 when nothing is stored. offset and limit are never changed
	 * here, so the task always gets 0 and 20.
	 */
	int userId,logStatus,offset=0,limit=20,genreId;
	
	boolean downloaded=false;
	ByteArrayBuffer baf = new ByteArrayBuffer(50);
	
	MenuFunction menuFunction;
	
	ListView lv;
	String date;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        // Must come before setContentView, because Android rejects window features requested
	        // after content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.songlist_playlist);
	        TextView title=(TextView) findViewById(R.id.title_list);
			title.setText("Top 20");
	        
	        
	        lv=(ListView)findViewById(R.id.listSong);
	        //get user status
	        
	        pref = getSharedPreferences("login",MODE_PRIVATE);
			userId=pref.getInt("userId",0);
			logStatus=pref.getInt("logStatus",0);
			
			menuFunction = new MenuFunction(Top20.this,Top20.this,userId,logStatus);
			
			//set footer listview
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View footerView = inflater.inflate(R.layout.btn_nextprev, null, false);
			lv.addFooterView(footerView);
			buttonNext=(Button)findViewById(R.id.next);
			buttonPrev=(Button)findViewById(R.id.prev);
	        
			// Read once, so the request uses the date on which the screen was opened.
			date=getDeviceDate();
			
			
			// The int array copies offset and limit now; the date becomes the last path segment of
			// the request.
			MelonTaskArray2 task = new MelonTaskArray2(this,this,lv,names,"Top20",new Button[] {buttonPrev,buttonNext},new int[] {offset,limit});
			  task.execute("http://203.0.113.10:8000/mapi/playlists/top/"+date);
			
			// Attaches the long-press menu built in onCreateContextMenu to every row.
			registerForContextMenu(lv);
			
						
			//set click list item
			 lv.setOnItemClickListener(new OnItemClickListener () {

				  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
					// The tapped item is a playlist. Its id and name go to SongByPlayList together
					// with the user and fixed flags logMenu 2 and shared 1.
					Object o = parent.getAdapter().getItem(position);
					 DataList pilihan = (DataList) o; 
                    
                      Bundle bundle = new Bundle();
					  bundle .putInt("logMenu", 2);
					  bundle.putInt("playListId", pilihan.getPlaylistId());
					  bundle.putInt("userId", userId);
					  bundle.putInt("logStatus", logStatus);
					  bundle.putString("logtitle", pilihan.getPlaylistName());
					  bundle.putInt("shared",1);
                    
                    Intent myIntent = new Intent(view.getContext(), SongByPlayList.class);
					  myIntent.putExtras(bundle);
					  startActivityForResult(myIntent, 0);
                      
                  
			  	 }});

				
					// This screen does not page, so both paging buttons are hidden.
					buttonNext.setVisibility(View.GONE);
					buttonPrev.setVisibility(View.GONE);
			
			clickListener cl = new clickListener(getApplicationContext(),Top20.this);
			 cl.setUserLog(userId,logStatus);
			 Button buttonHome=(Button)findViewById(R.id.homeList);
			 buttonHome.setOnClickListener(cl);
			 Button buttonLibrary=(Button)findViewById(R.id.libraryList);
			 buttonLibrary.setOnClickListener(cl);
			 Button buttonPlayList=(Button)findViewById(R.id.playlistList);
			 buttonPlayList.setOnClickListener(cl);
			 Button buttonSetting=(Button)findViewById(R.id.settingList);
			 buttonSetting.setOnClickListener(cl);
			 Button buttonSearch=(Button)findViewById(R.id.searchList);
			 buttonSearch.setOnClickListener(cl);
			 
	    }
	 
	 @Override 
	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) { 
	          super.onCreateContextMenu(menu, v, menuInfo); 
	          menu.setHeaderTitle("Playlist Action");     
	          // The item id is the list view's id rather than a per-action id, so
	          // onContextItemSelected tells items apart by their title.
	          menu.add(Menu.NONE, v.getId(),Menu.NONE, "Scrap Playlist");
	    } 


	 @Override 
	   public boolean onContextItemSelected(MenuItem item) {

	    	boolean returnval=false;   

	    	// info.position is the long-pressed row, which is used to fetch that playlist from the
	    	// list's adapter.
	    	AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

	    	Object o = lv.getAdapter().getItem(info.position);
	        DataList pilihan = (DataList) o; 
	    	if(item.getTitle()=="Scrap Playlist"){ 
	    		menuFunction.doMenuScrapPlaylist(pilihan.getPlaylistId());
	    		returnval = true; 
	    	} 

      
	    	// Returns false for any other item, which leaves it to the framework.
	    	return returnval; 
	    }
	
	/**
	 * Four items with order values 0, 4, 5 and 6, so they appear as MelOn, Setting, About, Close.
	 */
	public void populateMenu(Menu menu) {
		
		
		  menu.setQwertyMode(true);

		  MenuItem mnu5 = menu.add(0, MenuMelOn, 0, "MelOn");
		  {
		    mnu5.setIcon(R.drawable.menu_melon);
		     }

		  MenuItem mnu6 = menu.add(0, MenuSetting, 4, "Setting");
		  
		  {
		      mnu6.setIcon(R.drawable.setting_icon);
		      
		    }

		  MenuItem mnu7 = menu.add(0, MenuAbout, 5, "About");
		  
		  {
		    mnu7.setIcon(R.drawable.iconmelon);
		    
		  }

		  MenuItem mnu8 = menu.add(0, MenuClose, 6, "Close");
		  
		  {
		    mnu8.setIcon(R.drawable.menu_close);
		    
		  }
		 
		

		 }
	
	@Override
	  public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared and rebuilt each time the menu opens, so items do not pile up.
		menu.clear();
	  	populateMenu(menu);
	  	return super.onCreateOptionsMenu(menu);
		  
		 
		  
	  }
	
	/**
	 * Returns false for unknown ids so that onOptionsItemSelected defers to the superclass.
	 */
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

	  // Called when a menu item is selected.
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	  if (applyMenuChoice(item)) {
	   return true;
	  }

	  return super.onOptionsItemSelected(item);
	  }
	 
	  
	  /**
	   * Returns year, two-digit month and two-digit day with no separators. Calendar.MONTH counts
	   * from 0, so 1 is added: a raw month of 2 becomes "03" and 10 becomes "11". A day below 10
	   * also gets a leading zero, so 7 becomes "07".
	   */
	  public String getDeviceDate()
		  {
			   	String pm,pd,startDate;
			   	Calendar calendar = Calendar.getInstance();
			   	 pm=""+(calendar.get(Calendar.MONTH)+1);
			   	 if((calendar.get(Calendar.MONTH)+1)<10)
			   		 pm="0"+(calendar.get(Calendar.MONTH)+1);
			   	 pd=""+calendar.get(Calendar.DAY_OF_MONTH);
			   	 if((calendar.get(Calendar.DAY_OF_MONTH)<10))
			   		pd="0"+calendar.get(Calendar.DAY_OF_MONTH);
			   	
			   	// The year is an int, but the string concatenation places it in front of month and
			   	// day, giving eight digits for a four-digit year.
			   	startDate= calendar.get(Calendar.YEAR)+pm+pd;
	
			   	Log.i("Melon","startDate = "+startDate);
			   	return startDate;
		  
		  }
}
