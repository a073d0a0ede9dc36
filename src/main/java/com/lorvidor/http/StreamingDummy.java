/*
 * Prepares a streamed song before handing it to SongDetail. onCreate reads the song extras and the
 * saved user id, starts StreamingTask to request a streaming session for that song, and meanwhile
 * fills in the title, artist, album, cover, shuffle and repeat display. StreamingTask stores the
 * session id, full-track value and SLF file from ClientRest in this activity's fields.
 * onPostExecute then either returns to MainSwitch when the session id is "0", or waits two seconds
 * and opens SongDetail with a session-based stream location in place of the file name.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.bean.SongParcelable;
import com.lorvidor.streaming.ClientRest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StreamingDummy extends Activity {
	String artistName, songName, albumName, fileName;
	int songId, position, restart, value, value2, value3, albumId;
	TextView artist, song, album;
	ImageView coverAlbum, imgalbum, imgartist;
	Display display;
	Button buttonShuffle, buttonRepeat;
	SharedPreferences pref;
	int userId;
	SongParcelable dataParcer3;
	/**
	 * These three fields are written by StreamingTask on its worker thread and read later on the
	 * UI thread in onPostExecute and the delayed Runnable.
	 */
	private String SessionID = "";
	private String FullTrack = "";
	private String SlfFile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playsong2streaming);		
		Bundle extra = this.getIntent().getExtras();
		position = extra.getInt("pos");
		songId = extra.getInt("songId");
		fileName = extra.getString("fileName");
		songName = extra.getString("songName");
		albumName = extra.getString("albumName");
		artistName = extra.getString("artistName");
		albumId = extra.getInt("albumID");
		restart = extra.getInt("restart");
		
		pref = getSharedPreferences("login", MODE_PRIVATE);    	
    	// A user id of 0 is used when no login has been stored.
    	userId = pref.getInt("userId", 0);
		
		Log.i("Melon", "SongId = " + songId + " UserId = " + userId);
		// This runs before the task finishes, so the three session values are still their initial
		// empty strings.
		Log.i("Melon", "SessionId = " + SessionID + " FullTrack = " + FullTrack + " SlfFile = " + SlfFile);
		
		StreamingTask task = new StreamingTask();
		// The task is started before the views are looked up, but onPostExecute can only run on
		// the UI thread after onCreate returns, so the views exist by then.
		task.execute(songId, userId);
		
		artist = (TextView) findViewById(R.id.artist);
		song = (TextView) findViewById(R.id.song);
		album = (TextView) findViewById(R.id.album);
		coverAlbum = (ImageView) findViewById(R.id.cover);
		imgalbum = (ImageView) findViewById(R.id.TxtAlbum);
		imgartist = (ImageView) findViewById(R.id.TxtArtist);        
		buttonShuffle = (Button) findViewById(R.id.shuffle);
		buttonRepeat = (Button) findViewById(R.id.repeat);
		
		SharedPreferences pref;
		pref = getSharedPreferences("player", MODE_PRIVATE);
		int shuffle = pref.getInt("shuffle", 0);
		int repeat = pref.getInt("repeat", 2);
		if(shuffle==0){
			buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_off);
		} else if(shuffle==1){
			buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_on);
		} 
		if(repeat==0){
			buttonRepeat.setBackgroundResource(R.drawable.btn_repeat);
		} else if(repeat==1){
			buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_one);
		} else if(repeat==2){
			buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_all);		
		}		
		// For example albumId 42 looks for "42.png"; without that file the layout's default cover
		// stays.
		if(checkAlbumCover(albumId)){			
			try{
				Drawable d = Drawable.createFromPath(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/download/melon/album/" + albumId + ".png");
				// createFromPath returns null when the file cannot be decoded, so the default
				// cover is used in that case too.
				if (d != null) coverAlbum.setImageDrawable(d);
				else coverAlbum.setImageResource(R.drawable.melon);
			} catch (Exception e){
				coverAlbum.setImageResource(R.drawable.melon);
			}
		}
		artist.setText(artistName);
		song.setText(songName);
		album.setText(albumName);       
		Button setting = (Button) findViewById(R.id.setting);
		setting.setBackgroundResource(R.drawable.setting1);    
	}
	
	private class StreamingTask extends AsyncTask<Integer, Void, String>{
		protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(Integer... params) {            
            ClientRest cr = new ClientRest();
            // The task reads the activity's userId and songId fields directly rather than its
            // params.
            cr.clientStreaming(userId, songId);
            SessionID = cr.getSessionID();
            FullTrack = cr.getFullTrack();
            SlfFile = cr.getSlfFile();
            return SessionID;
        }
        @Override
        protected void onPostExecute(String entity) {
        	// A session id of "0" is treated as a server failure; MainSwitch is brought forward
        	// with CLEAR_TOP, and this activity is not finished here.
        	if("0".equals(SessionID)){
        		Toast.makeText(StreamingDummy.this, "Can not play streaming because server problem, please try again", Toast.LENGTH_LONG).show();
    			Bundle bundle = new Bundle();
    			bundle.putInt("logClose", 1);	
    			Intent myIntent = new Intent(StreamingDummy.this, MainSwitch.class);
    			myIntent.putExtras(bundle);
    			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			StreamingDummy.this.startActivity(myIntent);
        	} else {
	        	Handler handler = new Handler();
	    		handler.postDelayed(new Runnable() {			
					@Override
					public void run() {
						// If the user left during the 2000 ms wait, SongDetail is not started.
						if (isFinishing()) return;
						Bundle bundle = new Bundle();
						bundle.putInt("pos", position);
						bundle.putInt("songId", songId);
						bundle.putInt("albumID", albumId);
						bundle.putInt("restart", restart);
						// fileName now carries a stream location built from the session id instead
						// of a local path, and sessionId, slfFile and fullTrack are added for
						// SongDetail.
						bundle.putString("fileName", "http://download.example:8100/drm/download/streaming.jsp?sessionId=" + SessionID);
						bundle.putString("songName", songName);
						bundle.putString("albumName", albumName);
						bundle.putString("artistName", artistName);
						bundle.putString("sessionId", SessionID);
						bundle.putString("slfFile", SlfFile);
						bundle.putString("fullTrack", FullTrack);
						
						Intent myIntent = new Intent(StreamingDummy.this, SongDetail.class);
						myIntent.putExtras(bundle);
						myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						StreamingDummy.this.startActivity(myIntent);
						StreamingDummy.this.finish();
						StreamingDummy.this.overridePendingTransition(0, 0);					
					}
				}, 2000);
        	}           
        }
    }
	
	/**
	 * Creates the album folder if it is missing, in which case it returns false; otherwise it
	 * reports whether a regular file named "<albumID>.png" is present. Any exception yields false.
	 */
	public boolean checkAlbumCover(int albumID){
		boolean status = false;
		List<String> albumIDs = new ArrayList<String>();
		try{
			File path = new File(Environment.getExternalStorageDirectory() + "/download/melon/album");
			if(!path.exists()) {
				path.mkdir();
			} else {
				File[] file = path.listFiles();
				if(file!=null){
					for (int i=0; i < file.length; i++) {
						if (file[i].isFile()){
							albumIDs.add(file[i].getName());
						}
					}
				}
			}	
			status = albumIDs.contains(albumID + ".png");
		} catch (Exception e){
			
		}		
		return status;		
	}
	
}
