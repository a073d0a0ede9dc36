/*
 * Lets the user choose the page size and bit rate stored in the local settings table, and provides
 * the static getSetting that other screens such as SearchByArtist use to read those two values.
 * onCreate loads the stored pair, points each spinner at the matching entry, and wires Save and
 * four navigation buttons. Leaving by a navigation button or by Back compares the stored pair with
 * the spinner choices: if they match the screen moves on at once, otherwise showSaveDialog asks
 * whether to save. updateSetting writes the choice and, after its success dialog, calls
 * pindahHalaman for any target before finishing.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.menu.MenuFunction;

public class Setting extends Activity {
	AlertDialog alert;

	int userId;
	int logStatus;
	int logSetting = 0;

	TodoDbAdapter db;
	Spinner page;
	Spinner bit;
	Spinner drm;
	
	int setLimit;
	int setBit;
	MenuFunction menuFunction;	
	SharedPreferences pref;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.setting);
		TextView titleHeader = (TextView) findViewById(R.id.title_list);
		titleHeader.setText("Setting");

	    pref = getSharedPreferences("login",MODE_PRIVATE);
			userId = pref.getInt("userId", 0);
			logStatus = pref.getInt("logStatus", 0);
	    menuFunction = new MenuFunction(Setting.this, Setting.this, userId, logStatus);
	    
	    db = new TodoDbAdapter(this);
	    
		// Reading through the static helper gives 20 and 128 when the table has no row.
		int[] setting = Setting.getSetting(Setting.this);
		        
        setLimit = setting[0]; 
        setBit = setting[1];
        
		int limitPos=0,bitPos=0;

        // Stored values map to spinner positions 0 to 2, and any other stored value leaves
        // position 0. These positions match the stored value only if page_array lists 20, 50, 100
        // and bit_array lists 128, 192, 320 in that order.
        if (setLimit == 20) {
        	limitPos=0;
        } else if (setLimit == 50) {
        	limitPos=1;
        } else if (setLimit == 100) {
        	limitPos=2;
        }

        if (setBit == 128) {
        	bitPos=0;
        } else if (setBit==192) {
        	bitPos=1;
        } else if (setBit==320) {
        	bitPos=2;
        }
        
        page = (Spinner) findViewById(R.id.page);
	    bit = (Spinner) findViewById(R.id.bit);

	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
	    	R.array.page_array, android.R.layout.simple_spinner_item);
	    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    page.setAdapter(adapter);
	    page.setSelection(limitPos);
	    
	    adapter = ArrayAdapter.createFromResource(this,
		    	R.array.bit_array, android.R.layout.simple_spinner_item);
		    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bit.setAdapter(adapter);
		bit.setSelection(bitPos);
	    
	    ImageButton buttonSave = (ImageButton) findViewById(R.id.saveButton);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With null as the target, the success dialog only finishes this screen and opens
				// no other.
				updateSetting(null);
				
			}
		});
		 
		Button buttonHome = (Button) findViewById(R.id.home);
		buttonHome.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Integer.valueOf parses the spinner text and the result is unboxed for ==. For
	        	// example, stored 20 with 50 selected differs, so the save prompt opens with
	        	// MainSwitch as its target.
	        	if ( (setLimit==(Integer.valueOf(page.getSelectedItem().toString())))&&
	        			(setBit == (Integer.valueOf(bit.getSelectedItem().toString()))) ) {
		           	pindahHalaman(MainSwitch.class);
		        	finish();
	        	} else {
	        		showSaveDialog(MainSwitch.class);
	        	}
	        }
	    });

		Button buttonPlayList = (Button) findViewById(R.id.playlist);
		buttonPlayList.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	if ( (setLimit==(Integer.valueOf(page.getSelectedItem().toString())))&&
	        			(setBit == (Integer.valueOf(bit.getSelectedItem().toString()))) ) {
		           	pindahHalaman(PlayList.class);
		        	finish();
	        	} else {
	        		showSaveDialog(PlayList.class);
	        	}
	        }
	    });
		
		Button buttonLibrary = (Button) findViewById(R.id.library);
		buttonLibrary.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	if ( (setLimit==(Integer.valueOf(page.getSelectedItem().toString())))&&
	        			(setBit == (Integer.valueOf(bit.getSelectedItem().toString()))) ) {
		           	pindahHalaman(Library.class);
		        	finish();
	        	} else {
	        		showSaveDialog(Library.class);
	        	}
	        }
	    });
		
		Button buttonSearch = (Button) findViewById(R.id.search);
		buttonSearch.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	if ( (setLimit==(Integer.valueOf(page.getSelectedItem().toString())))&&
	        			(setBit == (Integer.valueOf(bit.getSelectedItem().toString()))) ) {
		        	pindahHalaman(Search.class);
		        	finish();
	        	} else {
	        		showSaveDialog(Search.class);
	        	}
	        }
	    });

	}

	/* Creates the menu items */
	public void populateMenu(Menu menu) {
		menu.setQwertyMode(true);

		MenuItem mnu1 = menu.add(0, MenuMelOn, 0, "MelOn"); 
		mnu1.setAlphabeticShortcut('m');
		mnu1.setIcon(R.drawable.menu_melon);

		MenuItem mnu2 = menu.add(0, MenuSetting, 1, "Setting");
		mnu2.setAlphabeticShortcut('n');
		mnu2.setIcon(R.drawable.setting_icon);

		MenuItem mnu3 = menu.add(0, MenuAbout, 2, "About");
		mnu3.setAlphabeticShortcut('a');
		mnu3.setIcon(R.drawable.iconmelon);
        
		MenuItem mnu4 = menu.add(0, MenuClose, 3, "Close");
		mnu4.setAlphabeticShortcut('c');
		mnu4.setIcon(R.drawable.menu_close);
	}
	
    /**
     * The ids run from 2 to 5, and the order values 0 to 3 in populateMenu keep MelOn, Setting,
     * About and Close in that order.
     */
    public static final int MenuMelOn = Menu.FIRST + 1;
    public static final int MenuSetting = Menu.FIRST + 2;
    public static final int MenuAbout = Menu.FIRST + 3;
    public static final int MenuClose = Menu.FIRST + 4;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		// Clearing first keeps repeated preparations from adding duplicate items.
		populateMenu(menu);
		return (super.onCreateOptionsMenu(menu));

	}
	
	public boolean applyMenuChoice(MenuItem item) {
	   switch (item.getItemId()) {

	   		case MenuMelOn: menuFunction.doMenuMelon(); 
	   		break;
	   
	   		case MenuSetting: menuFunction.doMenuSetting(); 
	   		break;
	   		
	   		case MenuAbout: menuFunction.doMenuAbout(); 
	   		break;
	   		
	   		case MenuClose: menuFunction.doMenuClose(); 
	   		break;
	   		
	   		default:
	   		// Unknown ids return false, so onOptionsItemSelected passes them to the superclass.
	   		return false;
	   }	   

	   return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   return (applyMenuChoice(item) || super.onOptionsItemSelected(item));
	}	

	@Override
	public void onBackPressed() {
			// If the choices are unchanged Back just finishes; otherwise the prompt gets null, so
			// Yes saves and finishes on success and No simply finishes.
			if ( (setLimit==(Integer.valueOf(page.getSelectedItem().toString())))&&
        			(setBit == (Integer.valueOf(bit.getSelectedItem().toString()))) ) {
				finish();
		     } else {
		    	 showSaveDialog(null);
		     }
	}
	

	/**
	 * array [0] limit
	 * array [1] bit
	 */
	public static int[] getSetting(Activity activity){
		// A fresh adapter is opened and closed inside this method, so callers need no open
		// database; the cursor is registered with the calling activity.
		TodoDbAdapter db = new TodoDbAdapter(activity.getApplicationContext());
		// These are the defaults returned when the query yields no row.
		int[] setting = {20,128};
	    db.open();
	    
		Cursor c = db.getSetting();
		activity.startManagingCursor(c);
		
		// Only the first row is read, with column 0 as the limit and column 1 as the bit rate.
		if (c.moveToFirst()) {
			setting[0]=c.getInt(0);
			setting[1]=c.getInt(1);
		}
		
		db.close();
		return setting;
	}

	/**
	 * updates limit and bit
	 */
	public void updateSetting(final Class<?> cls) {
        db.open();
        
    	// Row 1 is the row updated; the spinner texts are parsed with Integer.valueOf, which
    	// throws on non-numeric text.
    	if (db.updateSetting(1, (Integer.valueOf(page.getSelectedItem().toString())),(Integer.valueOf(bit.getSelectedItem().toString())))) {
			AlertDialog.Builder pesan = new AlertDialog.Builder(Setting.this);
			pesan.setMessage("Save success").setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
						if (cls != null) {
						   	pindahHalaman(cls);
								}
				   			// After a successful save, OK finishes the screen whether or not a
				   			// target was given.
				   			finish();
					}
				});
			 
			alert = pesan.create();
			alert.show();
			
    	} else {
			AlertDialog.Builder pesan = new AlertDialog.Builder(Setting.this);
			pesan.setMessage("Save failed").setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// On failure OK only closes the dialog, so the user stays here with the
					// unsaved choices.
					public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
					}
				});
			 
			alert = pesan.create();
			alert.show();
    		
    	}
        // The database is closed as soon as the dialog is shown; the dialog callbacks do not use
        // it.
        db.close();
	}

	public void showSaveDialog(final Class<?> cls) {
		AlertDialog.Builder pesan = new AlertDialog.Builder(Setting.this);
		pesan.setMessage("Do you want to save your changes ? Yes / No").setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
				    	 // Yes saves, and updateSetting moves to cls only after its success
				    	 // dialog; a failed save keeps the screen open.
				    	 updateSetting(cls);
				    }
				})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
					// No discards the choices and leaves, opening cls first if one was given.
					if (cls != null) {
					   	pindahHalaman(cls);
							finish();
					} else {
						finish();
					}
				}
				});
		 
		alert = pesan.create();
		alert.show();
	}
	
	public void pindahHalaman(Class<?> cls){
			Bundle bundle = new Bundle();
			bundle.putInt("userId", userId);
			bundle.putInt("logStatus", logStatus);
			// Every target receives logClose set to 1 along with the user ids. This method only
			// starts the next screen; every caller finishes this one itself.
			bundle.putInt("logClose", 1);
			
			Intent myIntent = new Intent(Setting.this, cls);
			myIntent.putExtras(bundle);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

	}
	
}
