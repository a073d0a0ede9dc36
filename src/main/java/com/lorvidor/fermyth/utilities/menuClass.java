package com.lorvidor.fermyth.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class menuClass {
	
	Context c;
	Activity ac;
	
	public menuClass(Context Context, Activity Activity) {
		this.c = Context;
		this.ac = Activity;
	}
	 
	//all menu
	public void bottomMenu(Class<?> classes, int userId, int logStatus){
		
		 Bundle bundle = new Bundle();
	     bundle.putInt("userId", userId);
	     bundle.putInt("logStatus", logStatus);
	     bundle.putInt("logClose", 1);
	     
		 Intent myIntent = new Intent(c, classes);
		 myIntent.putExtras(bundle);
		 myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	     ac.startActivity(myIntent);
	     
	}
}
