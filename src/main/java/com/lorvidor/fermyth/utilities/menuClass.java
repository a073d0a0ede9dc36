/*
 * Starts an activity of the given class from the held activity, passing userId, logStatus and a
 * fixed logClose of 1 as extras.
 */
package com.lorvidor.fermyth.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class menuClass {
	
	Context context;
	Activity activity;
	
	public menuClass(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}
	 
	//all menu
	public void bottomMenu(Class<?> classes, int userId, int logStatus){
		
		 Bundle bundle = new Bundle();
	     bundle.putInt("userId", userId);
	     bundle.putInt("logStatus", logStatus);
	     bundle.putInt("logClose", 1);
	     
		 Intent myIntent = new Intent(context, classes);
		 myIntent.putExtras(bundle);
		 // If the target already runs in this task, the activities above it are closed.
		 myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	     activity.startActivity(myIntent);
	     
	}
}
