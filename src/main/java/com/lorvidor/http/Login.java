/*
 * Shows a login dialog over a host activity, prefilling username, password and the auto-login box
 * from the first row of the local user table. Pressing login Base64-encodes the password and hands
 * both values to a background task, which authenticates the shared connection held by Splash and
 * posts them. On success it compares the returned id with the stored row to update it, insert one
 * or only mark the user logged in. It then writes userId and logStatus to the "login" preferences
 * and opens nextClass. Register, back and some failures instead reset those preferences to logged
 * out.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvidor.bean.DataList;
import com.lorvidor.db.TodoDbAdapter;
import net.iharder.Base64;
import com.lorvidor.task.InternetChecking;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Both fields are static, so each new Login overwrites them and the most recently constructed
	 * dialog's context and adapter are used by every instance.
	 */
	static Context context;
	static TodoDbAdapter db;
	InternetChecking checkInternet;
	AlertDialog alert;
	Button login,regis;
	CheckBox autoLogin;
	TextView forgotPass;
	EditText user,pass;
	Activity activity;
	/**
	 * Activity opened after a successful login; when it is MySong the host activity is left
	 * running.
	 */
	Class<?> nextClass;
	String loggenre;
	/**
	 * Credentials read from the stored row in the constructor, or empty strings when the table has
	 * no row.
	 */
	String userDB,passDB;
	/**
	 * genreId is forwarded only when greater than zero; userID holds the id returned by the
	 * server.
	 */
	int genreId,userID;

	SharedPreferences pref;
	
	public Login(Context context,Activity activity,Class<?> nextClass,int genre, String loggenre) {
		super(context);
		this.context = context;
		this.activity   = activity;
		genreId = genre;
		this.nextClass = nextClass;
		this.loggenre = loggenre;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        setCancelable(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width  = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        db = new TodoDbAdapter(context);
        checkInternet = new InternetChecking(activity);
        
       	login = (Button)findViewById(R.id.masuk);
        regis = (Button)findViewById(R.id.regis);
        autoLogin = (CheckBox)findViewById(R.id.autologin);
        forgotPass = (TextView)findViewById(R.id.forgot_pass);
        
        //untuk cek auto login checkbox
        
        db.open();
        // Column indexes used on this table across the class: 0 stored user id, 1 username, 2
        // password, 7 auto-login flag where 1 means checked; only the first row is ever read.
        Cursor cursor = db.getUser();
        // The cursor's lifecycle is handed to the host activity rather than closed here.
        activity.startManagingCursor(cursor);
        if(cursor.moveToFirst()){
        	userDB = cursor.getString(1);
        	passDB = cursor.getString(2);
        	//Load Auto Login checked 
	        if(cursor.getInt(7) == 1){
	        	autoLogin.setChecked(true);
	        }else{
	        	autoLogin.setChecked(false);
	        }
        }else{
        	userDB="";
        	passDB="";
        	autoLogin.setChecked(false);
        }
        
        db.close();
         
        user = (EditText)findViewById(R.id.username);
        user.setText(userDB);
        pass = (EditText)findViewById(R.id.passwd_input);
        pass.setText(passDB);
         
        login.setOnClickListener(this);
        regis.setOnClickListener(this);
        forgotPass.setOnClickListener(this);
    }
	
	@Override
	public void onClick(View v) {
		if(v == login){
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(user.getWindowToken(), 0);
			String user1 = user.getText().toString();
		     String pass1 = pass.getText().toString();
		     String hashtext="";
		     // Both fields must be non-empty, otherwise only a toast is shown and no request
		     // starts.
		     if(!user1.equals("") && !pass1.equals("")){
		    	 // Encodes the password bytes as Base64, e.g. "abc" becomes "YWJj"; the encoded
		    	 // value is what the server receives.
		    	 hashtext = Base64.encodeBytes(pass1.getBytes());
				 LoginTask task = new LoginTask();
				 // Argument order matters: index 0 is the endpoint, 1 the username, 2 the encoded
				 // password, as doInBackground reads them.
				 task.execute("http://203.0.113.10:8000/mapi/authentication/user",user1,hashtext);
		     }else{
		    	 Toast.makeText(context, "Please fill your Username and Password", Toast.LENGTH_LONG).show();
		     }		
		}
		else if(v == regis){
			// Sends the registration SMS, then logs the app out (userId 0, logStatus 0) and
			// replaces the host with MainSwitch, flagged logClose=1.
			sendSMS("1234", "REG GRATISMELON");
			Toast.makeText(context, "Permintaan Anda sedang diproses. Anda akan menerima SMS balasan berupa username dan password.", Toast.LENGTH_LONG).show();
		Bundle bundle = new Bundle();
            context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
		 	bundle.putInt("logClose", 1);
		 	Intent myIntent = new Intent(context, MainSwitch.class);
		 	myIntent.putExtras(bundle);
		 	activity.startActivityForResult(myIntent,0);
		 	activity.finish();
		}else if(v.getId()==R.id.forgot_pass){
	    	    Uri uri = Uri.parse("http://accounts.example/account/password/findForm.do");
	    	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    	    activity.startActivity(intent);
	     }	
	}

	/**
	 * Network work runs on a background thread while onPreExecute and onPostExecute run on the UI
	 * thread; the non-cancelable progress dialog blocks input until a result arrives.
	 */
	private class LoginTask extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);
			dialog.setMessage("Retrieving data...");
			dialog.show();
		}
		@Override
		protected String doInBackground(String... urls) {
			String result;
			// Copies urls[1..] into a two-slot array, so with the three arguments from onClick s
			// becomes {username, encodedPassword}; more than three arguments would throw.
			String[] s = new String[2];
			for (int i = 1; i < urls.length; i++){
				s[i-1] = urls[i];
			}
			// The literal "false" is the failure marker: no connection or a failed authenticate
			// both yield it, and onPostExecute shows the error dialog for it.
			if(checkInternet.isInternetOn()){
				if(!Splash.conn.httpMelonAuthenticate().equalsIgnoreCase("false")){
					Log.i("Melon","Login - Authenticate done!");
					result = Splash.conn.httpMelonLoginPost(urls[0],s);
				}else{
					Log.i("Melon","Login - Authenticate failed!");
					result = "false";
				}
			}else{
				result = "false";
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String st) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if(!st.equalsIgnoreCase("false")){	
				// Status 420 is detected by a substring match on the raw JSON; its message is
				// shown and nothing is stored.
				if(st.contains("\"statusCode\":420")){
					Gson gson = new Gson();
				    DataList objs;
					objs = gson.fromJson(st, DataList.class);
					AlertDialog.Builder pesan = new AlertDialog.Builder(context);
					pesan.setMessage(objs.getMessage())
					 .setCancelable(false)
					 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
					    
					  }
					 });
					alert = pesan.create();
					alert.show();
				}else{
					Gson gson = new Gson();
				    DataList objs;
					objs = gson.fromJson(st, DataList.class);
					// Only status "A" with a positive user id counts as success; any other status
					// or an id of zero or less shows the same invalid-credentials dialog.
					if(objs.getStatus().equals("A")){
						userID = objs.getUserId();
					 	if(userID>0){
							//check existing user case
							if(isDifferentUser(userID)==1 || isDifferentUser(userID)==3){
								updateUser(user.getText().toString(), pass.getText().toString(), userID);
								Log.i("Melon - Login","User Updated");
							}
							else if(isDifferentUser(userID)==2){
								saveUser(user.getText().toString(), pass.getText().toString(), userID);
								Log.i("Melon - Login","User Saved");
							}else{
								db.open();
								db.updateUserLog(userID, 1);
								db.close();
							}
							Bundle bundle = new Bundle();
							bundle.putString("type", "all");
				    		// commit writes the preferences synchronously, so the values are
				    		// stored by the time the next activity starts.
				    		context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("userId", userID).putInt("logStatus", 1).commit();
							bundle.putInt("logClose", 1);
							if(genreId>0){
								bundle.putInt("genreId", genreId);
								bundle.putString("loggenre", loggenre);
							}
							Intent myIntent = new Intent(dialog.getContext(),nextClass);
							myIntent.putExtras(bundle);
							activity.startActivityForResult(myIntent,0);
							// Dismisses the Login dialog itself; the progress dialog was already
							// dismissed above.
							dismiss();
							// With MySong the host stays on the back stack; for any other target
							// the host is finished.
							if(!nextClass.equals(MySong.class)){
								activity.finish();
							}
						}else{
							AlertDialog.Builder pesan = new AlertDialog.Builder(context);
						    				
							pesan.setMessage("Username and Password invalid")
							 .setCancelable(false)
							 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog, int id) {
							    
							  }
							 });
							alert = pesan.create();
							alert.show();
						}
					}else{
						AlertDialog.Builder pesan = new AlertDialog.Builder(context);
	    				
						pesan.setMessage("Username and Password invalid")
						 .setCancelable(false)
						 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						  public void onClick(DialogInterface dialog, int id) {
						    
						  }
						 });
						alert = pesan.create();
						alert.show();
					}
				}
			}else{
				// Only when the host is Splash does OK log out and continue to nextClass; on other
				// hosts OK just closes the alert and the login dialog stays open.
				AlertDialog.Builder pesan = new AlertDialog.Builder(context);
				pesan.setMessage("Error retrieving user data")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
					 if(activity.getClass().equals(Splash.class)){
						 Bundle bundle = new Bundle();
						 context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
						 bundle.putInt("logClose", 1);
						 // This dialog is the click callback's parameter, which shadows the task's
						 // progress dialog field; it is cast to reach its context.
						 Intent myIntent = new Intent(((AlertDialog) dialog).getContext(),nextClass);
						 myIntent.putExtras(bundle);
						 activity.startActivityForResult(myIntent,0);
						 dismiss();
						 activity.finish();
					 }
				 }
				});
				alert = pesan.create();
				alert.show();
			}
		}
	}
	
	/**
	 * Sends one text and reports its send and delivery results as toasts; a new pair of receivers
	 * is registered on every call.
	 */
	private void sendSMS(String phoneNumber, String Message) 
    {    
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // Both broadcasts use request code 0 and no flags, distinguished only by their action
        // strings.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
            new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
            new Intent(DELIVERED), 0);

        //---when the SMS has been sent---
        context.registerReceiver(new BroadcastReceiver(){
        	public void onReceive(Context receiverContext, Intent intent) {
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        Toast.makeText(context, "SMS sent", 
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Toast.makeText(context, "Generic Failure", 
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Toast.makeText(context, "No Service", 
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Toast.makeText(context, "Null PDU", 
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Toast.makeText(context, "Radio Off", 
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, new IntentFilter(SENT));

        //---when the SMS has been delivered---
        context.registerReceiver(new BroadcastReceiver(){
            public void onReceive(Context receiverContext, Intent intent) {
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        Toast.makeText(context, "SMS delivered", 
                                Toast.LENGTH_SHORT).show();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(context, "SMS not delivered", 
                                Toast.LENGTH_SHORT).show();
                        break;                        
                }
            }
        }, new IntentFilter(DELIVERED));  
        SmsManager sms = SmsManager.getDefault();
        // A null service-center address leaves the choice of center to the platform default.
        sms.sendTextMessage(phoneNumber, null, Message, sentPI, deliveredPI);           
    }
	
	/**
	 * Queries the three service flags over the network before opening the database, then inserts
	 * the row with log flag 1 and the current checkbox value.
	 */
	public void saveUser(String user,String pass,int id){
		int stat[] = cekService(id);
		db.open();
		db.insertUser(id, user, pass, stat[0], stat[1], stat[2], 1, getAutoLogin());
		db.close();
	}

	/**
	 * Rewrites the first stored row, found by its column 0 id, replacing that id with the new one.
	 * If the table is empty, nothing is written and no toast appears.
	 */
	public void updateUser(String user,String pass,int id){
		int stat[] = cekService(id);
		db.open();
		Cursor cur = db.getUser();
        activity.startManagingCursor(cur);
        if(cur.moveToFirst()){
        	if(db.updateUser(cur.getInt(0), id, user, pass, stat[0], stat[1], stat[2], 1, getAutoLogin())){
        		Toast.makeText(context, "Update Succesful", Toast.LENGTH_SHORT).show();
        	}else{
        		Toast.makeText(context, "Update Failed", Toast.LENGTH_SHORT).show();
        	}
        	
        }
        db.close();
	}
	
	// 1: another user is stored, 2: no user stored, 3: same user with changed auto login, 0: no change
	public int isDifferentUser(int userCek){
		int userCase = 0;
		db.open();
		Cursor cursor = db.getUser();
        activity.startManagingCursor(cursor);
        if(cursor.moveToFirst()){
        	if(userCek != cursor.getInt(0)){
        		userCase = 1;
        	}else{
        		if(getAutoLogin() != cursor.getInt(7)){
        			userCase = 3;
        		}
        	}
        }else{
        	userCase = 2;
        }
        db.close();
		return userCase; 
	}
	
	/**
	 * Returns DRM, non-DRM and stream flags for the user as 0/1 values. A null stream, a failed
	 * authenticate or any exception, including a JSON parse error, yields {0,0,0}; only the first
	 * two show a toast.
	 */
	public int[] cekService(int id){
		int[] stat = new int[3];
		try{
			if(!Splash.conn.httpMelonAuthenticate().equalsIgnoreCase("false")){
				InputStream ins1;
				ins1 = Splash.conn.httpMelonGet("http://203.0.113.10:8000/mapi/users/"+id+"/onservice");
				
				if(ins1!=null){
					BufferedReader buffer = new BufferedReader(new InputStreamReader(ins1));
					String response="";
		            String s = "";
		            try {
						// Lines are joined without separators; a read error is logged and whatever
						// was read is still parsed.
						while((s=buffer.readLine())!=null){
						    response+=s;
						}
					} catch (IOException e) {
						Log.e("Melon Error",""+e.toString());
					}   
		            Log.i("Melon","Response = "+response);
		            JSONArray jsr = new JSONArray(response);
		            String drm[] = new String[jsr.length()];
		            String mp3[] = new String[jsr.length()];
		            String stream[] = new String[jsr.length()];
		            for(int i=0;i<jsr.length();i++){
		            	JSONObject detail = jsr.getJSONObject(i);
		                drm[i]= detail.getString("supportDrmYN");
		                mp3[i]= detail.getString("supportNonDrmYN");
		                stream[i]= detail.getString("supportStreamYN");
		                Log.i("Melon","DRM Status "+i+" = "+drm[i]);
		                Log.i("Melon","MP3 Status "+i+" = "+mp3[i]);
		                Log.i("Melon","Stream Status "+i+" = "+stream[i]);
		            }
		            // Example: two entries with supportDrmYN "N" and "Y" give drm {"N","Y"}, so
		            // stat[0] becomes 1.
		            stat[0] = cekStatus(drm,drm.length);
		            stat[1] = cekStatus(mp3,mp3.length);
		            stat[2] = cekStatus(stream,stream.length);
		            Log.i("Melon","DRM Status = "+ stat[0]);
		            Log.i("Melon","MP3 Status = "+ stat[1]);
		            Log.i("Melon","Stream Status = "+ stat[2]);
				}else{
					stat[0] = 0;
					stat[1] = 0;
					stat[2] = 0;
					Toast.makeText(context, "Error retrieving user status", Toast.LENGTH_LONG).show();
				}
			}else{
				stat[0] = 0;
				stat[1] = 0;
				stat[2] = 0;
				Toast.makeText(context, "Error retrieving user status", Toast.LENGTH_LONG).show();
			}
		}catch (Exception e){
			stat[0] = 0;
			stat[1] = 0;
			stat[2] = 0;
			Log.e("Melon", "Login cekService() error : "+ e.toString());
		}
		return stat;
	}
	
	/**
	 * Returns 1 if any of the first length entries equals "Y" ignoring case, otherwise 0; an empty
	 * array gives 0 and a null entry throws.
	 */
	public int cekStatus(String[] s,int length){
		int st=0;
		for(int j=0;j<length;j++){			
			if(s[j].equalsIgnoreCase("Y"))
				st = 1;
		}
		return st;
	}
	
	/**
	 * Maps the checkbox to the same 1/0 encoding stored in column 7.
	 */
	public int getAutoLogin(){
		int i = 0;
		if(autoLogin.isChecked()){
			i = 1;
		}
		Log.d("Melon","AutoLogin : "+i);
		return i;
	}
	
	@Override
	public void onBackPressed() {
		dismiss();
		if(activity.getClass().equals(Splash.class)){
			Bundle bundle = new Bundle();
			context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
			bundle.putInt("logClose", 1);
			Intent myIntent = new Intent(context,MainSwitch.class);
			myIntent.putExtras(bundle);
			context.startActivity(myIntent);
			activity.finish();
		}else if(activity.getClass().equals(DownloadHistory.class)||activity.getClass().equals(MyPlayList.class)){
			activity.finish();
		}
		else if(activity.getClass().equals(MyPage.class)){
			Bundle bundle = new Bundle();
			context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
			bundle.putInt("logClose", 1);
			Intent myIntent = new Intent(context,MyPage.class);
			myIntent.putExtras(bundle);
			context.startActivity(myIntent);
			activity.finish();
		}
	}
}
