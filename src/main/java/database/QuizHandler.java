/*
 * Reads and writes the Quizzes table in the same database file as QuestionHandler. add works as an
 * upsert: checkIdExist decides between inserting a new row and calling update. The Author value
 * defaults to "No name" on insert, and update only overwrites it when the quiz has a name. The
 * lookups return full rows, one ID or a count, and getByID needs an existing row.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.Quiz;

import java.util.ArrayList;

public class QuizHandler extends DataBaseHandler implements IdatabaseMethod {
    public QuizHandler(Context context) {
        super(context, MyGlobal.end_name + ".db", null, MyGlobal.db_ver);
    }

    /**
     * Rewrites every column except QuizID on the row whose QuizID matches. An unknown ID changes
     * nothing.
     */
    public synchronized void update(Quiz s) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("QuizName", s.QuizName);
        values.put("PackID", s.PackID);
        values.put("CreateDate", s.Createdate);
        values.put("Description", s.Description);
        values.put("Media", s.Media);
        values.put("Noq", s.Noq);
        // When AuthorName is null, the Author column keeps its stored value.
        if (s.AuthorName != null)
            values.put("Author", s.AuthorName);
        db.update("Quizzes", values, "QuizID = ?", new String[]{String.valueOf(s.QuizID)});
        db.close(); // Closing database connection
    }

    /**
     * checkIdExist and the insert run under one lock on this handler, but another handler instance
     * can still insert the same QuizID between the check and the insert.
     */
    public synchronized void add(Quiz object) {
        if (!checkIdExist(object.QuizID)) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("QuizID", object.QuizID);
            values.put("QuizName", object.QuizName);
            values.put("PackID", object.PackID);
            values.put("CreateDate", object.Createdate);
            values.put("Description", object.Description);
            values.put("Media", object.Media);
            values.put("Noq", object.Noq);
            // New rows always get an Author, using "No name" when the quiz has none.
            if (object.AuthorName != null)
                values.put("Author", object.AuthorName);
            else values.put("Author", "No name");
            // Inserting Row
            db.insert("Quizzes", null, values);
            db.close(); // Closing database connection
        } else {
            update(object);
        }
    }

    @Override
    public synchronized ArrayList<Quiz> getAllBy(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<Quiz> list = new ArrayList<Quiz>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("Quizzes", new String[]{"QuizID", "QuizName", "Description",
                        "PackID", "CreateDate", "Author", "Noq"}, selection,
                selectionArgs, null, null, orderBy);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Quiz object = new Quiz();
                object.QuizID = cursor.getString(0);
                object.QuizName = cursor.getString(1);
                object.Description = cursor.getString(2);
                object.PackID = cursor.getString(3);
                object.Createdate = cursor.getString(4);
                object.AuthorName = cursor.getString(5);
                object.Noq = cursor.getInt(6);
                list.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * True when at least one Quizzes row has this QuizID.
     */
    public synchronized boolean checkIdExist(String ID) {
        boolean check = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM Quizzes WHERE QuizID= ?", new String[]{"" + ID});
        if (c != null && c.getCount() != 0)
            check = true;
        c.close();
        db.close();
        return check;
    }

    /**
     * Unlike QuestionHandler.getQuizByID, this also reads Author. The cursor is read without
     * checking for a row, so the quiz must exist.
     */
    public synchronized Quiz getByID(String ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Quizzes", new String[]{"QuizID", "QuizName", "Description",
                        "Media", "Author"}, "QuizID=?",
                new String[]{"" + ID}, null, null, null);
        cursor.moveToFirst();
        Quiz object = new Quiz();
        object.QuizID = cursor.getString(0);
        object.QuizName = cursor.getString(1);
        object.Description = cursor.getString(2);
        object.Media = cursor.getString(3);
        object.AuthorName = cursor.getString(4);
        cursor.close();
        db.close();
        return object;
    }

    /**
     * Only QuizID is filled in. The result is null when no quiz has this name in the pack, and the
     * first match wins when there are several.
     */
    public synchronized Quiz getByQuizNameandPackID(String QuizName, String PackID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Quizzes", new String[]{"QuizID", "QuizName", "Description",
                        "Media", "Author"}, "QuizName=? and PackID=?",
                new String[]{QuizName, PackID}, null, null, null);
        cursor.moveToFirst();
        Quiz object = null;
        if (cursor.moveToFirst()) {
            object = new Quiz();
            object.QuizID = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return object;
    }


    /**
     * Removes every quiz of the pack. Their questions stay in Questions.
     */
    public synchronized void deletebyPackID(String PackID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Quizzes", "PackID = ?", new String[]{PackID});
        db.close();
    }

    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Quizzes", null, null);
    }
}
