/*
 * Runs one authenticated GET on a background thread and turns the JSON reply into DataList rows in
 * the ListView passed in; the rows come from playlists, albums or artists depending on logTask.
 * The progress dialog is created in the constructor, shown before the request and dismissed when
 * the reply arrives. A 403 status sends control to cekUser, which reads the stored user row and
 * either runs the nested LoginTask or shows the Login dialog. A successful login saves the user id
 * and restarts the current activity. Callers pass the request URL as the first execute argument.
 */
package com.lorvidor.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lorvidor.bean.DataList;
import com.lorvidor.bean.GenreAdapterAll;
import com.lorvidor.bean.PlayListAdapter;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.http.Login;
import com.lorvidor.http.R;
import com.lorvidor.http.SearchByAlbum;
import com.lorvidor.http.SearchByArtist;
import com.lorvidor.http.Splash;
import net.iharder.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stream from doInBackground is read and parsed in onPostExecute, so all view, adapter and
 * dialog work happens on the UI thread.
 */
public class MelonTaskArray2 extends AsyncTask<String, Void, InputStream>{
	
	Activity activity;
	ListView lv;
	Context context;
	/**
	 * Caller-owned list that is cleared and refilled on each reply; the adapter built from it is
	 * handed to lv.
	 */
	ArrayList<DataList> names;
	InternetChecking checkInternet;
	String logTask;
	/**
	 * Stays 0 until a non-Top20 reply with rows is parsed, so getTotalSize reports 0 before then
	 * or on failure.
	 */
	int totalSize = 0;
	Login login; 
	TodoDbAdapter dbHelper;
	int offset, limit;
	Button prev, next;
	final ProgressDialog dialog;
	
	/**
	 * offlim carries {offset, limit} and prevnext carries {prev, next}; both arrays need at least
	 * two entries.
	 */
	public MelonTaskArray2(Context context, Activity activity, ListView lv, ArrayList<DataList> names, String logTask, Button[] prevnext, int[] offlim) {
		this.activity = activity;
		this.context = context;
		this.lv = lv;
		this.names = names;
		this.logTask = logTask;
		this.offset = offlim[0];
		this.limit = offlim[1];
		this.prev = prevnext[0];
		this.next = prevnext[1];
		this.dialog = new ProgressDialog(context);
		checkInternet = new InternetChecking(activity);
		dbHelper = new TodoDbAdapter(context);
	}
	
	protected void onPreExecute() {
		// Show ProgressDialog
		this.dialog.setMessage("Retrieving data...");
		this.dialog.show();
	}
	
	@Override
	protected InputStream doInBackground(String... url) {
		
		InputStream response = null;
		
		// With no connection the request is skipped and null is returned, which onPostExecute
		// reports as an error.
		if(checkInternet.isInternetOn()) {
			try {
				String authResponse = Splash.conn.httpMelonAuthenticate();
				// The server signals a failed authentication with the text "false"; only another
				// reply lets the GET go ahead.
				if(!authResponse.equalsIgnoreCase("false")) {
					/* Now the response is the entire body */	
					Log.i("Melon", "MelonTaskArray2 - Authenticate done!");
					response = Splash.conn.httpMelonGet(url[0]);
				}
				else { 
					Log.e("Melon", "MelonTaskArray2 - Authenticate failed!");
				}
			}
			catch(Exception e) {
		        Log.e("Melon", "MelonTaskArray2 doInBackground error : " + e.toString());
		    }
		}
		
		// Null here covers three cases: no connection, failed authentication, or an exception
		// during the request.
		return response;
	}
	
