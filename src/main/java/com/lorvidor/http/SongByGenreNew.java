package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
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

public class SongByGenreNew extends Activity{
	/**
	 * Menu item ids are offsets from Menu.FIRST, and applyMenuChoice switches on these same
	 * constants, so populateMenu and applyMenuChoice must keep using them together.
	 */
	public static final int MenuMelOn = Menu.FIRST + 5;
	public static final int MenuSetting = Menu.FIRST + 7;
	public static final int MenuClose = Menu.FIRST + 8;
	public static final int MenuAbout = Menu.FIRST + 9;
	
	/**
	 * Rows of the current page, filled by MelonTask; the item click handler indexes it with the
	 * list position, so it has to stay in step with what the adapter shows.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Songs the user has ticked; download, add and play act on it, and the handlers show those
	 * buttons only while it is non-empty.
	 */
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	Activity activity;
	ListView lv;
	SongAdapter adapter1;
	SharedPreferences pref;
	int totalSize=0;
	/**
	 * offset is the index of the first row of the shown page; limit (page size) and bit are
	 * replaced in onCreate from Setting.getSetting.
	 */
	int offset=0;
	int limit=20;
	int bit=128;
	ImageButton buttonDownload;
	ImageButton buttonAdd;
	ImageButton buttonPlay;
	String songId;
	
	Button buttonNext;
	Button buttonPrev;
	
	int userId;
	int logStatus;
	int genreId;
	String loggenre;
	
	TodoDbAdapter dbHelper;
	
	boolean selectAll = false;
	
	String PATH = Environment.getExternalStorageDirectory() + "/download/melon/";
	
	ProgressDialog dialog;
	
	SongParcelable dataParcer = new SongParcelable();
	
	boolean downloaded = false;
	
	ByteArrayBuffer baf = new ByteArrayBuffer(50);
	
	/**
	 * Reused for every play click and cleared before being refilled, so it never carries songs
	 * from an earlier selection.
	 */
	SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	
	MenuFunction menuFunction;
	
	@Override
    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// requestWindowFeature has to run before setContentView, otherwise Android rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_all);
		TextView title = (TextView) findViewById(R.id.title_list);
		
		dbHelper = new TodoDbAdapter(this);
		activity = this;
		
		// The first two entries of the returned array overwrite the defaults of limit and bit.
		int setting[] = Setting.getSetting(this);
		limit = setting[0];
		bit = setting[1];
		
		Bundle bundle = this.getIntent().getExtras();
		
		pref =  getSharedPreferences("login", MODE_PRIVATE);
		// A missing key yields 0, which the download handler treats as not logged in because it
		// checks userId <= 0.
		userId = pref.getInt("userId", 0);
		logStatus = pref.getInt("logStatus", 0);
		
		genreId = bundle.getInt("genreId");
		loggenre = bundle.getString("loggenre");
		
		menuFunction = new MenuFunction(this, this, userId, logStatus);
		
		lv = (ListView) findViewById(R.id.listSong);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View footerView =  inflater.inflate(R.layout.btn_nextprev, null, false);
        // The last argument false makes the footer not selectable, so it does not act as a
        // clickable song row.
        lv.addFooterView(footerView, null, false);
        
        buttonNext = (Button) findViewById(R.id.next);
		buttonPrev = (Button) findViewById(R.id.prev);
        
		buttonDownload     = (ImageButton) findViewById(R.id.btn_download);
        buttonAdd          = (ImageButton) findViewById(R.id.btn_add);
        buttonPlay 		   = (ImageButton) findViewById(R.id.btn_play2);
        
        // Download and add start hidden until something is selected; play is not hidden here.
        buttonDownload.setVisibility(View.INVISIBLE);
        buttonAdd.setVisibility(View.INVISIBLE);
		
		title.setText(loggenre);
		// The first page is requested with offset 0. Its query has no offset parameter, and
		// genreId is passed as a second argument besides the URL.
		MelonTask task = new MelonTask(
				this,
				this,
				lv,
				names,
				dataSelected,
				new Button[] { buttonPrev, buttonNext },
				new int[] { offset, limit });
		task.execute(new String[] {
				"http://203.0.113.10:8000/mapi/songs/new?limit="+limit+"&genreId="+genreId, 
				Integer.toString(genreId) });	
		
		CheckBox checkboxall = (CheckBox) findViewById(R.id.checkbox2);
		checkboxall.setChecked(false);
		
