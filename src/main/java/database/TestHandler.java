/*
 * Records test runs in the "Test" table. add creates the row at start with an empty end time, a
 * score of -1 and an empty activity log, and returns the insert's row id. update fills in the
 * result, and updateActivity adds log entries by reading the log back through getActivity and
 * rewriting it whole. getAllBy and getbyID turn rows back into Test objects.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import controlvariable.MyGlobal;

import entity.Test;

import java.util.ArrayList;

public class TestHandler extends DataBaseHandler implements IdatabaseMethod {

    public TestHandler(Context context) {
        super(context, MyGlobal.end_name + ".db", null, MyGlobal.db_ver);
    }

    /**
     * Returns the row id from insert cast to int, or -1 if the insert failed.
     */
    public synchronized int add(Test test) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("StartTime", test.getStartTime());
        values.put("EndTime", "");
        // Score stays -1 until update writes a real one.
        values.put("Score", -1);
        values.put("Noq", test.getNoq());
        values.put("Test_Activity", "");
        values.put("Test_PackID", test.getPackID());
        values.put("Test_Mode", test.getTestMode());
        int mID = (int) db.insert("Test", null, values);
        db.close();

        return mID;
    }

    /**
     * Writes only end time, score, question count and update status; start time, mode, pack and
     * activity are left as they are.
     */
    public synchronized void update(Test test) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("EndTime", test.getEndTime());
        values.put("Score", test.getScore());
        values.put("Noq", test.getNoq());
        values.put("Test_Update_Status", test.getUpdateStatus());

        db.update("Test", values, "TestID = ?",
                new String[]{String.valueOf(test.getTestId())});

        db.close();
    }

    public synchronized String getActivity(int TestID) {
        String Activity = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Test", new String[]{"Test_Activity"}, "TestID=?",
                new String[]{TestID + ""}, null, null, null);
        // Gives "" when no row matches, "error" when more than one matches, otherwise the stored
        // value, which may be null.
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {
                    Activity = cursor.getString(0);
                }
            } else {
                Activity = "error";
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return Activity;
    }

    // Appends "activity$date;" to the test's stored activity log
    public synchronized void updateActivity(int TestID, String mActivity, String CreatedDate) {
        // getActivity opens and closes its own handle before the writable one here is opened; both
        // methods lock the same instance, and Java locks are reentrant, so the nested call
        // proceeds.
        String oldActivity = getActivity(TestID);
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // e.g. a stored log "a$1;" with activity "b" and date "2" becomes "a$1;b$2;".
        values.put("Test_Activity", oldActivity + mActivity + "$" + CreatedDate + ";");

        db.update("Test", values, "TestID = ?",
                new String[]{TestID + ""});
        db.close();

    }

    @Override
    public synchronized ArrayList<Test> getAllBy(String selection, String[] args, String order) {
        ArrayList<Test> list = new ArrayList<Test>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Test", new String[]{"StartTime", "EndTime",
                        "Score", "Noq", "TestID", "Test_Activity", "Test_Mode", "Test_PackID", "Test_QuizID", "Test_Update_Status"}, selection,
                args, null, null, order);
        Test mTest;
        if (cursor.moveToFirst()) {
            do {
                mTest = new Test();
                mTest.setStartTime(cursor.getString(0));
                mTest.setEndTime(cursor.getString(1));
                // A NULL score is read as 0.
                if (cursor.getString(2) != null) {
                    mTest.setScore(cursor.getInt(2));
                } else {
                    mTest.setScore(0);
                }
                mTest.setNoq(cursor.getInt(3));
                mTest.setTestId(cursor.getInt(4));
                mTest.setTest_Activity(cursor.getString(5));
                mTest.setTestMode(cursor.getInt(6));
                mTest.setPackID(cursor.getString(7));
                // QuizID and update status are read only here; getbyID leaves them unset.
                mTest.setQuizID(cursor.getString(8));
                mTest.setUpdateStatus(cursor.getInt(9));
                list.add(mTest);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    public synchronized boolean checkIdExist(int ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM Test WHERE TestID= ?",
                new String[]{ID + ""});
        boolean check = false;
        if (c != null && c.getCount() != 0) {
            check = true;
        }
        c.close();
        db.close();
        return check;
    }

    public synchronized Test getbyID(int TestID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Test", new String[]{"StartTime", "EndTime",
                "Score", "Noq", "TestID", "Test_Activity", "Test_Mode", "Test_PackID"}, "TestID=?",
                new String[]{TestID + ""}, null, null, null);
        // The caller must pass an existing TestID: with no row, the moveToFirst result is ignored
        // and reading columns from the empty cursor throws.
        cursor.moveToFirst();

        Test mTest = new Test();
        mTest.setStartTime(cursor.getString(0));
        mTest.setEndTime(cursor.getString(1));
        if (cursor.getString(2) != null) {
            mTest.setScore(cursor.getInt(2));
        } else {
            mTest.setScore(0);
        }
        mTest.setNoq(cursor.getInt(3));
        mTest.setTestId(cursor.getInt(4));
        mTest.setTest_Activity(cursor.getString(5));
        mTest.setTestMode(cursor.getInt(6));
        mTest.setPackID(cursor.getString(7));

        cursor.close();
        db.close();
        return mTest;
    }

    public void DeletebyID(int TestID) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Test", "TestID=?", new String[]{TestID + ""});
    }

    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Test", null, null);
    }

    /**
     * Removes every test row with this pack id, whatever its mode or score.
     */
    public synchronized void deletebyTest_PackID(String Test_PackID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Test", "Test_PackID = ?", new String[]{Test_PackID});
        db.close();
    }


}
