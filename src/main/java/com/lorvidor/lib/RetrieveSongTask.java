/*
 * Downloads one URL on a background thread into a file under the external storage download folder.
 * It reports the absolute path, or null on an I/O failure, to the TaskListener with its task id.
 * The file name is the whole URL percent-encoded, so fetching the same URL again overwrites the
 * earlier file.
 */
package com.lorvidor.lib;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * GET request to server to retrieve a song and save it to a file.
 */
public class RetrieveSongTask extends AsyncTask<String, Integer, String>{

	public static int CONNECT_TIMEOUT 	 = 30 * 1000;

	private static String TAG 			 ="Melon.RetrieveSongTask";
	/**
	 * Evaluated once per instance, when the task is constructed.
	 */
	String PATH=  Environment.getExternalStorageDirectory() + "/download/melon/";
	private TaskListener 	taskOwner;
	private int				taskId;

	/**
	 *
	 * @param taskOwner- the task owner interface, to return the result  via onTaskCompleted
	 * @param taskId    - to identify the originating task
	 */
	public RetrieveSongTask(TaskListener taskOwner,int taskId){
		this.taskOwner = taskOwner;
		this.taskId = taskId;
	}


	@Override
	protected String doInBackground(String... url){
		InputStream  in = null;
		FileOutputStream fout = null;
		File f = null;
		String filePath = null;
		try{
			if ((url != null) && (url.length > 0)){
				String strURL = url[0];

				Log.i(TAG, "URL:"+ strURL);
				//actual connection
				URL theURL = new URL(strURL);
				URLConnection con = theURL.openConnection();
				con.setConnectTimeout(CONNECT_TIMEOUT);
				con.connect();

				in = con.getInputStream();
				//create file to store songs
				File dir = new File(PATH);
				// The boolean result is ignored; if the folder cannot be made, opening the output
				// stream throws IOException and the path stays null.
				dir.mkdirs();

				f = new File(dir, URLEncoder.encode(strURL, "UTF-8"));
				fout = new FileOutputStream(f);
				// read a single byte until end of stream to read the song
				int c;
				// Reads and writes one byte per call on unbuffered streams.
				while ((c = in.read()) != -1) {
					fout.write(c);
				}
				Log.i(TAG, "file saved to:"+f.getAbsolutePath());
				// return the file path
				filePath = f.getAbsolutePath();
			}
		}
		catch (IOException e){
			// A file partly written before the error stays on disk.
			Log.e(TAG, "IOException requesting url:"+ url[0] + "message:"+e.getMessage() );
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

			if (fout != null){
				try{
					fout.close();
				}
				catch(IOException e){
					Log.e(TAG, "Exception closing stream : "+ e.getMessage());
				}
			}
		}
		return filePath;
	}
	 @Override
	protected void onPostExecute(String filePath){
		taskOwner.onTaskCompleted(filePath, taskId);
	}

}
