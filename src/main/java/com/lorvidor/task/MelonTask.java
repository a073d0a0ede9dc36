/*
 * Loads one page of songs for the screen that started it and shows them in a list. In the
 * background it checks connectivity, authenticates and fetches a JSON stream through Splash.conn.
 * On the UI thread it parses the stream with Gson into DataLists, sets the prev/next buttons from
 * offset, limit and total size, marks songs already in dataSelected, and caches the first page in
 * the local database. With no stream, some screens refill the list from that cache. A reply
 * without a song list triggers cekUser, which logs the stored user in again through LoginTask or
 * shows a Login dialog.
 */
package com.lorvidor.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvidor.bean.DataList;
import com.lorvidor.bean.DataLists;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongAdapterHistory;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.http.DownloadHistory;
import com.lorvidor.http.Login;
import com.lorvidor.http.RealTime;
import com.lorvidor.http.Search;
import com.lorvidor.http.SongByGenre;
import com.lorvidor.http.SongByGenreNew;
import com.lorvidor.http.Splash;
import com.lorvidor.http.Top100;
import net.iharder.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

public class MelonTask extends AsyncTask<String, Void, InputStream> {
	Context context;
	Activity activity;
	ListView lv;
	/**
	 * names is cleared and refilled in place, so the caller's list and the adapter share it;
	 * dataSelected is only read, to mark songs already chosen.
	 */
	ArrayList<DataList> names, dataSelected;
	Button prev, next;
	/**
	 * offset and limit come from offlim[0] and offlim[1]; genreId stays 0 unless a second execute
	 * argument supplies it, and it selects which genre rows are read or cached.
	 */
	int offset, limit, genreId;
	/**
	 * Total result count from the last parsed reply, returned by getTotalSize once onPostExecute
	 * has run.
	 */
	int totalSize = 0;
	final ProgressDialog dialog;
	InternetChecking checkInternet;
	Login login;
	TodoDbAdapter db;
	
	/**
	 * prevnext holds the previous button at index 0 and the next button at index 1.
	 */
	public MelonTask(Context cont, Activity act, ListView listView,
					ArrayList<DataList> data,
					ArrayList<DataList> dataSelected,
					Button[] prevnext, int[] offlim) {
		context = cont;
		activity = act;
		lv = listView;
		offset = offlim[0];
		limit = offlim[1];
		names = data;
		this.dataSelected = dataSelected;
		prev = prevnext[0];
		next = prevnext[1];
		dialog = new ProgressDialog(cont);
		checkInternet = new InternetChecking(act);
		db = new TodoDbAdapter(cont);
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage("Retrieving data...");
		dialog.show();
	}

	@Override
	protected InputStream doInBackground(String... urls) {
	    InputStream ins = null;
		// urls[0] is the address to fetch; an optional urls[1] must parse as an integer genre id,
		// or parseInt throws before any network work starts.
		if(urls.length > 1) {
			genreId = Integer.parseInt(urls[1]);
		}
	    
	    // When offline, null is returned and onPostExecute takes the cached-data or error path.
	    if(checkInternet.isInternetOn()) {
		    try {
		    	ins = new ByteArrayInputStream("test".getBytes());
		    	Log.i("Melon", "MelonTask ins = " + ins.toString());
		    	String authenticate = Splash.conn.httpMelonAuthenticate();
		    	
		    	// The string "false" marks a failed authentication; any other reply lets the fetch
		    	// go ahead.
		    	if(!authenticate.equalsIgnoreCase("false")) {
		    		Log.i("Melon", "MelonTask - Authenticate done!");
			    	ins = Splash.conn.httpMelonGet(urls[0]);
		    	} else {
		    		Log.e("Melon", "MelonTask - Authenticate failed!");
		    		ins = null;
		    	}
		    } catch (Exception e) {
		    	// Any failure during authentication or fetch becomes a null stream, so the UI
		    	// thread handles it the same way as no connection.
		    	ins = null;
		        Log.e("Melon", "MelonTask doInBackground error : " + e.toString());
		    }
	    }
		
		return ins;
	}
	
