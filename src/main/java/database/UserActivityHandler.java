/*
 * Records user actions as rows in the Activities table and reads them back as UserActivity
 * objects. add and update both stamp a row with a text Date from Date.toGMTString and a Time in
 * whole seconds since the epoch. add returns the new row id from insert, which getByID accepts.
 * update overwrites every field of the row matched by ActivityID. deletebyEmptyActivity removes
 * rows whose String_Related holds the literal text "empty".
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.UserActivity;

import java.util.ArrayList;
import java.util.Date;

public class UserActivityHandler extends DataBaseHandler implements IdatabaseMethod {

    public UserActivityHandler(Context context) {
        super(context, MyGlobal.end_name + ".db", null, MyGlobal.db_ver);
    }

    public synchronized long add(UserActivity object) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ActivityType", object.Type);
        values.put("ItemId_Related", object.ItemId_Related);
        values.put("Number_Related", object.Number_Related);
        values.put("String_Related", object.String_Related);
        values.put("Date", new Date().toGMTString());
        // Integer division drops the milliseconds, so for example 12345 ms is stored as 12.
        values.put("Time", System.currentTimeMillis()/1000);
        // Inserting Row
        long id=db.insert("Activities", null, values);
        db.close();
        return id;
    }

    public synchronized void update(UserActivity object) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ActivityType", object.Type);
        values.put("ItemId_Related", object.ItemId_Related);
        values.put("Number_Related", object.Number_Related);
        values.put("String_Related", object.String_Related);
        // The stamps are taken again here, so Date and Time reflect the last change rather than
        // the first insert.
        values.put("Date", new Date().toGMTString());
        values.put("Time", System.currentTimeMillis()/1000);
        // updating row
        db.update("Activities", values, "ActivityID=?",
                new String[]{object.ActivityID+""}
        );
        db.close();
    }

    @Override
    public synchronized ArrayList<UserActivity> getAllBy(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<UserActivity> list = new ArrayList<UserActivity>();

        SQLiteDatabase db = this.getReadableDatabase();
        // The projection order fixes the indexes 0 to 6 used below.
        Cursor cursor=db.query("Activities",new String[]{"ItemId_Related","Number_Related","String_Related",
                        "Date","Time","ActivityType","ActivityID"}, selection, selectionArgs, null , null,
                orderBy);

        if (cursor.moveToFirst()) {
            do { 	UserActivity object=new UserActivity();
                object.ItemId_Related= cursor.getString(0);
                object.Number_Related= cursor.getInt(1);
                object.String_Related= cursor.getString(2);
                object.Date= cursor.getString(3);
                object.Time= cursor.getInt(4);
                object.Type= cursor.getInt(5);
                object.ActivityID= cursor.getInt(6);
                list.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns null when no row has this ActivityID; otherwise only the first matching row is
     * mapped.
     */
    public synchronized UserActivity getByID(long ID) {
        UserActivity object=null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor=db.query("Activities",new String[]{"ItemId_Related","Number_Related","String_Related",
                "Date","Time","ActivityType","ActivityID"}, "ActivityID=?", new String[]{ID+""}, null , null,
                null);

        if (cursor.moveToFirst()) {
            object = new UserActivity();
            object.ItemId_Related= cursor.getString(0);
            object.Number_Related= cursor.getInt(1);
            object.String_Related= cursor.getString(2);
            object.Date= cursor.getString(3);
            object.Time= cursor.getInt(4);
            object.Type= cursor.getInt(5);
            object.ActivityID= cursor.getInt(6);
        }
        cursor.close();
        db.close();
        return object;
    }



    @Override
    public void DeleteAllRecords()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Activities",null,null);
    }
    public synchronized void deletebyEmptyActivity()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only an exact "empty" text matches; rows with a NULL String_Related are kept because
        // NULL never equals a bound value in SQL.
        db.delete("Activities","String_Related = ? ",new String[]{"empty"});
        db.close();

    }

}
