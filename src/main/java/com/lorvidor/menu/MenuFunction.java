/*
 * Collects the option-menu actions that the app's screens share: moving to other activities,
 * logout and exit, select-all on song lists, a sleep timer, and creating, renaming, sharing,
 * scrapping, deleting and filling playlists. Each handler does one of three things: it starts an
 * activity with a Bundle carrying userId and logStatus, it opens one of the inner dialogs, or it
 * launches an AsyncTask. Every AsyncTask authenticates through Splash.conn before its request and
 * reports back with a dialog or toast in onPostExecute. Shared state lives in the fields: the
 * local database helper (opened and closed around each use), the latest alert, userId (which
 * LoginTask can overwrite) and statusSleep (which the sleep dialog toggles). A server reply that
 * marks the session as rejected leads to cekUser, which logs in again automatically or shows the
 * Login dialog.
 */
package com.lorvidor.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvidor.bean.DataList;
import com.lorvidor.bean.PlayListAdapterDialog;
import com.lorvidor.bean.Song;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongAdapterList;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.ScreenAbout;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.http.Login;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.MyPlayList;
import com.lorvidor.http.R;
import com.lorvidor.http.Setting;
import com.lorvidor.http.SongDetail;
import com.lorvidor.http.Splash;
import net.iharder.Base64;
import com.lorvidor.task.InternetChecking;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bound to the calling screen's context and activity, which every dialog, toast and started
 * activity here uses, so an instance has to be created and driven from that activity's UI thread.
 */
public class MenuFunction {
	
	/**
	 * Forwarded in every session bundle and built into request URLs; LoginTask replaces it after a
	 * successful automatic login, so later tasks from this instance use the new id.
	 */
	int userId;
	/**
	 * Forwarded unchanged in the bundles passed to MainSwitch, Setting and reloaded screens.
	 */
	int logStatus;
	Context context;
	Activity activity;
	private TodoDbAdapter dbHelper;
	InternetChecking checkInternet;
	/**
	 * Holds only the most recently created alert; each new dialog replaces the reference.
	 */
	AlertDialog alert;
	/**
	 * Reused by doMenuNowPlaying for two queries in a row, so it is reassigned before the second
	 * query.
	 */
	Cursor cursor;
	Login login;
	SharedPreferences pref;
	
	/**
	 * Download folder on external storage. doMenuNowPlaying expects local files at PATH + songId +
	 * "-" + songName, while showAddSongToPlaylist gives each Song the path PATH + songId.
	 */
	String PATH = Environment.getExternalStorageDirectory()+"/download/melon/";
	
	/**
	 * Nothing here clears this, so each call of showAddSongToPlaylist appends the whole local song
	 * table to it again.
	 */
	SongParcelable dataParcer = new SongParcelable();
	SongParcelableMySong dataParcer3 = new SongParcelableMySong();
	
	/**
	 * An empty string or "no" means no timer was started through this instance, and "yes" means
	 * one was. It lives only in this object; the persisted state is in the "sleep" preferences.
	 */
	String statusSleep = "";

	/**
	 * Keeps the screen's objects for later dialogs and prepares the Login dialog that cekUser
	 * shows for this same activity class.
	 */
	public MenuFunction(Context con, Activity act, int nId, int nLogStatus) {
		context = con;
		activity = act;
		userId = nId;
		logStatus = nLogStatus;
		dbHelper = new TodoDbAdapter(con);
		checkInternet = new InternetChecking(activity);
		login = new Login(context, activity, activity.getClass(), 0, null);
	}

	/**
	 * Returns to MainSwitch with the session values and logClose 1. CLEAR_TOP finishes the
	 * activities above an existing MainSwitch in the task instead of stacking a new instance.
	 */
	public void doMenuMelon() {
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putInt("logStatus", logStatus);
		bundle.putInt("logClose", 1);
		Intent myIntent = new Intent(context, MainSwitch.class);
		myIntent.putExtras(bundle);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(myIntent);
	}