	@Override
	protected void onPostExecute(final InputStream entity) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		
			if (entity != null) {
				Gson gson = new Gson();
				Reader r = new InputStreamReader(entity);
				try {
					// A parse failure falls to the catch below, which shows the exception text in
					// a toast.
					DataLists objs = gson.fromJson(r, DataLists.class);
					names.clear();
					// A reply without a song list is treated as a lost session and handed to
					// cekUser.
					if (objs.getDataList() != null) {
						totalSize = objs.getTotalSize();
	
						// atur button vesibility
						if (offset + limit >= totalSize) {
							next.setVisibility(View.GONE);
						} else {
							next.setVisibility(View.VISIBLE);
						}
	
						if (offset - limit < 0) {
							prev.setVisibility(View.GONE);
						} else {
							prev.setVisibility(View.VISIBLE);
						}
						
						if (totalSize == 0) {
							AlertDialog.Builder pesan = new AlertDialog.Builder(context);
							pesan.setMessage("Data Not Found")
							.setCancelable(false)
							.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int id) {
									// Only the genre screens close when the alert is dismissed;
									// other screens stay open with an empty list.
									if (activity.getClass().equals(SongByGenre.class) ||
											activity.getClass().equals(SongByGenreNew.class)) {
										activity.finish();
									}
								}
							});
							AlertDialog alert = pesan.create();
							alert.show();
						} else {
							// Kalo ada data tampilkan
							for (DataList tr : objs.getDataList()) {
								// A song whose id matches any entry in dataSelected is flagged as
								// checked before it is added to the list.
								for (int i=0; i<dataSelected.size(); i++) {
									if(dataSelected.get(i).getSongId() == tr.getSongId()) {
										tr.setCheckBefore(true);
									}
								}
								
								names.add(tr);
							}
						}
						
