/*
 * Keeps flashcard terms in the "Cards" table, each row keyed by CardID and tied to its set through
 * SetsID. Single cards arrive as MTerms through add, which updates the row when the id already
 * exists, while addlist bulk-inserts a Terms list for one set inside one transaction, giving every
 * card fresh study state. getAllBy and getByID rebuild MTerms objects from one shared column
 * order. getUserCreateCount joins Cards to Sets to count cards by the parent set's keyword.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.Set;
import entity.Term;

import entity_display.MTerms;

import flashcard.Image;
import flashcard.Terms;

import java.util.ArrayList;
import java.util.List;

public class TermsHandler extends DataBaseHandler implements IdatabaseMethod {

    public TermsHandler(Context context) {
        super(context, MyGlobal.end_name + ".db", null, MyGlobal.db_ver);
    }
    /**
     * Sets Mark on every card of one set and stamps BookmarkTime and CreateDate with the current
     * time in seconds; a set with no cards changes nothing.
     */
    public  synchronized void setMarkAll(int mark,int setsID ){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Mark",mark);
        values.put("BookmarkTime",System.currentTimeMillis()/1000);
        values.put("CreateDate", System.currentTimeMillis() / 1000);

        db.update("Cards", values, "SetsID = ?",
                new String[]{String.valueOf(setsID)});
        db.close();
    }
    public synchronized void add(MTerms mCard) {
        // The id is parsed as a long, so card ids beyond int range are accepted here; a
        // non-numeric id throws before anything is written.
        if (!checkIdExist(Long.parseLong(mCard.ItemID))) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("CardDefinition", mCard.getDefinition());
            values.put("CardID", Long.parseLong(mCard.ItemID));
            values.put("CardTerm", mCard.getTerm());
            values.put("SetsID", mCard.getSetsID());
            values.put("Mark", mCard.mark);
            values.put("BookmarkTime", 0);
            // With no image the image columns are left out of the insert.
            if (mCard.getImage() != null) {
                values.put("CardImage", mCard.getImage().getUrl());
                values.put("CardWidth", mCard.getImage().getWidth());
                values.put("CardHeight", mCard.getImage().getHeight());
            }
            values.put("Box",mCard.box);
            values.put("LatestCorrect",mCard.latestCorrect);
            values.put("source",mCard.source);




            db.insert("Cards", null, values);
            db.close();

        } else {
            // The update path does not write SetsID or source, so a card keeps its first set and
            // source.
            update(mCard);
        }
    }

    public synchronized void update(Term card) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CardDefinition", card.getDefinition());
        values.put("CardTerm", card.getTerm());
        values.put("Mark", card.mark);
        // On update a missing image leaves the stored image columns as they were rather than
        // clearing them.
        if (card.getImage() != null) {
            values.put("CardImage", card.getImage().getUrl());
            values.put("CardWidth", card.getImage().getWidth());
            values.put("CardHeight", card.getImage().getHeight());
        }
        // Unlike the set update, BookmarkTime comes from the entity, not the clock.
        values.put("BookmarkTime", card.bookmarkTime);
        values.put("Box",card.box);
        values.put("LatestCorrect",card.latestCorrect);

        db.update("Cards", values, "CardID = ?",
                new String[]{card.ItemID});

        db.close();
    }

    /**
     * No existence check is made, so each card goes straight to insert; SQLiteDatabase.insert
     * reports a failed row by returning -1, and the loop carries on.
     */
    public synchronized void addlist(List<Terms> list, Set mCardSet) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // All inserts commit together: if anything in the loop throws,
            // setTransactionSuccessful is not reached and endTransaction rolls back every row.
            db.beginTransaction();
            for (Terms card : list) {
                ContentValues values = new ContentValues();
                values.put("CardDefinition", card.getDefinition());

                values.put("CardID", (int) (card.getId() + 0l));

                values.put("CardTerm", card.getTerm());
                // Every card gets the set's ItemID as its SetsID.
                values.put("SetsID", mCardSet.ItemID);
                values.put("Mark", 0);
                values.put("BookmarkTime", 0);
                if (card.getImage() != null) {
                    values.put("CardImage", card.getImage().getUrl());
                    values.put("CardWidth", card.getImage().getWidth());
                    values.put("CardHeight", card.getImage().getHeight());
                }
                // Box -1 and LatestCorrect 0 are the starting study state for bulk-added cards;
                // add copies these from the entity instead.
                values.put("Box",-1);
                values.put("LatestCorrect",0);
                db.insert("Cards", null, values);

            }
            db.setTransactionSuccessful();
        } finally {
            // Running in finally ends the transaction and closes the handle even when an insert
            // throws.
            db.endTransaction();
            db.close();

        }

    }

    @Override
    public synchronized ArrayList<MTerms> getAllBy(String selection, String[] args, String order) {
        ArrayList<MTerms> list = new ArrayList<MTerms>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Cards", new String[]{"CardDefinition",
                        "CardID", "CardTerm", "Mark", "CardImage", "CardWidth",
                        "CardHeight", "SetsID", "BookmarkTime","Box","LatestCorrect","source"}, selection,
                args, null, null, order);
        MTerms mCard;
        if (cursor.moveToFirst()) {
            do {
                mCard = new MTerms();
                mCard.setDefinition(cursor.getString(0));
                mCard.ItemID = cursor.getLong(1) + "";
                mCard.setTerm(cursor.getString(2));
                mCard.mark=cursor.getInt(3);
                mCard.type = 4;
                // A card whose image columns are null still gets an Image unless one of these
                // calls throws, in which case it is kept without one.
                try {
                    Image link = new Image();
                    link.setUrl(cursor.getString(4));
                    link.setWidth(cursor.getString(5));
                    link.setHeight(cursor.getString(6));
                    mCard.setImage(link);
                } catch (Exception e) {
                    // In case have no image
                }
                mCard.setSetsID(cursor.getInt(7));
                mCard.bookmarkTime = cursor.getInt(8);
                mCard.box = cursor.getInt(9);
                mCard.latestCorrect = cursor.getInt(10);
                mCard.source=cursor.getString(11);
                list.add(mCard);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * True when at least one card row has this id.
     */
    public synchronized boolean checkIdExist(long ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM Cards WHERE CardID= ?",
                new String[]{ID + ""});
        boolean check = false;
        if (c != null && c.getCount() != 0) {
            check = true;
        }
        c.close();
        db.close();
        return check;
    }

    /**
     * Same mapping as getAllBy but without setting type; returns null when no row matches.
     */
    public synchronized MTerms getByID(long ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Cards", new String[] { "CardDefinition",
                        "CardID", "CardTerm", "Mark", "CardImage", "CardWidth",
                        "CardHeight", "SetsID", "BookmarkTime","Box","LatestCorrect","source" }, "CardID=?",
                new String[] { ID+"" }, null, null, null);
        MTerms mCard = null;
        if (cursor.moveToFirst()) {
                mCard = new MTerms();
                mCard.setDefinition(cursor.getString(0));
                mCard.ItemID = cursor.getLong(1) + "";
                mCard.setTerm(cursor.getString(2));
                mCard.mark = cursor.getInt(3);
                try {
                    Image link = new Image();
                    link.setUrl(cursor.getString(4));
                    link.setWidth(cursor.getString(5));
                    link.setHeight(cursor.getString(6));
                    mCard.setImage(link);
                } catch (Exception e) {
                    // In case have no image
                }
                mCard.setSetsID(cursor.getInt(7));
                mCard.bookmarkTime = cursor.getInt(8);
                mCard.box = cursor.getInt(9);
                mCard.latestCorrect = cursor.getInt(10);
                mCard.source=cursor.getString(11);
        }
        cursor.close();
        db.close();

        return mCard;
    }

    /**
     * Opens a writable handle, unlike the other reads, and the database is not closed here.
     */
    public int getCount(String selection, String[] args) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only CardID is fetched, since just the row count is used.
        Cursor c = db.query("Cards", new String[]{"CardID"}, selection, args, null, null, null);
        // Returns 0 both for a null cursor and for no matching rows.
        if (c != null && c.getCount() != 0) {
            int count = c.getCount();
            c.close();
            return count;
        } else {
            if (c != null) c.close();
            return 0;
        }
    }

    /**
     * Counts only cards whose parent set has the user's keyword "[Your] Sets". The join needs a
     * matching SetsID in both tables.
     */
    public synchronized int getUserCreateCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // SELECT * pulls the columns of both tables only to count rows; if two Sets rows shared a
        // SetsID, each of their cards would be counted twice.
        Cursor c = db.rawQuery("SELECT * FROM Cards join Sets on Cards.SetsID=Sets.SetsID WHERE SetKeyword= ?",
                new String[]{MyGlobal.user_create_flashcard_keyword});
        int lenght = 0;
        if (c != null && c.getCount() != 0) {
            lenght = c.getCount();
        }
        c.close();
        db.close();
        return lenght;
    }

    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Cards", null, null);
    }

    /**
     * Returns the number of rows removed; a null selection removes every card and returns that
     * total.
     */
    public int deleteBy(String selection, String[] strings) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Cards", selection, strings);

    }


}
