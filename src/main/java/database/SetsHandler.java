/*
 * Stores and reads flashcard set rows in the "Sets" table, turning each row into a Set entity and
 * back. add works as an upsert: it asks checkIdExist whether the id is present, then either
 * inserts a full row with fresh counters or hands the set to update. The read methods build Set
 * objects from query cursors by column position, so each projection's column order must match the
 * cursor indexes used under it. Most methods are synchronized on the handler instance and open
 * their own database handle for each call.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.Set;

import java.util.ArrayList;

public class SetsHandler extends DataBaseHandler implements IdatabaseMethod {

    /**
     * Each handler shown passes the same file name and version, so they all reach one database
     * file through DataBaseHandler.
     */
    public SetsHandler(Context context) {
        super(context, MyGlobal.end_name + ".db", null, MyGlobal.db_ver);
    }

    public synchronized void add(Set set) {

        // ItemID is a string here; if it is not numeric or does not fit in an int, parseInt throws
        // and the set is neither inserted nor updated.
        if (!checkIdExist(Integer.parseInt(set.ItemID))) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("SetsID", Integer.parseInt(set.ItemID));
            values.put("SetsCreatedBy", set.getCreated_by());
            values.put("SetsTermsCount", set.getTerm_count());
            values.put("SetTitle", set.getItemName());
            values.put("SetsUrl", set.getUrl());
            values.put("SetsDescription", set.ItemDescription);
            values.put("SetsHasImage", set.getHas_images());
            values.put("SetsLangTerms", set.getLang_terms());
            values.put("SetLangDefinitions", set.getLang_definitions());
            // A new row always starts with zero mastered terms and a BookmarkTime of 0, whatever
            // the entity holds; later calls to update write the entity's values instead.
            values.put("SetNumMastered", 0);
            values.put("PackID", set.PackID);
            values.put("Mark", set.mark);
            values.put("BookmarkTime", 0);
            values.put("SetKeyword", set.getKeyword());
            values.put("source", set.source);
            // CreateDate is stored in whole seconds, so 12,345 ms becomes 12.
            values.put("CreateDate", System.currentTimeMillis() / 1000);

            db.insert("Sets", null, values);
            db.close();

        } else {
            // The update path never writes SetKeyword, source or CreateDate, so those keep the
            // values from the first insert.
            update(set);
        }

    }

    public synchronized void update(Set set) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("SetsCreatedBy", set.getCreated_by());
        values.put("SetsTermsCount", set.getTerm_count());
        values.put("SetTitle", set.getItemName());
        values.put("SetsUrl", set.getUrl());
        values.put("SetsDescription", set.ItemDescription);
        values.put("SetsHasImage", set.getHas_images());
        values.put("SetsLangTerms", set.getLang_terms());
        values.put("SetLangDefinitions", set.getLang_definitions());
        values.put("SetNumMastered", set.getNum_mastered());
        values.put("PackID", set.PackID);
        values.put("Mark", set.mark);
        // BookmarkTime is set to the current time in seconds on every update, including updates
        // reached through add.
        values.put("BookmarkTime", System.currentTimeMillis() / 1000);

        // If no row has this id, no row matches and nothing is written.
        db.update("Sets", values, "SetsID = ?", new String[]{set.ItemID});
        db.close();
    }

    @Override
    public synchronized ArrayList<Set> getAllBy(String selection, String[] args, String order) {
        ArrayList<Set> list = new ArrayList<Set>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Sets", new String[]{"SetsCreatedBy",
                "SetsID", "SetsTermsCount", "SetTitle", "SetsUrl", "SetsDescription",
                "SetsHasImage", "SetsLangTerms", "SetLangDefinitions", "Mark", "PackID", "SetNumMastered", "BookmarkTime", "source"}, selection, args, null, null,
                order);
        if (cursor.moveToFirst()) {
            do {
                Set mset = new Set();

                mset.setCreated_by(cursor.getString(0));
                mset.ItemID = cursor.getInt(1) + "";
                mset.setTerm_count(cursor.getInt(2));
                mset.ItemName = cursor.getString(3);
                mset.setUrl(cursor.getString(4));
                mset.ItemDescription = cursor.getString(5);
                // has-image is true only when the stored value reads back as the text "1"; any
                // other value, including null, gives false.
                mset.setHas_images("1".equals(cursor.getString(6)));
                mset.setLang_terms(cursor.getString(7));
                mset.setLang_definitions(cursor.getString(8));
                mset.mark = cursor.getInt(9);
                mset.PackID = cursor.getString(10);
                mset.setNum_mastered(cursor.getInt(11));
                // Only this method selects BookmarkTime, so sets from getByID keep the entity's
                // default bookmarkTime.
                mset.bookmarkTime = cursor.getInt(12);
                mset.source = cursor.getString(13);
                // getByID does not set type, so only sets read here carry type 1.
                mset.type = 1;

                list.add(mset);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Counts matching rows by fetching only SetsID; order is passed to the query but does not
     * change the count.
     */
    public synchronized int countAllBy(String selection, String[] args, String order) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Sets", new String[]{"SetsID"}, selection, args, null, null,
                order);
        int lenght = 0;

        if (cursor != null)
            lenght = cursor.getCount();
        cursor.close();
        db.close();
        return lenght;
    }

    /**
     * True when at least one row has this id.
     */
    public synchronized boolean checkIdExist(int ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM Sets WHERE SetsID= ?",
                new String[]{ID + ""});
        boolean check = false;
        if (c != null && c.getCount() != 0) {
            check = true;
        }
        c.close();
        db.close();
        return check;
    }

    public synchronized void delete(int setsID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Sets", "SetsID = ?", new String[]{setsID + ""});
        db.close();
    }

    /**
     * Returns null when no row has this id.
     */
    public synchronized Set getByID(long ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Set mset = null;
        Cursor cursor = db.query("Sets", new String[]{"SetsCreatedBy",
                        "SetsID", "SetsTermsCount", "SetTitle", "SetsUrl",
                        "SetsDescription", "SetsHasImage", "SetsLangTerms",
                        "SetLangDefinitions", "Mark", "PackID", "SetNumMastered", "source"}, "SetsID=?",
                new String[]{ID + ""}, null, null, null);

        if (cursor.moveToFirst()) {
            mset = new Set();

            mset.setCreated_by(cursor.getString(0));
            mset.ItemID = cursor.getInt(1) + "";
            mset.setTerm_count(cursor.getInt(2));
            mset.ItemName = cursor.getString(3);
            mset.setUrl(cursor.getString(4));
            mset.ItemDescription = cursor.getString(5);
            mset.setHas_images("1".equals(cursor.getString(6)));
            mset.setLang_terms(cursor.getString(7));
            mset.setLang_definitions(cursor.getString(8));
            mset.mark = cursor.getInt(9);
            mset.PackID = cursor.getString(10);
            mset.setNum_mastered(cursor.getInt(11));
            // Index 12 is source here because this projection leaves out BookmarkTime.
            mset.source = cursor.getString(12);
        }
        cursor.close();
        db.close();
        return mset;
    }

    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Sets", null, null);
    }

    /**
     * A null selection deletes every row, the same as DeleteAllRecords; the removed-row count is
     * not returned.
     */
    public  void deleteBy(String selection, String[] args) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Sets", selection, args);
    }


}
