/*
 * Wraps a prebuilt SQLite file shipped in the app's assets and copies it into the databases
 * directory when no openable copy is there. Callers run createDataBase, then openDataBase, then
 * one query method, then close. The open handle lives in a static field, so every instance shares
 * it. Query results leave in two ways: the list methods clear and refill the shared lists in home,
 * and the single-row methods write static String fields that the calling screen reads right after
 * the call returns.
 */
package com.obroLio.DigitalCameraGlossary;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class glossarydb extends SQLiteOpenHelper { 
	 
	/**
	 * createDataBase replaces this default path with the one the Context reports, and openDataBase
	 * and the copy step both build their paths from it.
	 */
	private static String DB_PATH = "/data/data/com.obroLio.DigitalCameraGlossary/databases/";
	private static String DB_NAME = "Database.db";
	/**
	 * Static, so a close on any instance closes the handle that every other instance uses.
	 */
	private static SQLiteDatabase myDataBase; 
	private final Context myContext;
	/**
	 * Output fields: each single-row query writes its pair here, and the caller must read them
	 * before the next query of that kind overwrites them.
	 */
	public static String byNameTitle,byNameMeaning,favouriteTitle,favouriteMeaning,historyTitle,historyMeaning,searchTitle,searchMeaning,foundTitle;
	public static Cursor c;
	public static String s5;
	private ArrayList<String> recordList;
	
	public glossarydb(Context context) { 

		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}	
	public void createDataBase() throws IOException{ 

		DB_PATH = myContext.getDatabasePath(DB_NAME).getParent() + "/";
		boolean dbExist = checkDataBase(); 

		myDataBase = null; 

		if(dbExist){ 
		} else{ 
			// Opening through the helper creates the databases directory and an empty file, so the
			// copy has somewhere to write; it is closed before the asset is copied over it.
			myDataBase = this.getReadableDatabase();
			myDataBase.close();
			try { 

				copyDataBase(); 

			} catch (IOException e) { 

				// A failed copy becomes an unchecked Error, so callers need not catch it and the
				// app cannot go on without data.
				throw new Error("Error copying database"); 
			} 
		} 

	} 


	private boolean checkDataBase(){ 

		SQLiteDatabase checkDB = null; 
		try{ 
			String myPath = DB_PATH + DB_NAME; 
			// Any SQLiteException, such as a missing file, counts as "no database" and leads to a
			// fresh copy.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE); 
		}catch(SQLiteException e){ 
		}
		if(checkDB != null){ 

			checkDB.close(); 
		}
		return checkDB != null ? true : false; 
	} 


	private void copyDataBase() throws IOException{ 

		InputStream myInput = myContext.getAssets().open(DB_NAME); 

		String outFileName = DB_PATH + DB_NAME; 

		OutputStream myOutput = new FileOutputStream(outFileName); 

		
		byte[] buffer = new byte[1024]; 
		int length; 
		// Copies in 1 KB chunks until read reports end of stream with -1.
		while ((length = myInput.read(buffer))>0){ 
		 myOutput.write(buffer, 0, length); 
		 } 


		myOutput.flush(); 
		myOutput.close(); 
		myInput.close(); 

	} 

	public void openDataBase() throws SQLException{ 
		String myPath = DB_PATH + DB_NAME; 
		// Depends on DB_PATH; if createDataBase has not run in this process, the hard-coded
		// default path is used.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE); 

	} 
		

	@Override 
	public synchronized void close() { 
		// Closes the shared handle first, then whatever the helper itself opened.
		if(myDataBase != null) 
			myDataBase.close(); 
	super.close(); 
	}

	/**
	 * The schema comes from the asset file, so there is nothing to create, and the version stays
	 * at 1.
	 */
	@Override 
	public void onCreate(SQLiteDatabase db) { 
	} 

	@Override 
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
	} 

	public void retrievefortitle()
	{	
		// Rebuilds home.title from every Category in the query's row order; retrievefortext fills
		// home.text the same way from the meaning column.
		home.title.clear();
			
		c = myDataBase.rawQuery("select Category from Question", null);
		c.moveToFirst();

		
		 do {
			 
			home.title.add(c.getString(c.getColumnIndex("Category")));			
				
			 }while (c.moveToNext());
		 
		 c.close();
		 
	}
	
public void retrievefortext()
	
	{	
		home.text.clear();
			
		c = myDataBase.rawQuery("select meaning from Question", null);
		c.moveToFirst();

		
		 do {
			 
			home.text.add(c.getString(c.getColumnIndex("meaning")));
				
			 }while (c.moveToNext());
		 
		 c.close();
		
	}

