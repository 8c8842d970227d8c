/*
 * Keeps the user table keyed by userid, holding the name, a numeric type and the token stored in
 * the userregid column. insert checks checkIfExists first and falls back to update for an existing
 * id. That fallback passes false, so usertype is only written when a user is first inserted or
 * when a caller asks update to change it. getByID and getAllBy map rows to User by column name,
 * not by position.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.User;

import java.util.ArrayList;

public class UserHandler extends DataBaseHandler{

    public UserHandler(Context context) {
        super(context, MyGlobal.end_name +".db", null, MyGlobal.db_ver);
    }


    public void insert(User object) {

        // Because the fallback passes updatetype false, inserting a known user again refreshes the
        // name and token but keeps the stored type.
        if (!checkIfExists(object.userID)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userid", object.userID);
            values.put("username", object.name);
            values.put("usertype", object.type);
            values.put("userregid",object.fcmtoken);
            // Inserting Row
            db.insert("user", null, values);
            db.close();
        } else {
            update(object,false);// Already stored: update the existing row instead
        }
    }

    public synchronized void update(User object,Boolean updatetype) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("username", object.name);
        // updatetype is a boxed Boolean, so passing null throws a NullPointerException on
        // unboxing.
        if (updatetype){
            values.put("usertype", object.type);
        }
        values.put("userregid",object.fcmtoken);


        db.update("user", values, "userid = ?", new String[]{object.userID});
        db.close();

    }



    public synchronized User getByID(String userId) {
        User object = null;
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "";
        sql += "SELECT * FROM user";
        sql += " WHERE userid = ?";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
        if (cursor.moveToFirst()) {
            object = new User();
            object.userID = cursor.getString(cursor.getColumnIndex("userid"));
            object.name = cursor.getString(cursor.getColumnIndex("username"));
            object.fcmtoken = cursor.getString(cursor.getColumnIndex("userregid"));
            object.type=cursor.getInt(cursor.getColumnIndex("usertype"));
        }
        cursor.close();
        db.close();
        return object;
    }

    /**
     * where and limitoffset are pasted into the SQL as given, so where must include the WHERE
     * keyword or be "". For example, "WHERE usertype = 1" and "LIMIT 10 OFFSET 20" give "SELECT *
     * FROM user WHERE usertype = 1 ORDER BY username DESC LIMIT 10 OFFSET 20".
     */
    public ArrayList<User> getAllBy(String where, String limitoffset) {
        ArrayList<User> recordsList = new ArrayList<User>();

        String sql = "";
        sql += "SELECT * FROM user";
        sql += " " + where;
        sql += " ORDER BY username DESC";
        sql += " " + limitoffset;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                User object = new User();
                object.userID = cursor.getString(cursor.getColumnIndex("userid"));
                object.name = cursor.getString(cursor.getColumnIndex("username"));
                object.fcmtoken = cursor.getString(cursor.getColumnIndex("userregid"));
                object.type=cursor.getInt(cursor.getColumnIndex("usertype"));
                recordsList.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return recordsList;
    }


    /**
     * True when at least one row has this userid; insert uses it to choose between an insert and
     * an update.
     */
    public synchronized boolean checkIfExists(String userId) {
        boolean recordExists = false;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT userid FROM user WHERE userid = ?", new String[]{String.valueOf(userId)});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                recordExists = true;
            }
        }

        cursor.close();
        db.close();
        return recordExists;
    }

    /**
     * Deleting an id that is not stored changes nothing.
     */
    public void deleteByID(String userID){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("user", "userid = ?", new String[]{userID});
    }
    public void DeleteAllRecords()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Null whereClause and whereArgs delete every user row.
        db.delete("user",null,null);
    }
}
