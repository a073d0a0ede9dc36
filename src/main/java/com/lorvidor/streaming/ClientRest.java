/*
 * Talks to an HTTP server for streaming sessions and leaves every result in fields that the
 * getters read afterwards. process sends a GET or POST that asks for JSON and stores the status
 * code and the body text. clientStreaming runs one Streaming request and copies its session ID,
 * full-track and slf-file values. finishStreaming posts a notify for a session with a listening
 * rate. Because the fields are overwritten by each call, a caller reads them only after the
 * matching call returns.
 */
package com.lorvidor.streaming;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ClientRest {
	public ClientRest() {}
	HttpClient client = new DefaultHttpClient();
	HttpEntity entity;
	String ResponseSuccess;
	String SessionID =  "";
	String FullTrack = "";
	String SlfFile = "";
	Activity activity;
	Context context;
	int userId,songId,ResultCode;
	
	public String getSessionID() {
		return SessionID;
	}

	public String getFullTrack() {
		return FullTrack;
	}

	public String getSlfFile() {
		return SlfFile;
	}

	public String getResponseSuccess() {
		return ResponseSuccess;
	}

	public int getResultCode() {
		return ResultCode;
	}
	/**
	 * Method is compared ignoring case, so anything but POST is sent as a GET and nameValuePairs
	 * is dropped. Any failure, including a null Method or a network error, leaves ResultCode 0 and
	 * ResponseSuccess null, which callers can tell apart from a real HTTP status.
	 */
	public void process(String Address, List<BasicNameValuePair> nameValuePairs, String Method) {


		try {
			if (Method.equalsIgnoreCase("POST")) {
				HttpPost httpPost= new HttpPost(Address);
							httpPost.addHeader("Accept","application/json");
							if (nameValuePairs != null)
							{
								try {
									// If encoding the form fails, the error is logged and the POST
									// still goes out with no body.
									httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
								} catch (Exception e) {
									Log.e("Tunebox", "Connection Error : "+e.toString());
								}
							}
							HttpResponse response = client.execute(httpPost);
							ResultCode = response.getStatusLine().getStatusCode();
							// Every status branch reads the body the same way, so ResponseSuccess
							// holds the server text for 401, 403 or 420 as well as for 200.
							// Callers must check ResultCode to know which case they got.
							if (ResultCode==200) {
								
								entity = response.getEntity();
								ResponseSuccess = EntityUtils.toString(entity);
							} else if(ResultCode==420) {
								
								entity = response.getEntity();
								ResponseSuccess = EntityUtils.toString(entity);
							} else if (ResultCode==401) {
								
								entity = response.getEntity();
								ResponseSuccess = EntityUtils.toString(entity);
							} else if (ResultCode==403) {
								
								entity = response.getEntity();
								ResponseSuccess = EntityUtils.toString(entity);
							} else {
								entity = response.getEntity();
								ResponseSuccess = EntityUtils.toString(entity);
							}

			} else {
				HttpGet httpGet = new HttpGet(Address);
				httpGet.addHeader("Accept","application/json");
					HttpResponse response = client.execute(httpGet);
					ResultCode = response.getStatusLine().getStatusCode();

					if (ResultCode==200) {
						entity = response.getEntity();
						ResponseSuccess = EntityUtils.toString(entity);
					} else if(ResultCode==420) {
						entity = response.getEntity();
						ResponseSuccess = EntityUtils.toString(entity);
					} else if (ResultCode==401) {
						entity = response.getEntity();
						ResponseSuccess = EntityUtils.toString(entity);
					} else if (ResultCode==403) {
						entity = response.getEntity();
						ResponseSuccess = EntityUtils.toString(entity);
					} else {
						entity = response.getEntity();
						ResponseSuccess = EntityUtils.toString(entity);
					}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Zero is never an HTTP status, so it marks a request that failed before any response
			// arrived.
			ResultCode = 0;
			ResponseSuccess = null;
		}
	}
	/**
	 * Streaming does its whole request in its constructor, so the values are settled before the
	 * getters run. If that request fails, SessionID becomes "0" and the other two values keep
	 * whatever was read, empty by default.
	 */
	public void clientStreaming(int userId, int songId) {

		// One streaming request; all three values come from the same response
		Streaming streaming = new Streaming(client, userId, songId);
		this.SessionID = streaming.getSessionID();
		this.FullTrack = streaming.getFullTrack();
		this.SlfFile = streaming.getSlfFile();

	}


	/**
	 * The arguments are appended to the query string unencoded; for example, sessionId abc and
	 * rate 75 give sessionId=abc&listeningRate=75. sessionId must therefore hold only characters
	 * that are valid in a query.
	 */
	public void finishStreaming(String sessionId, int listeningRate) {

		String url = "http://dn.tunebox.example:8100/drm/download/streamingNotify.jsp?sessionId=" +
				sessionId + "&listeningRate=" + listeningRate;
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

			// The new client replaces the one built with the object, so its 10-second connect and
			// read timeouts also apply to every later process call.
			client = new DefaultHttpClient(httpParameters);

			try {
				Log.i("Tunebox", "httpPost finishStreaming = " + httpPost.toString());
			HttpResponse response = client.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			System.out.println(statusCode);
			Log.i("Tunebox", "Finish Streaming = " + statusCode);
			// The response headers are only printed and nothing from the response is stored, so
			// the caller is not told the status.
			for (int i =0; response.getAllHeaders().length > i ; i++ ) {
				System.out.println(response.getAllHeaders()[i].getName() + " = " + response.getAllHeaders()[i].getValue() );

			}
			} catch (Exception e) {
				Log.i("Tunebox", "connection time out");
				// A failed notify sets SessionID to "0", the same marker Streaming uses when its
				// request fails.
				this.SessionID = "0";
			}
		
	}
}
