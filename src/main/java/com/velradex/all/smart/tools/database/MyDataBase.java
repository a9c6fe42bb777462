/*
 * Stores Contact records in one SQLite table through SQLiteOpenHelper, which creates the table on
 * first open and rebuilds it when the version changes. Each public method opens the database into
 * the shared sqlDb field. insertMethod, deleteContact and getAllContacts close it again before
 * returning, while getAll leaves it open for the cursor it returns.
 */
package com.velradex.all.smart.tools.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MyDataBase extends SQLiteOpenHelper{
	
	private SQLiteDatabase sqlDb;
	/**
	 * Row ID from the last insert; SQLiteDatabase.insert gives -1 when the insert fails.
	 */
	private long row_id;
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME ="MySchema";
	public static final String TABLE_NAME="suresh";
	private static final String KEY_ID="_id";
	private static final String RESOURCE="resource";
	private static final String TEXT = "text";
	private static final String TYPE = "type";
	private static final String POSITION="position";
	private static final String FAVOURITE="favourite";

	public MyDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here fixes the indexes 0 to 4 read in getAllContacts; _id as INTEGER
		// PRIMARY KEY takes the SQLite rowid, so rows get a key without one being supplied.
		String CREATE_TABLE="CREATE TABLE "+TABLE_NAME+"( "+KEY_ID+" INTEGER PRIMARY KEY, "+
		                RESOURCE+" INTEGER, "+TEXT+" TEXT, "+POSITION+" INTEGER, "+FAVOURITE+
		                " INTEGER DEFAULT 0)";
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Dropping the table discards every stored row before onCreate builds the table again.
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
		
		onCreate(db);
	}
	
	public void insertMethod(Contact contact){
		
		sqlDb=getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put(RESOURCE, contact.getResource());
		contentValues.put(TEXT, contact.getText());
		contentValues.put(POSITION,contact.getPosition());
		contentValues.put(FAVOURITE, contact.getFavourite());
		
		row_id=sqlDb.insert(TABLE_NAME, null, contentValues);
		
		sqlDb.close();
		
	}
	
	public void deleteContact(int resource) {
		
	    sqlDb = this.getWritableDatabase();
	    // Removes every row whose resource equals the argument, so contacts sharing a resource are
	    // all deleted.
	    sqlDb.delete(TABLE_NAME, RESOURCE + " = ?",
	            new String[] { String.valueOf(resource) });
	    sqlDb.close();
	}
	
	
	public List<Contact> getAllContacts() {
	    List<Contact> contactList = new ArrayList<Contact>();
	    // Select All Query
	    String selectQuery = "SELECT  * FROM " + TABLE_NAME;
	    sqlDb=getWritableDatabase();
	    Cursor cursor = sqlDb.rawQuery(selectQuery, null);

	    // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
	    // returned.
	    if (cursor.moveToFirst()) {
	        do {
	        	Contact contact=new Contact();
	        	contact.setID(Integer.parseInt(cursor.getString(0)));
	        	contact.setResource(cursor.getInt(1));
	        	contact.setText(cursor.getString(2));
	        	contact.setPosition(cursor.getInt(3));
	        	contact.setFavourite(cursor.getInt(4));
	        	
	            contactList.add(contact);
	        } while (cursor.moveToNext());
	    }
	    cursor.close();
	    sqlDb.close();

	    // return contact list
	    return contactList;
	}

	public Cursor getAll() {
		sqlDb=getWritableDatabase();
	    // Select All Query
	    String selectQuery = "SELECT  * FROM " + TABLE_NAME;
	    Cursor cursor = sqlDb.rawQuery(selectQuery, null);
	    
		// The caller closes this cursor; the database stays open so the cursor can still be read.
		return cursor;
	}

}
