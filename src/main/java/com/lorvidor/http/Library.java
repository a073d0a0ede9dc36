/*
 * Shows a portrait screen with four fixed library entries (all songs, artists, albums, genres) and
 * lets the user drill into each one from a single ListView. Tapping an entry either opens another
 * screen with a Bundle carrying the user id, the login status and the chosen id, or swaps the
 * list's rows in place. Artist and album rows are read from the local database on the main thread,
 * and genre rows are read by a background task. The shared names list backs every adapter, and
 * logMenuLibrary records whether the fixed entries (0) or a sub-list (1) is showing, which decides
 * what back does.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.GenreAdapter;
import com.lorvidor.bean.GenreAdapterAll;
import com.lorvidor.bean.SongAdapterList;
import com.lorvidor.bean.SongParcelableList;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class Library extends Activity{

	
	/**
	 * Rows currently shown in lv. It is cleared and refilled in place whenever a sub-list replaces
	 * the fixed entries, so every adapter is built over this same list object.
	 */
	ArrayList<DataList> names=new ArrayList<DataList>();
	ArrayList<DataList> dataSelected=new ArrayList<DataList>();
	ArrayList<DataList> playList=new ArrayList<DataList>();
	
	SharedPreferences pref;
	ByteArrayBuffer baf = new ByteArrayBuffer(50);
	AlertDialog alert;
	ListView lv;
	/**
	 * 0 while the four fixed entries are shown and 1 once artist, album or genre rows replace
	 * them; onBackPressed reads it to choose between finishing and relaunching.
	 */
	int logMenuLibrary=0;
	int userId=0;
	int logStatus=0;
	MenuFunction menuFunction;
	
	SongAdapterList adapter2;
	/**
	 * Item ids start above Menu.FIRST, and applyMenuChoice routes selections by these ids.
	 */
	public static final int MenuMelOn=Menu.FIRST + 1;
	public static final int MenuSetting=Menu.FIRST + 2;
	public static final int MenuAbout=Menu.FIRST + 3;
	public static final int MenuClose=Menu.FIRST + 4;
	
	
	String tampungtitle;
	String songId;
	
	ProgressDialog dialog;
	

	boolean selectAll=false;
	String PATH =  Environment.getExternalStorageDirectory() + "/download/melon/";
	
	Cursor cursor;
	private TodoDbAdapter dbHelper;
	
	SongParcelableList dataParcer2=new SongParcelableList();
	boolean downloaded=false;
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        
        dbHelper = new TodoDbAdapter(this); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.songlist_library);
		
		TextView title = (TextView)findViewById(R.id.title_list);
		title.setText("Library");
		lv = (ListView)findViewById(R.id.listSong);
		
		// Login state is read from the "login" preferences, and both values default to 0 when
		// missing. They are copied into every Bundle this screen passes on, and into MenuFunction
		// and clickListener.
		pref = getSharedPreferences("login", MODE_PRIVATE);
		userId=pref.getInt("userId", 0);
	    logStatus=pref.getInt("logStatus", 0);
	    
	    menuFunction = new MenuFunction(this,this,userId,logStatus);
	    
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The row is taken from the adapter that is current at the moment of the tap, so
				// this works for the fixed entries and for every sub-list.
				DataList pilihan=(DataList)parent.getAdapter().getItem(position);
				
				//untuk tampilan lagu berdasarkan library
				Bundle bundle = new Bundle();
				bundle.putInt("genreId", pilihan.getGenreId());
				bundle.putInt("userId", userId);
			    bundle.putInt("logStatus", logStatus);
			    
			    // The order of checks matters: artist and album rows also store their database id
			    // as genreId. Matching on albumId or artistId first keeps, for example, an artist
			    // with id 2 from reopening the artist list.
			    if(pilihan.getAlbumId()>0){
			    	// logLibrary tells SongByLibrary which kind of id it gets: 1 for an album, 0
			    	// for an artist and 2 for a genre.
			    	bundle.putInt("logLibrary", 1);
			    	bundle.putInt("id", pilihan.getAlbumId());
			    	bundle.putString("logTitle", pilihan.getGenreName());
			    	Intent myIntent = new Intent(view.getContext(), SongByLibrary.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
			    }
			    else if(pilihan.getArtistId()>0){
			    	bundle.putInt("logLibrary", 0);
			    	bundle.putInt("id", pilihan.getArtistId());
			    	bundle.putString("logTitle", pilihan.getGenreName());
			    	Intent myIntent = new Intent(view.getContext(), SongByLibrary.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
			    }
			    else if (pilihan.getGenreId()==1){
			    	logMenuLibrary=0;
				    bundle.putInt("logMySong", 2);//2 unutk library
	    			Intent myIntent = new Intent(view.getContext(), AllSong.class);
	    			myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
				}
	    		else if (pilihan.getGenreId()==2){
	    			// The query runs on the main thread, and the helper is opened for this query
	    			// only and closed once the rows have been copied.
	    			dbHelper.open();
	    			cursor = dbHelper.fetchAllArtist();
        			// The activity takes over the cursor's lifecycle and manages it from here.
        			startManagingCursor(cursor);
        			// names is cleared only when at least one row exists. On an empty result the
        			// current rows stay on screen, logMenuLibrary is unchanged and only the dialog
        			// appears.
        			if (cursor.moveToFirst()) {
	    				names.clear();
        				title.setText("Artist");
	    				logMenuLibrary=1;
        				do{
        					DataList dl=new DataList();
        					// Column 0 is the id and column 1 the name; the id is stored both as
        					// genreId and as artistId.
        					dl.setGenreId(cursor.getInt(0));
        					dl.setGenreName(cursor.getString(1));
        					dl.setArtistId(cursor.getInt(0));
        					dl.setImagelist(R.drawable.artists);
        					tampungtitle=cursor.getString(1);
        					names.add(dl);
        				}while (cursor.moveToNext());
        				
        				GenreAdapterAll adapter2 = new GenreAdapterAll(Library.this,names);
                     	lv.setAdapter(adapter2);
                     }
                     else{
                     	// The dialog's OK button only dismisses it.
                     	AlertDialog.Builder pesan = new AlertDialog.Builder(Library.this);
                     	pesan.setMessage("Song List Empty")
                         .setCancelable(false)
                         .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {

                           }
                         });
                     	AlertDialog alert = pesan.create();
                     	alert.show();
                     }
	    			dbHelper.close();
	    		}
	    		else if (pilihan.getGenreId()==3){
	    			dbHelper.open();
	    			cursor = dbHelper.fetchAllAlbum();
        			startManagingCursor(cursor);
        			if (cursor.moveToFirst()) {
	    				names.clear();
	    				title.setText("Albums");
	    				logMenuLibrary=1;
        				do{
        					DataList dl=new DataList();
        					dl.setGenreId(cursor.getInt(0));
        					dl.setGenreName(cursor.getString(1));
        					dl.setAlbumId(cursor.getInt(0));
        					dl.setImagelist(R.drawable.albums);
        					tampungtitle=cursor.getString(1);
        					names.add(dl);
        				}while (cursor.moveToNext());
        				
        				GenreAdapterAll adapter2 = new GenreAdapterAll(Library.this,names);
                     	lv.setAdapter(adapter2);
                     }
                     else{
                     	AlertDialog.Builder pesan = new AlertDialog.Builder(Library.this);
                     	pesan.setMessage("Song List Empty")
                         .setCancelable(false)
                         .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {

                           }
                         });
                     	AlertDialog alert = pesan.create();
                     	alert.show();
                     }
	    			dbHelper.close();
	    			
	    		}
	    		else if (pilihan.getGenreId()==4){
	    			title.setText("Genre");
	    			logMenuLibrary=1;
	    			// The title and logMenuLibrary are set before the task runs, so they already
	    			// describe the genre list while the rows load.
	    			GenreTask task = new GenreTask();
	    			task.execute(new String[] {"http://203.0.113.10:8000/mapi/songs/new?limit=20"});
	    		}
	    		else if (pilihan.getGenreId()>100){
	    			//0 artist, 1 albums, 2 genre
	    			bundle.putInt("logLibrary", 2);
			    	// This branch is reached only by ids above 100, which keeps the fixed entries
			    	// 1 to 4 out of it. The id is passed on with logLibrary 2.
			    	bundle.putInt("id", pilihan.getGenreId());
	    			bundle.putString("logTitle", pilihan.getGenreName());
			    	Intent myIntent = new Intent(view.getContext(), SongByLibrary.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
	    		}
			}
    	});
		
		// One listener serves all four bottom buttons and receives the login state to pass on.
		clickListener cl=new clickListener(getApplicationContext(),this);
		cl.setUserLog(userId,logStatus);
		
		Button buttonHome = (Button)findViewById(R.id.homeList);
		buttonHome.setOnClickListener(cl);
		
		Button buttonPlayList = (Button)findViewById(R.id.playlistList);
		buttonPlayList.setOnClickListener(cl);
		
		Button buttonSetting = (Button)findViewById(R.id.settingList);
		buttonSetting.setOnClickListener(cl);
		
		Button buttonSearch = (Button)findViewById(R.id.searchList);
		buttonSearch.setOnClickListener(cl);
	    
		// logMenuLibrary is still at its initial 0 here, so onCreate always starts on the four
		// fixed entries.
		if(logMenuLibrary==0){
			DataList dl=new DataList();
	    	// The ids 1 to 4 match the branches in the item click listener above.
	    	dl.setGenreId(1);
			dl.setGenreName("All Songs");
			dl.setImagelist(R.drawable.allsong);
			names.add(dl);
			
			dl=new DataList();
	    	dl.setGenreId(2);
			dl.setGenreName("Artist");
			dl.setImagelist(R.drawable.artists);
			names.add(dl);
			
			dl=new DataList();
	    	dl.setGenreId(3);
			dl.setGenreName("Albums");
			dl.setImagelist(R.drawable.albums);
			names.add(dl);
			
			dl=new DataList();
	    	dl.setGenreId(4);
			dl.setGenreName("Genre");
			dl.setImagelist(R.drawable.genre);
			names.add(dl);
			
				
			GenreAdapterAll adapter = new GenreAdapterAll(this,names);
	    	lv.setAdapter(adapter);
		}
	}
	/******************************MENU*************************************************************************/
    public void populateMenu(Menu menu) {
		// Qwerty mode makes the single-letter shortcuts below act as the keys for the items. The
		// order values 0, 3, 4 and 5 fix where each item appears.
		menu.setQwertyMode(true);
		MenuItem mnu2 = menu.add(0, MenuMelOn, 0, "MelOn");
		mnu2.setAlphabeticShortcut('m');
		mnu2.setIcon(R.drawable.menu_melon);

		MenuItem mnu3 = menu.add(0, MenuSetting, 3, "Setting");
		mnu3.setAlphabeticShortcut('n');
		mnu3.setIcon(R.drawable.setting_icon);

		MenuItem mnu4 = menu.add(0, MenuAbout, 4, "About");
		mnu4.setAlphabeticShortcut('a');
		mnu4.setIcon(R.drawable.iconmelon);

		MenuItem mnu5 = menu.add(0, MenuClose, 5, "Close");
		mnu5.setAlphabeticShortcut('c');
		mnu5.setIcon(R.drawable.menu_close);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and refilled on every opening so that the items are not added again
		// each time. The result of super.onCreateOptionsMenu decides whether the menu is shown.
		menu.clear();
		populateMenu(menu);
		return (super.onCreateOptionsMenu(menu));
	}
	
	public boolean applyMenuChoice(MenuItem item) {
		// Each of the four known ids is handed to MenuFunction. Any other id returns false, so the
		// caller can fall back to the framework.
		boolean returnVal = true;
		switch (item.getItemId()) {
		case MenuMelOn:{
			menuFunction.doMenuMelon();
		}
		break;
		case MenuSetting: {
			menuFunction.doMenuSetting();
		}
			break;
		case MenuAbout: {
			menuFunction.doMenuAbout();
		}
			break;

		case MenuClose: {
			menuFunction.doMenuClose();
		}
			break;

		default: {
			returnVal = false;
		}
		}
		return returnVal;
	}
	
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal=false;
    	returnVal=applyMenuChoice(item);
    	// Items that applyMenuChoice did not handle go to the default Activity handling.
    	if (!returnVal){returnVal = super.onOptionsItemSelected(item);}
		return returnVal;
	}

    public void onBackPressed() {
    	
    	// On the fixed entries back closes the screen. From a sub-list it starts Library again
    	// with logClose 1 and the current level in the Bundle.
    	if(logMenuLibrary==0){
    		finish();
	    }
	    else if(logMenuLibrary==2){
	    	Bundle bundle = new Bundle();
	    	bundle.putInt("userId", userId);
		    bundle.putInt("logStatus", logStatus);
		    bundle.putInt("logClose", 1);
		    bundle.putInt("logLibrary", logMenuLibrary);
		    Intent myIntent = new Intent(Library.this, Library.class);
			myIntent.putExtras(bundle);
			// CLEAR_TOP removes any activities above the running Library in the task before the
			// intent is delivered.
			myIntent .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(myIntent);
	    }
	    else{
	    	Bundle bundle = new Bundle();
	    	bundle.putInt("userId", userId);
		    bundle.putInt("logStatus", logStatus);
		    bundle.putInt("logClose", 1);
		    bundle.putInt("logLibrary", logMenuLibrary);
		    Intent myIntent = new Intent(Library.this, Library.class);
			myIntent.putExtras(bundle);
			myIntent .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(myIntent);
	    }
    	// Logged on every back press, whichever branch ran.
    	Log.i("backpressed","menu library");
    } 
    /**
     * Loads genre rows from the local database into genres and labels each one with a region
     * prefix; on the main thread they then replace names, which backs the list on screen. The
     * result is "1" when the query returned rows and "0" otherwise.
     */
    private class GenreTask extends AsyncTask<String, Void, String> {
		ArrayList<DataList> genres = new ArrayList<DataList>();
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... urls) {
			// The result becomes "1" as soon as the first row exists. Rows dropped later by the
			// catch blocks do not change it.
			String TrueOrFalse = "0";
			
		     
		     // This runs on a worker thread. The helper opened here stays open until onPostExecute
		     // closes it on the main thread.
		     dbHelper.open();
        	 cursor=dbHelper.fetchAllGenre();
        	 startManagingCursor(cursor);
        	 
        	 if (cursor.moveToFirst()) {
        		 TrueOrFalse = "1";
	    		 do{
	    			 DataList dl=new DataList();
					 
					 dl.setGenreId(cursor.getInt(0));
					 dl.setImagelist(R.drawable.genres);
					 Log.i("GENRE ID",""+cursor.getInt(0));
					 
					 // The id is turned into its decimal digits so that its leading digits can
					 // choose a label prefix. For example, 3020 matches "30" and then "3020",
					 // which gives "Chinese - ".
					 String genre=""+cursor.getInt(0);
					 String genreName="";
					 Log.d("Jordan",genre);
					 try{
						 
						 //10 indo, 20 barat, 30 asia, indo-40 islami, indo-50 Independent, indo-60 Daerah, 70 soundtrack, 80 klasik
						 if(genre.substring(0, 2).equals("10")){
							 genreName="Indonesia - ";
						 }
						 else if(genre.substring(0, 2).equals("20")){
							 genreName="Barat - ";
						 }
						 else if(genre.substring(0, 2).equals("30")){
							 if(genre.substring(0, 4).equals("3010")){
								 genreName="Korea - ";
							 }
							 else if(genre.substring(0, 4).equals("3020")){
								 genreName="Chinese - ";
							 }
							 else if(genre.substring(0, 4).equals("3030")){
								 genreName="Jepang - ";
							 }
							 else if(genre.substring(0, 4).equals("3040")){
								 genreName="India - ";
							 }
						 }
						 
						 // This is a second, separate chain. A code starting with "30" but with
						 // other third and fourth digits, such as 3050, keeps an empty prefix, and
						 // so does any unlisted leading pair.
						 if(genre.substring(0, 2).equals("40")){
							 genreName="Religi - ";
						 }
						 else if(genre.substring(0, 2).equals("50")){
							 genreName="Indie - ";
						 }
						 else if(genre.substring(0, 2).equals("60")){
							 genreName="Traditional - ";
						 }
						 else if(genre.substring(0, 2).equals("70")){
							 genreName="Soundtrack - ";
						 }
						 else if(genre.substring(0, 2).equals("80")){
							 genreName="Klasik - ";
						 }
						 
							try{
								// The label is the prefix followed by the name that dbFunct looks
								// up for the id string, with a new dbFunct built for each row. If
								// the lookup throws, this row is not added to genres.
								dl.setGenreName(genreName+new dbFunct(getApplicationContext()).getGenre(genre));
								dl.setImagelist(R.drawable.genres);
								genres.add(dl);
							}catch(Exception e){
								Log.e("Melon", "Library Error : "+e.toString());
							}
					 }
					 catch (Exception e) {
						 Log.i("Error genre",e.toString());
					 }
					 
					 
					 
				}while (cursor.moveToNext());
        	 }
		     
			return TrueOrFalse;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a "1" result replaces the shown rows, by clearing names and copying in genres
			// on the main thread.
			if(result.equals("1")){
				names.clear();
				names.addAll(genres);
				// The genre rows use GenreAdapter, while the other lists on this screen use
				// GenreAdapterAll.
				GenreAdapter adapter3 = new GenreAdapter(Library.this,names);
				lv.setAdapter(adapter3);
			}
			else{
				// When no rows exist, OK starts Library again with CLEAR_TOP and the same Bundle
				// keys that onBackPressed uses from a sub-list.
				AlertDialog.Builder pesan = new AlertDialog.Builder(Library.this);
				pesan.setMessage("Song List Empty")
			    .setCancelable(false)
			    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			      Bundle bundle = new Bundle();
			      bundle.putInt("userId", userId);
			      bundle.putInt("logStatus", logStatus);
			      bundle.putInt("logClose", 1);
			      bundle.putInt("logLibrary", logMenuLibrary);
			      Intent myIntent = new Intent(Library.this, Library.class);
			      myIntent.putExtras(bundle);
			      myIntent .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			      startActivity(myIntent);
			    }
			    });
				AlertDialog alert = pesan.create();
			    alert.show();
			}
			// This closes the helper opened in doInBackground, whichever way the result went.
			dbHelper.close();
		}
	}
}
