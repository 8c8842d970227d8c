/*
 * Stores and reads Article rows in the Articles table of a SQLite database whose file name is
 * MyGlobal.end_name plus ".db" and whose version is MyGlobal.db_ver. Writers build ContentValues
 * from an Article and insert, update or delete rows; readers query chosen columns and map each
 * cursor row back onto a new Article by column position. Every public method is synchronized on
 * the handler and opens its own database reference and closes it before returning, so no cursor or
 * connection outlives a call. add chains checkIdExist into either an insert or update, and the
 * learning-feed readers take a caller-supplied where clause plus a row limit.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.Article;

import java.util.ArrayList;

public class ArticleHandler extends DataBaseHandler implements IdatabaseMethod {

    public ArticleHandler(Context context) {
        super(context, MyGlobal.end_name + ".db",
                null, MyGlobal.db_ver);
    }

    /**
     * Acts as an upsert: when checkIdExist finds no row with this ArticleID a new row is inserted,
     * otherwise update rewrites the existing one, so calling add twice with the same ItemID leaves
     * one row. The nested synchronized calls re-enter the same monitor, so they do not block.
     */
    public synchronized void add(Article object) {
        if (!checkIdExist(object.ItemID)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ArticleID", object.ItemID);
            values.put("ArticleName", object.getItemName());
            values.put("Description", object.getDescription());
            values.put("Media", object.getMedia());
            values.put("BaseUrl",
                    object.getBaseUrl());
            values.put("Mark", object.mark);
            values.put("PackID", object.PackID);
            values.put("LastRead", object.lastRead);
            values.put("source", object.source);


            // Times are stored in whole seconds, so 12,345,678 ms from currentTimeMillis becomes
            // 12,345. ContentValues keeps one value per key, so the LastRead put below replaces
            // the one taken from the object and a new row records its insert time as LastRead.
            values.put("BookmarkTime", System.currentTimeMillis() / 1000);
            values.put("CreateDate", System.currentTimeMillis() / 1000);
            values.put("LastRead", System.currentTimeMillis() / 1000);
            db.insert("Articles", null,
                    values);
            db.close();
        } else
            update(object);
    }

    /**
     * Inserts every article in one transaction without checking for existing IDs; Mark and
     * BookmarkTime start at 0, and LastRead, source and CreateDate are not written here, so they
     * take the table's defaults.
     */
    public synchronized void addlist(ArrayList<Article> lstarticles) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.beginTransaction();
            for (Article object : lstarticles) {

                ContentValues values = new ContentValues();
                values.put("ArticleID", object.ItemID);
                values.put("ArticleName", object.getItemName());
                values.put("Description", object.getDescription());
                values.put("Media", object.getMedia());
                values.put("BaseUrl",
                        object.getBaseUrl());
                values.put("Mark", 0);
                values.put("BookmarkTime", 0);

                values.put("PackID", object.PackID);

                // insert returns -1 instead of throwing when a row breaks a table constraint, so
                // such a row is skipped and the rest of the batch still commits.
                db.insert("Articles", null, values);
            }
            // Only this call makes endTransaction commit; if an exception escapes the loop first,
            // the finally block rolls back every insert of the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Matches the row by ArticleID and overwrites name, description, media, mark, base URL,
     * bookmark time and last-read time from the object; PackID, source and CreateDate keep their
     * stored values. Nothing changes when no row has the ID.
     */
    public synchronized void update(Article object) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ArticleID", object.ItemID);
        values.put("ArticleName", object.getItemName());
        values.put("Description", object.getDescription());
        values.put("Media", object.getMedia());
        values.put("Mark", object.mark);
        values.put("BaseUrl", object.getBaseUrl());
        values.put("BookmarkTime", object.bookmarkTime);
        values.put("LastRead", object.lastRead);
        db.update("Articles", values,
                "ArticleID = ?",
                new String[]{object.ItemID});
        db.close();
    }

    /**
     * Returns up to NumberofQuestions rows matching where and whereArgs in random order. The limit
     * is appended to the orderBy text, so a value of 5 yields ORDER BY RANDOM() LIMIT 5, and a
     * null where samples the whole table. Articles come back with source filled but lastRead and
     * type left at the Article defaults.
     */
    public synchronized ArrayList<Article> getByRandom_Article_forLearningfeed(String where,
                                                                               String[] whereArgs, int NumberofQuestions) {
        ArrayList<Article> lstAnswer = new ArrayList<Article>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Articles", new String[]{
                "ArticleID", "ArticleName", "Description", "Media",
                "Mark", "BaseUrl", "PackID", "BookmarkTime",
                "source"}, where, whereArgs, null, null, "RANDOM() LIMIT "
                + NumberofQuestions);
        if (cursor.moveToFirst()) {
            do {
                Article article = new Article();
                article.ItemID = cursor.getString(0);
                article.ItemName = cursor.getString(1);
                article.setDescription(cursor.getString(2));
                article.setMedia(cursor.getString(3));
                article.mark = cursor.getInt(4);
                article.setBaseUrl(cursor.getString(5));
                article.PackID = cursor.getString(6);
                article.bookmarkTime = cursor.getInt(7);
                article.source= cursor.getString(8);
                lstAnswer.add(article);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return lstAnswer;
    }

    /**
     * Same shape as the random reader but ordered by LastRead descending: with a limit of 3 and
     * last-read values 40, 90, 10 and 70, the rows come back as 90, 70, 40. This reader fills
     * lastRead instead of source.
     */
    public synchronized ArrayList<Article> getBySuggest_Article_forLearningfeed(String where,
                                                                               String[] whereArgs, int NumberofQuestions) {
        ArrayList<Article> lstAnswer = new ArrayList<Article>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Articles", new String[]{
                "ArticleID", "ArticleName", "Description", "Media",
                "Mark", "BaseUrl", "PackID", "BookmarkTime",
                "LastRead"}, where, whereArgs, null, null, "LastRead desc LIMIT "
                + NumberofQuestions);
        if (cursor.moveToFirst()) {
            do {
                Article article = new Article();
                article.ItemID = cursor.getString(0);
                article.ItemName = cursor.getString(1);
                article.setDescription(cursor.getString(2));
                article.setMedia(cursor.getString(3));
                article.mark = cursor.getInt(4);
                article.setBaseUrl(cursor.getString(5));
                article.PackID = cursor.getString(6);
                article.bookmarkTime = cursor.getInt(7);
                article.lastRead = cursor.getInt(8);
                lstAnswer.add(article);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return lstAnswer;
    }

    /**
     * order becomes the ORDER BY text and may be null, leaving row order to SQLite; every returned
     * article has type set to 2, which the random and suggest readers do not set.
     */
    @Override
    public synchronized ArrayList<Article> getAllBy(String where, String[] whereArgs,
                                                    String order) {
        ArrayList<Article> lstAnswer = new ArrayList<Article>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Articles", new String[]{
                "ArticleID", "ArticleName", "Description", "Media",
                "Mark", "BaseUrl", "PackID", "BookmarkTime",
                "source"}, where, whereArgs, null, null, order);
        if (cursor.moveToFirst()) {
            do {
                Article article = new Article();
                article.ItemID = cursor.getString(0);
                article.ItemName = cursor.getString(1);
                article.setDescription(cursor.getString(2));
                article.setMedia(cursor.getString(3));
                article.mark = cursor.getInt(4);
                article.setBaseUrl(cursor.getString(5));
                article.PackID = cursor.getString(6);
                article.bookmarkTime = cursor.getInt(7);
                article.source=cursor.getString(8);
                article.type = 2;
                lstAnswer.add(article);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return lstAnswer;
    }

    /**
     * Returns null when no row has this ID, otherwise one article with all eleven selected
     * columns, including createDate and lastRead, and type 2. Only the first row is read if
     * several share the ID.
     */
    public synchronized Article getByID(String ID) {
        Article article = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("Articles", new String[]{
                        "ArticleID", "ArticleName", "Description", "Media",
                        "Mark", "BaseUrl", "PackID", "BookmarkTime",
                        "source", "CreateDate", "LastRead"},
                "ArticleID=?", new String[]{ID}, null, null, null);
        if (cursor.moveToFirst()) {
            article = new Article();
            article.ItemID = cursor.getString(0);
            article.ItemName = cursor.getString(1);
            article.setDescription(cursor.getString(2));
            article.setMedia(cursor.getString(3));
            article.mark = cursor.getInt(4);
            article.type = 2;
            article.setBaseUrl(cursor.getString(5));
            article.PackID = cursor.getString(6);
            article.bookmarkTime = cursor.getInt(7);
            article.source = cursor.getString(8);
            article.createDate = cursor.getInt(9);
            article.lastRead = cursor.getInt(10);
        }
        cursor.close();
        db.close();
        return article;
    }

    /**
     * Runs a parameterised SELECT and reports whether any row matched; add relies on it to choose
     * between insert and update.
     */
    public synchronized boolean checkIdExist(String ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String checkQuery = "SELECT * FROM Articles WHERE ArticleID= ?";
        Cursor c = db.rawQuery(checkQuery, new String[]{String.valueOf(ID)});
        boolean b = false;
        if (c != null) {
            if (c.getCount() != 0) {
                b = true;
            }
        }
        c.close();
        db.close();
        return b;
    }

    /**
     * A null where clause makes update touch the whole table, so every article's Mark becomes 0.
     */
    public synchronized void resetAllMark()  {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put( "Mark", 0);
        db.update("Articles", args, null, null);
        db.close();
    }

    /**
     * Sets LastRead to 0 on every row, after which the suggest reader's LastRead ordering no
     * longer separates articles.
     */
    public synchronized void clearHistory()  {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put( "LastRead", 0);
        db.update("Articles", args, null, null);
        db.close();
    }

    @Override
    public synchronized void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Articles", null, null);
        db.close();
    }

    /**
     * Counts matching rows by selecting only ArticleID and taking the cursor's row count; no match
     * gives 0.
     */
    public synchronized int getCount(String where, String[] whereArgs) {
        int Count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query("Articles", new String[]{"ArticleID"},
                where, whereArgs, null, null, null);
        if (c != null) {
            if (c.getCount() != 0) {
                Count = c.getCount();
            }
            c.close();
        }
        db.close();
        return Count;
    }

    /**
     * A null where removes every row, the same effect as DeleteAllRecords.
     */
    public synchronized void deleteBy(String where, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Articles", where, whereArgs);
        db.close();
    }
}
