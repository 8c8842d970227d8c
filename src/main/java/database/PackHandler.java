package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.Pack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Handler for the Packs table; add and update keep one row per PackID.
 */
public class PackHandler extends DataBaseHandler implements IdatabaseMethod{
	
	public PackHandler(Context context) {
		super(context, MyGlobal.end_name + ".db", null, MyGlobal.db_ver);
	}
	
	/*
	 * add pack to database, check if its already exist in database or not
	 */
	public synchronized void add(Pack pack) {
		
		// Inserts when PackID is new, otherwise updates the existing row.
		if(!checkIdExist(pack.ID)){
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("PackID", pack.ID);
			values.put("PackName", pack.Name);
			values.put("PackType", pack.Type);
			values.put("Description", pack.Description);
			values.put("More", pack.More);
			values.put("Author", pack.AuthorName);
			values.put("SetsTermsCount", pack.NumberOfItems);
			values.put("Keyword", pack.Keyword);
			
			// Inserting Row
			db.insert("Packs", null, values);
			
			db.close(); // Closing database connection
		}else{
			// The update path does not write Keyword, so a pack's keyword keeps its first stored
			// value.
			update(pack);
		}
	}
		
	/*
	 * Update the pack
	 * @param pack
	 */
	public synchronized void update(Pack pack){
			
		// PackID is only the match key and is not rewritten.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("PackName", pack.Name);
		values.put("PackType", pack.Type);
		values.put("Description", pack.Description);
		values.put("More", pack.More);
		values.put("Author", pack.AuthorName);
		values.put("SetsTermsCount", pack.NumberOfItems);
	
		db.update("Packs", values ,"PackID = ?", new String[] { pack.ID });
		db.close(); // Closing database connection
			
	}

	/**
	 * remove pack(s) by conditions
	 */
	public synchronized void deleteBy(String where, String[] parameter){

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("Packs", where, parameter);
		
		db.close(); // Closing database connection
				
	}
			
	/**
	 * get all pack by conditions
	 * @param where
	 * @param parameter
	 * @param orderby
	 * @return ArrayList<Pack>
	 */
	@Override
	public synchronized ArrayList<Pack> getAllBy(String where, String[] parameter,
			String orderby) {
		ArrayList<Pack> recordsList = new ArrayList<Pack>();
		// query
		SQLiteDatabase db = this.getReadableDatabase();
		// Column order here fixes the cursor indexes read below, and it differs from the order
		// used when inserting.
		Cursor cursor = db.query("Packs", new String[] { "PackID", "PackName", "PackType", "Description", 
				"Author", "SetsTermsCount", "Keyword", "More" },
				where,
				parameter, null, null, orderby);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Pack record = new Pack();
				record.ID = cursor.getString(0);
				record.Name = cursor.getString(1);
				record.Type = cursor.getInt(2);
				record.Description = cursor.getString(3);
				record.AuthorName = cursor.getString(4);
				record.NumberOfItems = cursor.getInt(5);
				record.Keyword = cursor.getString(6);	
				record.More = cursor.getString(7);	
				// Adding record to list
				recordsList.add(record);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return recordsList;
	}
	
	/*
	 * check if the pack id was added or not
	 */
	public synchronized boolean checkIdExist(String ID) {
		
		SQLiteDatabase db = this.getReadableDatabase();
		boolean check = false;
		String selectQuery = "SELECT * FROM Packs WHERE PackID= ?";
		Cursor c = db.rawQuery(selectQuery, new String[] { ID });
		if (c != null) {
			if (c.getCount() != 0) {				
				check = true;
			}
		}
		c.close();
		db.close();
		return check;
	}

	/*
	 * get a pack by PackID field (Primary key)
	 */
	public synchronized Pack getByID(String ID) {

		SQLiteDatabase db = this.getReadableDatabase();
		Pack record = null;

		Cursor cursor = db.query("Packs", new String[] { "PackID", "PackName", "PackType", "Description", 
				"Author", "SetsTermsCount", "Keyword", "More" },
				"PackID=?", new String[] { ID }, null, null, null);

		if (cursor.moveToFirst()) {
			record = new Pack();
			record.ID = cursor.getString(0);
			record.Name = cursor.getString(1);
			record.Type = cursor.getInt(2);
			record.Description = cursor.getString(3);
			record.AuthorName = cursor.getString(4);
			record.NumberOfItems = cursor.getInt(5);
			record.Keyword = cursor.getString(6);
			record.More = cursor.getString(7);
		}
		cursor.close();
		db.close(); // Closing database connection
		return record;
	}

	@Override
	public void DeleteAllRecords() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("Packs", null, null);
	}

	/**
	 * get recent taking packs in test, excluding the learning feed
	 * @param NumberOfTest number of tests to look at
	 * @return Queue contain packID
	 */
	public synchronized Queue<String> getRecentTakingPacks(int NumberOfTest) {
		Queue<String> list = new LinkedList<String>();
		HashSet<String> hash = new HashSet<String>();
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query("Test", new String[] {
				"Test_PackID" }, "Test_PackID!=?",
				new String[] { MyGlobal.learning_feed_name }, null, null, "TestID desc limit " + NumberOfTest);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				
				// The set removes duplicates while the queue keeps the order in which each pack
				// was first seen, newest test first.
				if (!hash.contains(cursor.getString(0))) {
					hash.add(cursor.getString(0));
					list.add(cursor.getString(0));
				}
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		return list;
	}
}
