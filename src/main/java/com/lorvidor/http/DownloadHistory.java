/*
 * Shows the user's download history one page at a time, for one of three history types chosen in a
 * spinner, with Prev and Next buttons in a footer under the list. onCreate loads the page size and
 * bit value from Setting and reads the user values from the "login" preferences. It then starts a
 * MelonTask for the first drm page. The offset field is shared by all three buttons. History
 * resets offset to 0 and replaces the stored task, while Prev and Next move offset by one page and
 * fetch with a new task that is not stored. Every task gets the same names and dataSelected lists
 * and both paging buttons.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.SongAdapterHistory;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.MelonTask;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadHistory extends Activity{
	
	private ListView lv;
	SharedPreferences pref;
	int userId, logStatus;
	ArrayList<DataList> names = new ArrayList<DataList>();
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	SongAdapterHistory adapter1;
	ProgressDialog dialog;
	EditText user;
	EditText password;
	AlertDialog alert;
	String songId;
	EditText playListName;
    
    int totalSize = 0;
    /**
     * offset is the index of the first row on the current page. With limit 20, Next moves it 0 to
     * 20 to 40 and Prev moves it back 40 to 20, and only History sets it back to 0.
     */
    int offset = 0;
    /**
     * Both defaults are replaced from Setting in onCreate before any request is built.
     */
    int limit = 20;
    int bit = 128;
    CheckBox checkRemember;
    Button buttonPrev;
    Button buttonNext;
    
    MenuFunction  menuFunction;
    
	boolean selectAll = false;
	/**
	 * The path is built when the activity object is constructed, from the external storage
	 * directory at that moment.
	 */
	String PATH = Environment.getExternalStorageDirectory() + "/download/melon/";

	SongParcelable dataParcer = new SongParcelable();
	 
	boolean downloaded = false;
	
    public static final int MenuMelOn = Menu.FIRST + 1;
	public static final int MenuSetting = Menu.FIRST + 2;
	public static final int MenuAbout = Menu.FIRST + 3;
	public static final int MenuClose = Menu.FIRST + 4;
	
	ByteArrayBuffer baf = new ByteArrayBuffer(50); 
	Spinner historyType;
	/** The task that loaded the first page of the history type on screen; Next pages up to its total. */
	MelonTask task;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_history);
		TextView title = (TextView)findViewById(R.id.title_list);
		title.setText("My Download History");
		historyType = (Spinner)findViewById(R.id.historyType);
		
		ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(this, R.array.history_array, android.R.layout.simple_spinner_item);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		historyType.setAdapter(typeAdapter);
		// The first load below always asks for the drm history with no offset, whatever entry of
		// history_array sits at index 0.
		historyType.setSelection(0);
		
		// Index 0 becomes the page size used in every URL and index 1 becomes bit.
		int[] setting = Setting.getSetting(DownloadHistory.this);
		limit = setting[0];
		bit = setting[1];
		
		lv = (ListView)findViewById(R.id.listSong );
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The layout is inflated with no parent, then attached as the list footer; the Prev and
		// Next buttons come from this layout.
		View footerView = inflater.inflate(R.layout.btn_nextprev, null, false);
		lv.addFooterView(footerView);
		
		buttonNext = (Button) findViewById(R.id.next);
		buttonPrev = (Button) findViewById(R.id.prev);
	
		this.pref = getSharedPreferences("login", MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		
		
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
		// The task gets a new array holding the current offset and limit, so later changes to the
		// fields do not reach it. It is kept in the field so that Next can ask it for the total
		// size.
		task = new MelonTask(this, this, lv, names, dataSelected, new Button[] { buttonPrev, buttonNext }, new int[]{offset,limit});
		task.execute("http://203.0.113.10:8000/mapi/download/history/drm?limit="+limit+"&userId="+userId);
		
		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// offset moves forward before the check, and a fetch happens only when the new
				// value is below the total. With a total of 45 and limit 20: 0 to 20 fetches, 20
				// to 40 fetches, 40 to 60 does not.
				offset = offset+limit;
				if(offset<task.getTotalSize()){
					// This local variable hides the field, so the field still refers to the first
					// task or the last History task, and the totals come from that task.
					final MelonTask task = new MelonTask(DownloadHistory.this, DownloadHistory.this, lv, names, dataSelected, new Button[] { buttonPrev, buttonNext }, new int[]{offset,limit});
					// The spinner text picks the endpoint, ignoring case: "DRM" uses drm, "MP3"
					// uses drmfree, and any other text uses alacarte.
					if(historyType.getSelectedItem().toString().equalsIgnoreCase("DRM")){
						task.execute("http://203.0.113.10:8000/mapi/download/history/drm?limit="+limit+"&userId="+userId+"&offset="+offset);
					}else if(historyType.getSelectedItem().toString().equalsIgnoreCase("MP3")){
						task.execute("http://203.0.113.10:8000/mapi/download/history/drmfree?limit="+limit+"&userId="+userId+"&offset="+offset);
					}else{
						task.execute("http://203.0.113.10:8000/mapi/download/history/alacarte?limit="+limit+"&userId="+userId+"&offset="+offset);
					}
					
				}
			}
		});
		// Both paging buttons start hidden; each MelonTask receives them along with the list.
		buttonNext.setVisibility(View.GONE);
		buttonPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fetch happens only when the offset after the step is zero or more. With limit
				// 20, going from 20 to 0 fetches and going from 0 to -20 does not.
				offset = offset-limit;
				if(offset>=0){
					final MelonTask task = new MelonTask(DownloadHistory.this, DownloadHistory.this, lv, names, dataSelected, new Button[] { buttonPrev, buttonNext }, new int[]{offset,limit});
					if(historyType.getSelectedItem().toString().equalsIgnoreCase("DRM")){
						task.execute("http://203.0.113.10:8000/mapi/download/history/drm?limit="+limit+"&userId="+userId+"&offset="+offset);
					}else if(historyType.getSelectedItem().toString().equalsIgnoreCase("MP3")){
						task.execute("http://203.0.113.10:8000/mapi/download/history/drmfree?limit="+limit+"&userId="+userId+"&offset="+offset);
					}else{
						task.execute("http://203.0.113.10:8000/mapi/download/history/alacarte?limit="+limit+"&userId="+userId+"&offset="+offset);
					}
				}
			}
		});
		buttonPrev.setVisibility(View.GONE);
		
		Button buttonHistory = (Button) findViewById(R.id.historyButton);
		buttonHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting again at offset 0 and replacing the stored task means Next then
				// compares against the total of the newly selected history type.
				offset = 0;
				task = new MelonTask(DownloadHistory.this, DownloadHistory.this, lv, names, dataSelected, new Button[] { buttonPrev, buttonNext }, new int[]{offset,limit});
				if(historyType.getSelectedItem().toString().equalsIgnoreCase("DRM")){
					task.execute("http://203.0.113.10:8000/mapi/download/history/drm?limit="+limit+"&userId="+userId+"&offset="+offset);
				}else if(historyType.getSelectedItem().toString().equalsIgnoreCase("MP3")){
					task.execute("http://203.0.113.10:8000/mapi/download/history/drmfree?limit="+limit+"&userId="+userId+"&offset="+offset);
				}else{
					task.execute("http://203.0.113.10:8000/mapi/download/history/alacarte?limit="+limit+"&userId="+userId+"&offset="+offset);
				}
			}
		});
		
		// Menu Click
		clickListener cl = new clickListener(getApplicationContext(), this);

		// The shared listener gets the user values before it is attached to the five bottom-bar
		// buttons.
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
	}
	
	public void populateMenu(Menu menu) {
		
		// Qwerty mode makes the single-letter shortcuts set on each item respond to key presses.
		menu.setQwertyMode(true);
	
		
		MenuItem melonItem = menu.add(Menu.NONE, MenuMelOn, Menu.NONE, "MelOn");
		melonItem.setAlphabeticShortcut('m');
		melonItem.setIcon(R.drawable.menu_melon);
		
		MenuItem settingItem = menu.add(Menu.NONE, MenuSetting, 1, "Setting");
		settingItem.setAlphabeticShortcut('n');
		settingItem.setIcon(R.drawable.setting_icon);
		
		MenuItem aboutItem = menu.add(Menu.NONE, MenuAbout, 2, "About"); 
		aboutItem.setAlphabeticShortcut('a'); 
		aboutItem.setIcon(R.drawable.iconmelon);
		
		MenuItem closeItem = menu.add(Menu.NONE, MenuClose, 3, "Close"); 
		closeItem.setAlphabeticShortcut('c'); 
		closeItem.setIcon(R.drawable.menu_close);

}
	
	
	/**
	 * The menu is cleared and refilled on every prepare, so it never holds duplicate items.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clear menu
		menu.clear();
		populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	
	}
	
	public boolean applyMenuChoice(MenuItem item) {
	
	boolean val = false;
	
	// An id that matches no case leaves val false, so the item goes on to the superclass handler.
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
	
	// The superclass is called only when applyMenuChoice returned false for this item.
	return (applyMenuChoice(item) || super.onOptionsItemSelected(item));
	
	}
}
