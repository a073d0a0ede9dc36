/*
 * Opens a streaming session with one HTTP POST made in the constructor. It builds an encoded
 * parameter from the user and song IDs with ParamGenerator, sends it in the query string with a
 * Range header, and reads the sessionId, fullTrack and slfFile response headers into fields. The
 * getters only return what the constructor stored, so each object stands for one request.
 */
package com.lorvidor.streaming;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Streaming {
	private String SessionID = "";
	private String FullTrack = "";
	private String SlfFile = "";
	public Streaming(HttpClient client, int UserId, int SongId) {
		
		String param = "";
		try {
			// If building the parameter throws, the error is logged and param stays empty, so the
			// request still goes out with an empty param value.
			ParamGenerator pg = new ParamGenerator(UserId, SongId);
			param = pg.getHasilEnc();
		} catch (Exception ex) {
			Logger.getLogger(Streaming.class.getName()).log(Level.SEVERE, null, ex);
		}
		
			String url = "http://dn.tunebox.example:8100/drm/download/streaming.jsp?param=" +
					param;
			System.out.println(url);
			 
				HttpPost httpPost= new HttpPost(url);
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is established.
				// The default value is zero, that means the timeout is not used.
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				
				// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
				// the timeout for waiting for data.
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				
				// The client argument is replaced here by a fresh client with 10-second timeouts,
				// so the caller's client is never used for the request.
				client = new DefaultHttpClient(httpParameters);
				
				httpPost.addHeader("Content-type", "All multimedia MIME types");
				httpPost.addHeader("Http-version", "HTTP/1.1");
				httpPost.addHeader("User-Agent", "Indonesia Tunebox Download Agent");
				int startByte = 0;
				int bunchSize = 10;
				// With startByte 0 and bunchSize 10 the header reads "bytes=0-9", asking for the
				// first ten bytes only. The session values come from the response headers, not the
				// body.
				httpPost.addHeader("Range", "bytes=" + startByte +"-" + (startByte + bunchSize - 1));
			try {
				Log.e("Tunebox", "httpPost = " + httpPost.toString());
				HttpResponse response = client.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();
			      System.out.println(statusCode);
			      for (int i =0; response.getAllHeaders().length > i ; i++ ) {
			    	  // Header names are matched ignoring case. If a header repeats, the last one
			    	  // wins, and a missing header leaves that field at its empty default.
			    	  if (response.getAllHeaders()[i].getName().equalsIgnoreCase("sessionId")) {
			    		  this.SessionID = response.getAllHeaders()[i].getValue();
			    	  } else if (response.getAllHeaders()[i].getName().equalsIgnoreCase("fullTrack")) {
			    		  this.FullTrack = response.getAllHeaders()[i].getValue();
			    	  } else if (response.getAllHeaders()[i].getName().equalsIgnoreCase("slfFile")) {
			    		  this.SlfFile = response.getAllHeaders()[i].getValue();
			    	  }
			    	  System.out.println(response.getAllHeaders()[i].getName() + " = " + response.getAllHeaders()[i].getValue() );
			    	  
			      }
			      System.out.println(this.SessionID);
		      } catch (Exception e) {
		    	  Log.i("Tunebox", "connection time out");
				// "0" marks a failed or timed-out request. FullTrack and SlfFile keep whatever was
				// read before the failure.
				this.SessionID = "0";
			
			}
		
	}
	public String getSessionID() {
		return SessionID;
	}

	public String getFullTrack() {
		return FullTrack;
	}

	public String getSlfFile() {
		return SlfFile;
	}


}
