/*
 * Downloads queued songs one at a time. download() reads the first row of the song-progress table
 * into fields, builds the request URLs and starts a DownloadTask. The task's background step
 * streams the song file, and its lyric file when there is one, to external storage. Progress and
 * outcome are published through the "download" shared preferences and DownloadBox notifications:
 * "status" is 1 while a job runs and 0 after, and "percent" holds a number, "OK" or "RTO".
 * onPostExecute records the result in the database and, if the queue still has rows, calls
 * download() again a second later, so the chain runs until the queue is empty. The song fields and
 * byteBuffer are overwritten by each download() call, so a running task reads whatever the latest
 * call stored.
 */
package com.lorvidor.fermyth;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.http.Splash;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.ByteArrayBuffer;

public class DownloadFunction{
	
	/**
	 * Takes up to four strings: the song URL, the song file name, the lyric URL (empty for none)
	 * and the lyric file name. It returns "1" on success and "0" on any failure, which
	 * onPostExecute branches on.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String>{

		protected void onPreExecute(){
		}

		@Override
		protected String doInBackground(String... urls) {
			// Starts as success. Every failure path below sets "0", and the lyric step runs only
			// while this is still "1".
			String hasil = "1";
			
			try{				
				//创建目录
				File path = new File(PATH);
				if(!path.exists()){
					path.mkdirs();
				}
				
				//baru download
				
				final File file = new File(Environment.getExternalStorageDirectory()+"/download/melon/"+urls[1]);
  			if(file.exists()){
  				file.delete();
  			}
  			
  			Log.i("URL DOWNLOAD",urls[0]);
  			Splash.conn.setContext(context);
	  		InputStream fin = Splash.conn.httpMelonDownload(urls[0]);
	  		if(fin == null){
	  			//update download status failed
	  			db.open();
	    			db.updateDownload(songId, 2);
	  			db.close();
	  		}
	  		
	  		final BufferedInputStream bis = new BufferedInputStream(fin);
	  		int current = 0;
	  		int byteCount = 0;
  			// This is the total used for the percentage. For example, with 4,000,000 here and
  			// 1,000,000 bytes written, the notification and "percent" both show 25.
  			long conLength = Splash.conn.length;
	  		final FileOutputStream fos = new FileOutputStream(file);
  			//notification download
  				
    		try{
    			while ((current = bis.read())!= -1){
    				fos.write(current);
    				byteCount +=1; 
    				// Progress is published once per 100,000 bytes rather than per byte, and the
    				// file is flushed at the same points.
    				if(byteCount%100000==0){
    					DownloadBox.Notif(Long.toString(byteCount*100/conLength) +"% - "+songName,0);
    					context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putString("percent", Long.toString(byteCount*100/conLength)).commit();
    					Log.d("FERMYTH-debug-Download","still jalan - lagu");
    					fos.flush();
    				}
    			}
    			// Reached only when the stream ends without an exception.
    			context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putString("percent", "OK").commit();
    			context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putInt("status", 0).commit();
    		}
    		catch(OutOfMemoryError e){
    			context.getSharedPreferences("download",Context.MODE_PRIVATE).edit().putString("percent", "RTO").commit();
    			context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putInt("status", 0).commit();
    			DownloadBox.Notif("Download failed. Please try again.", 0);
    			hasil = "0";
    		}
    		catch(Exception e){
    			context.getSharedPreferences("download",Context.MODE_PRIVATE).edit().putString("percent", "RTO").commit();
    			context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putInt("status", 0).commit();
    			DownloadBox.Notif("Download failed. Please try again.", 0);
    			hasil = "0";
    		}
    		finally{
    			// Runs after either branch, so "percent" is "OK" at this point even after a
    			// failure. onPostExecute later writes "RTO" for a failed result.
    			context.getSharedPreferences("download",Context.MODE_PRIVATE).edit().putString("percent", "OK").commit();
    			context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putInt("status", 0).commit();
    			fos.close();
    			bis.close();
    			// A failed or broken download leaves no partial song file, and its lyric is not fetched.
    			if(hasil.equals("0")) file.delete();
    			// byteBuffer is a shared field that the lyric step fills, so it is emptied here
    			// before that step uses it.
    			byteBuffer.clear();
    			
    		}
    		
    		//download lirik
    		if(hasil.equals("1") && !urls[2].equalsIgnoreCase("")){
    			final File path2 = new File(PATH+"lyrics/");
        	if(!path2.exists()){
        		boolean cekStatus = path2.mkdirs(); 
        		Log.d("Melon","Path lyrics created:"+path2.getAbsolutePath()+":"+cekStatus+", "+new File(PATH).exists());
        	}
        	final File fileLirik = new File(PATH+"lyrics/"+urls[3]);
    			// An existing lyric file is kept and is not downloaded again.
    			if(!fileLirik.exists()){
    				
        		Log.i("URL DOWNLOAD",urls[2]);
        		Splash.conn.httpMelonAuthenticate();
        		fin = Splash.conn.httpMelonDownload(urls[2]);
        		final BufferedInputStream bisLirik = new BufferedInputStream(fin);
    	  		current = 0;
    	  		byteCount = 0;
          		// The whole lyric is collected in byteBuffer and written in one call after the
          		// stream ends. The counter only drives a debug log every 10,000 bytes.
          		while ((current = bisLirik.read())!= -1){
          			byteBuffer.append((byte)current);
          			byteCount +=1; 
        				if(byteCount==10000){
        					Log.d("FERMYTH-debug-Download","still jalan - lyric");
        					byteCount = 0;
        				}
          		}
          		final FileOutputStream fosLirik = new FileOutputStream(fileLirik);
          		fosLirik.write(byteBuffer.toByteArray());
          		fosLirik.close();
          		bisLirik.close();
          		byteBuffer.clear();
          		context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putString("percent", "OK").commit();
          		context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putInt("status", 0).commit();
    			}
    		}
	  			
    		}catch(ClientProtocolException cpe){
    			Log.i("ERROR",cpe.getMessage());
    			hasil = "0";
    		}catch (IOException ioe) {
    			hasil = "0";
				}
    		catch(Exception e){
    			hasil="0";
    		}
					
			return hasil;
		}

		/**
		 * Runs on the UI thread after doInBackground, which is why the Handler below posts back to
		 * that thread. On failure the queue row gets download status 2 and "percent" becomes
		 * "RTO". On success the song is stored through addSong with the fields download() read,
		 * its queue row is deleted and the UNIQUE_ID notification is cancelled.
		 */
		protected void onPostExecute(String result){
			//download end
			if(result.equalsIgnoreCase("0")){
				db.open();
	    	db.updateDownload(songId, 2);
				db.close();
				context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putString("percent", "RTO").commit();
				context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putInt("status", 0).commit();
			}
			else{
				//insert database			
				db.open();
	    	db.addSong(songId, songName, artistId, artistName, genreId, "", albumId, albumName, playTime, 1, textLyric, userId);
	    	db.deleteSongDownload(songId);
	      db.close();
	      Log.d("FERMYTH","Download udah beres");
	      mNotificationManager.cancel(UNIQUE_ID);
	      
	      context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putString("percent", "OK").commit();
	      context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putInt("status", 0).commit();
	      
			}
			
			//check apakah masih ada antrian -- otomatis next song antri
				db.open();
	    	// If fetchAllSongProgress still returns a row, download() is scheduled after 1000 ms
	    	// and reads the new first row. An empty queue sets "status" to 0 and the chain stops.
	    	Cursor cursor = db.fetchAllSongProgress();
	    	activity.startManagingCursor(cursor);    	
	    	if(cursor.moveToFirst()){
	    		Handler h = new Handler();
	  			h.postDelayed(new Runnable() {
	  				public void run() {
	  					download();
	  				}
	  			}, 1000);
	    	}
	    	else{
	    		context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putInt("status", 0).commit();
	    	}
		   	db.close();	
		}
	}
	
	private static final int UNIQUE_ID = 285;
	Activity activity;
	
	Context context;
	TodoDbAdapter db;
	Cursor cur;
	NotificationManager mNotificationManager;
	
	int userId;
	int songId;
	String songName;
	int artistId;
	String artistName;
	int genreId;
	int albumId;
	String albumName;
	int playTime;
	String textLyric;
	
	String slfPath;
	String message; 
	
	String contentType;
	String PATH = Environment.getExternalStorageDirectory() + "/download/melon/";
  ByteArrayBuffer byteBuffer = new ByteArrayBuffer(50);
	
	
	/**
	 * db is created here but is opened and closed around each use.
	 */
	public DownloadFunction(Context context, Activity activity, int userId){
		this.context = context;
		this.activity = activity;
		this.userId = userId;
		db = new TodoDbAdapter(context);
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Marks a job as running before reading the queue. If the queue is empty, the song fields keep
	 * the values from the previous call.
	 */
	public void download(){
		context.getSharedPreferences("download", Context.MODE_PRIVATE).edit().putInt("status",1).commit();
		//ambil id lagu
		db.open();
		cur = db.fetchAllSongProgress();
		activity.startManagingCursor(cur);
		if(cur.moveToFirst()){
			// Column indexes are fixed, so the query behind fetchAllSongProgress must keep this
			// column order. Indexes 5, 9, 10 and 12 are not read.
			songId = cur.getInt(0);
			songName = cur.getString(1);
			artistId = cur.getInt(2);
			artistName = cur.getString(3);
			genreId = cur.getInt(4);
			albumId = cur.getInt(6);
			albumName = cur.getString(7);
			playTime = cur.getInt(8);
			textLyric = cur.getString(11);
			slfPath = cur.getString(13);
			message = cur.getString(14);
		}
		db.close();
		
		//getContentType
		contentType = new dbFunct(context).getContentType(Integer.toString(songId));
		
		//download status
		DownloadBox.Notif("waiting request for "+songName,0);
		// Mode 0 is MODE_PRIVATE, so this writes the same preferences file as the other calls.
		context.getSharedPreferences("download",0).edit().putString("percent", "0").commit();
		
		DownloadTask dt = new DownloadTask();
		
		//message= jawaban request download method
		//slfPath = file id lirik
		
		if(slfPath==null || slfPath.equalsIgnoreCase("")){
			try{
        dt.execute("http://drm.songstore.example:8200/drm/ri/downloadProc.jsp?downId="+message+"&userId="+userId,songId+"-"+songName+contentType,"");
      }catch(Exception try1){
      	          	
      	Log.d("FERMYTH - jawaban lyric",message);
        mNotificationManager.cancel(UNIQUE_ID);
				context.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();
				context.getSharedPreferences("download",0).edit().putString("percent", "RTO").commit();
				
				Toast.makeText(context, message,Toast.LENGTH_LONG).show();
				
      }
		}
		else{
		
     String jawaban = message;
     
		 try{
        // A null message stops here: the user sees a failure toast, and "status" and "percent" are
        // reset to 0 and "RTO".
        if(jawaban == null){
        	//gagal
        	Toast.makeText(context,"Download failed. Please try again.",Toast.LENGTH_LONG).show();
  				
  				mNotificationManager.cancel(UNIQUE_ID);
  				context.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();
  				context.getSharedPreferences("download",0).edit().putString("percent", "RTO").commit();

  				Log.i("Melon","User Expired");
        }
        else{
        	// A non-numeric message makes parseInt throw a NumberFormatException. It is caught
        	// below, which resets the state and shows the message itself as a toast. The song file
        	// is named songId-songName plus the content type, and the lyric file gets ".SLF".
        	final int c = Integer.parseInt(jawaban);
          dt.execute("http://drm.songstore.example:8200/drm/ri/downloadProc.jsp?downId="+c+"&userId="+userId,songId+"-"+songName+contentType,"http://songstore.example/file.do?fileuid="+slfPath, songId+"-"+songName+".SLF");
        }
      }catch(Exception try1){
      	          	
      	Log.d("FERMYTH - jawaban",jawaban);
        mNotificationManager.cancel(UNIQUE_ID);
				context.getSharedPreferences("download", 0).edit().putInt("status", 0).commit();
				context.getSharedPreferences("download",0).edit().putString("percent", "RTO").commit();
				
				Toast.makeText(context, jawaban,Toast.LENGTH_LONG).show();
      }
		}
		
	}

}
