/*
 * Shows a brief "now playing" screen for a locally stored song and then replaces itself with
 * SongDetail. onCreate reads the song extras, shows the shuffle and repeat states saved under the
 * "player" preferences, and loads the album cover from external storage when checkAlbumCover finds
 * it. Two seconds later a Handler callback sends the same eight extras on to SongDetail, then
 * finishes this activity with animations turned off so the switch looks seamless.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.db.TodoDbAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongDetailDummy extends Activity {
	TodoDbAdapter dbHelper;
	String artistName, songName, albumName, fileName;
	int songId, position, restart, value, value2, value3, albumId;
	TextView artist, song, album;
	ImageView coverAlbum, imgalbum, imgartist;
	Display display;
	Button buttonShuffle, buttonRepeat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation and the no-title feature are requested before setContentView, because window
		// features must be set before content is added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playsong2);
		
		dbHelper = new TodoDbAdapter(this);		
		Bundle extra = this.getIntent().getExtras();
		// These keys are read again, unchanged, by the delayed Runnable below, so SongDetail gets
		// exactly what this screen was started with.
		position = extra.getInt("pos");
		songId = extra.getInt("songId");
		fileName = extra.getString("fileName");
		songName = extra.getString("songName");
		albumName = extra.getString("albumName");
		artistName = extra.getString("artistName");
		albumId = extra.getInt("albumID");
		restart = extra.getInt("restart");
		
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
		// Shuffle is stored as 0 (off) or 1 (on); any other value leaves the layout's own button
		// background in place.
		if(shuffle==0){
			buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_off);
		} else if(shuffle==1){
			buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_on);
		} 
		// Repeat defaults to 2 (repeat all) when nothing is stored; 0 and 1 select the other two
		// icons.
		if(repeat==0){
			buttonRepeat.setBackgroundResource(R.drawable.btn_repeat);
		} else if(repeat==1){
			buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_one);
		} else if(repeat==2){
			buttonRepeat.setBackgroundResource(R.drawable.btn_repeat_all);		
		}		
		// The cover is loaded only when a file named after the album id exists, for example
		// albumId 42 needs "42.png"; otherwise the layout's default image stays.
		if(checkAlbumCover(albumId)){			
			try{
				Drawable d = Drawable.createFromPath(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/download/melon/album/" + albumId + ".png");
				coverAlbum.setImageDrawable(d);			
			} catch (Exception e){
				coverAlbum.setImageResource(R.drawable.melon);
			}
		}
		artist.setText(artistName);
		song.setText(songName);
		album.setText(albumName);       
		Button setting = (Button) findViewById(R.id.setting);
		setting.setBackgroundResource(R.drawable.setting1);
		
		Handler handler = new Handler();
		// The 2000 ms delay keeps this screen visible for two seconds before SongDetail takes
		// over.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putInt("pos", position);
				bundle.putInt("songId", songId);
				bundle.putInt("albumID", albumId);
				bundle.putInt("restart", restart);
				bundle.putString("fileName", fileName);
				bundle.putString("songName", songName);
				bundle.putString("albumName", albumName);
				bundle.putString("artistName", artistName);
				Intent myIntent = new Intent(SongDetailDummy.this, SongDetail.class);
				myIntent.putExtras(bundle);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				SongDetailDummy.this.startActivity(myIntent);
				// finish() followed by overridePendingTransition(0, 0), together with
				// FLAG_ACTIVITY_NO_ANIMATION, suppresses both the opening and the closing
				// transitions.
				SongDetailDummy.this.finish();
				SongDetailDummy.this.overridePendingTransition(0, 0);					
			}
		}, 2000);
	}
	
	/**
	 * Lists the regular files in the album folder and checks for "<albumID>.png". If the folder is
	 * missing it is created and false is returned, since nothing was listed. Any exception is
	 * swallowed and also yields false.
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
