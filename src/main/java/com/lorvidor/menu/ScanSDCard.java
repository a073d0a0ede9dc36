/*
 * Scans the download/melon folder on external storage and registers the songs it finds in the
 * local song database. `startScan` runs `CheckSDTask`, which shows a progress dialog on the UI
 * thread. In the background it calls `checkSDCard`. Files named with a numeric prefix before "-"
 * are only collected there, then looked up one by one through `getSongDetailMapi` and stored.
 * Other .mp3 and .dcf files are inserted directly by `checkSDCard`. `checkSDCard` fills the shared
 * `songIdDb` and `contentType` arrays, which must be read by the same index, and the task finally
 * opens `MySong`.
 */
package com.lorvidor.menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lorvidor.bean.DataList;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.http.MySong;
import com.lorvidor.http.Splash;
import com.lorvidor.task.InternetChecking;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScanSDCard {
	Context context;
	Activity activity;
	InternetChecking checkInternet;
	TodoDbAdapter dbHelper;
	/**
	 * Parallel with contentType: entry i is the numeric id parsed from a file name prefix, and
	 * contentType[i] is that file's extension including the dot.
	 */
	int[] songIdDb;
	String[] contentType;
	
	public ScanSDCard(Context c, Activity a)
	{
		context = c;
		activity = a;
		checkInternet = new InternetChecking(activity);
		dbHelper = new TodoDbAdapter(context);
	}
	
	public void startScan()
	{
		//=======scan sdcard lalu ambil data lagu (di background task)
		getSongDetail();
	}
	
	/**
	 * Reads "<namaFile>.dcf" until the first line containing "userId=". It cuts from the first "?"
	 * up to the next "&" and returns what follows the first "=". For example, "a?userId=42&k=v"
	 * gives "?userId=42" and then "42". Any exception returns "", including running past the last
	 * line, where readLine gives null.
	 */
	private String getUserIdFromFile(String namaFile)
	{
		String PATH = Environment.getExternalStorageDirectory()+"/download/melon/";
		try {
			File insd = new File(PATH+namaFile+".dcf");	
			FileInputStream instream = new FileInputStream(insd);
			String userId = "";
			if(instream!=null)
			{
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = "";
				while(true)
				{
					line = buffreader.readLine();
					if(line.contains("userId="))
					{
						int awal = line.indexOf("?");
						int akhir = line.indexOf("&", awal);
						String temp = line.substring(awal,akhir);
						userId = temp.split("=")[1];
						break;
					}
				}				
			}
			instream.close();
			return userId;
		} 
		catch(Exception e)
		{
			System.out.println(e.toString());
			return "";
		}
	}
	
	/**
	 * Reads header lines until the "contentArtist:" line and keeps the last value seen for each
	 * key. It then inserts a song under a clock-based id, storing the file name in the genre slot.
	 * If playingTime or userId is not an integer, parseInt throws and nothing is inserted.
	 */
	private void getDetailFromFile(String namaFile)
	{
		String PATH = Environment.getExternalStorageDirectory()+"/download/melon/";
		try {
			File insd = new File(PATH+namaFile);			
			FileInputStream instream = new FileInputStream(insd);
			String userId = "", songName="",albumName="",playingTime="",artistName="";
			if(instream!=null)
			{
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = "";
				// baca sampai baris contentArtist
				do
				{
					line = buffreader.readLine();
					if(line.contains("userId="))
					{
						int awal = line.indexOf("?");
						int akhir = line.indexOf("&", awal);
						String temp = line.substring(awal,akhir);
						userId = temp.split("=")[1];
						Log.d("Melon", "Read from file userId = "+userId);
					}
					else if(line.contains("Content-Name:"))
					{
						// split(":")[1] keeps only the text between the first and second colon, so
						// "Content-Name: A:B" yields " A".
						songName = line.split(":")[1];
						Log.d("Melon", "Read from file songName = "+songName);
					}
					else if(line.contains("contentAlbum:"))
					{
						albumName = line.split(":")[1];
						Log.d("Melon", "Read from file albumName = "+albumName);
					}
					else if(line.contains("contentPlayingTime:"))
					{
						playingTime = line.split(":")[1];
						Log.d("Melon", "Read from file playingTime = "+playingTime);
					}
					else if(line.contains("contentArtist:"))
					{
						artistName = line.split(":")[1];
						Log.d("Melon", "Read from file artistName = "+artistName);
					}
				} while(!line.contains("contentArtist:"));
			}
			// The int cast keeps the low 32 bits of the millisecond clock, so the id can be
			// negative. insertSong rejects it if the id or the song name already exists.
			int songId = (int) System.currentTimeMillis();
			insertSong(songId, songName,0, artistName, 0,namaFile,0, albumName, Integer.parseInt(playingTime), 1,"N",Integer.parseInt(userId));
			new dbFunct(context).insertType(Integer.toString(songId), ".dcf");
			instream.close();
		} 
		catch(Exception e)
		{
			Log.e("Melon", "Read from File error : "+e.toString());
		}
	}
	
	/**
	 * Returns the numeric ids of files named "<number>-...", or null when the folder is missing or
	 * unlistable, when no such file exists, or on an unexpected exception. Every other .mp3 or
	 * .dcf file is written to the database here as a side effect.
	 */
	public int[] checkSDCard()
	{
		int[] songList=null;
		try {
			File path = new File(Environment.getExternalStorageDirectory()+"/download/melon");
			
			if(path.exists())
			{
				File[] files = path.listFiles();
				if(files!=null)
				{
					List<Integer> songIds = new ArrayList<Integer>();
					List<String> contentTypes = new ArrayList<String>();
					
					for(int i=0;i<files.length;i++)
					{
						// Directories and a file named "lyrics" are ignored.
						if(files[i].isFile() && !files[i].getName().equalsIgnoreCase("lyrics"))
						{
							String fileName = files[i].getName();
							if(fileName.contains("-"))
							{
								try
								{
									String[] temp = fileName.split("-");
									// "123-Title.dcf" gives id 123 and type ".dcf". A prefix like
									// "1.5" passes isNumeric but makes parseInt throw
									// NumberFormatException, so that file is logged and skipped.
									if(isNumeric(temp[0]))
									{
										Log.d("Melon", "File from melon download/melon/"+fileName);
										songIds.add(Integer.parseInt(temp[0]));
										contentTypes.add(fileName.substring(fileName.lastIndexOf("."), fileName.length()));										
									}
									else
									{
										Log.d("Melon", "File from outer download/melon/"+fileName);
										if(fileName.toLowerCase().endsWith(".mp3"))
										{
											int songId = (int) System.currentTimeMillis();
											int duration = getDurationOfSong(context, files[i]);
											// getDurationOfSong reports milliseconds, so 215000
											// becomes 215 seconds. A duration of 0 or less is
											// stored unchanged.
											if(duration>0)
											{
												duration = duration/1000;
											}
											// The title is the file name without its extension.
											// Artist and album become "Unknown", lyrics "N" and
											// user 0.
											insertSong(songId, fileName.substring(0, fileName.lastIndexOf(".")),0, "Unknown", 0,"Unknown",0, "Unknown", duration, 1,"N",0);
											new dbFunct(context).insertType(Integer.toString(songId), ".mp3");
										}
										else if(fileName.toLowerCase().endsWith(".dcf"))
										{
											getDetailFromFile(fileName);
										}
									}
								}
								catch(ArrayIndexOutOfBoundsException e)
								{
									Log.e("Melon", "ScanSD exception : "+e.toString());
									songList = null;
								}
								catch(NumberFormatException e)
								{
									Log.e("Melon", "ScanSD exception : "+e.toString());
									songList = null;
								}
							}
							else
							//file dari luar melon (mp3 atau dcf)
							{
								Log.d("Melon", "File from outer download/melon/"+fileName);
								if(fileName.toLowerCase().endsWith(".mp3"))
								{
									int songId = (int) System.currentTimeMillis();
									int duration = getDurationOfSong(context, files[i]);
									if(duration>0)
									{
										duration = duration/1000;
									}
									insertSong(songId, fileName.substring(0, fileName.lastIndexOf(".")),0, "Unknown", 0,"Unknown",0, "Unknown", duration, 1,"N",0);
									new dbFunct(context).insertType(Integer.toString(songId), ".mp3");
								}
								else if(fileName.toLowerCase().endsWith(".dcf"))
								{
									getDetailFromFile(fileName);
								}
							}
						}
					}
					// Ids and types are appended together, so both lists always have the same
					// length and index i pairs them.
					if(songIds.size()>0 && contentTypes.size()>0)
					{
						songList = new int[songIds.size()];
						for(int i=0;i<songIds.size();i++)
					    {
							songList[i] = songIds.get(i);
							Log.d("Melon", "Song ID on SD Card : "+String.valueOf(songIds.get(i)));
					    }				
						// contentType is replaced only here. When nothing is found, the method
						// returns null and doInBackground never indexes it.
						contentType = contentTypes.toArray(new String[0]);
					}
					else
					{
						return songList;
					}
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		} 
		catch(Exception e)
		{
			Log.e("Melon", "SDCard 1st exception : "+e.toString());
			return null;
		}
		return songList;
	}
	
	public void getSongDetail()
	{
		CheckSDTask task = new CheckSDTask();
		task.execute();		
	}
	
	/**
	 * Returns the string "true" or "false". It needs connectivity and an authentication reply
	 * other than "false". It then reads the whole response, joined without line breaks, as one
	 * JSON object. A missing key makes getString or getInt throw, which gives "false".
	 */
	public String getSongDetailMapi(int songId, String contentType)
	{
		if(checkInternet.isInternetOn())
		{
			try {
				String authResponse = Splash.conn.httpMelonAuthenticate();
				if(!authResponse.equalsIgnoreCase("false"))
				{							
					InputStream ins = Splash.conn.httpMelonGet("http://203.0.113.10:8000/mapi/songs/" + songId);
					if(ins!=null)
					{
						BufferedReader buffer = new BufferedReader(new InputStreamReader(ins));
						String s, response = "";
						try{
							while ((s = buffer.readLine()) != null) {
								response+=s;
							}
						}catch(IOException e){
							Log.e("Melon Error", ""+e.toString());
						}
						Log.i("Melon", "Response = "+response);
						try {
							JSONObject jsr = new JSONObject(response);
							
							DataList dl = new DataList();
							dl.setSongName(jsr.getString("songName"));
							dl.setArtistId(jsr.getInt("artistId"));
							dl.setArtistName(jsr.getString("artistName"));
							dl.setGenreId(jsr.getInt("genreId"));
							dl.setAlbumId(jsr.getInt("albumId"));
							dl.setAlbumName(jsr.getString("albumName"));
							dl.setPlaytime(jsr.getInt("playtime"));
							dl.setSlfLyricYN(jsr.getString("slfLyricYN"));
							String idUser = "0";
							// For .dcf content the user id comes from the local file
							// "<songId>-<songName>.dcf". If that read fails it returns "",
							// parseInt throws, and the song is not inserted.
							if(contentType.equalsIgnoreCase(".dcf"))
							{
								idUser = getUserIdFromFile(Integer.toString(songId)+"-"+jsr.getString("songName"));
								Log.i("Melon", "ID User dcf : "+idUser);
							}
							insertSong(songId, dl.getSongName(), dl.getArtistId(), dl.getArtistName(),dl.getGenreId(),"", dl.getAlbumId(), dl.getAlbumName(), dl.getPlaytime(), 1,dl.getSlfLyricYN(),Integer.parseInt(idUser));
							new dbFunct(context).insertType(Integer.toString(songId), contentType);
							Log.i("Melon", "Song "+dl.getSongName()+contentType+" added");
							return "true";
						} 
						catch (Exception e) 
						{
							Log.i("Melon", ""+e.toString());
							return "false";
						}						
					}
					else
					{
						Toast.makeText(context, "Error retreiving song detail", Toast.LENGTH_SHORT).show();
						return "false";
					}
				}
				else
				{
					return "false";
				}
			}
			catch (Exception e) {
				return "false";
			}
		}
		else
		{
			return "false";
		}
	}
	
	/**
	 * The dialog is created with the outer context when the task object is built. It is shown
	 * before the background work and dismissed afterwards.
	 */
	private class CheckSDTask extends AsyncTask<String, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(context);
					
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Checking SDCard...");
			dialog.show();
		}
		
		@Override
		protected String doInBackground(final String... args) {
			String result = "false";
			songIdDb = checkSDCard();
			if(songIdDb!=null)
			{
				for(int i = 0; i< songIdDb.length; i++)
				{
					// result is overwritten on each pass, so only the last song decides the
					// outcome. For ids {5, 9}, if 5 succeeds and 9 fails, onPostExecute gets
					// "false".
					result = getSongDetailMapi(songIdDb[i], contentType[i]);
					Log.i("Melon", "Getting song data :"+songIdDb[i]);
				}
			}
			else
			{
				// A null from checkSDCard, meaning nothing numbered was found or the folder was
				// unreadable, is reported as success.
				return "true";
			}
			return result;
		}

		@Override
		protected void onPostExecute(final String entity) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			
			// Both the "true" branch and the fallback branch open MySong with logClose=1 and type
			// "all"; they differ only in the toast text.
			if(entity.equals("true"))
			{
				Toast.makeText(context, "Finish scanning complete", Toast.LENGTH_LONG).show();
				Bundle bundle = new Bundle();
				bundle.putInt("logClose",1);
				bundle.putString("type","all");
				
				//intent ke song list
				Intent myIntent = new Intent(context, MySong.class);
				myIntent.putExtras(bundle);
				activity.startActivityForResult(myIntent, 0);
				// When the caller is itself MySong, it finishes so that the new instance replaces
				// it.
				if(activity.getClass().equals(MySong.class))
				{
					activity.finish();
				}
			}
			else if (entity.equals("Finish scanning data notfound")){
				Toast.makeText(context, "Scanning complete. No song found.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(context, "Finish scanning", Toast.LENGTH_LONG).show();
				Bundle bundle = new Bundle();
				bundle.putInt("logClose",1);
				bundle.putString("type","all");
				
				//intent ke song list
				Intent myIntent = new Intent(context, MySong.class);
				myIntent.putExtras(bundle);
				activity.startActivityForResult(myIntent, 0);
				if(activity.getClass().equals(MySong.class))
				{
					activity.finish();
				}
			}
		}
	}
	
	public boolean isNumeric(String str)
	{
	  // matches() requires the whole string to fit. For example, "42" and "-3" pass and "track"
	  // fails.
	  return str.matches("-?\\d+(.\\d+)?");  //match a number with optional '-' and decimal.
	}
	
	/**
	 * Opens the database and walks every stored song. It skips the insert when column 0 equals
	 * songId or column 1 equals songName. Either match counts as a duplicate, so two different
	 * songs with the same title keep only the first. The database is closed again before
	 * returning.
	 */
	public void insertSong(int songId, String songName, int artistId, String artistName, int genreId, String genre, int albumId, String albumName, int playTime, int downloadStatus, String textLyric, int userId)
	{
		boolean insertSong = true;
		dbHelper.open();
		Cursor ceksongID = dbHelper.fetchAllSong();
		 if (ceksongID.moveToFirst()) {
		    do {
		        if(songId == ceksongID.getInt(0) || songName.equals(ceksongID.getString(1))){
		        	insertSong=false;
		        	Log.i("Melon2", "Song "+songName+" is exist");
		        }
		    } while (ceksongID.moveToNext());
		 }
		if(insertSong){
			dbHelper.addSong(songId, songName, artistId, artistName, genreId, genre, albumId, albumName, playTime, downloadStatus, textLyric, userId);
		}
		dbHelper.close();	
	}
	
	/**
	 * Returns the length in milliseconds, or 0 if the file cannot be opened or prepared. The
	 * player is always released and the file closed.
	 */
	public static int getDurationOfSong (Context ctx, File soundFile)
	{
	    int millis = 0;
	    MediaPlayer mp = new MediaPlayer();
	    FileInputStream fis = null;
	    try 
	    {
	        fis = new FileInputStream(soundFile);
	        FileDescriptor fd = fis.getFD();
	        mp.setDataSource(fd);
	        mp.prepare();

	        // getDuration is only valid after prepare succeeds. MediaPlayer returns -1 when the
	        // length is unknown, and that value is passed back unchanged.
	        millis = mp.getDuration();          
	    } 
	    catch(Exception e)
	    {
	    	return 0;
	    }
	    finally 
	    {
	    	mp.release();
	    	try { if (fis != null) fis.close(); } catch (IOException e) { }
	    }

	    return millis;
	} 
}
