/*
 * Shows a paged list of new playlists fetched from the server, twenty at a time, through
 * MelonTaskArray2. Each task receives the list view, the shared names list, both paging buttons
 * and the current offset and limit. onCreate reads the login id and status from the "login"
 * preferences and starts the first fetch. It also wires the Next and Prev footer buttons to shift
 * offset by limit and start a new task for that page. Tapping a row opens SongByPlayList for that
 * playlist, a long press offers a scrap action through MenuFunction, and the options menu is
 * rebuilt each time it opens.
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
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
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

import org.apache.http.util.ByteArrayBuffer;

public class NewPlaylist extends Activity {
    

    ListView lv;
    SharedPreferences pref;
    MenuFunction menuFunction;
    /**
     * userId and logStatus come from the "login" preferences and are 0 when nothing was stored;
     * they are forwarded to MenuFunction, clickListener and the playlist screen.
     */
    int userId;
    int logStatus;    
    
    /**
     * The same list instance is handed to every MelonTaskArray2 created here, so each page request
     * works on one shared list.
     */
    ArrayList<DataList> names = new ArrayList<DataList>();     
    ArrayList<DataList> dataSelected = new ArrayList<DataList>();
    ArrayList<DataList> playList = new ArrayList<DataList>();
    
    SongAdapter adapter1;
    ProgressDialog dialog;
    AlertDialog alert;
    EditText user,password;
    
    int genreId;
    String songId; 
    
    Button buttonNext;
    Button buttonPrev;
    
    /**
     * Index of the first playlist of the current page; Next adds limit and Prev subtracts it, so
     * paging forward twice goes 0, 20, 40.
     */
    int offset = 0;
    int limit = 20;
    boolean selectAll = false;
    boolean downloaded = false;
    
    ByteArrayBuffer baf = new ByteArrayBuffer(50);
    
    /**
     * Menu.FIRST is 1, so these ids are 2, 6, 7 and 8; applyMenuChoice switches on the same
     * constants.
     */
    public static final int MenuMelOn = Menu.FIRST + 1;

    public static final int MenuSetting = Menu.FIRST + 5;
    public static final int MenuAbout = Menu.FIRST + 6;
    public static final int MenuClose = Menu.FIRST + 7;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.songlist_playlist);
        
        TextView title = (TextView) findViewById(R.id.title_list);
        title.setText("New Playlist");
       
        lv = (ListView) findViewById(R.id.listSong);
        
        pref = getSharedPreferences("login", MODE_PRIVATE);
        userId = pref.getInt("userId", 0);
        logStatus = pref.getInt("logStatus", 0);
        
        menuFunction = new MenuFunction(this, this, userId, logStatus);
         
        
        LayoutInflater inflater = (LayoutInflater)getApplicationContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // footer holding the previous/next paging buttons
        View view = inflater.inflate(R.layout.btn_nextprev, null, false);
        
        
        
        
        // The paging buttons live in this footer, so they sit after the last row and scroll with
        // the list.
        lv.addFooterView(view);
        
        
        buttonNext = (Button)findViewById(R.id.next);
        buttonPrev = (Button)findViewById(R.id.prev);
                
        // The int array copies offset and limit as they are now (0 and 20), so later changes to
        // the fields do not reach this task; it is final so the Next listener can ask it for the
        // total size.
        final MelonTaskArray2 task = new MelonTaskArray2(this, this, lv, names, "NewPlaylist", new Button[] { buttonPrev, buttonNext }, new int[] { offset, limit });

        // The first request sends only limit, so it covers the page starting at offset 0.
        task.execute(new String[] { "http://203.0.113.10:8000/mapi/playlists/new?limit=" + limit });
                
        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(lv);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                DataList pilihan = (DataList) a.getAdapter().getItem(position);
                // Besides the playlist id, title and login values, the bundle carries logMenu 2
                // and shared 1 for SongByPlayList.
                final Bundle bundle = new Bundle();
                bundle.putInt("logMenu", 2);
                bundle.putInt("playListId", pilihan.getPlaylistId());
                bundle.putInt("userId", userId);
                bundle.putInt("logStatus", logStatus);
                bundle.putString("logtitle", pilihan.getPlaylistName());
                bundle.putInt("shared",1);
                
                Intent myIntent = new Intent(v.getContext(), SongByPlayList.class);
                myIntent.putExtras(bundle);
                startActivityForResult(myIntent,0);
            }
        });
        
        buttonNext.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Example: with offset 20 and limit 20, Next moves offset to 40 and a request is
                // made only if 40 is below the total size.
                offset += limit;

                // The total comes from the task created in onCreate, since the task declared
                // inside this block shadows that name only within the block.
                if (offset < task.getTotalSize()) {
                    MelonTaskArray2 task = new MelonTaskArray2(NewPlaylist.this, NewPlaylist.this, lv, names, "NewPlaylist", new Button[] { buttonPrev, buttonNext }, new int[] { offset, limit });

                    task.execute(new String[] { "http://203.0.113.10:8000/mapi/playlists/new?limit=" + limit + "&offset=" + offset });
                }
            }
        });
        // Both paging buttons start hidden; each task is given them in its Button array.
        buttonNext.setVisibility(View.GONE);
        
        buttonPrev.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Example: from offset 20, Prev gives 0, which passes the check and reloads the
                // first page; from offset 0 it gives -20 and no request is made.
                offset -= limit;

                if (offset >= 0) {
                    MelonTaskArray2 task = new MelonTaskArray2(NewPlaylist.this, NewPlaylist.this, lv, names, "NewPlaylist", new Button[] { buttonPrev, buttonNext }, new int[] { offset, limit });

                    task.execute(new String[] { "http://203.0.113.10:8000/mapi/playlists/new?limit=" + limit + "&offset=" + offset });
                }
            }
        });
        buttonPrev.setVisibility(View.GONE);
        
        // One listener serves all five navigation buttons, and setUserLog gives it the login id
        // and status.
        clickListener cl=new clickListener(getApplicationContext(),this);
        cl.setUserLog(userId, logStatus);
    	
       		  
       	Button buttonHome = (Button)findViewById(R.id.homeList);
       	buttonHome.setOnClickListener(cl);
       	
       	Button buttonLibrary = (Button)findViewById(R.id.libraryList);
       	buttonLibrary.setOnClickListener(cl);
       	
       	Button buttonPlayList= (Button)findViewById(R.id.playlistList);
       	buttonPlayList.setOnClickListener(cl);    	
    	
       	Button buttonSetting = (Button)findViewById(R.id.settingList);
       	buttonSetting.setOnClickListener(cl);
       	
       	Button buttonSearch = (Button)findViewById(R.id.searchList);
       	buttonSearch.setOnClickListener(cl);
       	
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v,menuInfo);
     
      menu.setHeaderTitle("Playlist Action");
      // The single item's id is the id of the view that was long-pressed, which is the list.
      menu.add(0, v.getId(), 0, "Scrap Playlist");     
    }   
    
    
    
    @Override
    public boolean onContextItemSelected(MenuItem item) { 

      final AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
      // info.position is the row index of the long-pressed item, looked up in the list's adapter
      // to get its playlist id.
      DataList pilihan = (DataList) lv.getAdapter().getItem(info.position);


      // The action is picked by the item's title, the same literal added in onCreateContextMenu.
      if(item.getTitle()=="Scrap Playlist"){
          menuFunction.doMenuScrapPlaylist(pilihan.getPlaylistId());
          return true;
      }
     
      // Returning false leaves the item for other handlers.
      return false;
    }
	/**
	 * Adds the MelOn, Setting, About and Close items with icons and shortcuts; the order values 0,
	 * 4, 5 and 6 set their display order.
	 */
	public void populateMenu(Menu menu) {
		   menu.setQwertyMode(true);

		   MenuItem mnu1 = menu.add(0, MenuMelOn, 0, "MelOn");
		   {
		      mnu1.setAlphabeticShortcut('d');
		      mnu1.setIcon(R.drawable.menu_melon);
		   }

		   MenuItem mnu5 = menu.add(0, MenuSetting, 4, "Setting");
		   {
		      mnu5.setAlphabeticShortcut('m');
		      mnu5.setIcon(R.drawable.setting_icon);
		   }
		   
		   MenuItem mnu6 = menu.add(0, MenuAbout, 5, "About");
		   {
		      mnu6.setAlphabeticShortcut('p');
		      mnu6.setIcon(R.drawable.iconmelon);
		   }
		   
		   MenuItem mnu7 = menu.add(0, MenuClose, 6, "Close");
		   {
		      mnu7.setNumericShortcut('a');
		      mnu7.setIcon(R.drawable.menu_close);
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
			      case MenuAbout: {
				    	 menuFunction.doMenuAbout();
				         returnVal = true;
				         break;
				      }
			      case MenuClose: {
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
			   // The base class handles the item only when applyMenuChoice returns false, because
			   // the OR stops at the first true.
			   return(applyMenuChoice(item)
			     ||super.onOptionsItemSelected(item));   
			}
	   
		
}
