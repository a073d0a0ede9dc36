/*
 * Fetches a JSON list from the server on a background thread and binds it to a ListView, using the
 * logTask string to choose how to parse and which adapter to use. doInBackground authenticates
 * through the shared Splash.conn connection, then requests the URL in params[0]. onPostExecute
 * reads the whole stream, refills the caller's names list, and for Categories and Genre copies the
 * result into the local database through saveDB. When no stream comes back, Categories and Genre
 * are rebuilt from that database, and every other kind shows an error that finishes the activity.
 * A response containing statusCode calls cekUser, which either logs in again with stored
 * credentials through the inner LoginTask or shows the Login dialog.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.lorvidor.bean.DataList;
import com.lorvidor.bean.GenreListAdapter;
import com.lorvidor.bean.PlayListAdapter;
import com.lorvidor.bean.ServiceAdapter;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.http.Login;
import com.lorvidor.http.R;
import com.lorvidor.http.Splash;
import net.iharder.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Must be created and executed on the UI thread, because the constructor builds a ProgressDialog
 * and onPostExecute changes views; like any AsyncTask, an instance runs only once.
 */
public class MelonTaskArray extends AsyncTask<String, Void, InputStream> {

	Context context;
	Activity activity;
	final ProgressDialog dialog;
	ListView lv;
	/**
	 * The caller owns this list, and it is cleared and refilled in place, so the adapter set on lv
	 * shows exactly the entries from the last run.
	 */
	ArrayList<DataList> names;
	/**
	 * Chooses the parsing, the adapter and the caching. It is compared case-insensitively with
	 * Categories, Genre, Playlist, Service and NewPlaylist; any other value parses nothing and
	 * sets no adapter.
	 */
	String logTask;
	InternetChecking checkInternet;
	TodoDbAdapter dbHelper;
	/**
	 * Set only when a second parameter is passed, and 0 otherwise. It keys the Genre cache both
	 * when saving and when reading back.
	 */
	int genreId;
	Login login;
	
	public MelonTaskArray(Context context, Activity activity, ListView lv, ArrayList<DataList> names, String logTask) {
		
		this.activity = activity;
		this.context = context;
		this.lv = lv;
		this.names = names;
		this.logTask = logTask;
		dialog = new ProgressDialog(context);
		checkInternet = new InternetChecking(activity);
		// The helper is opened and closed around each use in onPostExecute, cekUser and saveDB,
		// not held open.
		dbHelper = new TodoDbAdapter(context);
	}
	
	@Override
    protected void onPreExecute() {
        dialog.setMessage("Retrieving data...");
        dialog.show();
    }
	
	@Override
	protected InputStream doInBackground(String... params) {
		
		InputStream ins = null;
		
		// params[1], if present, is parsed as the genre id; a non-numeric value throws
		// NumberFormatException here, outside the try block below.
		if(params.length > 1) {
			genreId = Integer.parseInt(params[1]);
			Log.i("Melon", "Genre ID created");
		}
		
		// With no connection ins stays null, and onPostExecute treats that the same as a failed
		// request.
		if(checkInternet.isInternetOn()) {
			
			try {
				// Authentication reports failure as the string false in any case, and any other
				// result lets the GET proceed. An exception from either call is logged and also
				// leaves ins null.
				if(!Splash.conn.httpMelonAuthenticate().equalsIgnoreCase("false")) {
				    	Log.i("Melon", "MelonTaskArray - Authenticate done!");
						ins = Splash.conn.httpMelonGet(params[0]);
				}
				else {
					Log.e("Melon", "MelonTaskArray - Authenticate failed!");
				}
				
			} catch (Exception e) {
				Log.e("Melon", "MelonTaskArray doInBackground error : " + e.toString());
			}			
		}
		return ins;
	}
	
