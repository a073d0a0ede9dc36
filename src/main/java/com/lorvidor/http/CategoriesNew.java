/*
 * Shows a list of categories fetched from a remote endpoint and opens a detail screen for the row
 * the user taps. onCreate reads the stored user id and login state once, then hands copies to the
 * row-click handler, the bottom-bar listener and the options-menu helper. It starts a
 * MelonTaskArray with the list view and the names list, so the list is filled in the background
 * after onCreate returns. The options menu is rebuilt every time it is prepared, and its choices
 * are passed on to MenuFunction.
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

public class CategoriesNew extends Activity{
	/**
	 * Holds the "login" preferences; it is read only in onCreate, so later changes to the stored
	 * values are not seen by this screen.
	 */
	SharedPreferences pref;
	/**
	 * Both default to 0 when the keys are missing, and they are passed as plain ints to every
	 * helper and intent.
	 */
	int userId, logStatus;
	private ListView lv;
	ArrayList<DataList> names = new ArrayList<DataList>();
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	SongAdapter adapter1;
	ProgressDialog dialog;
	EditText user;
	EditText password;
	AlertDialog alert;
	String songId;
	EditText playListName;
	boolean selectAll = false;
	ByteArrayBuffer baf = new ByteArrayBuffer(50); 
	
	MenuFunction  menuFunction;
	/**
	 * applyMenuChoice switches on exactly these ids, so a new menu item needs both a constant here
	 * and a matching case there.
	 */
	public static final int MenuMelOn = Menu.FIRST + 1;
	public static final int MenuSetting = Menu.FIRST + 2;
	public static final int MenuAbout = Menu.FIRST + 3;
	public static final int MenuClose = Menu.FIRST + 4;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Window features must be requested before setContentView, or Android throws when the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		setContentView(R.layout.songlist);
		
		TextView title = (TextView)findViewById(R.id.title_list);
		title.setText("New Song");
		lv = (ListView)findViewById(R.id.listSong );
	
		// The session values are read before MenuFunction and the listeners are built, because
		// each of them takes its own copy.
		this.pref = getSharedPreferences("login", MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The cast requires every adapter item to be a DataList; any other item type makes
				// the click throw ClassCastException.
				Object o = parent.getAdapter().getItem(position);
				DataList pilihan = (DataList) o;
				
				Log.i("MY INFO", position + " - " + pilihan.getGenreId()
						+ " - " + pilihan.getGenreName());
				Bundle bundle = new Bundle();
				bundle.putInt("genreId", pilihan.getGenreId());
				Log.d("Melon", "Genre ID : "+pilihan.getGenreId());
				bundle.putInt("userId", userId);
				bundle.putInt("logStatus", logStatus);
				// The genre name is sent under the key "loggender", so the receiving screen must
				// read that key and not a key named after the genre.
				bundle.putString("loggender", pilihan.getGenreName());

				Intent myIntent = new Intent(view.getContext(), GenreNew.class);
				myIntent.putExtras(bundle);
				// Request code 0 is used, but this class defines no onActivityResult, so any
				// result the genre screen sets is ignored.
				startActivityForResult(myIntent, 0);

			}
		});

		// Menu Click
		clickListener cl = new clickListener(getApplicationContext(), this);

		// One listener instance serves all five bottom-bar buttons, so it gets the user values
		// before any button can be clicked.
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
		
		// The "Categories" tag is passed to the task along with the list view and names list; the
		// request runs after onCreate returns.
		MelonTaskArray task = new MelonTaskArray(this, this, lv, names, "Categories");
		task.execute("http://203.0.113.10:8000/mapi/categories");

	}
	public void populateMenu(Menu menu) {
		
		// Qwerty mode makes the alphabetic shortcuts set below the ones that respond to key
		// presses.
		menu.setQwertyMode(true);
		
		MenuItem netItem = menu.add(Menu.NONE, MenuMelOn, Menu.NONE, "MelOn");
		netItem.setAlphabeticShortcut('m');
		netItem.setIcon(R.drawable.menu_melon);
		
		// Order values 0 to 3 keep the four items in the order they are added here.
		MenuItem messageItem = menu.add(Menu.NONE, MenuSetting, 1, "Setting");
		messageItem.setAlphabeticShortcut('n');
		messageItem.setIcon(R.drawable.setting_icon);
		
		MenuItem aboutItem = menu.add(Menu.NONE, MenuAbout, 2, "About"); 
		aboutItem.setAlphabeticShortcut('a'); 
		aboutItem.setIcon(R.drawable.iconmelon);
		
		MenuItem closeItem = menu.add(Menu.NONE, MenuClose, 3, "Close"); 
		closeItem.setAlphabeticShortcut('c'); 
		closeItem.setIcon(R.drawable.menu_close);

	}
	
	/**
	 * The menu is cleared before it is refilled, so showing it more than once never adds duplicate
	 * items.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clear menu
		menu.clear();
		populateMenu(menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean applyMenuChoice(MenuItem item) {
		
		boolean val = false;
		
		// Ids outside the four cases leave val false, so onOptionsItemSelected passes the item on
		// to the superclass.
		switch (item.getItemId()) {
			case MenuMelOn:
			menuFunction.doMenuMelon();
			val = true;
			break;
		
			case MenuSetting:
			menuFunction.doMenuSetting();
			val = true;
			break;
		
			case MenuAbout:
			menuFunction.doMenuAbout();
			val = true;
			break;
			
			case MenuClose:
			menuFunction.doMenuClose();
			val = true;
			break;
		}
		
		return val;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Because of the short-circuit, the superclass is asked only when applyMenuChoice did not
		// handle the item.
		return (applyMenuChoice(item) || super.onOptionsItemSelected(item));

	}

}
