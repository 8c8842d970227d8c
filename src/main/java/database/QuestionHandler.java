/*
 * Reads and writes the Questions table of the app's SQLite database, and looks up Quizzes and Test
 * rows when a question needs quiz details or answer history. Most methods get the database from
 * the inherited helper, run one query or write, and close it before returning. The two quiz
 * builders first collect question IDs or rows, then load quiz details through getQuizByID, and
 * finally set start and end flags so that consecutive questions from the same non-"Single" quiz
 * form one group. The Box value -1, which resetAllMarkandBox writes into every row, separates the
 * random fill pool from the other questions in getQuestionfoTodayQuiz.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import controlvariable.MyGlobal;

import entity.Question;
import entity.Quiz;
import entity.Test_Question;

import entity_display.MQuestion;

import java.util.ArrayList;
import java.util.List;

public class QuestionHandler extends DataBaseHandler implements IdatabaseMethod {
    /**
     * The file name is MyGlobal.end_name plus ".db" and the version is MyGlobal.db_ver, the same
     * arguments QuizHandler passes, so both handlers open one database file.
     */
    public QuestionHandler(Context context) {
        super(context, MyGlobal.end_name + ".db", null, MyGlobal.db_ver);
    }

    /**
     * Inserts one question row with every column, including source, and stamps it with the insert
     * time.
     */
    public synchronized void add(Question object) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("QuestionID", object.ItemID);
        values.put("QuestionName", object.getItemName());
        values.put("Description", object.getDescription());
        values.put("QuizID", object.getQuizID());
        values.put("Media", object.getMedia());
        values.put("PackID", object.PackID);
        values.put("Mark", object.mark);

        values.put("Box", object.box);
        values.put("LatestCorrect", object.latestCorrect);

        // Unix time in seconds. BookmarkTime and CreateDate both get this same value, so
        // object.bookmarkTime is ignored on this path.
        long date_long = System.currentTimeMillis() / 1000L;
        values.put("BookmarkTime", date_long);
        values.put("CreateDate", date_long);

        values.put("source", object.source);
        // Inserting Row
        db.insert("Questions", null, values);
        db.close(); // Closing database connection
    }

    /**
     * Inserts the whole list inside one transaction. A list with no elements still opens and
     * commits an empty transaction.
     */
    public synchronized void addlist(ArrayList<Question> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // If an exception escapes the loop, setTransactionSuccessful is skipped and
            // endTransaction rolls back every row inserted so far. SQLiteDatabase.insert reports a
            // failed row by returning -1 rather than throwing, so such a row is skipped while the
            // rest are kept.
            db.beginTransaction();
            for (Question object : list) {
                ContentValues values = new ContentValues();
                values.put("QuestionID", object.ItemID);
                values.put("QuestionName", object.getItemName());
                values.put("Description", object.getDescription());
                values.put("QuizID", object.getQuizID());
                values.put("Media", object.getMedia());
                values.put("PackID", object.PackID);
                values.put("Mark", object.mark);

                values.put("Box", object.box);
                values.put("LatestCorrect", object.latestCorrect);
                // Unlike add, BookmarkTime comes from the object, and neither CreateDate nor
                // source is written.
                values.put("BookmarkTime", object.bookmarkTime);

                db.insert("Questions", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Rewrites every column except QuestionID, CreateDate and source on the row whose QuestionID
     * matches. An ID with no row changes nothing.
     */
    public synchronized void update(Question object) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("QuestionName", object.getItemName());
        values.put("Description", object.getDescription());
        values.put("QuizID", object.getQuizID());
        values.put("Media", object.getMedia());
        values.put("PackID", object.PackID);
        values.put("Mark", object.mark);
        values.put("LatestCorrect", object.latestCorrect);
        values.put("BookmarkTime", object.bookmarkTime);
        values.put("Box", object.box);
        // updating row
        db.update("Questions", values, "QuestionID = ?", new String[]{String.valueOf(object.ItemID)});
        db.close(); // Closing database connection
    }

    /**
     * Resets progress on every question at once: Mark and LatestCorrect to 0, BookmarkTime to 0
     * and Box to -1.
     */
    public synchronized void resetAllMarkandBox() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("Mark", 0);
        args.put("Box", -1);
        args.put("BookmarkTime", 0);
        args.put("LatestCorrect", 0);
        db.update("Questions", args, null, null);
        db.close(); // Closing database connection
    }

    /**
     * Returns only the activity log text of past answers to one question, newest test first.
     */
    public synchronized List<Test_Question> getRecentAnswers(String QuestionID, int limit) {
        List<Test_Question> list = new ArrayList<Test_Question>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows with IsCorrect = -1 are excluded. The limit is concatenated as an int, while the
        // question ID is bound as a parameter.
        String MY_QUERY = "SELECT a.Test_Question_Activity FROM Test_Question a INNER JOIN Questions b on a.QuestionID=b.QuestionID INNER JOIN Test c on a.TestID=c.TestID WHERE IsCorrect!=-1  and b.QuestionID=? order by c.TestID desc limit " + limit;
        Cursor cursor = db.rawQuery(MY_QUERY, new String[]{String.valueOf(QuestionID)});
        // looping through all rows and adding to list

        if (cursor.moveToFirst()) {
            do {
                Test_Question object = new Test_Question();

                object.setActivity_Log(cursor.getString(0));

                list.add(object);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * With single true, it returns the pack's quizzes named exactly "Single". With false, it
     * returns every other quiz of the pack. In both cases the order is random.
     */
    public synchronized ArrayList<Quiz> getQuizIDbyPackID(String PackID, boolean single) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Quiz> list_Quiz = new ArrayList<Quiz>();
        Quiz q;
        Cursor cursor = db.query("Quizzes", new String[]{"QuizID", "QuizName"}, "PackID= ? and QuizName=?", new String[]{PackID, "Single"}
                , null, null, "RANDOM()");
        // The second query replaces the cursor from the first one, so only one result set is read.
        if (!single)
            cursor = db.query("Quizzes", new String[]{"QuizID", "QuizName"}, "PackID=? and QuizName<>?", new String[]{PackID, "Single"}
                    , null, null, "RANDOM()");
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                q = new Quiz();
                q.QuizID = cursor.getString(0);
                q.QuizName = cursor.getString(1);
                list_Quiz.add(q);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list_Quiz;
    }

    /**
     * Returns the share of the pack's questions that belong to quizzes not named "Single". For
     * example, 8 such questions out of 10 in the pack give 0.8.
     */
    public synchronized float getRatio(String PackID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String MY_QUERY = "SELECT * FROM Questions a INNER JOIN Quizzes b ON a.QuizID=b.QuizID WHERE b.PackID=? and b.QuizName<>? ";
        Cursor cursor = db.rawQuery(MY_QUERY, new String[]{PackID, "Single"});
        int multi_question_number = cursor.getCount();
        cursor.close();

        MY_QUERY = "SELECT * FROM Questions a INNER JOIN Quizzes b ON a.QuizID=b.QuizID WHERE b.PackID=?";
        cursor = db.rawQuery(MY_QUERY, new String[]{String.valueOf(PackID)});
        int question_number = cursor.getCount();
        cursor.close();
        db.close();
        return (float) multi_question_number / question_number;
    }

    /**
     * Unlike getAllBy, this reads the progress columns too, and it runs one extra Quizzes lookup
     * per row to fill the quiz description.
     */
    public synchronized ArrayList<MQuestion> getAllMQuestionBy(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<MQuestion> list = new ArrayList<MQuestion>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Questions", new String[]{"QuestionID", "QuestionName", "Description",
                        "Media", "Mark", "QuizID", "PackID", "BookmarkTime", "Box", "LatestCorrect", "source"}, selection,
                selectionArgs, null, null, orderBy);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MQuestion object = new MQuestion();
                object.ItemID = cursor.getString(0);
                object.ItemName = cursor.getString(1);
                object.setDescription(cursor.getString(2));
                object.setMedia(cursor.getString(3));
                object.mark = cursor.getInt(4);

                // getQuizByID reads its cursor without checking for a row, so every QuizID in the
                // result must exist in Quizzes.
                Quiz quiz = getQuizByID(cursor.getString(5));
                object.setQuizDescription(quiz.Description);
                object.PackID = cursor.getString(6);
                object.bookmarkTime = cursor.getInt(7);
                object.box = cursor.getInt(8);
                object.latestCorrect = cursor.getInt(9);
                object.source = cursor.getString(10);
                list.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Reads only the basic columns. Box, BookmarkTime and LatestCorrect keep the defaults of a new
     * Question.
     */
    @Override
    public synchronized ArrayList<Question> getAllBy(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<Question> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("Questions", new String[]{"QuestionID", "QuestionName", "Description",
                        "QuizID", "Media", "Mark", "source"}, selection,
                selectionArgs, null, null, orderBy);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Question object = new Question();
                object.type = 0;

                object.ItemID = cursor.getString(0);

                object.ItemName = cursor.getString(1);
                object.setDescription(cursor.getString(2));
                object.setQuizID(cursor.getString(3));
                object.setMedia(cursor.getString(4));
                object.mark = cursor.getInt(5);
                object.source = cursor.getString(6);
                list.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Builds a list of up to NumberofQuestions questions. Questions with Box other than -1 come
     * first, ordered by QuizID descending, and random Box = -1 questions fill any gap.
     */
    public synchronized ArrayList<MQuestion> getQuestionfoTodayQuiz(int NumberofQuestions) {
        ArrayList<MQuestion> list = new ArrayList<MQuestion>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The count is concatenated into LIMIT, so a value of 0 yields no rows from either query.
        String MY_QUERY = "SELECT QuestionID,QuestionName,Description,Media,Mark,QuizID,PackID FROM Questions WHERE Box!=-1 order by QuizID desc limit " + NumberofQuestions;
        Cursor cursor = db.rawQuery(MY_QUERY, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MQuestion object = new MQuestion();
                object.ItemID = cursor.getString(0);
                object.ItemName = cursor.getString(1);
                object.setDescription(cursor.getString(2));
                object.setMedia(cursor.getString(3));
                object.mark = cursor.getInt(4);
                Quiz quiz = getQuizByID(cursor.getString(5));
                object.setQuizDescription(quiz.Description);
                object.setQuizID(quiz.QuizID);
                object.QuizName = quiz.QuizName;
                object.PackID = cursor.getString(6);
                list.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // Example: with NumberofQuestions 10 and only 4 rows where Box is not -1, this asks for 6
        // random Box = -1 rows.
        if (list.size() < NumberofQuestions) {
            db = this.getReadableDatabase();
            MY_QUERY = "SELECT QuestionID,QuestionName,Description,Media,Mark,QuizID,PackID FROM Questions WHERE Box=-1 order by RANDOM() limit " + (NumberofQuestions - list.size());
            cursor = db.rawQuery(MY_QUERY, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    MQuestion object = new MQuestion();
                    object.ItemID = cursor.getString(0);
                    object.ItemName = cursor.getString(1);
                    object.setDescription(cursor.getString(2));
                    object.setMedia(cursor.getString(3));
                    object.mark = cursor.getInt(4);
                    Quiz quiz = getQuizByID(cursor.getString(5));
                    object.setQuizDescription(quiz.Description);
                    object.QuizName = quiz.QuizName;
                    object.setQuizID(quiz.QuizID);
                    object.PackID = cursor.getString(6);
                    list.add(object);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        // Starting value for the previous QuizID. The first question compares unequal to it unless
        // a QuizID has that exact value.
        String preQuizID = "khoidau";
        MQuestion preQuestion = null;
        for (MQuestion q : list) {
            // A question from the same quiz as the one before it continues that group. "Single"
            // questions never join a group, even when their QuizID repeats.
            if (q.getQuizID().equals(preQuizID) && !q.QuizName.trim().equals("Single")) {
                q.start = false;
            } else {
                if (q.QuizName.trim().equals("Single")) {
                    q.start = true;
                    q.end = true;
                }
                // A change of quiz, or a "Single" question, closes the previous group by setting
                // end on the question before it. A new non-Single group does not get start set
                // here.
                if (preQuestion != null) preQuestion.end = true;
            }
            preQuizID = q.getQuizID();
            preQuestion = q;
        }
        // When both queries return nothing, the list is returned empty.
        if (!list.isEmpty()) list.get(list.size() - 1).end = true;

        return list;
    }


    /**
     * Mixes questions from the pack's multi-question quizzes and its "Single" quizzes. The mix
     * follows getRatio, and only questions with Mark at most 1 are taken. The chosen IDs are then
     * turned into MQuestions with grouping flags.
     */
    public synchronized ArrayList<MQuestion> getByRandom_Question_Complex(String PackID, int NumberofQuestions) {
        ArrayList<Quiz> list_quizSingle = getQuizIDbyPackID(PackID, true);
        ArrayList<Quiz> list_quizMulti = getQuizIDbyPackID(PackID, false);

        float ratio = getRatio(PackID);

        // Truncates toward zero. For example, 10 questions with ratio 0.75 gives 7.5, so 7 multi
        // questions are wanted.
        int number_multi_question = (int) (NumberofQuestions * ratio);
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> list_questionID = new ArrayList<>();
        int i = 0;

        if (number_multi_question != 0) {
            do {
                // Takes whole quizzes in the random order from getQuizIDbyPackID, stopping only at
                // NumberofQuestions. For example, with 7 wanted and a first quiz holding 9
                // questions at Mark 1 or below, the list reaches 9 after one quiz.
                Cursor cursor = db.query("Questions", new String[]{"QuestionID"}, "QuizID=? and Mark<=?", new String[]{list_quizMulti.get(i).QuizID, "1"}, null, null, null);
                if (cursor.moveToFirst()) {
                    // looping through all rows and adding to list
                    do {
                        list_questionID.add(cursor.getString(0));
                    } while (cursor.moveToNext() && list_questionID.size() < NumberofQuestions);
                }
                cursor.close();
                i++;
            } while (list_questionID.size() < number_multi_question && i < list_quizMulti.size());
        }
        // Whatever room is left after the multi pass goes to Single questions. This is 0 when the
        // multi pass already filled the list.
        int number_single_question = NumberofQuestions - list_questionID.size();
        Cursor cursor;
        // k is uniform in [0, 1), so x is 1 with probability 1 - ratio.
        double k = Math.random();
        // x=1: single-quiz questions go before the multi ones, x=0: after them
        int x = (k > ratio) ? 1 : 0;

        i = 0;
        if (number_single_question > 0 && list_quizSingle.size() > 0) {
            do {
                // Each Single quiz is asked for up to number_single_question random rows. The
                // outer loop stops once the list reaches NumberofQuestions or the quizzes run out.
                cursor = db.query("Questions", new String[]{"QuestionID"}, "QuizID=? and Mark<=?", new String[]{list_quizSingle.get(i).QuizID, "1"}, null, null, "RANDOM() LIMIT " + number_single_question);
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        // Inserting at index 0 puts the Single questions ahead of the multi ones,
                        // in reverse of the order they were read.
                        if (x == 1)
                            list_questionID.add(0, cursor.getString(0));
                        else list_questionID.add(cursor.getString(0));
                    } while (list_questionID.size() < NumberofQuestions && cursor.moveToNext());
                }
                i++;
            } while (list_questionID.size() < NumberofQuestions && i < list_quizSingle.size());
            cursor.close();
        }
        db.close();

        ArrayList<MQuestion> list_Mquestion = new ArrayList<>();
        MQuestion q;
        String preQuizID = "khoidau";
        MQuestion preQuestion = null;


        // Each ID costs one getMQuestionByID call, which also loads its quiz name and description.
        for (String QuestionID : list_questionID) {
            q = getMQuestionByID(QuestionID);

            // Grouping flags are set only when there are at least two questions. A single question
            // is added with whatever defaults MQuestion has.
            if (list_questionID.size() >= 2) {
                if (q.QuizName.trim().equals("Single")) {
                    q.start = true;
                    q.end = true;
                } else {
                    // A non-Single question from the same quiz as the one before it continues that
                    // group, so its start is cleared.
                    if (preQuestion != null && q.getQuizID().equals(preQuizID))
                        q.start = false;
                }
                if (preQuestion != null && !q.getQuizID().equals(preQuizID)) {
                    preQuestion.end = true;
                }

                preQuizID = q.getQuizID();
                list_Mquestion.add(q);
                preQuestion = q;
            } else list_Mquestion.add(q);
        }
        if (list_questionID.size() >= 2) {
            list_Mquestion.get(list_Mquestion.size() - 1).end = true;
        }
        return list_Mquestion;
    }

    /**
     * Loads one question with its quiz description and name. The cursor is read without checking
     * for a row, so the ID must exist in Questions and its QuizID must exist in Quizzes.
     */
    public synchronized MQuestion getMQuestionByID(String ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Questions", new String[]{"QuestionID", "QuestionName",
                        "Description", "Media", "QuizID", "PackID", "Mark", "source"}, "QuestionID=?",
                new String[]{"" + ID}, null, null, null);
        cursor.moveToFirst();
        MQuestion object = new MQuestion();
        object.ItemID = cursor.getString(0);
        object.ItemName = cursor.getString(1);
        object.setDescription(cursor.getString(2));
        object.setMedia(cursor.getString(3));
        object.setQuizID(cursor.getString(4));
        object.PackID = cursor.getString(5);
        object.mark = cursor.getInt(6);
        object.source = cursor.getString(7);
        object.type = 0;
        Quiz quiz = getQuizByID(cursor.getString(4));
        object.setQuizDescription(quiz.Description);
        object.QuizName = quiz.QuizName;
        cursor.close();
        db.close();
        return object;
    }

    /**
     * Returns null when no row has this exact QuestionID. Otherwise it returns a Question with
     * every stored column, including CreateDate and LatestCorrect.
     */
    public synchronized Question getByID(String ID) {
        Question object = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Log.d("debug", "getByID" + db);
        Cursor cursor = db.query("Questions", new String[]{"QuestionID", "QuestionName", "Description",
                        "Media", "QuizID", "PackID", "Mark", "Box", "BookmarkTime", "CreateDate", "source", "LatestCorrect"}, "QuestionID=?", new String[]{ID},
                null, null, null);
        if (cursor.moveToFirst()) {
            Log.d("debug", "moveToFirst");
            object = new Question();
            object.ItemID = cursor.getString(0);
            object.ItemName = cursor.getString(1);
            object.setDescription(cursor.getString(2));
            object.setMedia(cursor.getString(3));
            object.setQuizID(cursor.getString(4));
            object.PackID = cursor.getString(5);
            object.mark = cursor.getInt(6);
            object.box = cursor.getInt(7);
            object.bookmarkTime = cursor.getLong(8);
            object.createDate = cursor.getLong(9);
            object.source = cursor.getString(10);
            object.latestCorrect = cursor.getLong(11);
        }
        cursor.close();
        db.close();
        return object;

    }

    /**
     * Probes 100 consecutive numbers, ID through ID + 99. For each number it takes the first
     * question whose QuestionID ends in a dash followed by that number, and numbers with no match
     * are skipped.
     */
    public synchronized ArrayList<MQuestion> getByPackAndNumber(String PackID, int ID) {
        ArrayList<MQuestion> list = new ArrayList<MQuestion>();
        int i = 0;
        Cursor cursor;
        do {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.query("Questions", new String[]{"QuestionID", "QuestionName",
                            "Description", "Media", "QuizID", "PackID", "Mark"}, "QuestionID LIKE ?",
                    new String[]{"%" + "-" + (ID + i)}, null, null, null);
            if (cursor.moveToFirst()) {
                MQuestion object = new MQuestion();
                String[] s = cursor.getString(0).split("-");
                object.ItemID = cursor.getString(0);
                // Prefixes the name with the last dash-separated part of the ID in red HTML. For
                // example, ID "P-12" with name "Text" becomes "<font color='red'>12</font> -
                // Text".
                object.ItemName = "<font color='red'>" + s[s.length - 1] + "</font> - " + (cursor.getString(1));
                object.setDescription(cursor.getString(2));
                object.setMedia(cursor.getString(3));
                object.setQuizID(cursor.getString(4));
                object.PackID = cursor.getString(5);
                object.mark = cursor.getInt(6);
                object.type = 0;
                Quiz quiz = getQuizByID(cursor.getString(4));
                object.setQuizDescription(quiz.Description);
                list.add(object);
                cursor.close();
                db.close();
            }
        } while (++i < 100);

        return list;
    }

    /**
     * Returns QuizID, QuizName, Description and Media of one quiz. The cursor is read without
     * checking for a row, so a matching Quizzes row is required.
     */
    public synchronized Quiz getQuizByID(String ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Quizzes", new String[]{"QuizID", "QuizName", "Description",
                        "Media"}, "QuizID=?",
                new String[]{"" + ID}, null, null, null);
        cursor.moveToFirst();
        Quiz object = new Quiz();
        object.QuizID = cursor.getString(0);
        object.QuizName = cursor.getString(1);
        object.Description = cursor.getString(2);
        object.Media = cursor.getString(3);
        cursor.close();
        db.close();
        return object;
    }

    /**
     * Returns null when nothing matches. When several rows match, only the first is used.
     */
    public synchronized MQuestion getQuestion_WithQuiz_ByID(String ID) {
        MQuestion object = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        // In admin mode the ID is matched as a substring of QuestionID, and otherwise it must
        // match exactly.
        if (MyGlobal.admin_mode) {
            cursor = db.query("Questions", new String[]{"QuestionID", "QuestionName",
                            "Description", "Media", "Mark", "QuizID", "PackID"}, "QuestionID LIKE ?",
                    new String[]{"%" + ID + "%"}, null, null, null);
        } else {
            cursor = db.query("Questions", new String[]{"QuestionID", "QuestionName",
                            "Description", "Media", "Mark", "QuizID", "PackID"}, "QuestionID=?",
                    new String[]{ID}, null, null, null);
        }
        if (cursor.moveToFirst()) {
            object = new MQuestion();
            object.ItemID = cursor.getString(0);
            object.ItemName = cursor.getString(1);
            object.setDescription(cursor.getString(2));
            object.setMedia(cursor.getString(3));
            object.mark = cursor.getInt(4);

            Quiz quiz = getQuizByID(cursor.getString(5));
            object.setQuizDescription(quiz.Description);
            object.PackID = cursor.getString(6);
            cursor.close();
            db.close();
        }
        return object;
    }

    /**
     * Counts the Questions rows that match the selection. A null or empty cursor gives 0, and this
     * method neither closes the cursor nor the database.
     */
    public int getCount(String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query("Questions", new String[]{"QuestionID"}, selection,
                selectionArgs, null, null, null);
        if (c != null && c.getCount() != 0)
            return c.getCount();
        else return 0;
    }

    /**
     * Deletes the rows that match the selection. A null selection deletes every question.
     */
    public synchronized void deleteBy(String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Questions", selection, selectionArgs);
        db.close();
    }

    @Override
    public void DeleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Questions", null, null);
    }
}