	@Override
	protected void onPostExecute(InputStream entity) {
		// Dismissed first, on every path, including the cache fallback and the error alerts.
		if(dialog.isShowing()) {
			dialog.dismiss();
		}
		
		if(entity != null) {

			BufferedReader buffer = new BufferedReader(new InputStreamReader(entity));
	        String s = "";
	        String response = "";
	        try {
				// Lines are joined with no separator, so line breaks in the body are dropped
				// before parsing.
				while((s = buffer.readLine()) != null){
					response += s;
					
				}
				
			} catch (IOException e) {
				Log.e("Melon Error", "" + e.toString());
			}

	        Log.i("Melon", "Response = " + response);
	        // Cleared before parsing, so a statusCode response leaves the list empty, and a parse
	        // failure partway leaves only the entries read before the bad element.
	        names.clear();
			try {
				
				// a status response means the session is no longer valid
				if(response.contains("statusCode")){
					cekUser();
				}
				else{
					
					// Expects a top-level array. An object or malformed text throws JSONException,
					// which is caught below, and the adapter is still set on whatever names holds.
					JSONArray jsr = new JSONArray(response);
			        for(int i=0; i < jsr.length(); i++) {
			        	if(logTask.equalsIgnoreCase("Categories")) {
			        		// Categories differ from Genre only in skipping entries whose genreId
			        		// equals 30.
			        		if(jsr.getJSONObject(i).getInt("genreId")!=30){
				        		DataList dl = new DataList();
				        		dl.setGenreId(jsr.getJSONObject(i).getInt("genreId"));
				        		dl.setGenreName(jsr.getJSONObject(i).getString("genreName"));
				        		names.add(dl);
				        	} 
			        	}
			        	else if(logTask.equalsIgnoreCase("Genre")) {
			        		DataList dl = new DataList();
			        		dl.setGenreId(jsr.getJSONObject(i).getInt("genreId"));
			        		dl.setGenreName(jsr.getJSONObject(i).getString("genreName"));
			        		names.add(dl);
			        	}
			        	else if(logTask.equalsIgnoreCase("Playlist")) {
			        		DataList dl = new DataList();
			       	        dl.setPlaylistName(jsr.getJSONObject(i).getString("playlistName"));
			       	        dl.setPlaylistId(jsr.getJSONObject(i).getInt("playlistId"));
			       	        // Playlist and NewPlaylist entries differ in the drawable set here,
			       	        // R.drawable.shared versus R.drawable.my, and only NewPlaylist reads
			       	        // the two YN flags.
			       	        dl.setImagelist(R.drawable.shared);
			        	    names.add(dl);
			        	}
			        	else if(logTask.equalsIgnoreCase("Service")) {
			        		DataList dl = new DataList();
			   	        	dl.setPayUserId(jsr.getJSONObject(i).getInt("payUserId"));
			   	        	dl.setPaymentProdName(jsr.getJSONObject(i).getString("paymentProdName"));
			   	        	dl.setUseStartDate(jsr.getJSONObject(i).getString("useStartDate"));
			   	        	dl.setUseEndDate(jsr.getJSONObject(i).getString("useEndDate"));
			   	        	names.add(dl);
			        	}
			        	else if(logTask.equalsIgnoreCase("NewPlaylist")) {
				        	DataList dl = new DataList();
			       	        dl.setPlaylistName(jsr.getJSONObject(i).getString("playlistName"));
			       	     	dl.setPlaylistId(jsr.getJSONObject(i).getInt("playlistId"));
			       	     	dl.setScrapPlaylistYN(jsr.getJSONObject(i).getString("scrapPlaylistYN"));
			       	     	dl.setSharedPlaylistYN(jsr.getJSONObject(i).getString("sharedPlaylistYN"));
			       	     	dl.setImagelist(R.drawable.my);
			       	        names.add(dl);
			        	}
			        }
				}

			} catch (JSONException e) {
				Log.e("Melon", "MelonTaskArray onPostExecute error : " + e.toString());
			}
			
			// The adapter is set even after a statusCode response or a parse error, so the list
			// then shows the emptied or partial names.
			if(logTask.equalsIgnoreCase("Categories") || logTask.equalsIgnoreCase("Genre")) {
				GenreListAdapter adapter = new GenreListAdapter(context, names);
				lv.setAdapter(adapter);
				// a status response carries no list, so the cached one stays
				if(!response.contains("statusCode")){
					// Runs after the adapter is set, still on the UI thread, and overwrites the
					// cached rows for this kind with the fresh list.
					saveDB(names);
				}
			}
			else if(logTask.equalsIgnoreCase("Playlist") || logTask.equalsIgnoreCase("NewPlaylist")) {
				PlayListAdapter adapter = new PlayListAdapter(context, names);
		        lv.setAdapter(adapter);
			}
			else if(logTask.equalsIgnoreCase("Service")) {
				ServiceAdapter adapter = new ServiceAdapter(context, names);
		        lv.setAdapter(adapter);
			}
		} else {
			
			// no data from the server: categories and genres fall back to the local cache
			if(logTask.equalsIgnoreCase("Categories") || logTask.equalsIgnoreCase("Genre")) {	
				
				
				 	// The open and close calls bracket all cursor use, and the cursor is also
				 	// handed to the activity to manage with its lifecycle.
				 	dbHelper.open();
				 	Cursor cur = null;
			        if(logTask.equalsIgnoreCase("Categories"))  {
			        	
			        	cur = dbHelper.getCategory();
			        } else if(logTask.equalsIgnoreCase("Genre")) {
			        	cur = dbHelper.getCategoryDetail(genreId);
			        } 
			        
			        activity.startManagingCursor(cur);

			        // An empty cache, meaning nothing was saved for this kind or this genre, shows
			        // the connection alert, whose OK finishes the activity.
			        if(cur.moveToFirst()) {
			        	names.clear();
			        	do {
			        		DataList dl = new DataList();
			        		
			        		if(logTask.equalsIgnoreCase("Categories")) {
			        			dl.setGenreId(cur.getInt(0));
			        			dl.setGenreName(cur.getString(1));
				        	}  else if(logTask.equalsIgnoreCase("Genre")) {
				        		dl.setGenreId(cur.getInt(1));
			        			dl.setGenreName(cur.getString(2));
				        	} 
			        		
				        	names.add(dl);
				        } while (cur.moveToNext());
			        	
			        	GenreListAdapter adapter = new GenreListAdapter(context, names);
					    lv.setAdapter(adapter);
		        
				 } else {
					 AlertDialog.Builder pesan = new AlertDialog.Builder(context);
				     pesan.setMessage("Please check your internet connection")
				     	.setCancelable(false)
				     	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				             @Override
				             public void onClick(DialogInterface dialog, int which) {
				            	 activity.finish();
				             }
				         });
				     
				     AlertDialog alert = pesan.create();
				     alert.show();
				 }     
				 dbHelper.close();
			}
			else {
			
				// Playlist, NewPlaylist and Service have no cache, so a failed request for them
				// always ends in this alert.
				AlertDialog.Builder pesan = new AlertDialog.Builder(context);
		     	pesan.setMessage("Error retrieving data")
		     	.setCancelable(false)
		     	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		             @Override
		             public void onClick(DialogInterface dialog, int which) {
		            	 activity.finish();
		             }
		         });
		     
		     	AlertDialog alert = pesan.create();
		     	alert.show();
					
		     	
			}
		}
	}

	/**
	 * Reads the first stored user row, taking the user name from column 1, the password from
	 * column 2 and the auto-login flag from column 7. Only a flag of 1 logs in again silently;
	 * otherwise, or with no stored user, the Login dialog opens for the current activity class.
	 */
	public void cekUser(){
		dbHelper.open();
		Cursor c = dbHelper.getUser();
		activity.startManagingCursor(c);
		if (c.moveToFirst()) {
			String user = c.getString(1);
			String toEnc = c.getString(2);

			// The password is Base64-encoded from its bytes in the platform default charset.
			String hashtext = Base64.encodeBytes(toEnc.getBytes());
			int autoLogin = c.getInt(7);
			Log.d("Melon", "Auto Login : "+ c.getInt(7));
			if(autoLogin==1){
				MelonTaskArray.LoginTask task = new MelonTaskArray.LoginTask();
				// The URL and the two credentials become LoginTask's params 0, 1 and 2.
				task.execute("http://203.0.113.10:8000/mapi/authentication/user", user, hashtext);
			}
			else{
				login = new Login(context, activity, activity.getClass(), 0, null);
				login.show();
				
			}
			
		} else {
			login = new Login(context, activity, activity.getClass(), 0, null);
			login.show();

		}
		
		dbHelper.close();
	}

	/**
	 * Posts the stored credentials and, on success, marks the user as logged in and restarts the
	 * current activity.
	 */
	private class LoginTask extends AsyncTask<String, Void, String> {

		/**
		 * A separate, non-cancelable dialog that hides the outer task's dialog field within this
		 * class.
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
			// params[0] is the URL, the rest are the login credentials
			String[] s = new String[2];
			// Copies params 1 and 2 into s, so the call from cekUser gives s = {user, hashtext}; s
			// has room for exactly two credentials.
			for (int i = 1; i < params.length; i++) {
				s[i - 1] = params[i];

			}
			// Starts as false, so a failed authentication reaches onPostExecute as the string
			// false, and the login POST is never made.
			String entity = "false";
			if (!Splash.conn.httpMelonAuthenticate()
					.equalsIgnoreCase("false")) {
				entity = Splash.conn.httpMelonLoginPost(params[0], s);
			}

			return entity;
		}

		@Override
		protected void onPostExecute(String entity) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// Any result other than false is parsed as one DataList JSON object, and status A with
			// a positive userId counts as a successful login.
			if (!entity.equalsIgnoreCase("false")) {

				Gson gson = new Gson();
				DataList objs = gson.fromJson(entity, DataList.class);

				if (objs.getStatus().equals("A")) {

					int userId = objs.getUserId();
					// A userId of 0 or less with status A is treated as wrong credentials, and the
					// alert's OK only closes the alert.
					if (userId > 0) {
						Bundle bundle = new Bundle();
						SharedPreferences sp = context.getSharedPreferences(
								"login", Context.MODE_PRIVATE);
						// Both the preferences and the user table record the login; commit writes
						// synchronously before the activity is relaunched.
						sp.edit().putInt("userId", userId)
								.putInt("logStatus", 1).commit();
						bundle.putInt("logClose", 1);
						
						dbHelper.open();
						dbHelper.updateUserLog(userId, 1);
						dbHelper.close();
						
						// Relaunches the same activity class with logClose set to 1, then finishes
						// the current instance.
						Intent myIntent = new Intent(dialog.getContext(), activity.getClass());

						myIntent.putExtras(bundle);
						activity.startActivityForResult(myIntent, 0);
						activity.finish();
					} else {
						AlertDialog.Builder pesan = new AlertDialog.Builder(
								context);
						pesan.setMessage("Username and Password doesn't match")
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										});

						alert = pesan.create();
						alert.show();

					}
				} else {
					// Any status other than A finishes the activity after OK, and so does a false
					// result in the branch below.
					AlertDialog.Builder pesan = new AlertDialog.Builder(context);
					pesan.setMessage("Error retrieving user data")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											activity.finish();
										}
									});

					alert = pesan.create();
					alert.show();
				}
			}
			else {
				
				AlertDialog.Builder pesan = new AlertDialog.Builder(context);
				pesan.setMessage("Error retrieving user data")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										activity.finish();
									}
								});

				alert = pesan.create();
				alert.show();

			}
		}
	}
	
	    
	 /**
	  * Replaces the cached rows for the current kind. For Categories all rows are deleted, for
	  * Genre only the detail rows of genreId, and then the list is inserted in order. For any
	  * other kind it only opens and closes the database.
	  */
	 public void saveDB(ArrayList<DataList> data) {
		 dbHelper.open();
		 if(logTask.equalsIgnoreCase("Categories"))  {
			dbHelper.deleteCategory();
			for(int i=0; i<data.size();i++) {
				 dbHelper.createCategory(data.get(i).getGenreId(), data.get(i).getGenreName());
			}
			Log.i("Melon", "tb_song_cat added");
		 }
		 else if(logTask.equalsIgnoreCase("Genre")) {
			 dbHelper.deleteCategoryDetail(genreId);
			 for(int i=0; i<data.size(); i++) {
				 // Each row stores the item's own genreId together with the parent genreId from
				 // params[1], the value getCategoryDetail is later queried with.
				 dbHelper.createCategoryDetail(data.get(i).getGenreId(), genreId, data.get(i).getGenreName());
			 }
			 Log.i("Melon", "tb_song_cat_detail added; genreId : " + genreId);
		 } 
		 dbHelper.close();
	 }
}
