/*
 * Stores one answer row per TestID and QuestionID pair in the Test_Question table and reads it
 * back. add runs checkforUpdate first, then either inserts a new row or hands off to update, so
 * repeated calls for the same pair rewrite ChoiceID and IsCorrect instead of adding rows.
 * IsCorrect holds 0 or 1, which getNumberWrong and getNumberCorrect count. Each row also carries
 * an activity log string that updateActivity extends by reading it through getActivity and writing
 * back a longer value. Every method except DeleteAllRecords closes its database handle before
 * returning.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.Test_Question;

import java.util.ArrayList;

public class Test_QuestionHandler extends DataBaseHandler implements IdatabaseMethod {


    public Test_QuestionHandler(Context context) {
        super(context, MyGlobal.end_name +".db", null, MyGlobal.db_ver);
    }

    public synchronized void add(Test_Question object) {
        // The existence check and the insert are separate queries; because both methods are
        // synchronized on this handler, two add calls on the same instance cannot both insert the
        // same pair.
        if(!checkforUpdate(object.getTestID(),object.getQuestionID())){
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("TestID", object.getTestID());
            values.put("QuestionID", object.getQuestionID());
            values.put("ChoiceID", object.getChoiceID());
            values.put("IsCorrect", object.getIsCorrect());
            // The log starts as an empty string so updateActivity can append to it; update never
            // touches this column, so an answer change keeps the log.
            values.put("Test_Question_Activity", "");
            // Inserting Row
            db.insert("Test_Question", null, values);
            db.close();
        }else{
            update(object);
        }

    }
    public synchronized int getNumberWrong(){
        int Num=0;
        SQLiteDatabase db = this.getReadableDatabase();
        // The count covers every test in the table, not one TestID.
        Cursor c=db.rawQuery("SELECT COUNT(*) FROM Test_Question WHERE IsCorrect=?",new String[]{0 +""});
        // COUNT(*) always yields exactly one row, so an empty table gives 0 here rather than
        // skipping the read.
        if(!(c==null || c.getCount() == 0)){
            c.moveToFirst();
            Num=c.getInt(0);
        }
        c.close();
        db.close();
        return Num;
    }
    public synchronized int getNumberCorrect( ){
        int Num=0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT COUNT(*) FROM Test_Question WHERE IsCorrect=?",new String[]{1 +""});
        if(!(c==null || c.getCount() == 0)){
            c.moveToFirst();
            Num=c.getInt(0);
        }
        c.close();
        db.close();
        return Num;
    }
    public synchronized void update(Test_Question object) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ChoiceID", object.getChoiceID());
        values.put("IsCorrect", object.getIsCorrect());
        // updating row
        db.update("Test_Question", values, "TestID = ? and QuestionID = ?",
                new String[]{object.getTestID()+"",object.getQuestionID()+""}
        );
        db.close();
    }
    /**
     * Returns "" when no row matches, "error" when the pair matches more than one row, otherwise
     * the stored log.
     */
    public synchronized String getActivity(int TestID,String QuestionID ){
        SQLiteDatabase db = this.getReadableDatabase();
        String res = "";
        Cursor cursor=db.query("Test_Question",new String[]{"Test_Question_Activity"}, "TestID=? and QuestionID=?", new String[]{TestID+"",QuestionID}, null , null, null);
        if (!(cursor==null || cursor.getCount() == 0))
        {
            if(cursor.getCount()==1) {
                if (cursor.moveToFirst()) {
                    res=cursor.getString(0);
                }
            }
            else{
                res="error";
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return res;
    }

    public synchronized void updateActivity(Test_Question object,String activity,String dateTime) {
        // If no row exists for the pair, old_activity is "" and the update below matches nothing.
        // Example: a stored log "a$t1;" with activity "b" and dateTime "t2" becomes "a$t1;b$t2;".
        String old_activity= getActivity(object.getTestID(),object.getQuestionID());
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Appends "activity$dateTime;" to the existing log
        values.put("Test_Question_Activity", old_activity+ activity + "$" + dateTime + ";");
        // updating row
        db.update("Test_Question", values, "TestID = ? and QuestionID = ?",
                new String[]{object.getTestID()+"",object.getQuestionID()}
        );
        db.close();
    }
    public synchronized String[] getAllQuestionIDbyTestID(int TestID){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] x;
        Cursor cursor=db.query("Test_Question",new String[]{"QuestionID"}, "TestID=?", new String[]{TestID+""}, null , null, null);
        // The array is sized from the row count, so every slot is filled and a TestID with no rows
        // gives an empty array.
        x =new String[cursor.getCount()];
        int i=0;
        if (cursor.moveToFirst()) {
            do {
                x[i]=cursor.getString(0);
                i++;
            }
            while (cursor.moveToNext()) ;
        }
        cursor.close();
        db.close();
        return x;
    }
    /**
     * True when at least one row has this TestID and QuestionID; add and its update path rely on
     * this.
     */
    public synchronized boolean checkforUpdate(int TestID,String QuestionID){
        SQLiteDatabase db = this.getReadableDatabase();
        boolean check=false;
        Cursor c=db.rawQuery("SELECT * FROM Test_Question WHERE TestID= ? and QuestionID=?",new String[]{TestID+"", QuestionID});
        if(!(c==null || c.getCount() == 0)){
            check = true;
        }
        c.close();
        db.close();
        return check;
    }

    @Override
    public synchronized ArrayList<Test_Question> getAllBy(String selection,  String[] selectionArgs, String orderBy) {
        ArrayList<Test_Question> list = new ArrayList<Test_Question>();

        SQLiteDatabase db = this.getWritableDatabase();
        // The projection order fixes the column indexes 0 to 4 read below; a null selection
        // returns rows from all tests.
        Cursor cursor=db.query("Test_Question",new String[]{"QuestionID", "ChoiceID", "IsCorrect","Test_Question_Activity","TestID"}, selection, selectionArgs, null , null, orderBy);
        if (cursor.moveToFirst()) {
            do { Test_Question object = new Test_Question();
                object.setQuestionID(cursor.getString(0));
                object.setChoiceID(cursor.getString(1));
                object.setIsCorrect(cursor.getInt(2));
                object.setActivity_Log(cursor.getString(3));
                object.setTestID(cursor.getInt(4));
                list.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }
    public synchronized boolean checkchoose(int doingTestID,String questionID,String choiceID){
        boolean choosed=false;
        SQLiteDatabase db = this.getReadableDatabase();
        // True only when the stored answer for this question in this test is exactly choiceID.
        Cursor c=db.rawQuery("SELECT * FROM Test_Question WHERE TestID= ? and QuestionID=? and ChoiceID=?",new String[]{doingTestID+"", ""+questionID, ""+choiceID});
        if(!(c==null || c.getCount() == 0)){
            choosed=true;
            c.close();
            db.close();
        }
        else{
            c.close();
            db.close();
        }
        return choosed;
    }

    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Test_Question",null,null);
    }
}
