/*
 * Stores song genre names and content types in a local SQLite database named melon_db, and reads
 * user DRM and MP3 flags from it. The data methods get a handle from OpenDB, which only calls
 * initialize, keep it in the myDB field or a local, run their SQL and then close it.
 * initialisasiDB creates genreref and tbContentType, and the type methods and initGenre need those
 * tables to exist. getGenre fills genreref through initGenre when a lookup throws. getContentType
 * and getGenre turn lookup failures into a return value, while insertType and checkDrmType let SQL
 * errors propagate.
 */
package com.lorvidor.fermyth.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class dbFunct {
	
	/**
	 * Used both as the database name for openOrCreateDatabase in initialize and as the file name
	 * under the fixed path in checkDB.
	 */
	String DB_NAME = "melon_db";
    /**
     * Shared handle that callers of OpenDB overwrite; the readers close it before returning, so it
     * is not kept open between calls.
     */
    SQLiteDatabase myDB = null;
    Context mContext;
	
	public dbFunct(final Context context){
		this.mContext = context;
	}
	
	public SQLiteDatabase OpenDB() {
    	
        return initialize();
    }
	
	/**
	 * Probes for an existing database file by opening it read-only at an absolute path and closing
	 * it at once; returns false if the open throws, for example when the file is absent.
	 */
	public boolean checkDB(){
		
		boolean check = true;
		
		try{
			
		    String myPath = "data/data/com.lorvidor.http/databases/";
		   
	        myDB = SQLiteDatabase.openDatabase(myPath + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
	        
	        myDB.close();
		    
		}
		catch(Exception e){
			
			check = false;
			
		}
		
		return check;
	}
	
	/**
	 * Returns {drm_status, mp3_status} from the first row of tb_user; the 1, 1 defaults are
	 * replaced once that row is read, and an empty table makes getInt throw out of this method.
	 */
	public int[] checkDrmType(int UserID){
		
		int[] hasil = new int[2];
		
		myDB = OpenDB();
		Cursor c = null;
		
			hasil[0] = 1;
			hasil[1] = 1;
		
   		String sql = "SELECT drm_status, mp3_status FROM tb_user";
   		c = myDB.rawQuery(sql, null);
	   		
   		if(c != null)
   		{
   			c.moveToFirst();
   			hasil[0] = c.getInt(0);
   			hasil[1] = c.getInt(1);
   		}
   		myDB.close();
        c.close();
        myDB.close();

		return hasil;
	}
	
	 public SQLiteDatabase initialize() {
	    	
	 	myDB = mContext.openOrCreateDatabase(DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
	 	
	 	return myDB;	 	
	    }


 //INIT Tables	 
	 public void initialisasiDB() {
			 	
		    // Both tables are created with IF NOT EXISTS, so calling this again keeps existing
		    // rows.
		    SQLiteDatabase mydb = OpenDB();
	
		    CreateGenreTable(mydb);
		    CreateContentTypeTable(mydb);
		    
		    mydb.close();
		    
	    }

	    private void CreateGenreTable(SQLiteDatabase mydb)
	    {
	    	// GenreID is the primary key, so seeding a table that already has these IDs throws on
	    	// the first insert.
	    	String sql="CREATE TABLE IF NOT EXISTS genreref "+
    		"(GenreID varchar(11) NOT NULL," + 
	    	    "GenreName varchar(50) NOT NULL," +
	    		"PRIMARY KEY (GenreID))";

	    	mydb.execSQL(sql);
	    	
	    }
	    
	    private void CreateContentTypeTable(SQLiteDatabase mydb)
	    {
	    	// There is no key on SongID, so one song can have several rows; ambilType reads the
	    	// first of them and deleteType removes all of them.
	    	String sql="CREATE TABLE IF NOT EXISTS tbContentType "+
    		"(SongID varchar(11) NOT NULL," + 
	    	    "ContentType varchar(10) NOT NULL)";
	    		

	    	mydb.execSQL(sql);
	    	
	    }
	   	    
	   
	    /**
	     * With no row for id, the cursor has no row to read and getString throws; getGenre catches
	     * that to seed the table and retry.
	     */
	    private String ambilGenre(SQLiteDatabase mydb, String id)
	    {
	    	String sql = "SELECT GenreName FROM genreref WHERE GenreID = ?";
	    	Cursor c = mydb.rawQuery(sql, new String[]{String.valueOf(id)});
	    	String hasil = "";

	    	if(c != null)
	    	{
	    		c.moveToFirst();
	    		hasil = c.getString(0);
	    	}
	         
	    	c.close();

	    	return hasil;
	    }
	    
	   
	    /**
	     * With no matching SongID this returns "". getContentType turns an exception (such as a
	     * missing table) into "" too.
	     */
	    private String ambilType(SQLiteDatabase mydb, String id)
	    {
	    	String sql = "SELECT ContentType FROM tbContentType WHERE SongID = ?";
	    	Cursor c = mydb.rawQuery(sql, new String[]{String.valueOf(id)});
	    	String hasil = "";

	    	if(c != null && c.moveToFirst())
	    	{
	    		hasil = c.getString(0);
	    	}
	         
	    	c.close();

	    	return hasil;
	    }

	    /**
	     * Returns true only when the delete runs without throwing; deleting a SongID that has no
	     * rows still counts as success.
	     */
	    public boolean deleteType(String songID){
	    	
	    	 SQLiteDatabase mydb = OpenDB();
		     String sql = "DELETE FROM tbContentType WHERE SongID = ?";
		     boolean result = false;
		     try{
		    	 
		    	 mydb.execSQL(sql, new Object[]{String.valueOf(songID)});
			     mydb.close(); 
			     result = true;
		    	
		     }
		     catch(Exception e){
		    	
		     }
		     
			return result;
	    }
	 
	    /**
	     * Does not check for an existing row, so call deleteType first to replace a song's type;
	     * SQL errors propagate instead of returning false.
	     */
	    public boolean insertType(String songID, String Type){
	    	
	    	 SQLiteDatabase mydb = OpenDB();
		     String sql = "INSERT INTO tbContentType (SongID, ContentType) VALUES (?, ?)";
		     mydb.execSQL(sql, new Object[]{String.valueOf(songID), String.valueOf(Type)});
		     mydb.close();
	    	
			return true;
	    }

	    public String getContentType(String SongID)
	    {
	    	String hasil = "";
	    	myDB = OpenDB();
	    	try
	    	{
	    		hasil = ambilType(myDB, SongID);
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    	
	    	myDB.close();
	    		
	    	return hasil ;
	    }
	    
	    /**
	     * Trace for an id not in genreref: the first lookup throws and initGenre runs. If the
	     * table was empty, it is filled and the lookup is retried. If rows already existed, the
	     * '10' insert fails on the key and the result is "Genre Name". An id that is still absent
	     * after seeding also ends at "Genre Name".
	     */
	    public String getGenre(String id)
	    {
	    	String hasil = "";
	    	myDB = OpenDB();
	    	try
	    	{
	    		hasil = ambilGenre(myDB, id);
	    	}
	    	catch(Exception e)
	    	{
	    		try
	    		{
	    			initGenre(myDB);
	    	    	hasil = ambilGenre(myDB, id);
	    		}
	    		catch(Exception es)
	    		{
	    			hasil = "Genre Name";
	    		}
	    	}
	    	
	    	myDB.close();
	    		
	    	return hasil ;
	    }
	    
	    public String getDataList(){
	    	
	    	String result = "";

	    	return result ;
	    }
	    
	    
	    /**
	     * data must be a whole parenthesised tuple of quoted literals, such as ('10',
	     * 'Indonesia'), because it is appended to the statement as text.
	     */
	    private void execInsert(String data, SQLiteDatabase mydb)
	    {
	    	String sql = "INSERT INTO genreref (GenreID, GenreName) VALUES " + data;
	    	mydb.execSQL(sql);
	    }
	    
	    /**
	     * Each row is inserted in its own statement with no transaction, so a failure stops at
	     * that row and keeps the rows before it; the catch rethrows the exception to the caller
	     * unchanged.
	     */
	    private void initGenre(SQLiteDatabase mydb) throws Exception
	    {
	    	try
	    	{
	    		execInsert("('10', 'Indonesia')", mydb);
	    		execInsert("('20', 'Barat') ", mydb); 
	    		execInsert("('3010', 'Korea') ", mydb); 
	    		execInsert("('3020', 'Jepang') ", mydb); 
	    		execInsert("('3030', 'Chinese') ", mydb); 
	    		execInsert("('40', 'Religi') ", mydb); 
	    		execInsert("('50', 'Indie') ", mydb); 
	    		execInsert("('60', 'Traditional') ", mydb); 
	    		execInsert("('70', 'Soundtrack') ", mydb); 
	    		execInsert("('80', 'Klasik') ", mydb); 
	    		execInsert("('100010', 'Pop')", mydb); 
	    		execInsert("('100015', 'Dance')", mydb); 
	    		execInsert("('100020', 'Jazz')", mydb); 
	    		execInsert("('100025', 'R&B')", mydb); 
	    		execInsert("('100030', 'Rock')", mydb); 
	    		execInsert("('100035', 'Reggae')", mydb); 
	    		execInsert("('100040', 'Rap&Hiphop')", mydb); 
	    		execInsert("('100045', 'Dangdut')", mydb); 
	    		// GenreName values repeat across IDs, for example Pop under 100010 and 200010;
	    		// only GenreID must be unique.
	    		execInsert("('200010', 'Pop')", mydb); 
	    		execInsert("('200015', 'Dance')", mydb); 
	    		execInsert("('200020', 'Jazz')", mydb); 
	    		execInsert("('200025', 'R&B')", mydb); 
	    		execInsert("('200030', 'Rock')", mydb); 
	    		execInsert("('200035', 'Reggae')", mydb); 
	    		execInsert("('200040', 'Rap&Hiphop')", mydb); 
	    		execInsert("('30', 'MusikAsia')", mydb); 
	    		execInsert("('301010', 'Pop')", mydb); 
	    		execInsert("('301015', 'Dance')", mydb); 
	    		execInsert("('301020', 'Jazz')", mydb); 
	    		execInsert("('301025', 'R&B')", mydb); 
	    		execInsert("('301030', 'Rock')", mydb); 
	    		execInsert("('301035', 'Reggae')", mydb); 
	    		execInsert("('301040', 'Rap&Hiphop')", mydb); 
	    		execInsert("('302010', 'Pop')", mydb); 
	    		execInsert("('302015', 'Dance')", mydb); 
	    		execInsert("('302020', 'Jazz')", mydb); 
	    		execInsert("('302025', 'R&B')", mydb); 
	    		execInsert("('302030', 'Rock')", mydb); 
	    		execInsert("('302035', 'Reggae')", mydb); 
	    		execInsert("('302040', 'Rap&Hiphop')", mydb); 
	    		execInsert("('303010', 'Pop')", mydb); 
	    		execInsert("('303015', 'Dance')", mydb); 
	    		execInsert("('303020', 'Jazz')", mydb); 
	    		execInsert("('303025', 'R&B')", mydb); 
	    		execInsert("('303030', 'Rock')", mydb); 
	    		execInsert("('303035', 'Reggae')", mydb); 
	    		execInsert("('303040', 'Rap&Hiphop')", mydb); 
	    		execInsert("('400010', 'Muslim')", mydb); 
	    		execInsert("('400015', 'Kristen')", mydb); 
	    		execInsert("('400020', 'Budha')", mydb); 
	    		execInsert("('400025', 'Hindu')", mydb); 
	    		execInsert("('500010', 'Pop')", mydb); 
	    		execInsert("('500015', 'Dance')", mydb); 
	    		execInsert("('500020', 'Jazz')", mydb); 
	    		execInsert("('500025', 'R&B')", mydb); 
	    		execInsert("('500030', 'Rock')", mydb); 
	    		execInsert("('500035', 'Reggae')", mydb); 
	    		execInsert("('500040', 'Rap&Hiphop')", mydb); 
	    		execInsert("('600010', 'Keroncong')", mydb); 
	    		execInsert("('600015', 'Melayu')", mydb); 
	    		execInsert("('600020', 'PopBatak')", mydb); 
	    		execInsert("('600025', 'PopJawa')", mydb); 
	    		execInsert("('700010', 'LocalMovie')", mydb); 
	    		execInsert("('700015', 'ForeignMovie')", mydb); 
	    		execInsert("('700020', 'TelevisionSeries')", mydb); 
	    		execInsert("('700025', 'Musical')", mydb); 
	    		execInsert("('800010', 'Klasik')", mydb); 
	    		execInsert("('800015', 'Crossover')", mydb); 
	    		execInsert("('800020', 'Vocal')", mydb); 
	    		execInsert("('302045', 'Soundtrack')", mydb); 
	    		execInsert("('303045', 'Soundtrack')", mydb); 
	    		execInsert("('200045', 'Blues')", mydb); 
	    		execInsert("('200050', 'Country')", mydb); 
	    		execInsert("('200055', 'Alternative')", mydb); 
	    		execInsert("('200060', 'EasyListening')", mydb); 
	    		execInsert("('200065', 'Kids*')", mydb); 
	    		execInsert("('301045', 'Soundtrack')", mydb); 
	    		execInsert("('3040', 'India')", mydb); 
	    	}
	    	catch(Exception e)
	    	{
	    		throw e;
	    	}
	    	
	    	
	    }
	    
	    
}
