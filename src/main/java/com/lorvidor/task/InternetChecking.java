/*
 * Reports whether the device has an active network and, if so, labels its type as "Wi-Fi" or
 * "GPRS". The constructor stores the activity in a static field that both methods use to reach the
 * system services, so the static checkConnectionType works only after an instance has been built.
 */
package com.lorvidor.task;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class InternetChecking {
	static Activity activity;
	
	public InternetChecking(Activity act) {
		activity = act;
	}
	
	public final boolean isInternetOn() {
	  
	    // get Connectivity Manager object to check connection
	    ConnectivityManager connec = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    boolean netStatus = false;
	    
	    NetworkInfo netInfo = connec.getActiveNetworkInfo();
	    // A null result means there is no active network; a connection that is still connecting
	    // also counts as online.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	    	Log.i("Melon","Internet Available");
	    	netStatus =  true;
	    } else {
	        Log.i("Melon","Internet not Available");
	        netStatus =  false;
	    }
	      
	    return netStatus;
	}
	  
	public static String checkConnectionType() {
	    ConnectivityManager mConnectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    TelephonyManager mTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	    String strCkNet = "";
	
      // Skip if no connection, or background data disabled
	    NetworkInfo info = mConnectivity.getActiveNetworkInfo();
	    if (info == null || !mConnectivity.getBackgroundDataSetting()) return strCkNet;
	    int netType = info.getType();
	
	    // Wi-Fi takes priority; otherwise "GPRS" is returned for a mobile network, or for any
	    // other network type while the device is not roaming, and the empty string is returned in
	    // every other case.
	    if (netType == ConnectivityManager.TYPE_WIFI) {
	        strCkNet = "Wi-Fi";
	    } else if (netType == ConnectivityManager.TYPE_MOBILE || !mTelephony.isNetworkRoaming()) {
	        strCkNet = "GPRS";
	    }
	
	    return strCkNet;
	}

}
