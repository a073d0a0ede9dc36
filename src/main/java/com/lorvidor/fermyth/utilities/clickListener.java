/*
 * Routes taps on bottom-menu views to screens. The home, library, playlist and search IDs, each in
 * two variants, launch the matching activity through menuClass.bottomMenu with the stored user ID
 * and login status. The two setting IDs call MenuFunction.doMenuNowPlaying instead.
 */
package com.lorvidor.fermyth.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorvidor.http.Library;
import com.lorvidor.http.MainSwitch;
import com.lorvidor.http.PlayList;
import com.lorvidor.http.R;
import com.lorvidor.http.Search;
import com.lorvidor.menu.MenuFunction;

public class clickListener implements View.OnClickListener{
	
	/**
	 * Both stay 0 until setUserLog runs; onClick passes them to every screen launch.
	 */
	int userId, logStatus;
	private Activity activity;
	private Context context;
	/**
	 * Created only in setUserLog, so that call must come before a setting view is tapped.
	 */
	MenuFunction menuFunction;
	
	public clickListener(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}
	
	public void setUserLog(int userId, int logStatus){
		this.userId    = userId;
		this.logStatus = logStatus;
		
		menuFunction = new MenuFunction(context, activity, userId, logStatus);
	}
	
	@Override
	public void onClick(View v) {
		
		// A new menuClass is made per tap; it holds only the context and activity, so nothing
		// carries over between taps.
		menuClass mc = new menuClass(context, activity);
		
		// Views whose ID matches no case are ignored.
		switch (v.getId()) {
		
	           case R.id.homeList:
	        
	        	  mc.bottomMenu(MainSwitch.class, userId, logStatus);
	              break;
	               
	           case R.id.libraryList:
		        
	        	  mc.bottomMenu(Library.class, userId, logStatus);
		          break;
			  
	           case R.id.playlistList:
			        
	        	  mc.bottomMenu(PlayList.class, userId, logStatus);
			      break;
			      
			   case R.id.settingList:

				  menuFunction.doMenuNowPlaying();
				  break;
			  
	           case R.id.searchList:
			        
	        	  mc.bottomMenu(Search.class, userId, logStatus);
			      break;
			      
			   case R.id.home:
			        
	        	  mc.bottomMenu(MainSwitch.class, userId, logStatus);
			      break;
			               
	           case R.id.library:
		        
	        	  mc.bottomMenu(Library.class, userId, logStatus);
		          break;
			  
	           case R.id.playlist:
			        
	        	  mc.bottomMenu(PlayList.class, userId, logStatus);
			      break;
			      
			   case R.id.setting:

				  menuFunction.doMenuNowPlaying();
				  break;
			  
	           case R.id.search:
			        
	        	  mc.bottomMenu(Search.class, userId, logStatus);
			      break;
		}
		
	}

}
