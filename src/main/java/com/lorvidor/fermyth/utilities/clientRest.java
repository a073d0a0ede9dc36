/*
 * Runs one HTTP request at a time through a supplied Apache HttpClient and keeps the outcome in
 * fields that the getters read afterward. process sends either a POST with form-encoded pairs or a
 * GET, both asking for JSON, and stores the status code and the body text. Call process before the
 * getters, which return values from the last request that got that far.
 */
package com.lorvidor.fermyth.utilities;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class clientRest {
	HttpClient client;
	/**
	 * A request that throws before a field is set leaves that field's earlier value, or the
	 * default 0 or null.
	 */
	int ResultCode;
	String ResponseSuccess;
	HttpEntity entity;
		
		public clientRest(HttpClient client) {
			this.client = client;
		}
		
		public HttpEntity getEntities() {
			
			return entity;
		}
		
		public String getResponseSuccess() {
			
			return ResponseSuccess;
		}
		
		public int getResultCode() {
			
			return ResultCode;
		}
		
		public void process(String Address, List<BasicNameValuePair> nameValuePairs, String Method) {
				
			try{
							
							HttpResponse response;
							
							// Any Method other than POST, ignoring case, is sent as GET; a null
							// Method throws into the catch.
							if(Method.equalsIgnoreCase("POST")){
								
								HttpPost httpPost = new HttpPost(Address);

								httpPost.addHeader("Accept", "application/json");
							 
							 	// Without pairs, the POST goes out with no body.
							 	if(nameValuePairs!=null){
							 		
								httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							 	}
								
								response = client.execute(httpPost);
								
							}else{
								
								HttpGet httpGet = new HttpGet(Address);
								 
								httpGet.addHeader("Accept", "application/json");
							 
								response = client.execute(httpGet);
							}
							 
							ResultCode = response.getStatusLine().getStatusCode();				
							
							// Every status branch reads the body into ResponseSuccess, so it holds
							// error text as well as success responses; only 420 also logs it.
							if(ResultCode == 200){
							
								entity = response.getEntity();
							 	String responseText = EntityUtils.toString(entity);
							
							 	ResponseSuccess = responseText;
							 	
							}
							 else if(ResultCode == 420){
								 
								 entity = response.getEntity();
								 String responseText = EntityUtils.toString(entity);
								 
								 ResponseSuccess = responseText;
								 
								 Log.d("Melon", "Error 420 = " + responseText);
								 
							 }
							 else if(ResultCode == 401){
								 
								 entity = response.getEntity();
								 String responseText = EntityUtils.toString(entity);
								 
								 ResponseSuccess = responseText;
								 
							 }
							 else if(ResultCode == 403){
								 
								 entity = response.getEntity();
								 String responseText = EntityUtils.toString(entity);
								 
								 ResponseSuccess = responseText;
								 
							 }else{
								 
			   					entity = response.getEntity();
							 	String responseText = EntityUtils.toString(entity);
							
							 	ResponseSuccess = responseText;
								 
							 }

		  	      } catch(Exception e){
		  	    	  
		  	      // Network, encoding and reading errors end here and are only printed, so callers
		  	      // learn of them only through the fields.
		  	      e.printStackTrace();
		  	      
		  	      }
		
			}
		
		public void Close(){
			
		}
		 
			 
}
