package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler for the Notes table; opens the same database file and version as the other handlers.
 */
public class NoteHandler extends DataBaseHandler implements IdatabaseMethod{

	public NoteHandler(Context context) {
		super(context, MyGlobal.end_name + ".db", null, MyGlobal.db_ver);
	}
	/**
	 * add object to Notes Table
	 * 
	 * @param note
	 */
	public synchronized void add(Note note) {
		
		// checkIdExist opens and closes its own connection before this method opens another.
		if(!checkIdExist(note.ItemID)){
			
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("NoteID", note.ItemID);
			values.put("NoteName", note.getItemName());
			values.put("NoteContent", note.getNoteContent());
			values.put("NoteType", note.getNoteType());
			values.put("Mark", note.mark);
			// BookmarkTime and CreateDate both get the same insert time in seconds, e.g.
			// 1700000000123 ms becomes 1700000000.
			values.put("BookmarkTime", System.currentTimeMillis() / 1000);
			values.put("CreateDate", System.currentTimeMillis() / 1000);

			// Inserting Row
			db.insert("Notes", null, values);
			db.close(); // Closing database connection
		}
		else{ //update if exist
			// The update path leaves BookmarkTime and CreateDate as they were at first insert.
			update(note);
		}
			
	}
	
	/**
	 * update note in Notes table
	 * @param note
	 */
	public synchronized void update(Note note) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("NoteID", note.ItemID);
		values.put("NoteName", note.getItemName());
		values.put("NoteContent", note.getNoteContent());
		values.put("NoteType", note.getNoteType());
		values.put("Mark", note.mark);

		db.update("Notes", values ,"NoteID = ?", new String[] { note.ItemID });
		db.close(); // Closing database connection
		
	}
	/**
	 * remove object by id from Notes table
	 * @param NoteID
	 */
	public synchronized void delete(String NoteID) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("Notes", "NoteID = ?", new String[] { NoteID });
				
		db.close(); // Closing database connection
		
	}
	
	/**
	 * Returns up to NumberofQuestions notes in random order; fewer when fewer rows match.
	 */
	public synchronized List<Note> getByRandom_Note_forLearningfeed(String where, String[] parameter, int NumberofQuestions) {
		List<Note> recordsList = new ArrayList<Note>();
		// query
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("Notes", new String[] { "NoteID", "NoteName", "NoteContent", "NoteType", "Mark" },
				where,
				parameter, null, null, "RANDOM() LIMIT " + NumberofQuestions);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Note record = new Note();
				record.ItemID = cursor.getString(0);
				record.ItemName = cursor.getString(1);
				record.setNoteContent(cursor.getString(2));
				record.setNoteType(cursor.getInt(3));
				record.mark = cursor.getInt(4);
				
				// Adding record to list
				recordsList.add(record);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return recordsList;
	}
	
	/**
	 * get all saved notes in Notes table that satisfy the condition
	 * @param where SQL selection
	 * @param parameter SQL selection arguments
	 * @param orderby  SQL statement orderby
	 * @return ArrayList<Note>
	 */	
	@Override
	public synchronized ArrayList<Note> getAllBy(String where, String[] parameter,
			String orderby) {
		ArrayList<Note> recordsList = new ArrayList<Note>();
		// query
		SQLiteDatabase db = this.getReadableDatabase();
		// BookmarkTime is read here but not in getByID, which reads CreateDate instead.
		Cursor cursor = db.query("Notes", new String[] { "NoteID", "NoteName", "NoteContent", "NoteType", "Mark", "BookmarkTime" },
				where,
				parameter, null, null, orderby);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Note record = new Note();
				record.ItemID = cursor.getString(0);
				record.ItemName = cursor.getString(1);
				record.setNoteContent(cursor.getString(2));
				record.setNoteType(cursor.getInt(3));
				record.mark = cursor.getInt(4);				
				record.bookmarkTime = cursor.getInt(5);
				// Notes listed by this method are given type 5; getByID and the random query leave
				// type unset.
				record.type = 5;
				
				// Adding record to list
				recordsList.add(record);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return recordsList;
	}

	/**
	 * get Note by id
	 * @param ID
	 * @return the note, or null if not found
	 */
	public synchronized Note getByID(String ID) {

		// Returns null when no row has the given id.
		SQLiteDatabase db = this.getWritableDatabase();
		Note record = null;

		Cursor cursor = db.query("Notes", new String[] { "NoteID", "NoteName", "NoteContent", "NoteType", "Mark", "CreateDate" },
				"NoteID=?", new String[] { ID }, null, null, null);

		if (cursor.moveToFirst()) {
			record = new Note();
			record.ItemID = cursor.getString(0);
			record.ItemName = cursor.getString(1);
			record.setNoteContent(cursor.getString(2));
			record.setNoteType(cursor.getInt(3));
			record.mark = cursor.getInt(4);	
			record.createDate = cursor.getInt(5);
		}
		cursor.close();
		db.close(); // Closing database connection
		return record;
	}

	/*
	 * check if the Note Id was added or not
	 */
	public synchronized boolean checkIdExist(String ID) {
		
		SQLiteDatabase db = this.getReadableDatabase();
		boolean check = false;
		String selectQuery = "SELECT * FROM Notes WHERE NoteID= ?";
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
	
	/**
	 * get Number Of Notes
	 * @param where sql statement
	 * @param parameter sql parameter
	 * @return number of notes
	 */
	public synchronized int getCount(String where, String[] parameter){
		int numberkeys = 0;
		// query
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query("Notes", new String[] { "NoteID" },
				where, parameter, null, null, null);
		if (c != null) {
			if (c.getCount() != 0) {				
				numberkeys = c.getCount();
			}
			c.close();
		}
		db.close();
		return numberkeys;
	}
	
	/*
	 * reset all mark of note
	 */
	public synchronized void resetAllMark(){
			
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("Mark", 0);
		db.update("Notes", args, null, null);
		db.close();
		
	}

	@Override
	public void DeleteAllRecords() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("Notes", null, null);
	}
}
