/*
 * Shows the list of music genres, fetched from a remote service, and opens the Genre screen for
 * the one tapped. onCreate reads the saved login values, wires the bottom-bar listener and the
 * menu helper, attaches the row click handler and only then starts MelonTaskArray with the list
 * view, the empty names list and the categories address. A tapped row's genre id and name are read
 * back through the adapter and passed to Genre together with the user values. The options menu is
 * rebuilt on each opening, and its choices are dispatched to MenuFunction.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.MelonTaskArray;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class Categories extends Activity {
	/**
	 * Item ids 2 to 5 (Menu.FIRST is 1); populateMenu and applyMenuChoice must use the same ones.
	 */
	public static final int MenuMelOn = (Menu.FIRST + 1);
	public static final int MenuSetting = (Menu.FIRST + 2);
	public static final int MenuAbout = (Menu.FIRST + 3);
	public static final int MenuClose = (Menu.FIRST + 4);
	
	/**
	 * Loaded from the "login" preferences in every onCreate, with 0 when nothing was saved.
	 */
	int userId;
	int logStatus;
	
	 ListView lv; 
	 /**
	  * Handed to MelonTaskArray; the click handler reads its rows back through the list's adapter.
	  */
	 ArrayList<DataList> names = new ArrayList<DataList>();
	 ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	 ArrayList<DataList> playList = new ArrayList<DataList>();
		
	 boolean selectAll = false;
	 
	 AlertDialog alert;
	 ProgressDialog dialog;
	 String songId;
	   
	 ByteArrayBuffer baf = new ByteArrayBuffer(50);
	 
	 SongAdapter adapter1;
	 EditText user, password;
	 
	 SharedPreferences pref;
	 
	 MenuFunction menuFunction;
	 EditText playListName;
	 
      public void onCreate(Bundle icicle) {
            super.onCreate(icicle);
            // The window feature must be requested before setContentView, or Android throws at
            // runtime.
            requestWindowFeature(Window.FEATURE_NO_TITLE);  
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.songlist);
            
            TextView title = (TextView) findViewById(R.id.title_list);
    		title.setText("Genre");
            
            lv = (ListView) findViewById(R.id.listSong);
            
            pref = getSharedPreferences("login", MODE_PRIVATE);
       		userId = pref.getInt("userId", 0);
       		logStatus = pref.getInt("logStatus", 0);
       		
       		menuFunction = new MenuFunction(this, this, userId, logStatus);
       		
       		lv.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          Object o = parent.getAdapter().getItem(position);
                          DataList pilihan = (DataList) o;
                          
                          Log.i("MY INFO", position + " - " + pilihan.getGenreId() + " - " + pilihan.getGenreName());
                          
                          Bundle bundle = new Bundle();
						  // Genre receives the genre id, its name under "loggender", and the user
						  // values.
						  bundle.putInt("genreId", pilihan.getGenreId());
                          bundle.putInt("userId", userId);
                          bundle.putInt("logStatus", logStatus);
                          bundle.putString("loggender", pilihan.getGenreName());
                          
					      Intent myIntent = new Intent(view.getContext(), Genre.class);
					      myIntent.putExtras(bundle);
					      Categories.this.startActivityForResult(myIntent, 0);
                    }  
              });
       		
       		// One listener serves all five bottom-bar buttons and gets the user values before any
       		// click.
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
            
            // The row click handler is already attached when the task starts, and the task gets
            // the same list view and names list.
            MelonTaskArray task = new MelonTaskArray(Categories.this, Categories.this, lv, names, "Categories"); 
            task.execute(new String[] { "http://203.0.113.10:8000/mapi/categories" });
      }
      
      /**
       * The MenuSetting item is labelled "Setting" and opens the settings through
       * doMenuSetting. The ids must match the cases in applyMenuChoice.
       */
      public void populateMenu(Menu menu) {
            menu.setQwertyMode(true);
            MenuItem mnu1 = menu.add(0, MenuMelOn, 0, "MelOn");
            mnu1.setAlphabeticShortcut('m');
            mnu1.setIcon(R.drawable.menu_melon);      
            MenuItem mnu2 = menu.add(0, MenuSetting, 1, "Setting");
            mnu2.setAlphabeticShortcut('n');
            mnu2.setIcon(R.drawable.setting_icon);
            MenuItem mnu3 = menu.add(0, MenuAbout, 2, "About");
            mnu3.setAlphabeticShortcut('a');
            mnu3.setIcon(R.drawable.iconmelon);
            MenuItem mnu4 = menu.add(0, MenuClose, 3, "Close");
            mnu4.setAlphabeticShortcut('c');
            mnu4.setIcon(R.drawable.menu_close);
      }

      /**
       * Clearing first stops items from repeating each time the menu opens.
       */
      public boolean onPrepareOptionsMenu(Menu menu) {
            menu.clear();
            populateMenu(menu);
            return super.onCreateOptionsMenu(menu);
      }

      /**
       * Returns true for the four known ids and false for any other, which passes that item on to
       * the superclass.
       */
      public boolean applyMenuChoice(MenuItem item) {
            switch (item.getItemId()) {
                  case MenuMelOn: {	                	  
                        menuFunction.doMenuMelon();
		                return true;
		            }
		            case MenuSetting: {
		            	menuFunction.doMenuSetting();
		            	return true;
		            }  
		            case MenuAbout: {
		            	menuFunction.doMenuAbout();
		            	return true;
		            }
		            case MenuClose: {
		            	menuFunction.doMenuClose();
		            	return true;
		            }      
            }
            return false;
      }
      
      public boolean onOptionsItemSelected(MenuItem item) {
            // The superclass handler runs only when applyMenuChoice returns false.
            return (applyMenuChoice(item)) || (super.onOptionsItemSelected(item));
      }   
}
