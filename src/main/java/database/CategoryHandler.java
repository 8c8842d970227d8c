/*
 * Keeps Category rows in the Categories table of the database file named from MyGlobal.end_name
 * and versioned by MyGlobal.db_ver, the same file the other handlers open. Categories are written
 * in batches, deleted one at a time by ID, and read back by mapping the CatgoryID, CatgoryName and
 * CategoryType columns onto new Category objects. Each method opens the database and closes it
 * before returning.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.Category;

import java.util.ArrayList;

public class CategoryHandler extends DataBaseHandler implements IdatabaseMethod{    
    
    
    public CategoryHandler(Context context) {
        super(context,  MyGlobal.end_name + ".db",
                null, MyGlobal.db_ver);
    }   
 
    
    /**
     * Inserts all categories in one transaction with no existence check. There is no catch, so an
     * exception from the loop rolls the batch back in the finally block and then reaches the
     * caller.
     */
    public synchronized void addlist(ArrayList<Category> categories) {
        SQLiteDatabase db = this.getWritableDatabase();
        
        try {
            db.beginTransaction();
        for (Category object : categories) {
        
        ContentValues values = new ContentValues();
        values.put("CatgoryID", object.getCategoryID());
        values.put("CatgoryName", object.getCategoryName());
        values.put("CategoryType", object.getType());
        
        db.insert("Categories", null, values);        
        }
        db.setTransactionSuccessful();
    } finally {
        db.endTransaction();
        db.close();
    }
        
    }

    /**
     * Deletes by the category's ID converted with String.valueOf, so only the row whose CatgoryID
     * equals that text is removed.
     */
    public synchronized void delete(Category category) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Categories",
                "CatgoryID = ?",
                new String[] { String.valueOf(category.getCategoryID()) });
        db.close(); 
    }   
    
    
    //get categories matching the selection
    @Override
    public synchronized ArrayList<Category> getAllBy(String where, String[] whereArgs,String order) {
        ArrayList<Category> lstCategory = new ArrayList<Category>();
        SQLiteDatabase db = this.getReadableDatabase();     
        
        Cursor cursor = db.query("Categories", new String[] {  
                "CatgoryID", "CatgoryName","CategoryType" }, where, 
                whereArgs, null, null, order); 
        
     // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do { 
                Category category = new Category();
                category.setCategoryID(cursor.getString(0));
                category.setCategoryName(cursor.getString(1));
                category.setType(cursor.getInt(2));
                lstCategory.add(category);                
                
            } while (cursor.moveToNext()); 
        }cursor.close();
                db.close();
        return lstCategory;
    }

     
  //get all category
    public synchronized ArrayList<Category> getAll() {
        ArrayList<Category> lstCategory = new ArrayList<Category>();
          
        
        SQLiteDatabase db = this.getReadableDatabase();
        
        Cursor cursor = db.query("Categories", new String[] {  
                "CatgoryID", "CatgoryName","CategoryType" }, null, 
                null, null, null, null); 
        
     // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do { 
                Category category = new Category();
                category.setCategoryID(cursor.getString(0));
                category.setCategoryName(cursor.getString(1));
                category.setType(cursor.getInt(2));
                lstCategory.add(category);                
                
            } while (cursor.moveToNext()); 
        }cursor.close();
                db.close();
        return lstCategory;
    }    
     
    
    

    /**
     * The int id is turned into text for the bound argument, so 7 becomes "7", and any matching
     * row makes the result true.
     */
    public synchronized boolean checkIdExist(int id) {  
        SQLiteDatabase db = this.getReadableDatabase();    
        String checkQuery = "SELECT * FROM Categories WHERE CatgoryID= ?";   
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
     * Never returns null, so a missing category cannot be told apart by a null check, only by its
     * unset fields.
     */
    public synchronized Category getByID(int id) {
        SQLiteDatabase db = this.getReadableDatabase();   
        
        Cursor cursor = db.query("Categories", new String[] {  
                "CatgoryID", "CatgoryName","CategoryType" }, "CatgoryID=?",
                new String[] { id+"" }, null, null, null);
        // The return value of moveToFirst is ignored: with no matching row the getString call
        // below throws, and the catch leaves the fields unset.
        cursor.moveToFirst();
        Category category = new Category();
         try {
            category.setCategoryID(cursor.getString(0));
            category.setCategoryName(cursor.getString(1));
            category.setType(cursor.getInt(2));
            
           
        } catch (Exception e) {
            // no matching row: an empty category is returned
        }finally{
            cursor.close();
            db.close();
        }         
        
        return category;
    }


    @Override
    public void DeleteAllRecords() {
        
    }
    
}
