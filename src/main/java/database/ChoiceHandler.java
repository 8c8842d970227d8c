/*
 * Persists Choice rows in the Choices table of the shared database file, each tied to a question
 * through QuestionID and to a pack through PackID. Choices are inserted singly or in one
 * transaction, read back by a caller-supplied filter or by ID, tested for existence, and removed
 * all at once or per question. Reads map five columns onto a new Choice; PackID is stored but not
 * read back.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.Choice;

import java.util.ArrayList;
import java.util.List;

public class ChoiceHandler extends DataBaseHandler implements IdatabaseMethod {

    public ChoiceHandler(Context context) {
        super(context,  MyGlobal.end_name + ".db",
                null, MyGlobal.db_ver);
    }
    
    /**
     * If anything in the loop throws, setTransactionSuccessful is never reached, which is what
     * makes endTransaction roll back; the caller gets no exception or count, so it cannot tell
     * from this call whether the batch was stored.
     */
    public synchronized void addlist(ArrayList<Choice> choices) {
        SQLiteDatabase db = this.getWritableDatabase();
  
        try {
            db.beginTransaction();
        for (Choice object : choices) {
        
        ContentValues values = new ContentValues();
        values.put("ChoiceID", object.getChoiceID());
        values.put("ChoiceName", object.getChoiceName());
        values.put("Description", object.getDescription());
        values.put("QuestionID", object.getQuestionID());
        values.put("IsCorrect", object.isCorrect());
        values.put("PackID", object.getPackID()); 
        
        db.insert("Choices", null, values);
        }
        db.setTransactionSuccessful();
        }catch (Exception e) {
			// a failed batch is rolled back and ignored
		} 
        
        finally {
            db.endTransaction();
            db.close();
           
        }
        
    }

    /**
     * Inserts one choice with no existence check or transaction; checkIdExist is the separate way
     * to test for an ID first.
     */
    public synchronized void add(Choice object) {
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put("ChoiceID", object.getChoiceID());
        values.put("ChoiceName", object.getChoiceName());
        values.put("Description", object.getDescription());
        values.put("QuestionID", object.getQuestionID());
        values.put("IsCorrect", object.isCorrect());
        values.put("PackID", object.getPackID()); 
        
        db.insert("Choices", null, values);
        db.close();
        
    }   

    /**
     * Deletes every choice row of every question.
     */
    @Override
    public synchronized void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Choices", null, null);
        db.close();
    }

    /**
     * Returns matching choices in the given order; PackID is not among the selected columns, so
     * returned choices carry no pack ID, and IsCorrect is read back with getInt.
     */
    @Override
    public synchronized List<Choice> getAllBy(String where, String[] whereArgs, String order) {
        List<Choice> lstChoice = new ArrayList<Choice>();
        
        SQLiteDatabase db = this.getWritableDatabase();
        
         Cursor cursor = db.query("Choices", new String[] { "ChoiceID",
        		 "ChoiceName", "Description","IsCorrect","QuestionID"},
        		 where, whereArgs, null, null, order);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Choice choice = new Choice();
                choice.setChoiceID(cursor.getString(0));
                choice.setChoiceName(cursor.getString(1));
                choice.setDescription(cursor.getString(2));
                choice.setIsCorrect(cursor.getInt(3));
                choice.setQuestionID(cursor.getString(4));
               
                lstChoice.add(choice);
            } while (cursor.moveToNext());
        }
        
         cursor.close();
        
        db.close();
        
        return lstChoice;
    }   
    
    
    /**
     * Returns null when no choice has this ID, unlike CategoryHandler.getByID, which returns an
     * empty object.
     */
    public synchronized Choice getByID(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        
       
        
        Cursor cursor = db.query("Choices", new String[] { 
        		"ChoiceID", "ChoiceName", "Description","IsCorrect","QuestionID"},
        		"ChoiceID=?",
                new String[] { id }, null, null, null);
        Choice choice=null;
        if (cursor.moveToFirst()) {
             choice = new Choice();
            choice.setChoiceID(cursor.getString(0));
            choice.setChoiceName(cursor.getString(1));
            choice.setDescription(cursor.getString(2));
            choice.setIsCorrect(cursor.getInt(3));
            choice.setQuestionID(cursor.getString(4));
           
           
        }  
        cursor.close();
        
        db.close();
        
        return choice;
    }  

    /**
     * True when at least one row has this ChoiceID; the id + "" conversion turns a null id into
     * the text "null" rather than binding null.
     */
    public synchronized boolean checkIdExist(String id) {  
        SQLiteDatabase db = this.getReadableDatabase();    
        String checkQuery = "SELECT * FROM Choices WHERE ChoiceID= ?";
        Cursor c = db.rawQuery(checkQuery, new String[]{id+""});   
       boolean b=false;
         if (c != null ) {
             if (c.getCount() != 0) {
                 b=true;   
             }
         }
         c.close();
         db.close();
          return b;
    }

    /**
     * Removes every choice whose QuestionID equals the argument in one delete; a question with no
     * choices leaves the table unchanged.
     */
    public synchronized void deletebyQuestionID(String questionID){
    	SQLiteDatabase db = this.getWritableDatabase();
    	 db.delete("Choices",
                 "QuestionID = ?",
                 new String[] { questionID });
         db.close(); 
    }
    
	
}