						// The history screen uses its own adapter and is never cached; every other
						// screen gets SongAdapter and has its first page saved.
						if(activity.getClass().equals(DownloadHistory.class)) {
							SongAdapterHistory adapter = new SongAdapterHistory(context, names, false, offset);
							lv.setAdapter(adapter);
						}else {
							SongAdapter adapter = new SongAdapter(context, names, false, false, offset);
							lv.setAdapter(adapter);
							
							saveDB(names);
						}
					}else {
						cekUser();
					}
				} catch (Exception e) {
					Log.e("Melon", "MelonTask error : " + e.toString());
					Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}else {
				// Without a stream, only these four screens fall back to the rows cached by
				// saveDB; all other screens get an error alert.
				if (activity.getClass().equals(RealTime.class) ||
						activity.getClass().equals(Top100.class) ||
						activity.getClass().equals(SongByGenre.class) ||
						activity.getClass().equals(SongByGenreNew.class)) {
					
					db.open();
					Cursor cur = null;
				
					// The outer check admits only these four classes, so one branch always assigns
					// cur.
					if(activity.getClass().equals(RealTime.class)) {
						cur = db.getFavorite();
					} else if(activity.getClass().equals(Top100.class)) {
						cur = db.getTop100();
					} else if(activity.getClass().equals(SongByGenre.class)) {
						cur = db.getGenre(genreId);
					} else if(activity.getClass().equals(SongByGenreNew.class)) {
						cur = db.getGenreNew(genreId);
					}
					
					// Letting the activity manage the cursor ties the cursor's lifecycle to the
					// activity's.
					activity.startManagingCursor(cur);
					if(cur.moveToFirst()) {
						names.clear();
						do {
							DataList dl = new DataList();
							dl.setSongId(cur.getInt(0));
							dl.setSongName(cur.getString(1));
							dl.setArtistName(cur.getString(2));
							dl.setAlbumName(cur.getString(3));
							// Genre cache rows hold playtime in column 5, while the other caches
							// hold it in column 4.
							if(activity.getClass().equals(SongByGenre.class) ||
									activity.getClass().equals(SongByGenreNew.class)) {
								dl.setPlaytime(cur.getInt(5));
							}else {
								dl.setPlaytime(cur.getInt(4));
							}
							names.add(dl);
						} while(cur.moveToNext());
						
						// This adapter call takes no offset, and only prev is hidden, because the
						// cache holds just the first page.
						SongAdapter adapter = new SongAdapter(context, names, false, false);
						lv.setAdapter(adapter);
						prev.setVisibility(View.GONE);
					}else {
						// An empty cache leaves nothing to show, so the screen closes once the
						// alert is dismissed.
						AlertDialog.Builder pesan = new AlertDialog.Builder(context);
						pesan.setMessage("Please check your internet connection")
						.setCancelable(false)
						.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								activity.finish();
							}
						});
						AlertDialog alert = pesan.create();
						alert.show();
					}
					db.close();
				}else {
					AlertDialog.Builder pesan = new AlertDialog.Builder(context);
					pesan.setMessage("Error retrieving data")
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int id) {
							// The search screen stays open after this error; any other screen
							// closes.
							if(!activity.getClass().equals(Search.class)) {
								activity.finish();
							}
						}
					});
					AlertDialog alert = pesan.create();
					alert.show();
				}
			}
	}

	public int getTotalSize() {
		return totalSize;
	}
	
	/**
	 * Reads the stored user row: column 1 is the user name, column 2 is Base64-encoded before
	 * sending, and a value of 1 in column 7 starts LoginTask. Any other value, or no stored row,
	 * opens the Login dialog for the current activity class.
	 */
	public void cekUser() {
		db.open();
		Cursor cursor = db.getUser();
		activity.startManagingCursor(cursor);
		
		if(cursor.moveToFirst()) {
			String user = cursor.getString(1);
			String toEnc = cursor.getString(2);
			String hashtext = Base64.encodeBytes(toEnc.getBytes());
			int autoLogin = cursor.getInt(7);
			Log.d("Melon", "Auto Login : " + cursor.getInt(7));
			if(autoLogin == 1) {
				LoginTask task = new LoginTask();
				task.execute(
						"http://203.0.113.10:8000/mapi/authentication/user",
						user,
						hashtext);
			}else {
				login = new Login(this.context, activity, activity.getClass(), 0, null);
				login.show();
			}
		}else {
	        login = new Login(this.context, activity, activity.getClass(), 0, null);
	        login.show();
		}
		db.close();
	}
	
	/**
	 * Background Async Task that logs in with the stored user's credentials */
	private class LoginTask extends AsyncTask<String, Void, String> {

	    /**
	     * This progress dialog is separate from the outer task's; its context is also used to
	     * build the restart intent.
	     */
	    private final ProgressDialog dialog = new ProgressDialog(context);
	    AlertDialog alert;

	    @Override
	    protected void onPreExecute() {
	    	dialog.setMessage("Retrieving data...");
	    	dialog.setCancelable(false);
	    	dialog.show();
	    }

	    @Override
	    protected String doInBackground(String... params) {
	    	// Stays "false" unless authentication succeeds, and onPostExecute reads "false" as an
	    	// error.
	    	String entity="false";
	    	String[] s = new String[2];
	    	
	    	// params[0] is the login address; the following values are copied into s, which holds
	    	// only two, so exactly three params are expected.
	    	for (int i=1; i<params.length; i++) {
	    		s[i-1]=params[i];
	    	}
	    	
	    	String authenticate = Splash.conn.httpMelonAuthenticate();
	    	
	    	if(!authenticate.equalsIgnoreCase("false")) {
	    		entity = Splash.conn.httpMelonLoginPost(params[0], s);
	    	}
	    	
	        return entity;
	    }

	    @Override
	    protected void onPostExecute(final String entity) {
	    	if (dialog.isShowing()) {
	    		dialog.dismiss();
	    	}
	    	
	    	// The login counts only when the reply deserializes into a DataList whose status is
	    	// "A" and whose user id is above 0.
	    	if (!entity.equalsIgnoreCase("false")) {
	    		Gson gson =  new Gson();
	    		DataList objs = gson.fromJson(entity, DataList.class);
	    		
	    		
	    		if(objs.getStatus().equals("A")) {
	    			int userId = objs.getUserId();
	    			
	    			if(userId > 0) {
						//simpan status login
						Bundle bundle = new Bundle();
						SharedPreferences pref = context.getSharedPreferences("login", Context.MODE_PRIVATE);
						// Saves the user id and a logged-in flag under the "login" preferences;
						// commit writes them synchronously before the activity restarts.
						pref.edit().putInt("userId", userId).putInt("logStatus", 1).commit();
				    	bundle.putInt("logClose", 1);
				    	
				    	//simpan user data
						db.open();
						db.updateUserLog(userId, 1);
						db.close();
			    	
				    	// Restarts the same activity class with logClose set to 1, then finishes
				    	// the current instance.
				    	Intent myIntent = new Intent(dialog.getContext(), activity.getClass());
				    	myIntent.putExtras(bundle);
				    	activity.startActivityForResult(myIntent, 0);
				    	activity.finish();
	    			}else {
						// Both mismatch branches leave the activity open; only a failed request
						// closes it.
						AlertDialog.Builder pesan = new AlertDialog.Builder(context);
						pesan.setMessage("Username and Password doesn't match")
						.setCancelable(false)
						.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						alert = pesan.create();
						alert.show();
	    			}
	    		}else {
					AlertDialog.Builder pesan = new AlertDialog.Builder(context);
					pesan.setMessage("Username and Password doesn't match")
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					alert = pesan.create();
					alert.show();
	    		}
	    	}else {
				AlertDialog.Builder pesan = new AlertDialog.Builder(context);
				pesan.setMessage("Error retrieving user data")
				.setCancelable(false)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int id) {
							activity.finish();
					}
				});
				alert = pesan.create();
				alert.show();
	    	}
	    
	    }

	}
	
	/**
	 * Caches only the first page (offset 0) and replaces the screen's previous cache by deleting
	 * it before inserting. The genre caches are keyed by genreId, and history or search screens
	 * write nothing.
	 */
	public void saveDB(ArrayList<DataList> data) {
		if(offset==0) {
			db.open();
			if(activity.getClass().equals(Top100.class)) {
				db.deleteTop100();
				for(int i=0; i<data.size(); i++) {
					db.createTop100(
							data.get(i).getSongId(),
							data.get(i).getSongName(),
							data.get(i).getArtistName(),
							data.get(i).getAlbumName(),
							data.get(i).getPlaytime());
				}
				Log.i("Melon","tb_song_top100 added");
			} else if (activity.getClass().equals(RealTime.class)){
				db.deleteFavorite();
				for(int i=0; i<data.size(); i++) {
					db.createFavorite(
							data.get(i).getSongId(),
							data.get(i).getSongName(),
							data.get(i).getArtistName(),
							data.get(i).getAlbumName(),
							data.get(i).getPlaytime());
				}
				Log.i("Melon","tb_song_favorite added");
			} else if (activity.getClass().equals(SongByGenre.class)){
				// genreId comes from the second execute argument, so a genre screen run without
				// that argument reads and writes its rows under 0.
				db.deleteGenre(genreId);
				for(int i=0; i<data.size(); i++) {
					db.createGenre(
							data.get(i).getSongId(),
							data.get(i).getSongName(),
							data.get(i).getArtistName(),
							data.get(i).getAlbumName(),
							genreId,
							data.get(i).getPlaytime());
				}
				Log.i("Melon","tb_song_genre added; genre : " + genreId);
			} else if (activity.getClass().equals(SongByGenreNew.class)){
				db.deleteGenreNew(genreId);
				for(int i=0; i<data.size(); i++) {
					db.createGenreNew(
							data.get(i).getSongId(),
							data.get(i).getSongName(),
							data.get(i).getArtistName(),
							data.get(i).getAlbumName(),
							genreId,
							data.get(i).getPlaytime());
				}
				Log.i("Melon","tb_song_genre_new added; genre : " + genreId);
			}
			db.close();
		}
	}
}