	/**
	 * Logs out and returns to MainSwitch. A "status" of 1 in the "download" preferences marks a
	 * running download, so the user has to confirm first; otherwise the logout happens at once.
	 * Both paths reset the same preferences and start the same intent.
	 */
	public void doMenuClose() {
		SharedPreferences prefs = context.getSharedPreferences("download", Context.MODE_PRIVATE);
		int status = prefs.getInt("status",0);
		if (status == 1){
		
			//create alert dialog to notify there is still download on progress
    		AlertDialog.Builder pesan = new AlertDialog.Builder(context);
			pesan.setMessage("There is still download on progress. Do you want to exit anyway?")
	                .setCancelable(false)
	                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                        
	                    	// Cancels the notification posted under id 285 so that it does not
	                    	// outlive the logout.
	                    	NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	                    	mNM.cancel(285);
	                    	
	                    	// Zeroing userId and logStatus in the "login" preferences is the
	                    	// logout itself; commit writes them synchronously before the activity
	                    	// switch.
	                    	context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
	                   		.putInt("userId", 0).putInt("logStatus", 0).commit();
	
	                    	// Resetting the sleep keys also cancels any sleep timer as part of
	                    	// leaving.
	                    	context.getSharedPreferences("sleep", Context.MODE_PRIVATE).edit()
	                   		.putInt("sleeptime", 0).putInt("sleepStat", 0).commit();
	                   	
	                    	// The bundle still carries the in-memory userId and logStatus, not the
	                    	// zeroed values just written to preferences.
	                    	Bundle bundle = new Bundle();
	        	    		bundle.putInt("userId", userId);
	        	    		bundle.putInt("logStatus", logStatus);
	        	    		Intent myIntent = new Intent(context, MainSwitch.class);
	        	    		myIntent.putExtras(bundle);
	                    	myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	    		activity.startActivity(myIntent);
	
	                    }
	                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                        //do nothing
	                    }
	                    
	                    
	                });
			alert = pesan.create();
			alert.show();
		}else{
			// Same logout steps as the Yes button, taken when no download is running.
			context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
       		.putInt("userId", 0).putInt("logStatus", 0).commit();
			
			context.getSharedPreferences("sleep", Context.MODE_PRIVATE).edit()
       		.putInt("sleeptime", 0).putInt("sleepStat", 0).commit();
       		
			Bundle bundle = new Bundle();
    		bundle.putInt("userId", userId);
    		bundle.putInt("logStatus", logStatus);
    		Intent myIntent = new Intent(context, MainSwitch.class);
    		myIntent.putExtras(bundle);
    		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		activity.startActivity(myIntent);
		}
	}
	
	/**
	 * Opens SongDetail for the track marked as now playing. The first query reads that row into
	 * the bundle. The second walks the whole playing queue to find the song's index, which is
	 * stored as "pos". If the queue is empty, a toast asks the user to pick a song and nothing
	 * starts.
	 */
	public void doMenuNowPlaying(){
		dbHelper.open();
		cursor = dbHelper.fetchNowPlaying();
		activity.startManagingCursor(cursor);
		
		// Stays 0 when no now-playing row exists; then no queue row matches and "pos" is never
		// put.
		int songId = 0;
		Bundle bundle = new Bundle();
		if (cursor.moveToFirst()){
			bundle.putInt("songId", cursor.getInt(0));
			songId = cursor.getInt(0);
			// A non-empty column 5 marks a song that has an slf file. Column 12 then holds two
			// parts split by a colon, so "a:b" gives slfFile "a" and fullTrack "b". A value
			// without a colon makes index 1 throw.
			String strSlf = cursor.getString(5);
			if (!strSlf.equalsIgnoreCase("")){
				
				bundle.putString("fileName", strSlf);
				
				bundle.putString("slfFile", cursor.getString(12).split(":")[0]);
				bundle.putString("fullTrack", cursor.getString(12).split(":")[1]);
			}else{
				// Example: id 42 and name "Song" give PATH + "42-Song".
				bundle.putString("fileName", (PATH+cursor.getInt(0)+"-"+cursor.getString(1)));
			}
			bundle.putString("songName", cursor.getString(1));
			bundle.putString("albumName", cursor.getString(7));
			bundle.putString("artistName", cursor.getString(3));
			bundle.putInt("albumID", cursor.getInt(6));
		}
		cursor.close();
		dbHelper.close();
		
		// The database is reopened for the second query because it was closed right after the
		// first.
		dbHelper.open();
		cursor = dbHelper.fetchAllPlaying();
		activity.startManagingCursor(cursor);
		
		
		// i counts rows in queue order, so "pos" is the zero-based position of songId; if the id
		// appears twice, the last match wins.
		if (cursor.moveToFirst()){
			int i = 0;
			do{
				if (songId == cursor.getInt(0)){
					bundle.putInt("pos", i);
				}
				i++;
			}while (cursor.moveToNext());
			
			
			dbHelper.close();
			cursor.close();
			
			bundle.putInt("restart", 0);
			
			Intent myIntent = new Intent(context, SongDetail.class);
			myIntent.putExtras(bundle);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(myIntent);	
		} else {
			Toast.makeText(context, "Please select song to play", Toast.LENGTH_LONG).show();
		}
	}
	
	public void doMenuAbout() {
		Intent myIntent = new Intent(context, ScreenAbout.class);
		activity.startActivity(myIntent);
	}
	
	public void doMenuSetting() {
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putInt("logStatus", logStatus);
		
		Intent myIntent = new Intent(context, Setting.class);
		myIntent.putExtras(bundle);
		activity.startActivity(myIntent);
	}

	/**
	 * Adds every row of names to dataSelected, skipping rows already present (contains relies on
	 * DataList equality). It then sets a fresh SongAdapter built with selectAll true, so every row
	 * is drawn as checked.
	 */
	public void doMenuSelectAll(ArrayList<DataList> dataSelected, ArrayList<DataList> names, ListView lv){
		Boolean selectAll = true;
		
		for(int i=0;i<names.size();i++){
			if (!dataSelected.contains(names.get(i))){
				dataSelected.add(names.get(i));
			}
		}
	
		SongAdapter adapter1 = new SongAdapter(activity, names, selectAll, false);
		adapter1.notifyDataSetChanged();
	    lv.setAdapter(adapter1);
	}
	
	/**
	 * Empties the selection and clears each row's checkBefore flag, so the new adapter built with
	 * selectAll false draws every row unchecked.
	 */
	public void doMenuDeselectAll(ArrayList<DataList> dataSelected, ArrayList<DataList> names, ListView lv){
		Boolean selectAll = false;
		
		dataSelected.clear();
		
		Iterator<DataList> iterator = names.iterator();
    	while (iterator.hasNext()) {
    		DataList dl = iterator.next();
    		dl.setCheckBefore(false);
    	}
		
		SongAdapter adapter1 = new SongAdapter(activity, names, selectAll, false);
		adapter1.notifyDataSetChanged();
	    lv.setAdapter(adapter1);
	}
	
	/**
	 * SongAdapterList counterpart of doMenuSelectAll. It appends every row without a contains
	 * check, so rows that were already selected end up in dataSelected twice.
	 */
	public void doMenuSelectAllList(ArrayList<DataList> dataSelected, ArrayList<DataList> names, ListView lv){
		Boolean selectAll = true;
		
		for(int i=0;i<names.size();i++){
			dataSelected.add(names.get(i));
		}
	
		SongAdapterList adapter1 = new SongAdapterList(activity, names, selectAll, false);
		adapter1.notifyDataSetChanged();
	    lv.setAdapter(adapter1);
	}
	
	/**
	 * SongAdapterList counterpart of doMenuDeselectAll, with the same flag reset.
	 */
	public void doMenuDeselectAllList(ArrayList<DataList> dataSelected, ArrayList<DataList> names, ListView lv){
		Boolean selectAll = false;
		
		dataSelected.clear();
		
		Iterator<DataList> iterator = names.iterator();
    	while (iterator.hasNext()) {
    		DataList dl = iterator.next();
    		dl.setCheckBefore(false);
    	}
    	
		SongAdapterList adapter1 = new SongAdapterList(activity, names, selectAll, false);
		adapter1.notifyDataSetChanged();
	    lv.setAdapter(adapter1);
	}
	
	
	
	public void doMenuSleep() {
		createSleepDialog createSleep = new createSleepDialog(context);
		createSleep.show();
	}
	
	/**
	 * Passes a null selection, which makes the name dialog continue to showAddSongToPlaylist for
	 * picking songs instead of creating the playlist at once.
	 */
	public void doMenuCreatePlaylist(Class<?> cl) {
		createPlaylistDialog createPlaylist = new createPlaylistDialog(context, cl, null);
		createPlaylist.show();
	}
	
	/**
	 * Share hands PlaylistTask the full publish URL as its only argument, and the task posts to it
	 * as it is.
	 */
	public void doMenuSharePlaylist(int playlistId, Class<?> nextClass) {
		PlaylistTask task = new PlaylistTask("Share");
		task.execute("http://203.0.113.10:8000/mapi/"+userId+"/playlists/"+playlistId+"/publish");
	}
	
	/**
	 * Scrap and Delete pass the id as a string; PlaylistTask parses it back with Integer.parseInt.
	 */
	public void doMenuScrapPlaylist(int playlistId) {
		PlaylistTask task = new PlaylistTask("Scrap");
		task.execute(Integer.toString(playlistId));
	}

	public void doMenuDeletePlaylist(int playlistId) {
		PlaylistTask task = new PlaylistTask("Delete");
		task.execute(Integer.toString(playlistId));
	}
	
	public void doMenuRenamePlaylist(int playlistId, String strPlaylistName) {
		renamePlaylistDialog renamePlaylist = new renamePlaylistDialog(context, playlistId, strPlaylistName);
		renamePlaylist.show();
	}

	/**
	 * Fetches the user's playlists in the background and then shows a picker. Tapping a playlist
	 * adds the songs in dataSelected to it.
	 */
	public void doMenuAddToPlaylist(Class<?> cl, ArrayList<DataList> playList, ArrayList<DataList> dataSelected, String songId) {
		ShowPlaylistDialogTask task = new ShowPlaylistDialogTask(cl, dataSelected, playList);
		task.execute();
	}
	
	/**
	 * Result codes from doInBackground: "0" error, "1" no playlists, "2" picker built, "3" server
	 * answered 403. onPostExecute maps them to an error alert, a create-playlist offer, the
	 * picker, or cekUser. playList is refilled in place so that the item listener can index it by
	 * position.
	 */
	private class ShowPlaylistDialogTask extends AsyncTask<String, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(context);
		Dialog playDialog;
		/**
		 * The builder is filled during doInBackground and only turned into playDialog in
		 * onPostExecute when the result is "2".
		 */
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		Class<?> cl;
		ArrayList<DataList> dataSelected;
		ArrayList<DataList> playList;
		
		public ShowPlaylistDialogTask(Class<?> cl, ArrayList<DataList> dataSelected, ArrayList<DataList> playList){
			this.cl = cl;
			this.dataSelected = dataSelected;
			this.playList = playList;
		}
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait...");
			dialog.show();
		}
		
		@Override
		protected String doInBackground(String... urls){
			String result = "0";
			// Final copies are needed because the anonymous listeners below capture them.
			final Class<?> pClass = cl;
			final ArrayList<DataList> pSelected = dataSelected;
			final ArrayList<DataList> pPlayList = playList;
			
			builder.setTitle("Add To Playlist");
	    	// This button passes the current selection on, so a playlist made here receives those
	    	// songs immediately.
	    	builder.setPositiveButton("Create New Playlist", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
                	createPlaylistDialog createPlaylist = new createPlaylistDialog(context, pClass, pSelected);
            		createPlaylist.show();
	            }
	     	});
	    	
			final ListView modeList = new ListView(context);
    		if (checkInternet.isInternetOn()){
    			InputStream ins = new ByteArrayInputStream("test".getBytes());
    	    	
    	    	try{
    				// Authentication comes before the request; a "false" reply skips it and leaves
    				// result at "0".
    				String authResponse = Splash.conn.httpMelonAuthenticate();
    				if (!authResponse.equalsIgnoreCase("false")){
    					Log.i("Melon", "MenuFunction - Authenticate done!");
    					ins = Splash.conn.httpMelonGet("http://203.0.113.10:8000/mapi/"+userId+"/playlists?playlistType=MY");
    					if (ins != null){
    						BufferedReader buffer = new BufferedReader(new InputStreamReader(ins));
    						String s = "";
    				    	String response = "";
    				    	try {
    				    		// Lines are joined without separators, which is harmless for a
    				    		// JSON body.
    				    		while((s=buffer.readLine())!=null){
    				    			response += s;
    				    		}
    				    	}catch(IOException ioe){
    				    		Log.e("Melon", "MelonTaskArray2 error : "+ioe.toString());
    				    	}

    				    	Log.i("Melon", "Response = "+ response);
    				    	
    				    	JSONObject json = new JSONObject(response);
    					
    				    	// A body that carries statusCode is an error envelope; only 403 is
    				    	// treated as a rejected session.
    				    	if(json.has("statusCode")){
    				    		if (json.getInt("statusCode") == 403){
        							result = "3";
        						}else{
        							result = "0";
        							Log.e("Melon", "Add2Playlisr Error : "+json.toString());
        						}
    				    	}else{
    				    		// Without statusCode the body must have "size" and "dataList". A
    				    		// missing key throws JSONException, which the outer catch turns
    				    		// into the "0" path.
    				    		if (json.getInt("size")>0){
    				    			JSONArray jsr = json.getJSONArray("dataList");
    			   			
    				    			// Cleared before refilling so the caller's list mirrors the
    				    			// server's playlists exactly.
    				    			playList.clear();
    				    			for (int loop = 0; loop < jsr.length(); loop++){
    				    				DataList dl = new DataList();
    				    				dl.setPlaylistName(jsr.getJSONObject(loop).getString("playlistName"));
    				    				dl.setPlaylistId(jsr.getJSONObject(loop).getInt("playlistId"));
    				    				dl.setScrapPlaylistYN(jsr.getJSONObject(loop).getString("scrapPlaylistYN"));
    				    				dl.setSharedPlaylistYN(jsr.getJSONObject(loop).getString("sharedPlaylistYN"));
    				    				dl.setImagelist(R.drawable.my);
    				    				playList.add(dl);
    				    			}
    					   					   	
    						
    				    			PlayListAdapterDialog playListAdapter = new PlayListAdapterDialog(context, playList);
    						
    				    			modeList.setAdapter(playListAdapter);
    				    			builder.setView(modeList);
    				    			String songId = "";
    				    			// Joins the selected song ids with commas; for example ids 5,
    				    			// 9 and 12 become "5,9,12", and an empty selection gives "".
    				    			for (int i=0;i<pSelected.size();i++){
    				    				if (i>0){
    				    					songId = songId+","+pSelected.get(i).getSongId();
    				    				}else{
    				    					songId = songId+pSelected.get(i).getSongId();
    				    				}
    				    			}
    				    			
    				    			final String song = songId;
    				    			
    				    			// playDialog is assigned in onPostExecute before the picker is
    				    			// shown, so it exists by the time a row can be tapped.
    				    			modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
    				    			
    				    			      public void onItemClick(AdapterView<?> parent, View view,  
    				    			        int position, long id) {  
    				    			          
    				    				Log.i("MASUK", "Masuk Euuuuyyyy:"+pPlayList.get(position).getPlaylistId()+";;"+pPlayList.get(position).getPlaylistName());
    				    				PlayListAddTask task = new PlayListAddTask();
    				    				// PlayListAddTask arguments are playlist id, an empty
    				    				// string, and the comma-joined song ids.
    				    				task.execute(""+pPlayList.get(position).getPlaylistId(), "", song);
    				    				if (playDialog.isShowing()){
    				    					playDialog.dismiss();
    				    				}
    				    			      
    				    			   }  
    				    			    });  
    							
    				    			result = "2";
    				    		}else{
    				    			result = "1";
    				    		}
    				    	}
    					}else{
    						result = "0";	
    					}
    				}else{
    					Log.e("Melon", "MenuFunction - Authenticate failed!");
    				}
    			}catch(Exception e){
    				// Any exception leaves result at the value it had reached, normally "0", which
    				// shows "Error retrieving data".
    				Log.e("Melon", "MenuFunction doMenuAdd2Playlist error : "+ e.toString());
    			}
				
    		}else{
				result = "0";
	    		Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
			}
			
				
			return result;
	    }
	      
	    @Override
	    protected void onPostExecute(final String entity) {
	    	if (dialog.isShowing()) {
				dialog.dismiss();
			}
	    	// No playlists yet, so the user is offered a new one that would receive the same
	    	// selection.
	    	if (entity.equals("1")){
	    		AlertDialog.Builder pesan = new AlertDialog.Builder(context);
				pesan.setMessage("No Playlist! Do you want to create one?")
		                .setCancelable(false)
		                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                    	createPlaylistDialog createPlaylist = new createPlaylistDialog(context, cl, dataSelected);
			            		createPlaylist.show();
		                    }
		                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                        //do nothing
		                    }
		                });
				alert = pesan.create();
				alert.show();
	    	}else if (entity.equals("2")){
	    		playDialog = builder.create();
	    		playDialog.show();
	    	}else if (entity.equals("3")){
					cekUser();
	    	}else{
	    		AlertDialog.Builder pesan = new AlertDialog.Builder(context);
				pesan.setMessage("Error retrieving data")
		                .setCancelable(false)
		                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                    	
		                    }
		                });
				AlertDialog alert = pesan.create();
				alert.show();
	    	}
	    }
	}
	
	/**
	 * Logs in again after the server rejects the session. It reads the stored user row: column 1
	 * is the user, column 2 the password, column 7 the auto-login flag. With auto-login 1,
	 * LoginTask posts the credentials; otherwise, or with no stored row, the Login dialog is
	 * shown. The request that triggered this is not repeated, so the user has to run it again.
	 */
	public void cekUser(){
		dbHelper.open();
		Cursor c = dbHelper.getUser();
		activity.startManagingCursor(c);
		if (c.moveToFirst()) {
			String user = c.getString(1);
			String pass = c.getString(2);
			
			// The password is sent Base64-encoded as the third task argument.
			String hashtext = Base64.encodeBytes(pass.getBytes());
			int autoLogin = c.getInt(7);
			Log.d("Melon", "Auto Login : " + c.getInt(7));
			if (autoLogin == 1) {
				LoginTask task = new LoginTask();
				
				task.execute("http://203.0.113.10:8000/mapi/authentication/user", user, hashtext);
			} else {
				login.show();
			}
		} else {
			login.show();
		}
		// Closed here at once; LoginTask reopens the database itself if the login succeeds.
		dbHelper.close();
	}
	
	/**
	 * Arguments are URL, user and encoded password. It returns the raw login reply, or "false"
	 * when authentication fails.
	 */
	private class LoginTask extends AsyncTask<String, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(context);
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Retrieving data...");
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected String doInBackground(String... urls){
			String param[] = new String[2];
			// Copies urls[1..] into param[0..]; more than three arguments would overrun the
			// two-slot array.
			for (int i = 1; i < urls.length; i++) {
				param[i - 1] = urls[i];
			}
			String entity = "false";
			
			
			String authResponse = Splash.conn.httpMelonAuthenticate();
			if (!authResponse.equalsIgnoreCase("false")){
				entity = Splash.conn.httpMelonLoginPost(urls[0], param);
			}
			
			return entity;
	    }
	    
	    @Override
	    protected void onPostExecute(final String entity) {
	    	if (dialog.isShowing()) {
				dialog.dismiss();
			}
	    	// The reply is parsed with Gson into a DataList. Only status "A" with a userId above 0
	    	// counts as a successful login.
	    	if (!entity.equalsIgnoreCase("false")){
	    		Gson gson = new Gson();
				DataList objs = gson.fromJson(entity, DataList.class);
				
				if (objs.getStatus().equals("A")){
					// Overwrites the field, so every later task from this instance sends the new
					// id.
					userId = objs.getUserId();
					if (userId > 0){
						Bundle bundle = new Bundle();
			    		
			    		// Persists the login for other screens and marks the local user row as
			    		// logged in.
			    		context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
		        		.putInt("userId", userId).putInt("logStatus", 1).commit();
			    		
			    		bundle.putInt("logClose", 1);
			    		
			    		dbHelper.open();
			    		dbHelper.updateUserLog(userId, 1);
			    		dbHelper.close();
					}else{
						AlertDialog.Builder pesan = new AlertDialog.Builder(context);
						pesan.setMessage("Username and Password doesn't match")
				                .setCancelable(false)
				                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog, int id) {
				                        
				                    }
				                });
						alert = pesan.create();
						alert.show();
					}
				}else{
					AlertDialog.Builder pesan = new AlertDialog.Builder(context);
					pesan.setMessage("Error retrieving user data")
			                .setCancelable(false)
			                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int id) {
			                        
			                    }
			                });
					alert = pesan.create();
					alert.show();
				}
	    	}else{
	    		AlertDialog.Builder pesan = new AlertDialog.Builder(context);
				pesan.setMessage("Error retrieving user data")
		                .setCancelable(false)
		                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                        
		                    }
		                });
				alert = pesan.create();
				alert.show();
	    	}
	    }
	}
	
	/**
	 * Lets the user tick local songs for a new playlist named playlistName. The list is every song
	 * in the local database; taps toggle membership in dataSelected, and Add joins their ids and
	 * runs CreatePlayListTask. With an empty song table, it shows "Song List Empty" and OK
	 * finishes the activity.
	 */
	public void showAddSongToPlaylist(String playlistName){
    	final String playlist = playlistName;
    	final ArrayList<DataList> dataSelected = new ArrayList<DataList>();
    	final ArrayList<DataList> names = new ArrayList<DataList>();
    	
    	dbHelper.open();
    	
    	Cursor cur = dbHelper.fetchAllSong();
    	activity.startManagingCursor(cur);
    	
    	if (cur.moveToFirst()){
    		dataSelected.clear();
    		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    	builder.setTitle("Add To Playlist");
			final ListView modeList = new ListView(context);
			names.clear();
			do{
				DataList dl = new DataList();
				dl.setSongId(cur.getInt(0));
				dl.setSongName(cur.getString(1));
				dl.setArtistId(cur.getInt(2));
				dl.setArtistName(cur.getString(3));
				dl.setGenreId(cur.getInt(4));
				dl.setGenre(cur.getString(5));
				dl.setAlbumId(cur.getInt(6));
				dl.setAlbumName(cur.getString(7));
				dl.setPlaytime(cur.getInt(8));
				dl.setSlfLyricYN(cur.getString(9));
				// A new dbFunct lookup runs for every row to get that song's content type.
				dl.setDrmType(new dbFunct(context).getContentType(Integer.toString(cur.getInt(0))));
				names.add(dl);
				// Unlike doMenuNowPlaying, the path here is PATH + id without the name suffix.
				Song song = new Song(cur.getInt(0), cur.getString(1), cur.getString(3), cur.getString(7), PATH+cur.getInt(0), cur.getInt(6), cur.getInt(8), cur.getInt(4), cur.getString(9));
				dataParcer.add(song);
			}while (cur.moveToNext());
			
	
			SongAdapterList adapter1 = new SongAdapterList(context, names, false, false);
	    	modeList.setAdapter(adapter1);
	    	dbHelper.close();
	    	
	    	builder.setView(modeList);
	    	// Pressing Add with nothing ticked sends an empty id list to CreatePlayListTask.
	    	builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
                	String songId = "";
	            	for (int i=0;i<dataSelected.size();i++){
	            		if (i>0){
	            			songId = songId+","+dataSelected.get(i).getSongId();
	            		}else{
	            			songId = songId+dataSelected.get(i).getSongId();
	            		}
	            	}
	            	
	            	CreatePlayListTask task = new CreatePlayListTask();
					task.execute(playlist, songId);
	            }
	     	});
	    	
	    	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                //do nothing
	            }
	     	});
	    	final Dialog dialog = builder.create();
			// Toggles the row's checkbox and mirrors the state into the row's DataList via
			// checkBefore. dataSelected.remove depends on DataList equality matching the adapter's
			// item.
			modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Assumes SongAdapterList rows are RelativeLayouts containing checkbox1; any
					// other row layout would fail the cast.
					RelativeLayout rowLayout = (RelativeLayout) view;
					
					DataList pilihan = (DataList) parent.getAdapter().getItem(position);
					
					CheckBox checkbox = (CheckBox) rowLayout.findViewById(R.id.checkbox1);
					if(checkbox.isChecked()){
						checkbox.setChecked(false);
						names.get(position).setCheckBefore(false);
						dataSelected.remove(pilihan);
						
					}else{
						checkbox.setChecked(true);
						names.get(position).setCheckBefore(true);
						dataSelected.add(pilihan);
						Log.i("ADD", "Data Pilihan Added"+pilihan.getSongId());
					}
					
				}
			});
	    	dialog.show();
    	}else{
    		AlertDialog.Builder pesan = new AlertDialog.Builder(context);
			pesan.setMessage("Song List Empty")
	                .setCancelable(false)
	                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                        activity.finish();
	                        
	                    }
	                });
			AlertDialog alert = pesan.create();
			alert.show();
    	}
	}
	
	/**
	 * Arguments are playlist name and comma-joined song ids. It returns the server reply, or
	 * "false" when offline or when authentication fails. OK starts a new instance of the current
	 * activity's class with the session bundle and finishes the old one, except on MyPlayList,
	 * which stays underneath.
	 */
	private class CreatePlayListTask extends AsyncTask<String, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(context);
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait...");
			dialog.show();
		}
		
		@Override
		protected String doInBackground(String... urls){
			String entity = "false";
			if (checkInternet.isInternetOn()){
				String authResponse = Splash.conn.httpMelonAuthenticate();
				if (!authResponse.equalsIgnoreCase("false")){
					Log.i("Melon", "MenuFunction - Authenticate done!");
					
					entity = Splash.conn.httpMelonPlayListPost(userId, urls[0], urls[1]);
					Log.i("ADD TO PLAYLIST", entity);
				}else{
					entity = "false";
					Log.e("Melon", "MenuFunction - Authenticate failed!");
				}
			}else{
				entity = "false";
			}
			return entity;
	    }
	    
	    @Override
	    protected void onPostExecute(final String entity) {
	    	if (dialog.isShowing()) {
				dialog.dismiss();
			}
	    	String msg = "";
	    	if (!entity.equalsIgnoreCase("false")){
	    		msg = "Playlist created";
	    	}else{
	    		msg = "Failed to create playlist";
	    	}
	    	AlertDialog.Builder pesan = new AlertDialog.Builder(context);
			pesan.setMessage(msg)
	                .setCancelable(false)
	                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    	Bundle bundle = new Bundle();
	        	    		bundle.putInt("userId", userId);
	        	    		bundle.putInt("logStatus", logStatus);
	        	    		Intent myIntent = new Intent(context, activity.getClass());
	        	    		myIntent.putExtras(bundle);
	        	    		activity.startActivity(myIntent);
	        	    		if (!activity.getClass().equals(MyPlayList.class)){
	        	    			activity.finish();
	        	    		}
	                    }
	                });
			alert = pesan.create();
			alert.show();
	    }
	}
	
	/**
	 * Arguments are playlist id, an empty string and comma-joined song ids, passed straight to the
	 * add call. It returns "false" when offline or when authentication fails. The outcome is only
	 * shown in an alert; no navigation follows.
	 */
	private class PlayListAddTask extends AsyncTask<String, Void, String> {
		ProgressDialog dialog = new ProgressDialog(context);
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait...");
			dialog.show();
		}
		
		@Override
		protected String doInBackground(String... urls){
			String param[] = new String[2];
			for (int i = 1; i < urls.length; i++) {
				param[i - 1] = urls[i];
			}
			String entity = "false";
			
			if (checkInternet.isInternetOn()){
				String authResponse = Splash.conn.httpMelonAuthenticate();
				if (!authResponse.equalsIgnoreCase("false")){
					Log.i("Melon", "MenuFunction - Authenticate done!");
					entity = Splash.conn.httpMelonPlayListAddPut(userId, urls[0], urls[1], urls[2]);
					Log.i("ADD TO PLAYLIST", entity);
				}else{
					entity = "false";
					Log.e("Melon", "MenuFunction - Authenticate failed!");
				}
			}else{	
				entity = "false";	
			}
			
			return entity;
	    }
	    
	    @Override
	    protected void onPostExecute(final String entity) {
	    	if (dialog.isShowing()) {
				dialog.dismiss();
			}
	    	String msg = "";
	    	if (!entity.equalsIgnoreCase("false")){
	    		msg = "Song added";
	    	}else{
	    		msg = "Failed to add song";
	    	}
	    	AlertDialog.Builder pesan = new AlertDialog.Builder(context);
			pesan.setMessage(msg)
	                .setCancelable(false)
	                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    	
	                    }
	                });
			alert = pesan.create();
			alert.show();
	    }
	}
	
	/**
	 * Starts or stops the sleep timer. statusSleep, read when the dialog is built, decides whether
	 * it shows Start with the hour and minute spinners or only Stop.
	 */
	public class createSleepDialog extends Dialog implements android.view.View.OnClickListener {
		
		Button ok;
		Button cancel;
		Spinner jam;
		Spinner menit;
		TextView textjam;
		TextView textmenit;

		public createSleepDialog(Context context) {
			super(context);
			// requestWindowFeature has to run before setContentView, or Android throws.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.sleep);
			this.setCancelable(false);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			
			this.getWindow().setAttributes(params);
			this.getWindow().setSoftInputMode(
				    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			textjam = (TextView)findViewById(R.id.textjam);
			textmenit = (TextView)findViewById(R.id.textmenit);
			jam = (Spinner) findViewById(R.id.jamsleep);
			menit = (Spinner) findViewById(R.id.menitsleep);
			ok = (Button) findViewById(R.id.sleepOk);
			cancel = (Button) findViewById(R.id.sleepCancel);
			
			if (statusSleep.equals("")||statusSleep.equals("no")){
				ok.setText("Start");
				textjam.setVisibility(View.VISIBLE);
				textmenit.setVisibility(View.VISIBLE);
				jam.setVisibility(View.VISIBLE);
				menit.setVisibility(View.VISIBLE);
			}else{
				ok.setText("Stop");
				textjam.setVisibility(View.GONE);
				textmenit.setVisibility(View.GONE);
				jam.setVisibility(View.GONE);
				menit.setVisibility(View.GONE);
			}
			
			// Spinner entries come from resource arrays. onClick parses the selected text with
			// Integer.parseInt, so every entry must be a plain integer.
			ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(MenuFunction.this.context, 
					R.array.sleep_hour, android.R.layout.simple_spinner_item);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			jam.setAdapter(adapter1);
			
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(MenuFunction.this.context, 
					R.array.sleep_minute, android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			menit.setAdapter(adapter2);
			
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v == ok) {
				if (statusSleep.equals("")||statusSleep.equals("no")){
					// Example: 1 hour and 30 minutes give 3600 + 1800 = 5400.
					int jamint = Integer.parseInt(jam.getSelectedItem().toString());
					int menitint = Integer.parseInt(menit.getSelectedItem().toString());
					// sleep time in seconds
					int total = (3600*jamint)+(60*menitint);
					Log.i("Melon2", "jam = "+jamint+" menit = "+menitint+" total = "+total);
					// Stored with sleepStat 1 under the same keys that doMenuClose resets.
					context.getSharedPreferences("sleep", Context.MODE_PRIVATE).edit()
	        		.putInt("sleeptime", total).putInt("sleepStat", 1).commit();
					
					statusSleep = "yes";
				}else{
					// Stop zeroes both keys and marks this instance as having no timer.
					context.getSharedPreferences("sleep", Context.MODE_PRIVATE).edit()
	        		.putInt("sleeptime", 0).putInt("sleepStat", 0).commit();
					
					statusSleep = "no";
				}
				dismiss();
			}else {
				dismiss();
			}
		}
	}
	
	/**
	 * Asks for a playlist name. When dataSelected is given, OK creates the playlist with those
	 * songs right away. When it is null, the dialog closes and showAddSongToPlaylist opens for
	 * picking songs. An empty name only raises a toast.
	 */
	public class createPlaylistDialog extends Dialog implements android.view.View.OnClickListener {
		Button ok;
		Button cancel;
		EditText playlistName;
		Class<?> cl;
		ArrayList<DataList> dataSelected;

		public createPlaylistDialog(Context context, Class <?> cl, ArrayList<DataList> dataSelected) {
			super(context);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.create_android_playlist);
			this.setCancelable(false);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			
			this.getWindow().setAttributes(params);
			this.getWindow().setSoftInputMode(
				    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			this.cl = cl;
			this.dataSelected = dataSelected;
			playlistName = (EditText) findViewById(R.id.playlistName);
			ok = (Button) findViewById(R.id.playlistOk);
			cancel = (Button) findViewById(R.id.playlistCancel);
			
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v == ok) {
				if (!playlistName.getText().toString().equals("")){
					if (dataSelected!=null){
						String songId = "";
						for (int i=0;i<dataSelected.size();i++){
							if (i>0){
								songId = songId+","+dataSelected.get(i).getSongId();
							}else{
								songId = songId+dataSelected.get(i).getSongId();
							}
						}
						
						CreatePlayListTask task = new CreatePlayListTask();
						task.execute(playlistName.getText().toString(), songId);
					}else{
						showAddSongToPlaylist(playlistName.getText().toString());
						dismiss();
					}
				}else{
					Toast.makeText(context, "Please fill playlist name", Toast.LENGTH_SHORT).show();
				}
			}else if (v == cancel) {
				dismiss();
			}
		}
	}
	
	/**
	 * Pre-filled with the current name. OK sends the id and new name to PlaylistTask as a Rename,
	 * and an empty name only raises a toast.
	 */
	public class renamePlaylistDialog extends Dialog implements android.view.View.OnClickListener {
		
		Button ok;
		Button cancel;
		int playlistId;
		EditText playlistName;

		public renamePlaylistDialog(Context context, int playlistId, String strPlaylistName) {
			super(context);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.rename_playlist);
			this.setCancelable(false);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			
			this.getWindow().setAttributes(params);
			this.getWindow().setSoftInputMode(
				    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			this.playlistId = playlistId;
			playlistName = (EditText) findViewById(R.id.playlistRename);
			ok = (Button) findViewById(R.id.renamePlaylistOk);
			cancel = (Button) findViewById(R.id.renamePlaylistCancel);
			
			playlistName.setText(strPlaylistName);
			
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v == ok) {
				if (!playlistName.getText().toString().equals("")){
					PlaylistTask task = new PlaylistTask("Rename");
					task.execute(Integer.toString(playlistId), playlistName.getText().toString());
				}else{
					Toast.makeText(context, "Please fill playlist name", Toast.LENGTH_SHORT).show();
				}
			}else if (v == cancel) {
				dismiss();
			}
		}
	}
	
	/**
	 * One task type serves Rename, Share, Scrap and Delete, chosen case-insensitively by taskName.
	 * The arguments differ: Rename takes (id, name), Share takes (full URL), Scrap and Delete take
	 * (id). Every failure becomes "0": being offline, failed authentication, a "false" reply, an
	 * exception, or an unknown taskName (whose response stays "0").
	 */
	private class PlaylistTask extends AsyncTask<String, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(context);
		String taskName;
		public PlaylistTask(String taskName){
			this.taskName = taskName;
		}
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait...");
			dialog.show();
		}
		
		@Override
		protected String doInBackground(String... urls){
			String entity = "0";
			try{
				if (checkInternet.isInternetOn()){
					String authResponse = Splash.conn.httpMelonAuthenticate();
					if (!authResponse.equalsIgnoreCase("false")){
						String response = "0";
						if (taskName.equalsIgnoreCase("Rename")){
							response = Splash.conn.httpMelonPlayListRename(userId, urls[0], urls[1]);
						}else if (taskName.equalsIgnoreCase("Share")){
							response = Splash.conn.httpMelonPost(urls[0]);
						}else if (taskName.equalsIgnoreCase("Scrap")){
							// A non-numeric id makes parseInt throw, which the catch below turns
							// into "0".
							response = Splash.conn.httpMelonPlayListScrap(Integer.toString(userId), Integer.parseInt(urls[0]));
						}else if (taskName.equalsIgnoreCase("Delete")){
							response = Splash.conn.httpMelonDelete("http://203.0.113.10:8000/mapi/"+userId+"/playlists", Integer.parseInt(urls[0]));
						}
						
						if (!response.equalsIgnoreCase("false")){	
							entity = response;
						}else{
							entity = "0";
						}
					}else{
						entity = "0";	
					}
				}else{
					entity = "0";
				}
			}catch (Exception e) {
				entity = "0";
    		}
			
			
			return entity;
	    }
	    
	    @Override
	    protected void onPostExecute(final String entity) {
	    	if (dialog.isShowing()) {
				dialog.dismiss();
			}
	    	if (entity != "0"){
	    		// A reply containing statusCode is an error envelope and triggers a new login.
	    		// Otherwise the toast uses the task name, for example "Delete playlist success",
	    		// and the current activity class is relaunched with the session bundle while the
	    		// old instance finishes.
	    		if (entity.contains("statusCode")){
	    			cekUser();
    			}else{	
					Toast.makeText(context, taskName+" playlist success", Toast.LENGTH_LONG).show();
					Bundle bundle = new Bundle();
		    		bundle.putInt("userId", userId);
		    		bundle.putInt("logStatus", logStatus);
		    		Intent myIntent = new Intent(context, activity.getClass());
	    			myIntent.putExtras(bundle);
	    			activity.startActivity(myIntent);
		    		activity.finish();
	    		}
			}else{
				Toast.makeText(context, taskName+" playlist failed. Please try again.", Toast.LENGTH_LONG).show();
			}
	    }
	}

}
