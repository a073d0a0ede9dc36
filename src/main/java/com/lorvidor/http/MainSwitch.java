/*
 * Home screen activity that shows a nine-cell icon grid and sends each tap to another screen,
 * using login state from the "login" preferences. onCreate sets up the database and ends the
 * process unless the launch carried a logClose extra of 1. It then swaps the last cell to a logout
 * entry when logged in, and offers an SD card scan when the song table is empty. The parallel
 * arrays names, images and classes are indexed together by grid position. The inner ImageAdapter
 * reads names and images directly, so onResume sets a new adapter after changing index 8. The
 * options menu and the bottom-bar buttons share the userId and logStatus fields.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.bean.SongParcelable;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.menu.ScanSDCard;
import com.lorvidor.task.InternetChecking;

public class MainSwitch extends Activity {	
	
	/**
	 * Grid labels; position i here pairs with images[i] and classes[i], and the click handler
	 * compares these labels to choose login or logout, so index 8 has to stay the Login/Logout
	 * entry.
	 */
	String[] names = {"Favorite", "New Song", "Top 100", "My Song", "My Page", "Genre", "Promo", "Product", "Login"}; 
    int[] images = {R.drawable.realtime,
                    R.drawable.newsong,
                    R.drawable.top100,
                    R.drawable.mysong,
                    R.drawable.mypage,
                    R.drawable.genres, 
                    R.drawable.promo,
                    R.drawable.product,
                    R.drawable.login_melon};
    
    /**
     * Activity opened for each grid position; entry 8 becomes Logout.class whenever logStatus is
     * 1.
     */
    Class<?>[] classes  = {RealTime.class,
    					   CategoriesNew.class, 
    					   Top100.class, 
    					   MySong.class, 
    					   MyPage.class, 
    					   Categories.class, 
    					   Promo.class,
    					   Product.class,
    					   Login.class};
    
    String[] contentType;
    
    
    GridView grid_main;
    TodoDbAdapter dbHelper;
    Cursor cursor;
    Activity activity;
    
    SharedPreferences pref;
    MenuFunction menuFunction;
    
    AlertDialog alert;
    InternetChecking checkInternet;
    Login login;

    /**
     * Copies of the "login" preferences, where 0 means no user and not logged in; reread in
     * onCreate and again in onResume.
     */
    int userId = 0;
    int logStatus = 0;
    int logClose = 0;
    
    CheckBox checkRemember;
    EditText user, password;
    
    SongParcelable dataParcer = new SongParcelable();
    int[] songIdDb = null;
    
    /**
     * Menu ids offset from Menu.FIRST; applyMenuChoice switches on exactly these values.
     */
    public static final int MenuMelOn     = Menu.FIRST + 1;
	public static final int MenuSetting   = Menu.FIRST + 2;
	public static final int MenuAbout     = Menu.FIRST + 3;
	public static final int MenuClose     = Menu.FIRST + 4;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Bundle bundle = getIntent().getExtras();
        
        // The database is prepared before the song table is queried further down.
        dbFunct dbFunct = new dbFunct(getApplicationContext());
    	dbFunct.initialisasiDB();
        
    	pref = getSharedPreferences("login", MODE_PRIVATE);
        userId = pref.getInt("userId", 0);
        logStatus = pref.getInt("logStatus", 0);
        // A missing logClose extra reads as 0, which sends the launch into the shutdown branch
        // below.
        logClose = bundle.getInt("logClose");
        
        // Not opened from inside the app: reset the login and end the process
        if (bundle.getInt("logClose") != 1) {
        	
        		// commit() writes synchronously, so the cleared login is stored before the process
        		// is killed on the next line.
        		getSharedPreferences("login", MODE_PRIVATE).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
        		android.os.Process.killProcess(android.os.Process.myPid());
        }
        
        // A logged-in user sees Logout in place of Login; the arrays are changed before the
        // adapter is built at the grid setup, so the first render already shows it.
        if (logStatus == 1) {
        	images[8] = R.drawable.logout;
        	names[8]  = "Logout";
        	classes[8] = Logout.class;
        }	
        	
        setContentView(R.layout.main_switch);
        
        activity = this;
        checkInternet = new InternetChecking(this);
        // The user id and status are passed here as plain int values read at this moment.
        menuFunction = new MenuFunction(this, this, userId, logStatus);
             
        dbHelper = new TodoDbAdapter(this);

        dbHelper.open();
        
        // An empty song table (moveToFirst returns false) is what triggers the scan offer; any
        // existing row skips it.
        Cursor c = dbHelper.fetchAllSong();
	    startManagingCursor(c);

        if (c.moveToFirst()) { 
			
        	Log.i("Melon", "No SD Card Scanning");
			
        } else {
        	
        	SharedPreferences pref = getSharedPreferences("scan", MODE_PRIVATE);
        	// The flag defaults to 1, so the prompt keeps appearing until the user answers No,
        	// which stores 0; answering Yes leaves the flag as it is.
        	int scanStatus = pref.getInt("status", 1);
        	        	
        	if (scanStatus == 1) {
        		
        		AlertDialog.Builder pesan = new AlertDialog.Builder(this);
            	pesan.setMessage("Perform SD Card Scanning?")
            	     .setCancelable(false)
            	     .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            	           public void onClick(DialogInterface dialog, int id) {
            	        	   
            	        	   	Log.i("Melon", "SD Card Scanning");
            	        		
            	        		ScanSDCard scanSD = new ScanSDCard(MainSwitch.this, MainSwitch.this);
            	        		scanSD.startScan();
            	        		          	        		
            	           }
            	     })
            	     .setNegativeButton("No", new DialogInterface.OnClickListener() {
            	           public void onClick(DialogInterface dialog, int id) {
            	        	   
            	        		// Storing 0 stops later launches with an empty table from asking
            	        		// again.
            	        		getSharedPreferences("scan", MODE_PRIVATE).edit().putInt("status", 0).commit();   
            	        		Toast.makeText(MainSwitch.this, "You can scan anytime from My Song", Toast.LENGTH_LONG).show();
            	          }
            	     });
            	
            	alert = pesan.create();
            	alert.show();
        		
        	}
        	
        }
        
        // Closed right after the check; the logout handler opens it again for its own update.
        dbHelper.close();
        
        grid_main = (GridView) findViewById(R.id.GridView01);
        
        grid_main.setAdapter(new ImageAdapter(this));
        
        
        grid_main.setOnItemClickListener(
        	new AdapterView.OnItemClickListener() {  
        		 
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	
	            	// Each launched screen gets the current user id and status plus logClose 1,
	            	// the value the check in onCreate expects for launches made from inside the
	            	// app.
	            	Bundle bundle = new Bundle();
	            	bundle.putInt("userId", userId);
	            	bundle.putInt("logStatus", logStatus);
	            	bundle.putInt("logClose", 1);

	            	// Only a logged-out user tapping the Login label gets the Login dialog in
	            	// place; a Login label with a nonzero userId falls through and starts
	            	// classes[position] like any other cell.
	            	if (userId == 0 && names[position].equalsIgnoreCase("Login")) {
	            		login = new Login(MainSwitch.this, MainSwitch.this, MainSwitch.class, 0, null);
    					login.show();
	            	} else {
	            		
		            	if (names[position].equalsIgnoreCase("Logout")) {
		            		
		            		AlertDialog.Builder pesan = new AlertDialog.Builder(MainSwitch.this);
		        	    	pesan.setMessage("Are you sure want to Logout?")
		        	    	     .setCancelable(false)
		        	    	     .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		        	    	           public void onClick(DialogInterface dialog, int id) {
		        	    	        	   
		        	    	        	   Intent myIntent = new Intent(view.getContext(), Logout.class);
						            	   myIntent.putExtras(bundle);
						                
						            	   // Logout is started, the database row for this user is
						            	   // set to 0 through updateUserLog, and this screen then
						            	   // finishes.
						            	   MainSwitch.this.startActivityForResult(myIntent, 0);
						            	   dbHelper.open();
						            	   dbHelper.updateUserLog(userId, 0);
						            	   dbHelper.close();
						            	   
						            	   finish();
		        	    	           	}
		        	    	     })
		        	    	     .setNegativeButton("No", new DialogInterface.OnClickListener() {
		        	    	           public void onClick(DialogInterface dialog, int id) {
		        	    	            
		        	    	           }
		        	    	     });
		        	    	
		        	    	alert = pesan.create();
		        	    	alert.show();
		            	
		            	} else {
			            	// Every other cell is opened with type "all", using the class at the
			            	// same index as the label.
			            	bundle.putString("type", "all");
			            	
			            	Intent myIntent = new Intent(view.getContext(), classes[position]);
			            	myIntent.putExtras(bundle);
			                MainSwitch.this.startActivityForResult(myIntent, 0);
			                
			            }
		            	
	            	}
	            }
        });
        
        // One listener serves all four bottom buttons and is given the login state read above.
        clickListener cl = new clickListener(this.getApplicationContext(), this);
        
        cl.setUserLog(userId, logStatus);

        // Setting OnClick
        Button buttonLibrary = (Button)findViewById(R.id.library);
        buttonLibrary.setOnClickListener(cl);
        
        Button buttonPlayList = (Button)findViewById(R.id.playlist);
        buttonPlayList.setOnClickListener(cl);

        Button buttonSetting  = (Button)findViewById(R.id.setting);
        buttonSetting.setOnClickListener(cl);
        
        Button buttonSearch  = (Button)findViewById(R.id.search);
        buttonSearch.setOnClickListener(cl);
    }
        
    /**
     * Builds the four options items; ids come from the Menu constants and order values 0 to 3 set
     * their display order.
     */
    public void populateMenu(Menu menu) {
    	 
       	menu.setQwertyMode(true);
       	
       	MenuItem item1 = menu.add(0, MenuMelOn, 0, "MelOn");
       	item1.setAlphabeticShortcut('m');
       	item1.setIcon(R.drawable.menu_melon);
       	
       	MenuItem item2 = menu.add(0, MenuSetting, 1, "Setting");
       	item2.setAlphabeticShortcut('n');
       	item2.setIcon(R.drawable.setting_icon);
       	
       	MenuItem item3 = menu.add(0, MenuAbout, 2, "About");
       	item3.setAlphabeticShortcut('a');
       	item3.setIcon(R.drawable.iconmelon);
       	
       	MenuItem item4 = menu.add(0, MenuClose, 3, "Close");
       	item4.setAlphabeticShortcut('c');
       	item4.setIcon(R.drawable.menu_close);
       	
       }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
       	
       	// Clearing before repopulating on every open keeps the items from being added twice.
       	menu.clear();
       	populateMenu(menu);
       	return (super.onCreateOptionsMenu(menu)); 	
       	
    }
    
    public boolean applyMenuChoice(MenuItem item) {
		
       	switch (item.getItemId()) {
       		
	       	// MelOn does nothing on this screen but is still reported as handled.
	       	case MenuMelOn:
	       		return (true);
	       		
	       	case MenuSetting:
	   			menuFunction.doMenuSetting();
	   			return (true);
	   		
	       	case MenuAbout:
	   			menuFunction.doMenuAbout();
	   			return (true);
	   			
	       	case MenuClose:	       		
	       		// Close resets the login and sleep preferences with synchronous commits, then
	       		// kills the process.
	       		getSharedPreferences("login", MODE_PRIVATE).edit().putInt("userId", 0).putInt("logStatus", 0).commit();
	       		getSharedPreferences("sleep", MODE_PRIVATE).edit().putInt("sleeptime", 0).putInt("sleepStat", 0).commit();
	       		android.os.Process.killProcess(android.os.Process.myPid());
	   			return (true);	
						
       	} 	
        // Unknown ids return false so onOptionsItemSelected passes the item on to the superclass.
        return (false);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	return applyMenuChoice(item) || super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        Log.d("Melon", "onResume is running");
        
        // Login state is reread each time the screen comes back to the foreground, picking up
        // preference changes made while another screen was in front.
        pref = getSharedPreferences("login", MODE_PRIVATE);
        userId = pref.getInt("userId", 0);
        logStatus = pref.getInt("logStatus", 0);
         
        Log.d("Melon", "LogStatus = " + logStatus);
        
        if (logStatus == 1) {
        	
        	// Only the logged-in case is handled: the arrays are updated and a new adapter is set
        	// so the grid redraws cell 8.
        	runOnUiThread(new Runnable() {
                @Override
                public void run () {
                	
                	images[8] = R.drawable.logout;
                	names[8]  = "Logout";
                	classes[8] = Logout.class;
                	grid_main.setAdapter(new ImageAdapter(MainSwitch.this));
                	
                	Log.d("Melon", "Logout changes");
               }
        	});
        	
        }
       
    }
    
    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so this activity stays
        // alive.
        moveTaskToBack(true);
    }
  
    /**
     * Grid adapter that reads the outer names and images arrays by position; its count follows
     * names.length, so the three arrays must keep the same length.
     */
    public class ImageAdapter extends BaseAdapter {
    	
        Context mContext;
        public static final int ACTIVITY_CREATE = 10;
          
        public ImageAdapter(Context c) {
                mContext = c;
        }

        public int getCount() {
                return names.length;
        }

        public Object getItem(int position) {
                // The click handler works from the position alone, so no item object or id is
                // supplied here.
                return null;
        }

        public long getItemId(int position) {
        	
                return 0;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	View v;
        	
        	// A recycled cell view is reused when the grid offers one; R.layout.icon is inflated
        	// only for new cells.
        	if (convertView == null) {
            	LayoutInflater vi = getLayoutInflater(); 
            	v = vi.inflate(R.layout.icon, null);
            } else {
            	v = convertView;
            }
        	
        	TextView tv = (TextView)v.findViewById(R.id.icon_text);       	
        	tv.setText(names[position]);
        	
        	ImageView iv = (ImageView)v.findViewById(R.id.icon_image);
        	iv.setImageResource(images[position]);
        	
        	return v;
        }
    }
}
