/*
 * Stores chat messages in the message table of a database file named MyGlobal.end_name plus ".db",
 * at version MyGlobal.db_ver. insert flattens an MMessage into one content column plus a code, 1
 * for a card and 0 for text, and the readers use that code to put the content back in the right
 * field. The where and limitoffset arguments are appended verbatim, so callers pass complete
 * clauses such as "WHERE roomid = 'r1'" and "LIMIT 20", or empty strings.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity_display.MMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageHandler extends DataBaseHandler implements IdatabaseMethod {
    public MessageHandler(Context context) {
        super(context, MyGlobal.end_name + ".db", null, MyGlobal.db_ver);
    }

    public void insert(MMessage object) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // A non-blank card takes priority over content. For example, card " " trims to empty, so
        // content is stored with code 0.
        if (object.card != null && !object.card.trim().equals("")) {
            values.put(MESSAGECONTENT, object.card);
            values.put(MESSAGECODE, 1);
        } else {
            values.put(MESSAGECONTENT, object.content);
            values.put(MESSAGECODE, 0);
        }
        values.put(USERID, object.userID);
        values.put(TIME, object.Time);
        values.put(ROOMID, object.roomId);
        // The new messageid is assigned by AUTOINCREMENT. The returned row id is not kept.
        db.insert(TABLE_MESSAGE, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Synchronized on this handler. Returns null when no row has this id; since messageid is the
     * primary key, at most one row matches.
     */
    public synchronized MMessage getByID(long messageid) {
        MMessage object = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "";
        sql += "SELECT * FROM " + TABLE_MESSAGE;
        sql += " WHERE " + MESSAGEID + " = '" + String.valueOf(messageid) + "'";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            object = new MMessage();
            object.Time = cursor.getLong(cursor.getColumnIndex(TIME));
            {
                // The code picks which field receives the stored text, and the other field is set
                // to "".
                object.type = cursor.getInt(cursor.getColumnIndex(MESSAGECODE));
                if (object.type == 1) {
                    object.card = cursor.getString(cursor.getColumnIndex(MESSAGECONTENT));
                    object.content = "";
                } else {
                    object.content = cursor.getString(cursor.getColumnIndex(MESSAGECONTENT));
                    object.card = "";
                }
            }
            object.roomId = cursor.getString(cursor.getColumnIndex(ROOMID));
            object.userID = cursor.getString(cursor.getColumnIndex(USERID));
        }
        cursor.close();
        db.close();
        return object;
    }

    @Override
    public List<?> getAllBy(String where, String[] objs, String limitoffset) {
        return null;
    }

    /**
     * Builds, for example, SELECT * FROM message WHERE roomid = 'r1' ORDER BY messageid DESC LIMIT
     * 20. Rows come newest first, and the method returns an empty list when nothing matches.
     */
    public ArrayList<MMessage> getAllBy(String where, String limitoffset) {
        ArrayList<MMessage> recordsList = new ArrayList<MMessage>();
        String sql = "";
        sql += "SELECT * FROM " + TABLE_MESSAGE;
        sql += " " + where;
        sql += " ORDER BY " + MESSAGEID + " DESC";
        sql += " " + limitoffset;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                MMessage object = new MMessage();
                object.Time = cursor.getLong(cursor.getColumnIndex(TIME));
                {
                    object.type = cursor.getInt(cursor.getColumnIndex(MESSAGECODE));
                    if (object.type == 1) {
                        object.card = cursor.getString(cursor.getColumnIndex(MESSAGECONTENT));
                        object.content = "";
                    } else {
                        object.content = cursor.getString(cursor.getColumnIndex(MESSAGECONTENT));
                        object.card = "";
                    }
                }
                object.roomId = cursor.getString(cursor.getColumnIndex(ROOMID));
                object.userID = cursor.getString(cursor.getColumnIndex(USERID));

                recordsList.add(object);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return recordsList;
    }

    /**
     * MAX always yields one row. When no rows match, that value is NULL, which Android's getInt
     * reads as 0, so the method returns 0.
     */
    public synchronized int getMaxIDBy(String where) {
        int max = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT MAX(messageid) FROM message " + where, null);
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            max = c.getInt(0);
        }

        c.close();
        db.close();

        return max;
    }

    /**
     * An empty where string deletes every message.
     */
    public void DeleteAllBy(String where) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "";
        sql += "DELETE  FROM " + TABLE_MESSAGE;
        sql += " " + where;
        db.execSQL(sql);
        db.close(); // Closing database connection
    }

    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause makes delete remove all rows of the table.
        db.delete(TABLE_MESSAGE, null, null);
    }
}