		// By the time onClick runs the checkbox has already toggled, so isChecked gives the new
		// state. MenuFunction then updates dataSelected and the list, and the buttons follow the
		// resulting size.
		checkboxall.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				
				Log.i("Melon", "name size"+names.size());
				if (cb.getId() == R.id.checkbox2) {
					if (cb.isChecked() == false) {
						cb.setChecked(false);
						
						menuFunction.doMenuDeselectAll(dataSelected, names, lv);
						if(dataSelected.size() == 0){
							buttonDownload.setVisibility(View.INVISIBLE);
							buttonAdd.setVisibility(View.INVISIBLE);
							buttonPlay.setVisibility(View.INVISIBLE);
						}
					} else {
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
		});
		
		// Each row click toggles that row's checkbox by hand, and records the change both in
		// dataSelected and with setCheckBefore on the matching names entry.
		lv.setOnItemClickListener(new OnItemClickListener () {
		      RelativeLayout rowLayout;
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				Object o = arg0.getAdapter().getItem(position);
				DataList pilihan = (DataList) o;

				if (view != null) {
					rowLayout = (RelativeLayout)view;

					CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);

					if (checkbox.isChecked()) {
						checkbox.setChecked(false);
						dataSelected.remove(pilihan);
						
						names.get(position).setCheckBefore(false);
						
						// Removing the last selected song hides all three action buttons again.
						if(dataSelected.size() == 0){
							buttonDownload.setVisibility(View.INVISIBLE);
							buttonAdd.setVisibility(View.INVISIBLE);
							buttonPlay.setVisibility(View.INVISIBLE);
						}
					}
					else {
						checkbox.setChecked(true);
						dataSelected.add(pilihan);
						
						names.get(position).setCheckBefore(true);
						
						if(dataSelected.size() > 0){
							buttonDownload.setVisibility(View.VISIBLE);
							buttonAdd.setVisibility(View.VISIBLE);
							buttonPlay.setVisibility(View.VISIBLE);
						}
						Log.i("ADD", "Data Pilihan Added"+pilihan.getSongId());

					}
				}
			}
		});
		
		buttonNext.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// Offset moves only when the next page exists. For example, with limit 20 it goes
				// from 0 to 20, and page two is fetched, if 20 is below the total.
				// This reads the total size from the task started in onCreate, not the one
				// declared just below.
				if(offset + limit < task.getTotalSize()){
					offset += limit;
					// Each later page passes the new offset both to the task and in the query, and
					// reuses the same names and dataSelected lists so the task refills them.
					MelonTask task = new MelonTask(
							SongByGenreNew.this,SongByGenreNew.this,
							lv, names, dataSelected,
							new Button[] { buttonPrev, buttonNext },
							new int[] { offset, limit });
					task.execute(new String[] {
							"http://203.0.113.10:8000/mapi/songs/new?genreId="+genreId+"&limit="+limit+"&offset="+offset});
				}
			}
		});
		
		buttonNext.setVisibility(View.GONE);
		
		buttonPrev.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// For example, with limit 20 an offset of 20 drops to 0 and reloads the first
				// page. On the first page offset stays at 0 and nothing is fetched.
				if(offset - limit >= 0){
					offset -= limit;
					MelonTask task = new MelonTask(
							SongByGenreNew.this,SongByGenreNew.this,
							lv, names, dataSelected,
							new Button[] { buttonPrev, buttonNext },
							new int[] { offset, limit });
					task.execute(new String[] {
							"http://203.0.113.10:8000/mapi/songs/new?genreId="+genreId+"&limit="+limit+"&offset="+offset});
				}
			}
		});
		
		buttonPrev.setVisibility(View.GONE);
		
		
		buttonDownload.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
	            // Downloading needs a logged-in user. Otherwise an alert's OK button opens the
	            // Login dialog, which is given this class, genreId and loggenre. With a user, a
	            // DownloadBox is built for the current selection.
	            if (userId <= 0) {
	    			AlertDialog.Builder pesan = new AlertDialog.Builder(SongByGenreNew.this);
	    			pesan.setMessage("Anda harus login terlebih dahulu")
	    			.setCancelable(false)
	    			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int id) {
	    					Login login = new Login(SongByGenreNew.this, SongByGenreNew.this, SongByGenreNew.class, genreId, loggenre); 
	    					//Login Dialog
	    					login.show(); // show popup login
	    				}
	    			});
	    			AlertDialog alert = pesan.create();
	    			alert.show();
	    		}else {
					new DownloadBox(dataSelected, SongByGenreNew.this, SongByGenreNew.this, userId);
	    		}
			}
		});
		
		
		buttonAdd.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				menuFunction.doMenuAddToPlaylist(SongByGenreNew.class, playList, dataSelected, songId);
				
			}
		});
		
		buttonPlay.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					// The first selected song is the one that starts playing: its ids, names and
					// play time go into the bundle with pos 0 and restart 1.
					Bundle bundle = new Bundle();
					bundle.putInt("userId", userId);
					bundle.putInt("logStatus", logStatus);
					bundle.putInt("pos",0);
					bundle.putInt("songId", dataSelected.get(0).getSongId());
		            bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
		            bundle.putInt("playTime", dataSelected.get(0).getPlaytime());
		            bundle.putInt("restart", 1);
		            
		            bundle.putString("songName", dataSelected.get(0).getSongName());
		            bundle.putString("albumName", dataSelected.get(0).getAlbumName());
		            bundle.putString("artistName", dataSelected.get(0).getArtistName());
		            
		            // The playing table and the parcel are emptied first so they hold only this
		            // selection, stored in selection order with i as the position.
		            dbHelper.open();
					dbHelper.deleteAllPlaying();
					dbHelper.close();
					dataParcer3.clear();
					
					// The database is opened and closed around each insert. Each song also becomes
					// a SongList in dataParcer3, with null in its fifth field.
					for (int i=0; i<dataSelected.size(); i++) {
						dbHelper.open();
						dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(),0, dataSelected.get(i).getArtistName(), 0, "",
								dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName(), dataSelected.get(i).getPlaytime(), 1, i);
						dbHelper.close();
						
						SongList s = new SongList(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(),dataSelected.get(i).getArtistName(), dataSelected.get(i).getAlbumName(), null, dataSelected.get(i).getAlbumId(), dataSelected.get(i).getPlaytime(), dataSelected.get(i).getSlfLyricYN());
						dataParcer3.add(s);
					}
					
					Log.i("Melon", "textLyric = "+dataSelected.get(0).getSlfLyricYN() );
					bundle.putParcelable("dataParcer", dataParcer3);
					
					Intent myIntent = new Intent( SongByGenreNew.this, StreamingDummy.class);
		            myIntent.putExtras(bundle);
		            startActivity(myIntent);
				}
			});
		
		// All five navigation buttons share one clickListener, which is given the user's id and
		// login status.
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
	}
	
	EditText user;
	EditText password;
	
	EditText playListName;
	CheckBox checkRemember;
	
	AlertDialog alert;
	
	/**
	 * The third argument of add is the display order. About (7) therefore sorts before Close (8),
	 * although it is added last.
	 */
	public void populateMenu(Menu menu) {
			menu.setQwertyMode(true);
		
			MenuItem item5 = menu.add(Menu.NONE, MenuMelOn, 0, "Melon");
			item5.setAlphabeticShortcut('m');
			item5.setIcon(R.drawable.menu_melon);
			
			MenuItem item7 = menu.add(Menu.NONE, MenuSetting, 6, "Setting");
			item7.setAlphabeticShortcut('n');
			item7.setIcon(R.drawable.setting_icon);
	
			MenuItem item8 = menu.add(Menu.NONE, MenuClose, 8, "Close");
			item8.setNumericShortcut('c');
			item8.setIcon(R.drawable.menu_close);
	
			MenuItem item9 = menu.add(Menu.NONE, MenuAbout, 7, "About");
			item9.setNumericShortcut('a');
			item9.setIcon(R.drawable.iconmelon);
	
		}
		  
		/**
		 * The menu is cleared and rebuilt each time it is about to show, and it stays empty while
		 * downloaded is true.
		 */
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			menu.clear();
			if (downloaded == false) {
				populateMenu(menu);
			}
			return super.onCreateOptionsMenu(menu);
	    }
	
	    
	    /**
	     * Returns true only for the four known ids, so onOptionsItemSelected passes any other item
	     * on to the superclass.
	     */
	    public boolean applyMenuChoice(MenuItem item) {
				switch (item.getItemId()) {
					case MenuMelOn: {
						menuFunction.doMenuMelon();
						return true;
					}
					case MenuSetting: {
						this.menuFunction.doMenuSetting();
						return true;
					}
					case MenuClose: {
						this.menuFunction.doMenuClose();
						return true;
					}
					case MenuAbout: {
						this.menuFunction.doMenuAbout();
						return true;
					}
				}
				return false;
		  }
	    
	    @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if (applyMenuChoice(item) == true)
				return true;
			return super.onOptionsItemSelected(item);
		}
	    
	    @Override
	    protected void onResume() {
	    	// Each return to this screen, for example back from StreamingDummy, clears every
	    	// selection and hides the action buttons.
	    	super.onResume();
	    	
	    	this.menuFunction.doMenuDeselectAll(dataSelected, names, lv);
			if(dataSelected.size() == 0){
				this.buttonDownload.setVisibility(View.INVISIBLE);
				this.buttonAdd.setVisibility(View.INVISIBLE);
				this.buttonPlay.setVisibility(View.INVISIBLE);
			}
	    }
}