public void retrieveFavList(){
	
	home.favlist.clear();
    
	// Only rows with favflag 1 are listed; moveToNext starts before the first row, so no matches
	// leave the list empty.
	c = myDataBase.rawQuery("select Category from Question where favflag = 1" , null);
   
   while (c.moveToNext())
   {
   	home.favlist.add(c.getString(c.getColumnIndex("Category")));
   }
   c.close();
   
}
	
public void retrivebyname2(String selectedItem)

{
	// Matches Category exactly; if several rows match, the last one read is the one left in
	// byNameTitle and byNameMeaning.
	c = myDataBase.rawQuery("select Category,meaning from Question where Category=?", new String[] { selectedItem });
	c.moveToFirst();
	
	 do 
	 {
		 byNameTitle=c.getString(c.getColumnIndex("Category"));
		 byNameMeaning=c.getString(c.getColumnIndex("meaning"));
		
	}while (c.moveToNext());
	
	 c.close();
}

public void retrivefev(String selectedItem)
	
	{
		// Sets favouriteTitle and favouriteMeaning, which fevorite2.retrivetext returns; with
		// duplicate titles the last row wins.
		c = myDataBase.rawQuery("select Category,meaning from Question where Category=?", new String[] { selectedItem });
		c.moveToFirst();
		
		 do 
		 {
			 favouriteTitle=c.getString(c.getColumnIndex("Category"));
			 favouriteMeaning=c.getString(c.getColumnIndex("meaning"));
			
		}while (c.moveToNext());
		
		 c.close();
	}

public void retrivesearchtitle(String selectedItem) 
{
	home.searchtitle.clear();

	// The key is wrapped in % for a substring match, so "lens" finds "Zoom lens"; % or _ typed in
	// the key act as wildcards too.
	c = myDataBase.rawQuery("select Category,meaning from Question where Category like ?", new String[] { "%"+selectedItem+"%" });

	if(c.getCount() != 0)
	{
		c.moveToFirst();

		do 
		{
			foundTitle=c.getString(c.getColumnIndex("Category"));
			home.searchtitle.add(foundTitle);
		}while (c.moveToNext());
	}
	else
	{
	
	}
	c.close();   
	
}


public void retrivesearch(String selectedItem)
{
// Exact match that fills searchTitle and searchMeaning, last row winning.
c = myDataBase.rawQuery("select Category,meaning from Question where Category=?", new String[] { selectedItem });
c.moveToFirst();

 do 
 {
	 searchTitle=c.getString(c.getColumnIndex("Category"));
	 searchMeaning=c.getString(c.getColumnIndex("meaning"));
	
}while (c.moveToNext());

 c.close();   
}

public void retriveforhistory(String selectedItem)
{
	
	// Exact match that fills historyTitle and historyMeaning for the history1 screen.
	c = myDataBase.rawQuery("select Category,meaning from Question where Category=?", new String[] { selectedItem });
	c.moveToFirst();

	 do 
	 {
		 historyTitle=c.getString(c.getColumnIndex("Category"));
		 historyMeaning=c.getString(c.getColumnIndex("meaning"));
		
	}while (c.moveToNext());

	 c.close();   
	
	
}

public void retrivesearchcontent(String serachKey)

{  
	
	home.searchcontent.clear();
	home.searchtitle.clear();
	
	// Searches the meaning text and fills home.searchtitle and home.searchcontent in step, so
	// index i of one list belongs with index i of the other.
	c = myDataBase.rawQuery("select Category,meaning from Question where meaning like ?", new String[] { "%"+serachKey+"%" });
	
	if(c.getCount() != 0)
	{
		c.moveToFirst();

		 do 
		 {
			 
			home.searchtitle.add(c.getString(c.getColumnIndex("Category")));
			home.searchcontent.add(c.getString(c.getColumnIndex("meaning")));
			
			
		 }while (c.moveToNext());
	}
	else
	{
	}
	
	 c.close();   
	
}

public void setFavFlag(String Category , int flag)
{
	System.out.println("update in glossary db = " + Category);
	
	// Both values are bound as parameters; retrieveFavList lists only rows set to 1, so any other
	// flag takes the term off the favourites list.
	myDataBase.execSQL("update Question set favflag = ? where Category = ?", new Object[] { flag, Category });
}

}
