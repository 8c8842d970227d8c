/*
 * Stores and reads news articles in the News table of the app's SQLite database. addlist inserts a
 * batch inside one transaction and calls checkArticleExist on that same open connection to skip
 * articles whose NewsID is already stored. The readers map a fixed seven-column projection back
 * into News objects with type set to 3. Every method except DeleteAllRecords closes the database
 * it opened, so each call opens its connection again, and the synchronized methods run one at a
 * time on a given handler instance.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.News;

import java.util.ArrayList;

public class NewsHandler extends DataBaseHandler implements IdatabaseMethod{
	
	public NewsHandler(Context context) {
		// The file name is MyGlobal.end_name plus .db and the version is MyGlobal.db_ver; the
		// other handlers in this package pass the same two values.
		super(context, MyGlobal.end_name + ".db", null, MyGlobal.db_ver);
	}
	
	/*
	 * add new list news to database, not execute add if the news is already exist in database
	 * should use transaction
	 */
	public synchronized ArrayList<News> addlist(ArrayList<News> list){
		
		SQLiteDatabase db = this.getWritableDatabase();
		//thêm vào database và ktra đồng thời
		//thêm và ktra bằng transaction
		ArrayList<News> list_checked = new ArrayList<News>();
		try {
			// All inserts share one transaction: if any insert throws, setTransactionSuccessful is
			// skipped and endTransaction in the finally block rolls the whole batch back, and the
			// database is closed either way.
			db.beginTransaction();	    					
			for(News object : list){
				// The check runs on the db that is already inside the transaction, so rows
				// inserted earlier in this loop are visible and a NewsID that appears twice in the
				// list is inserted only once.
				if(!checkArticleExist(db, object)){
					ContentValues values = new ContentValues();
					values.put("NewsID", object.ItemID);
					values.put("Description", object.ItemDescription);
					values.put("Mark", object.mark);
					values.put("NewsTitle", object.getItemName());
					values.put("NewsPubDate", object.pubDate);
					values.put("NewsImgLink", object.imgLink);
					values.put("NewsStatus", object.status);
					// Stored as whole seconds since the epoch; update does not write this column,
					// so it keeps the time of the first insert.
					values.put("Time", System.currentTimeMillis() / 1000);
					
					// Inserting Row
					db.insert("News", null, values);
					object.type = 3;
					// Only newly inserted articles are returned: for an input of five where two
					// NewsIDs are already stored, the result holds three.
					list_checked.add(object);
				}
			}
			db.setTransactionSuccessful();
		}
		finally {
			db.endTransaction();
			db.close();
		}
		return list_checked;
	}
	
	/*
	 * update news in database
	 * 
	 * @param News type
	 */
	public synchronized void update(News object){

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("NewsID", object.ItemID);
		values.put("Description", object.ItemDescription);
		values.put("Mark", object.mark);
		values.put("NewsTitle", object.getItemName());
		values.put("NewsPubDate", object.pubDate);
		values.put("NewsImgLink", object.imgLink);
		values.put("NewsStatus", object.status);

		// Rows are matched by NewsID; if none matches, nothing is written and no row is created.
		db.update("News", values ,"NewsID = ?", new String[] { object.ItemID });
		db.close(); // Closing database connection
	}

	/*
	 * get all news that satisfy condition
	 * 
	 * @param where
	 * @param parameter
	 * 
	 * @param orderby
	 */
	@Override
	public synchronized ArrayList<News> getAllBy(String where, String[] parameter,
			String orderby) {
		ArrayList<News> recordsList = new ArrayList<News>();
		// query
		SQLiteDatabase db = this.getReadableDatabase();
		// A null where returns every row; the projection order fixes the cursor indexes read
		// below, so index 5 is NewsImgLink and index 6 is NewsStatus.
		Cursor cursor = db.query("News", new String[] { "NewsID", "Description",
				"Mark", "NewsTitle", "NewsPubDate", "NewsImgLink", "NewsStatus" }, where,
				parameter, null, null, orderby);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				News record = new News();
				record.ItemID = cursor.getString(0);
				record.ItemDescription = cursor.getString(1);
				record.mark = cursor.getInt(2);
				record.ItemName = cursor.getString(3);
				record.pubDate = cursor.getString(4);
				record.type = 3;
				record.imgLink = cursor.getString(5);
				record.status = cursor.getInt(6);
				// Adding record to list
				recordsList.add(record);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return recordsList;
	}

	/*
	 * get one news by id
	 */
	public synchronized News getByID(String ID) {

		SQLiteDatabase db = this.getWritableDatabase();
		News record = null;

		Cursor cursor = db.query("News", new String[] { "NewsID", "Description",
				"Mark", "NewsTitle", "NewsPubDate", "NewsImgLink", "NewsStatus" }, "NewsID=?",
				new String[] { ID }, null, null, null);

		// Only the first matching row is read; null is returned when the NewsID is not stored.
		if (cursor.moveToFirst()) {
			record = new News();
			record.ItemID = cursor.getString(0);
			record.ItemDescription = cursor.getString(1);
			record.mark = cursor.getInt(2);
			record.ItemName = cursor.getString(3);
			record.pubDate = cursor.getString(4);
			record.imgLink = cursor.getString(5);
			record.status = cursor.getInt(6);
			record.type = 3;
		}
		cursor.close();
		db.close(); // Closing database connection
		return record;
	}

	/*
	 * check if the Article was added or not
	 */
	public synchronized boolean checkArticleExist(SQLiteDatabase db, News object) {
		boolean check = false;
		String selectQuery = "SELECT * FROM News WHERE NewsID= ?";
		// Any count above zero means the article exists; the passed db is not closed here because
		// addlist still needs it for its transaction.
		Cursor c = db.rawQuery(selectQuery, new String[] { object.ItemID });
		if (c != null) {
			if (c.getCount() != 0) {				
				check = true;
			}
		}
		c.close();
		return check;
	}

	/*
	 * reset all mark of news
	 */
	public synchronized void resetAllMark(){
			
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("Mark", 0);
		// A null where clause sets Mark to 0 on every row.
		db.update("News", args, null, null);
		db.close();
		
	}
	
	@Override
	public void DeleteAllRecords() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("News", null, null);

	}

	/*
	 * set status field of all news in database to 1
	 */
	public synchronized void updateAllOld() {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("NewsStatus", 1);
		db.update("News", args, null, null);
		db.close();
	}
	
	public synchronized News getARandomeArticle(){
		SQLiteDatabase db = this.getWritableDatabase();
		News record = null;
		
		// The orderBy text follows ORDER BY, so SQLite shuffles the rows with random() and the
		// limit keeps one; an empty table yields null.
		Cursor cursor = db.query("News", new String[] { "NewsID", "Description",
				"Mark", "NewsTitle", "NewsPubDate", "NewsImgLink", "NewsStatus" }, null,
				null, null, null, "random() limit 1");
		
		if (cursor.moveToFirst()) {
			record = new News();
			record.ItemID = cursor.getString(0);
			record.ItemDescription = cursor.getString(1);
			record.mark = cursor.getInt(2);
			record.ItemName = cursor.getString(3);
			record.pubDate = cursor.getString(4);
			record.imgLink = cursor.getString(5);
			record.status = cursor.getInt(6);
			record.type = 3;
		}
		cursor.close();
		db.close(); // Closing database connection
		return record;
	}

	
}
