/*
 * Keeps app notifications in the notify table. insert writes one row, getByID loads a single row
 * by its notifyid, and getAllBy reads rows with the highest id first. Both readers use SELECT *
 * and find each column by name with getColumnIndex.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.Notify;

import java.util.ArrayList;

public class NotifyHandler extends DataBaseHandler{

	public NotifyHandler(Context context) {
		super(context, MyGlobal.end_name + ".db", null, MyGlobal.db_ver);
	}
	/**
	 * Writes one row from the Notify fields and then closes the database; the value returned by
	 * insert is not used.
	 */
	public void insert (Notify notify){
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("notifycontent",  notify.content);
		values.put("notifytype",     notify.type);
		values.put("Time",     		 notify.time);
		values.put("notifyrefname",  notify.refname);
		values.put("notifyrefid",    notify.refid);
		
		db.insert("notify", null, values);
		
		db.close();
		
	}
	
	public synchronized Notify getByID(long _id) {
		
		Notify record = null;

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "";
        selectQuery += "SELECT * FROM notify";
        // The id is embedded as quoted text, so 42 produces WHERE notifyid = '42'.
        selectQuery += " WHERE notifyid = '" + _id + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through first rows
        if (cursor.moveToFirst()) {

            record = new Notify();
            
            // notifyId is copied from the argument rather than read from the row.
            record.notifyId = _id;
            record.content = cursor.getString(cursor.getColumnIndex("notifycontent"));
            record.type = cursor.getInt(cursor.getColumnIndex("notifytype"));
            record.time = cursor.getLong(cursor.getColumnIndex("Time"));
            record.refid = cursor.getString(cursor.getColumnIndex("notifyrefid"));
            record.type = cursor.getInt(cursor.getColumnIndex("notifytype"));            
        }
        
        cursor.close();
        db.close();
        return record;
        
	}
	/**
	 * where and limitoffset are pasted into the SQL as given, so callers pass whole clauses or
	 * empty strings: where "" with limitoffset "LIMIT 10 OFFSET 20" gives SELECT * FROM notify
	 * ORDER BY notifyid DESC LIMIT 10 OFFSET 20, the third page of ten.
	 */
	public ArrayList<Notify> getAllBy(String where, String limitoffset) 
	{

		ArrayList<Notify> recordsList = new ArrayList<Notify>();
        // Select All Query
        String selectQuery = "";
        selectQuery += "SELECT * FROM notify";
        selectQuery += " " + where;
        selectQuery += " ORDER BY notifyid DESC";
        selectQuery += " " + limitoffset;
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // When no row matches, an empty list is returned, never null.
        if (cursor.moveToFirst()) {
            do { 
            	Notify record = new Notify();
                record.notifyId = cursor.getLong(cursor.getColumnIndex("notifyid"));
                record.content = cursor.getString(cursor.getColumnIndex("notifycontent"));
                
                record.type = cursor.getInt(cursor.getColumnIndex("notifytype"));
                record.time = cursor.getLong(cursor.getColumnIndex("Time"));
                record.refid = cursor.getString(cursor.getColumnIndex("notifyrefid"));
                record.type = cursor.getInt(cursor.getColumnIndex("notifytype"));   
                record.refname = cursor.getString(cursor.getColumnIndex("notifyrefname"));
                recordsList.add(record);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
        return recordsList;
         	
	}
	
	public void DeleteAllRecords(){
		
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes every notification row.
		db.delete("notify", null, null);
		
	}
	
	
}
