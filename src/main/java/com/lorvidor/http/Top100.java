/*
 * Shows one page of the weekly chart as a checkable song list and lets the user download, add to a
 * playlist or play the checked songs. onCreate reads the page size from Setting and the user from
 * the "login" preferences, then starts a MelonTask for the first page. Paging starts a fresh
 * MelonTask with a changed offset. names holds the shown rows and dataSelected holds the checked
 * ones. Every handler that changes dataSelected then shows the three action buttons when it is
 * non-empty and hides them when it is empty. Play writes the checked songs as the new now-playing
 * queue before opening the player.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidor.bean.DataList;
import com.lorvidor.bean.SongAdapter;
import com.lorvidor.bean.SongList;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.bean.SongParcelableMySong;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.DownloadBox;
import com.lorvidor.fermyth.utilities.clickListener;
import com.lorvidor.menu.MenuFunction;
import com.lorvidor.task.MelonTask;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class Top100 extends Activity {


	/**
	 * Options menu ids offset from Menu.FIRST; populateMenu registers each one and applyMenuChoice
	 * matches it.
	 */
	public static final int MenuMelOn = Menu.FIRST+5;
	public static final int MenuSetting = Menu.FIRST+7;
	public static final int MenuClose = Menu.FIRST+8;
	public static final int MenuAbout = Menu.FIRST+9;
	
	/**
	 * Rows of the current page. The same list object goes to each MelonTask and to MenuFunction's
	 * select and deselect calls, and the item click handler indexes it by row position.
	 */
	ArrayList<DataList> names = new ArrayList<DataList>();
	/**
	 * Checked rows in the order they were checked. The first one supplies the song details passed
	 * to the player, and its size decides whether the action buttons show.
	 */
	ArrayList<DataList> dataSelected = new ArrayList<DataList>();
	ArrayList<DataList> playList = new ArrayList<DataList>();
	SongAdapter adapter1;
	EditText user;
	EditText password;
	private TodoDbAdapter dbHelper;
	int totalSize=0;
	/**
	 * Start index of the current page. Only the next and previous buttons change it, in steps of
	 * limit.
	 */
	int offset=0;
	/**
	 * Page size; 20 until onCreate replaces it with the first value from Setting.getSetting.
	 */
	int limit=20;
	int bit=128;
	CheckBox checkRemember;
	boolean selectAll=false;
	SongParcelable dataParcer=new SongParcelable();
	ProgressDialog dialog;
	ImageButton buttonPlay,buttonAdd,buttonDownload;
	AlertDialog alert;
	EditText playListName;
	Button buttonNext,buttonPrev;
	SharedPreferences pref;
	int userId;
	Login login;
	String songId;
	int logStatus;
	boolean downloaded=false;
	ByteArrayBuffer baf = new ByteArrayBuffer(50);
	/**
	 * Parcel of the play queue; it is cleared and refilled on each play click, so it holds only
	 * the songs checked at that moment.
	 */
	SongParcelableMySong dataParcer3=new SongParcelableMySong();
	MenuFunction menuFunction;
	ListView lv;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.songlist_all);
		
		TextView title=(TextView) findViewById(R.id.title_list);
		title.setText("Top 100");
		
		dbHelper = new TodoDbAdapter(this);
		
		// Index 0 is the page size and index 1 the bit value; both override the field defaults.
		int[] setting=Setting.getSetting(this);
		limit=setting[0];
		bit=setting[1];
		
		lv=(ListView)findViewById(R.id.listSong);
		
		//set footer listview
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.btn_nextprev, null, false);
		// The footer holds the paging buttons. Passing false makes it a non-selectable row, so
		// taps on it do not reach the item click handler.
		lv.addFooterView(footerView, null, false);
		
		buttonNext=(Button)findViewById(R.id.next);
		buttonPrev=(Button)findViewById(R.id.prev);
		buttonDownload=(ImageButton)findViewById(R.id.btn_download);
		buttonAdd=(ImageButton)findViewById(R.id.btn_add);
		buttonPlay=(ImageButton)findViewById(R.id.btn_play2);
		
		// Nothing is checked yet, so the actions start hidden.
		buttonDownload.setVisibility(View.INVISIBLE);
		buttonAdd.setVisibility(View.INVISIBLE);
		buttonPlay.setVisibility(View.INVISIBLE);
		
		//get user
		
		pref = getSharedPreferences("login",MODE_PRIVATE);
		// Both default to 0 when nothing is stored. A userId of 0 or less makes the download
		// button ask for a login.
		userId=pref.getInt("userId",0);
		logStatus=pref.getInt("logStatus",0);
		menuFunction=new MenuFunction(this,this,userId,logStatus);
		// The int array copies offset and limit as they are now, so later changes to these fields
		// do not reach this task.
		MelonTask task = new MelonTask(this,this,lv,names,dataSelected,new Button[] {buttonPrev,buttonNext},new int[] {offset,limit});
		// The first page is requested without an offset parameter.
		task.execute("http://203.0.113.10:8000/mapi/chart/weekly/latest?limit="+limit);
		
	
		
		CheckBox checkboxall=(CheckBox)findViewById(R.id.checkbox2);
		checkboxall.setChecked(false);
		checkboxall.setOnClickListener(new OnClickListener(){
			
			
			public void onClick(View v) {
				CheckBox cb=(CheckBox)v;
				Log.i("Melon","name size"+names.size());
				if (cb.getId()==R.id.checkbox2){
					
					// By the time onClick runs, the box has already toggled, so isChecked gives
					// the new state. Unchecked means the user has just cleared select-all.
					if(!cb.isChecked()){
						cb.setChecked(false);
						menuFunction.doMenuDeselectAll(dataSelected,names,lv);
						if(dataSelected.size()==0)
						{
							buttonDownload.setVisibility(View.INVISIBLE);
							buttonAdd.setVisibility(View.INVISIBLE);
							buttonPlay.setVisibility(View.INVISIBLE);
						}
										
					} else {
						cb.setChecked(true);
						menuFunction.doMenuSelectAll(dataSelected,names, lv);
						if(dataSelected.size()>0)
						{
							buttonDownload.setVisibility(View.VISIBLE);
							buttonAdd.setVisibility(View.VISIBLE);
							buttonPlay.setVisibility(View.VISIBLE);
						}
						
					}
				}
				
			}
			
		});
		
		
		
		 
		 lv.setOnItemClickListener(new OnItemClickListener () {

				  public void onItemClick(AdapterView<?> parent, View view, int position,
	                      long id) {
	                  // The same position indexes names below, which relies on the adapter's rows
	                  // being names in the same order.
	                  Object o = parent.getAdapter().getItem(position);
	                  DataList pilihan = (DataList) o; 
	                  RelativeLayout rowLayout;
	                  if(view!=null)
	                  {
							rowLayout=(RelativeLayout)view;
			                CheckBox checkbox=(CheckBox)rowLayout.findViewById(R.id.checkbox1);				

			                // The row checkbox decides the direction of the toggle. Unchecking
			                // removes the song from dataSelected and clears its checkBefore flag
			                // in names, so the flag mirrors the box.
			                if(checkbox.isChecked())
			                {
				                checkbox.setChecked(false);
				                dataSelected.remove(pilihan);
				                names.get(position).setCheckBefore(false);
				         
				                if(dataSelected.size()==0)
								{
									buttonDownload.setVisibility(View.INVISIBLE);
									buttonAdd.setVisibility(View.INVISIBLE);
									buttonPlay.setVisibility(View.INVISIBLE);
									
								}
			                }
			                else
			                {	
			                	checkbox.setChecked(true);

			                	dataSelected.add(pilihan);
			                	names.get(position).setCheckBefore(true);
			                	
			                	if(dataSelected.size()>0)
								{
									buttonDownload.setVisibility(View.VISIBLE);
									buttonAdd.setVisibility(View.VISIBLE);
									buttonPlay.setVisibility(View.VISIBLE);
								}
			                	
			                	Log.i("ADD", "Data Pilihan Added"+pilihan.getSongId()+ dataSelected);
			                	Log.i("Melon","Status Lyric = "+pilihan.getSlfLyricYN());
			                	
			                }
	                  }
			  	 }});


		buttonNext.setOnClickListener(new Button.OnClickListener() {
		
			public void onClick(View v) {
				
		
					// offset moves only when the next page exists. With limit 20 and a total size
					// of 100, going next from offset 80 gives 100, which is not below 100, so
					// offset stays at 80 and no request is sent.
					// task here is the one from onCreate. Its total size bounds forward paging;
					// the task declared below is a new one.
					if(offset+limit< task.getTotalSize()){
						offset=offset+limit;
						MelonTask task = new MelonTask(Top100.this,Top100.this,lv,names,dataSelected,new Button[] {buttonPrev,buttonNext},new int[] {offset,limit});
						task.execute("http://203.0.113.10:8000/mapi/chart/weekly/latest?limit="+limit+"&offset="+offset);
					}
					
			}
		});
		// Hidden at start; the paging buttons are passed to every MelonTask.
		buttonNext.setVisibility(View.GONE);
		
		buttonPrev.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				
				
					// From offset 0 with limit 20 this gives -20, which fails the check, so offset
					// stays at 0 and no request is sent.
					if(offset-limit>=0){
						offset=offset-limit;
						MelonTask task = new MelonTask(Top100.this,Top100.this,lv,names,dataSelected,new Button[] {buttonPrev,buttonNext},new int[] {offset,limit});
						task.execute("http://203.0.113.10:8000/mapi/chart/weekly/latest?limit="+limit+"&offset="+offset);
					}
					
			}
	});
	
		buttonPrev.setVisibility(View.GONE);
		buttonDownload.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
					
					
					// A user who has not logged in gets a prompt. Its OK button opens Login with
					// Top100 as the class to return to.
					if(userId<=0)
					{
						  AlertDialog.Builder pesan = new AlertDialog.Builder(Top100.this);
			              pesan.setMessage("Anda harus login terlebih dahulu")
			                         .setCancelable(false)
			                         .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			                             public void onClick(DialogInterface dialog, int id) {
			                            	  Login login=new Login(Top100.this,Top100.this,Top100.class,0,null);
											  login.show();
			                             }


			                        });
		

			                      AlertDialog alert = pesan.create();
								  alert.show();
						 
					}else
					{
						// For a logged-in user, DownloadBox receives the checked songs and the
						// user id.
						new DownloadBox( dataSelected,Top100.this,Top100.this,userId);
					}
			}
				
	});
		
		
		buttonAdd.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
					menuFunction.doMenuAddToPlaylist(this.getClass(), playList, dataSelected, songId);
					
			}
	});
		
		buttonPlay.setOnClickListener(new Button.OnClickListener() {
					
					public void onClick(View v) {
							// dataSelected.get(0) needs at least one checked song. The button only
							// shows when dataSelected is non-empty, and onResume clears the
							// selection and hides it again.
							Bundle bundle = new Bundle();
							bundle.putInt("userId", userId);
							bundle.putInt("logStatus", logStatus);
							bundle.putInt("pos", 0);
							bundle.putInt("songId", dataSelected.get(0).getSongId());
							bundle.putInt("albumID", dataSelected.get(0).getAlbumId());
							bundle.putInt("playTime", dataSelected.get(0).getPlaytime());
							bundle.putInt("restart",1);
							bundle.putString("songName", dataSelected.get(0).getSongName());
							bundle.putString("albumName", dataSelected.get(0).getAlbumName());
							bundle.putString("artistName", dataSelected.get(0).getArtistName());
							
							// The now-playing table and the parcel are emptied before the new queue
							// is written, so the old queue and the new one never mix.
							dbHelper.open();
							dbHelper.deleteAllPlaying();
							dbHelper.close();
							dataParcer3.clear();
							
							//create db nowPlaying
							for (int i=0;i<dataSelected.size();i++)
							{
								//insert ke now playing dbs
								dbHelper.open();
								// The last argument is the loop index i, which is 0 for the first
								// checked song, the same value as pos in the bundle.
								dbHelper.addPlaying(dataSelected.get(i).getSongId(), dataSelected.get(i).getSongName(), 0,dataSelected.get(i).getArtistName(), 0,"",dataSelected.get(i).getAlbumId(), dataSelected.get(i).getAlbumName(), dataSelected.get(i).getPlaytime(), 1,i);
								dbHelper.close();
								
			                      // Each checked song also goes into the parcel, in check order
			                      // and with its lyric flag.
			                      SongList s=new SongList(dataSelected.get(i).getSongId(),dataSelected.get(i).getSongName(),dataSelected.get(i).getArtistName(),
			                    		  dataSelected.get(i).getAlbumName(),null,dataSelected.get(i).getAlbumId(),dataSelected.get(i).getPlaytime(), dataSelected.get(i).getSlfLyricYN());
			                      dataParcer3.add(s);
							}
							Log.i("Melon","textLyric = "+dataSelected.get(0).getSlfLyricYN());
		                    bundle.putParcelable("dataParcer", dataParcer3);
							

		                   
		                    // The player receives the first song's details in the bundle and the
		                    // whole queue as dataParcer.
		                    Intent myIntent = new Intent(Top100.this, StreamingDummy.class);
						    myIntent.putExtras(bundle);
						    startActivity(myIntent);
					}
			});
		
		 // One clickListener serves all five navigation buttons, and it carries the user id and
		 // log status read above.
		 clickListener cl = new clickListener(getApplicationContext(),Top100.this);
		 cl.setUserLog(userId,logStatus);
		 Button buttonHome=(Button)findViewById(R.id.homeList);
		 buttonHome.setOnClickListener(cl);
		 Button buttonLibrary=(Button)findViewById(R.id.libraryList);
		 buttonLibrary.setOnClickListener(cl);
		 Button buttonPlayList=(Button)findViewById(R.id.playlistList);
		 buttonPlayList.setOnClickListener(cl);
		 Button buttonSetting=(Button)findViewById(R.id.settingList);
		 buttonSetting.setOnClickListener(cl);
		 Button buttonSearch=(Button)findViewById(R.id.searchList);
		 buttonSearch.setOnClickListener(cl);
	
		 
	}
	
	
	/**
	 * Adds four items. Their order values 0, 6, 8 and 7 place them as Melon, Setting, About,
	 * Close.
	 */
	public void populateMenu(Menu menu) {
	
		 menu.setQwertyMode(true);
		
		
		 MenuItem mnu5 = menu.add(0,MenuMelOn,0,"Melon");
		  {
		    mnu5.setAlphabeticShortcut('m');
		    mnu5.setIcon(R.drawable.menu_melon);
		  }
		  MenuItem mnu7 = menu.add(0,MenuSetting,6,"Setting");
		  
		  {
		    mnu7.setAlphabeticShortcut('n');
		    mnu7.setIcon(R.drawable.setting_icon);
		    
		  }
		  
		  

		  MenuItem mnu8 = menu.add(0, MenuClose, 8, "Close");
		  
		  {
		    mnu8.setNumericShortcut('c');
		    mnu8.setIcon(R.drawable.menu_close);
		    
		  }
		  MenuItem mnu9 = menu.add(0, MenuAbout, 7, "About");
		  
		  {
		    mnu9.setNumericShortcut('a');
		    mnu9.setIcon(R.drawable.iconmelon);
		    
		  }

	}
	@Override
	  public boolean onPrepareOptionsMenu(Menu menu) {
	   // The menu is cleared and rebuilt each time it opens, and it stays empty while downloaded
	   // is true.
	   menu.clear();
	   if(!downloaded)
		   populateMenu(menu);
	   return super.onCreateOptionsMenu(menu);
	  }
	  /**
	   * Returns true once a known item has been handled. Any other id gives false, so
	   * onOptionsItemSelected passes it to the superclass.
	   */
	  public boolean applyMenuChoice(MenuItem item) {
	  
	  switch (item.getItemId()) {
	    case MenuMelOn:
	     menuFunction.doMenuMelon();
	      return true;
	    case MenuSetting:
	     menuFunction.doMenuSetting();
	      return true;
	    case MenuAbout:
	     menuFunction.doMenuAbout();
	      return true;
	    case MenuClose:
	      menuFunction.doMenuClose();
	      return true;
	   
	  }

	  return false;
	  }

	  // Called when a menu item is selected.
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	  if (applyMenuChoice(item)) {
	   return true;
	  }

	  return super.onOptionsItemSelected(item);
	  }
	  
	  

	  @Override
	    protected void onResume() {
	        super.onResume();
	       // Returning to this screen clears every check, so the action buttons hide as they did
	       // after onCreate.
	       menuFunction.doMenuDeselectAll(dataSelected,names,lv);
	       if(dataSelected.size()==0)
							{
								buttonDownload.setVisibility(View.INVISIBLE);
								buttonAdd.setVisibility(View.INVISIBLE);
								buttonPlay.setVisibility(View.INVISIBLE);
			
			}
	  }
	  
	 
	    
}
