/*
 * Runs an HTTP GET on a background thread and hands the parsed JSON back to a TaskListener.
 * doInBackground appends the parameter table to the first URL argument as a query string, connects
 * to a fixed authentication endpoint, then fetches the request URL and parses its body. The
 * optional progress dialog is shown in onPreExecute and dismissed in onPostExecute, which then
 * calls onTaskCompleted with the task id. The result is a JSONObject on success, the JSONException
 * on a parse failure, or null otherwise, so owners must check its type.
 */
package com.lorvidor.lib;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * GET request to server and retrieve JSON object.
 */
public class JSONGetTask extends AsyncTask<String, Integer, Object>{

	public static final int STATUS_OK 				= 200;
	public static final int STATUS_ERR_LOGIN  		= 202;
	public static final int STATUS_USERNAME_TAKEN 	= 201;
	public static final int STATUS_REPEATING		= 406;
	public static final int STATUS_TOO_FAR			= 405;
	public static final int STATUS_TOO_MUCH			= 407;
	public static final int STATUS_NOT_AUTHORIZED 	= 401;
	public static final int STATUS_ERR_INT_SERVER	= 500;
	public static final int STATUS_ERR_SAVING_FILE  = 203;
	/**
	 * Connect timeout in milliseconds (30 000). It is public and mutable, applies to both
	 * connections, and sets no read timeout.
	 */
	public static int CONNECT_TIMEOUT = 30 * 1000;

	private static String TAG = "Melon.JSONGetTask";
	private TaskListener 	taskOwner;
	private int				taskId;
	private Hashtable<String,String> httpParams;
	private ProgressDialog 	progressDialog;

	/**
	 *
	 * @param taskOwner - the task owner interface, to return the result  via onTaskCompleted
	 * @param taskId  - to identify the originating task
	 * @param httpParams
	 */
	public JSONGetTask(TaskListener taskOwner,int taskId, Hashtable<String,String> httpParams){
		this.taskOwner = taskOwner;
		this.taskId = taskId;
		this.httpParams = httpParams;
	}
	/**
	 * @param taskOwner- the task owner interface, to return the result  via onTaskCompleted
	 * @param taskId    - to identify the originating task
	 * @param progressDialog - if passed, shows progress dialog
	 * @param httpParams
	 */
	public JSONGetTask(TaskListener taskOwner,int taskId, Hashtable<String, String> httpParams,ProgressDialog progressDialog){
		this.taskOwner = taskOwner;
		this.taskId = taskId;
		this.httpParams = httpParams;
		this.progressDialog = progressDialog;
	}

	@Override
	protected void onPreExecute(){
		if (this.progressDialog != null) this.progressDialog.show();
	}

	@Override
	protected Object doInBackground(String... url){
		BufferedReader in = null;
		JSONObject result = null;
		try{
			if ((url != null) && (url.length > 0)){
				String strURL = url[0];
				//construct parameter string:
				Enumeration<String> e = this.httpParams.keys();
				int i=0;
				while (e.hasMoreElements()) {
					String paramName = e.nextElement();
					String paramValue = httpParams.get(paramName);
					strURL = strURL + ((i==0)? "?":"&") + paramName +"="+ URLEncoder.encode(paramValue,"UTF-8");
					i++;
				}
				// parameter values may hold credentials, so only the base URL is logged
				Log.i(TAG, "URL:"+ url[0]);
				//connect to the authentication endpoint first
				URL dummyUrl = new URL("http://203.0.113.10:8000/mapi/authentication/client");
				// This connection is opened but its response is never read; if it fails, the real
				// request is skipped.
				URLConnection dummyCon = dummyUrl.openConnection();
				dummyCon.setConnectTimeout(CONNECT_TIMEOUT);
				dummyCon.connect();

				//actual connection
				URL requestUrl = new URL(strURL);
				URLConnection con = requestUrl.openConnection();
				con.setConnectTimeout(CONNECT_TIMEOUT);
				con.connect();


				in = new BufferedReader( new InputStreamReader(con.getInputStream()));
				String line ="";
				String strJSON="";
				while((line = in.readLine()) != null){
					// Lines are joined without separators, so newlines in the body are dropped
					// before parsing.
					strJSON = strJSON + line;
				}
				Log.i(TAG, "Response:"+strJSON );

				//parse json
				result = (JSONObject) new JSONTokener(strJSON).nextValue();

			}
		}
		catch (JSONException e){
			Log.e(TAG, "JSONException requesting url:"+ url[0] + "message:"+ e.getMessage() );
			// a parse failure is handed to the task owner as the result
			return e;
		}
		catch (IOException e){
			Log.e(TAG, "IOException requesting url:"+ url[0] + "message:"+e.getMessage() );
		}
		catch (Exception e){
			Log.e(TAG, "Exception requesting url:"+ url[0] + "message:"+ e.getMessage());
		}
		finally{
			if (in != null){
				try{
					in.close();
				}
				catch(IOException e){
					Log.e(TAG, "Exception closing stream : "+ e.getMessage());
				}
			}

		}
		return result;
	}
	 @Override
	protected void onPostExecute(Object result){
		if (this.progressDialog != null) this.progressDialog.dismiss();
		// Runs on the UI thread whether or not the request succeeded, so the owner must handle
		// null.
		taskOwner.onTaskCompleted(result, taskId);
	}

}