	protected void onPostExecute(InputStream entity) {
		
		// Dismiss ProgressDialog
		if(this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
		
        if(entity != null) {
            
            // Read from the InputStream
            BufferedReader buffer = new BufferedReader(new InputStreamReader(entity));
            String line = "";
            String response = "";
            try {
                // Lines are joined without separators, which is enough for JSON parsing because
                // line breaks are only whitespace there.
                while((line = buffer.readLine()) != null) {
                    response += line;
                }
            }
            catch (IOException e) {
                Log.e("Melon", "MelonTaskArray2 error : " + e.toString());
            }
            
            // Display the response
            Log.i("Melon", "Response = " + response);
            
            // Add the content to an arraylist
            names.clear();
            try {
            	JSONObject json = new JSONObject(response);
            	
            	// Any reply with a statusCode key is handled as an error object and never parsed
            	// as data; codes other than 403 are ignored.
            	if(json.has("statusCode")) {
            		if(json.getInt("statusCode") == 403) cekUser();
            	}
            	else {
            		if(json.getInt("size") > 0) {
	            		JSONArray jsr = json.getJSONArray("dataList");
	            		
	            		// for paging purpose
	            		if(!this.logTask.equalsIgnoreCase("Top20")) {
	            			totalSize = json.getInt("totalSize"); // total rows from response
	            	        // Example with limit 20 and totalSize 35: at offset 20, 40 >= 35 hides
	            	        // next. At offset 0, 0 - 20 < 0 hides prev.
	            	        if((this.offset + this.limit) >= totalSize) {
	            	        	this.next.setVisibility(View.GONE);
	            	        }
	            	        else this.next.setVisibility(View.VISIBLE);
	            	        if((this.offset - this.limit) < 0) this.prev.setVisibility(View.GONE);
	            	        else this.prev.setVisibility(View.VISIBLE);
	            		}
	            		
	            		for(int i = 0; i < jsr.length(); i++) {
	            			// All three playlist modes map to the same fields. Any other logTask
	            			// adds no rows and sets no adapter.
	            			if(logTask.equalsIgnoreCase("NewPlaylist") || logTask.equalsIgnoreCase("Top20") || logTask.equalsIgnoreCase("MyPlaylist")) {
		                		DataList dl = new DataList();
		            			dl.setPlaylistName(jsr.getJSONObject(i).getString("playlistName"));
		                		dl.setPlaylistId(jsr.getJSONObject(i).getInt("playlistId"));
		                		// for my playlistcheck
		                		dl.setScrapPlaylistYN(jsr.getJSONObject(i).getString("scrapPlaylistYN"));
		                		dl.setSharedPlaylistYN(jsr.getJSONObject(i).getString("sharedPlaylistYN"));
		                		dl.setImagelist(R.drawable.my);
		                		names.add(dl);
		            		}
	            			else if(logTask.equalsIgnoreCase("SearchAlbum")) {
	            				DataList dl = new DataList();
		            			dl.setGenreName(jsr.getJSONObject(i).getString("albumName"));
		                		dl.setGenreId(jsr.getJSONObject(i).getInt("albumId"));
		                		dl.setImagelist(R.drawable.albums);
		                		names.add(dl);
	            			}
	            			else if(logTask.equalsIgnoreCase("SearchArtist")) {
		                		DataList dl = new DataList();
	            				dl.setGenreName(jsr.getJSONObject(i).getString("artistName"));
		                		dl.setGenreId(jsr.getJSONObject(i).getInt("artistId"));
		                		dl.setImagelist(R.drawable.artists);
		                		names.add(dl);
	            			}
	            		}
	            		
	            		if(logTask.equalsIgnoreCase("NewPlaylist") || logTask.equalsIgnoreCase("Top20") || logTask.equalsIgnoreCase("MyPlaylist")) {
	            			PlayListAdapter adapter = new PlayListAdapter(context, names);
	            			lv.setAdapter(adapter);
	            		}
	            		else if(logTask.equalsIgnoreCase("SearchAlbum") || logTask.equalsIgnoreCase("SearchArtist")) {
	            			GenreAdapterAll adapter = new GenreAdapterAll(context, names);
	            			adapter.notifyDataSetChanged();
	            			lv.setAdapter(adapter);
	            		}
	            	}
	            	else {
	            		GenreAdapterAll adapter = new GenreAdapterAll(context, names);
            			adapter.notifyDataSetChanged();
            			lv.setAdapter(adapter);
	            		AlertDialog.Builder pesan = new AlertDialog.Builder(context);
	        			pesan.setMessage("Data not found")
	        				.setCancelable(false)
	        				.setPositiveButton("OK",
	        						new DialogInterface.OnClickListener() {
	        							public void onClick(
	        									DialogInterface dialog, int id) {
	        							}
	        						});
	        			AlertDialog alert = pesan.create();
	        			alert.show();
	            	}
            	}
            }
            catch(Exception e) {
            	// A missing key or a bad number ends parsing here; rows added before the failure
            	// stay in names but no adapter is set.
            	Log.e("Melon", "MelonTaskArray2 onPostExecute error : " + e.toString());
            }
        }
        else {
        	AlertDialog.Builder pesan = new AlertDialog.Builder(context);
			pesan.setMessage("Error retrieving data")
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Closing the message finishes the activity, except on the two
								// search screens, which stay open so the user can search again.
								if(!activity.getClass().equals(SearchByAlbum.class) && !activity.getClass().equals(SearchByArtist.class)) {
									activity.finish();
								}
							}
						});
			AlertDialog alert = pesan.create();
			alert.show();
        }
	}
	
	/**
	 * Only meaningful after onPostExecute has parsed a paged reply.
	 */
	public int getTotalSize() {
		return this.totalSize;
	}
	
	/**
	 * Called from onPostExecute when the server answers 403; it opens the database helper and
	 * closes it again before returning.
	 */
	public void cekUser() {
		dbHelper.open();
		Cursor cursor = dbHelper.getUser();
		activity.startManagingCursor(cursor);
		
		if (cursor.moveToFirst()) {
			// Column 1 is read as the user name and column 2 as the password; the password is
			// Base64-encoded before being sent.
			String user = cursor.getString(1);
			String password = cursor.getString(2);
			
			String hashtext = Base64.encodeBytes(password.getBytes()); // Base64 encoding
			
			 // cek autologin
			int isAutoLogin = cursor.getInt(7);
			Log.d("Melon", "Auto Login : " + cursor.getInt(7));
			
	        // When the stored flag equals 1, login runs automatically in the background;
	        // otherwise, or when no user row exists, the Login dialog is shown for the current
	        // activity class.
	        if(isAutoLogin == 1) {
	        	LoginTask task = new LoginTask(); 
	            task.execute(
	                new String[]{
	                	"http://203.0.113.10:8000/mapi/authentication/user", user, hashtext} // untuk login
	            	);
	        }
	        else {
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
	 * Inner class, so it can use the outer context, activity and dbHelper; it is started only by
	 * cekUser.
	 */
	private class LoginTask extends AsyncTask<String, Void, String> {

	    private final ProgressDialog dialog = new ProgressDialog(context);
	    AlertDialog alert;
	    
	    // can use UI thread here
	    protected void onPreExecute() {
	        this.dialog.setMessage("Retrieving data...");
	        this.dialog.setCancelable(false);
	        this.dialog.show();
	    }
	    
	    @Override
	    protected String doInBackground(final String... url) {
	        
	        // Drops the URL and keeps the next two arguments. With the call in cekUser, params[0]
	        // gets the user and params[1] gets the encoded password.
	        String[] params = new String[2];
	        
	        for(int i = 1; i < url.length; i++) {
	        	params[i-1] = url[i];
	        }
	        
	        String response = "";
	        String authResponse = Splash.conn.httpMelonAuthenticate();
	        // A failed authentication becomes the text "false", which onPostExecute treats the
	        // same as a failed login.
	        if(!authResponse.equalsIgnoreCase("false")) {
	        	/* Now the response is the entire body */
				response = Splash.conn.httpMelonLoginPost(url[0], params);
			}
	        else response = "false";
	        
	        // Return the response
	        return response;
	    }
	    
	    // can use UI thread here
	    protected void onPostExecute(final String response) {
	        if (this.dialog.isShowing()) {
	            this.dialog.dismiss();
	        }
	        
	        if(!response.equalsIgnoreCase("false")) {
	        	Gson gson = new Gson();
		        // The reply is mapped straight onto DataList; only a status of "A" together with a
		        // positive userId counts as a successful login.
		        DataList objs = gson.fromJson(response, DataList.class);
		        if(objs.getStatus().equals("A")) {
		        	int userId = objs.getUserId();
		        	if(userId > 0) {
			        	Bundle bundle = new Bundle();
			        	// update userId logged in
			            context.getSharedPreferences("login", Context.MODE_PRIVATE)
			            .edit()
			            .putInt("userId", userId)
			            .putInt("logStatus", 1)
			            .commit();
			            
			            // logClose is passed to the restarted activity as a flag in its extras.
			            bundle.putInt("logClose", 1);
			            
			            // update userlog
			            dbHelper.open();
			            dbHelper.updateUserLog(userId, 1);
			            dbHelper.close();
			            
			            // The same activity class is started again and the current one is
			            // finished, so the screen reloads as the logged-in user.
			            Intent myIntent = new Intent(dialog.getContext(), activity.getClass()); // getclass untuk dinamis activitynya
				        myIntent.putExtras(bundle);
				        activity.startActivityForResult(myIntent, 0);
				        activity.finish();
		        	}
		        	else {
		        		// A status of "A" with a userId of 0 or less means the credentials were
		        		// rejected, so the activity stays open.
		        		AlertDialog.Builder pesan = new AlertDialog.Builder(context);
						pesan.setMessage("Username and Password doesn't match")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
						alert = pesan.create();
						alert.show();
		        	}
		        }
		        else {
		        	// Any status other than "A" ends the activity once the message is closed,
		        	// because the user's data could not be loaded.
		        	AlertDialog.Builder pesan = new AlertDialog.Builder(context);
					pesan.setMessage("Error retrieving user data")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										activity.finish();
									}
								});
					alert = pesan.create();
					alert.show();
		        }
	        }
	        else {
	        	// The "false" reply from a failed authentication in doInBackground ends here and
	        	// closes the activity in the same way.
	        	AlertDialog.Builder pesan = new AlertDialog.Builder(context);
				pesan.setMessage("Error retrieving user data")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									activity.finish();
								}
							});
				alert = pesan.create();
				alert.show();
        	}
	    }
	}
}
