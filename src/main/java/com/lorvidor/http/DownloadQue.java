/*
 * Rebuilds the download list once a second while the screen is in front. onResume starts a chain
 * on the main-thread handler, each run rereads the queue table and the download preferences and
 * then reposts itself, and onPause cuts the chain. Every tick opens the database, copies the
 * queued rows into DataList items and hands a fresh SongAdapter to the list. The five bottom-bar
 * buttons share one clickListener, primed with the user id and log status from the login
 * preferences.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.utilities.clickListener;

import java.util.ArrayList;

/**
 * The download queue: the queued songs in their order, the running one (the first) with its
 * progress from the download preferences, a failed one marked X. Refreshed every second.
 */
public class DownloadQue extends Activity {
	ListView lv;
	TodoDbAdapter dbHelper;
	final Handler handler = new Handler();
	final Runnable refresh = new Runnable() {
		public void run() {
			fillQueue();
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_que);
		((TextView) findViewById(R.id.title_list)).setText("Download Queue");
		lv = (ListView) findViewById(R.id.listSong);
		dbHelper = new TodoDbAdapter(this);

		SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
		clickListener cl = new clickListener(getApplicationContext(), this);
		cl.setUserLog(pref.getInt("userId", 0), pref.getInt("logStatus", 0));
		int[] bar = {R.id.homeList, R.id.libraryList, R.id.playlistList, R.id.settingList, R.id.searchList};
		for (int id : bar) {
			((Button) findViewById(id)).setOnClickListener(cl);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh.run();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Without this the chain would keep reposting itself, and rereading the database, after
		// the screen has left.
		handler.removeCallbacks(refresh);
	}

	void fillQueue() {
		String percent = getSharedPreferences("download", MODE_PRIVATE).getString("percent", "0");
		ArrayList<DataList> items = new ArrayList<DataList>();
		dbHelper.open();
		// The column numbers below follow the column order of fetchAllSongProgressQue; any change
		// there must be matched here.
		Cursor c = dbHelper.fetchAllSongProgressQue();
		while (c.moveToNext()) {
			DataList d = new DataList();
			d.setSongId(c.getInt(0));
			d.setSongName(c.getString(1));
			d.setArtistName(c.getString(3));
			d.setAlbumName(c.getString(7));
			d.setPlaytime(c.getInt(8));
			d.setPlaylistId(c.getInt(9));
			d.setSlfLyricYN(c.getString(11));
			// A value of digits only gets a percent sign, so "37" shows as "37%" and the default
			// "0" as "0%"; anything else shows as stored.
			d.setPercent(percent.matches("\\d+") ? percent + "%" : percent);
			items.add(d);
		}
		c.close();
		dbHelper.close();
		lv.setAdapter(new SongAdapter(this, items, false, true));
	}
}
