/*
 * Defines the SQLite schema that the handler subclasses share. Constants name every table and
 * column, onCreate builds all sixteen tables, and onUpgrade adds columns to databases stored at an
 * older version. SQLiteOpenHelper calls onCreate when a new file is first opened. It calls
 * onUpgrade when the stored version is below the version a subclass passes to the constructor.
 * Both happen lazily, on the first getReadableDatabase or getWritableDatabase call. Column names
 * such as MARK, PACK_ID, DESCRIPTION, SOURCE and CREATE_DATE are reused across tables, so changing
 * one constant renames that column in every table that uses it.
 */
package database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import controlvariable.MyGlobal;

/**
 * class abstract to init database
 * 
 */
public abstract class DataBaseHandler extends SQLiteOpenHelper {

    /**
     * Subclasses supply the file name and version. Besides passing them on, the constructor fills
     * the static MyGlobal.end_name from the default shared preferences under the key "end_name",
     * falling back to an empty string when the key is absent.
     */
    public DataBaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        // The value is cached in the static field, so once it is set, later handler constructions
        // skip the preference read.
        if (MyGlobal.end_name == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            MyGlobal.end_name = prefs.getString("end_name", "");
        }
    }

    /**
     * These names are joined into the DDL below and into the handlers' SQL strings, so a value
     * change here changes the stored schema for newly created databases only. Existing files keep
     * their old column names unless onUpgrade alters them.
     */
    public static final String TABLE_CATEGOGRY = "Categories";

    public static final String CATEGORY_ID = "CatgoryID";
    public static final String CATEGORY_NAME = "CatgoryName";
    public static final String CATEGORY_TYPE = "CategoryType";
    /**
     * MARK is an INTEGER column in all thirteen tables from Categories to Notes, but not in
     * message, user or notify.
     */
    public static final String MARK = "Mark";

    public static final String TABLE_PACK = "Packs";

    public static final String PACK_ID = "PackID";
    public static final String PACK_NAME = "PackName";
    public static final String PACK_TYPE = "PackType";
    public static final String DESCRIPTION = "Description";
    public static final String MORE = "More";
    public static final String AUTHOR = "Author";
    /**
     * SETS_TERMS_COUNT is an INTEGER column in both Packs and Sets.
     */
    public static final String SETS_TERMS_COUNT = "SetsTermsCount";
    public static final String PACK_KEYWORD = "Keyword";

    public static final String TABLE_QUIZ_NAME = "Quizzes";

    public static final String QUIZ_ID = "QuizID";
    public static final String QUIZ_NAME = "QuizName";
    /**
     * CREATE_DATE is declared TEXT in Quizzes but INTEGER in Questions, Sets, Cards, Articles,
     * News and Notes.
     */
    public static final String CREATE_DATE = "CreateDate";
    public static final String MEDIA = "Media";
    /**
     * QUIZ_NOQ and TEST_NOQ share the value "Noq". They live in different tables, so they never
     * clash in one CREATE statement.
     */
    public static final String QUIZ_NOQ = "Noq";

    public static final String TABLE_QUESTION = "Questions";

    public static final String QUESTION_ID = "QuestionID";
    public static final String QUESTION_NAME = "QuestionName";
    public static final String BOOKMARK_TIME = "BookmarkTime";
    public static final String BOX = "Box";
    public static final String LASTESTCORRECT = "LatestCorrect";
    /**
     * SOURCE is a TEXT column in Questions, Sets, Cards, Articles and Notes.
     */
    public static final String SOURCE = "source";

    public static final String TABLE_CHOICE = "Choices";

    public static final String CHOICE_ID = "ChoiceID";
    public static final String CHOICE_NAME = "ChoiceName";
    public static final String CHOICE_ISCORRECT = "IsCorrect";

    public static final String TABLE_TEST = "Test";

    public static final String TEST_ID = "TestID";
    public static final String TEST_STARTTIME = "StartTime";
    public static final String TEST_ENDTIME = "EndTime";
    public static final String TEST_SCORE = "Score";
    public static final String TEST_NOQ = "Noq";
    public static final String TEST_ACTIVITY = "Test_Activity";
    public static final String TEST_UPDATE_STATUS = "Test_Update_Status";
    public static final String TEST_PACK_ID= "Test_PackID";
    public static final String TEST_QUIZ_ID= "Test_QuizID";
    public static final String TEST_MODE= "Test_Mode";

    public static final String TABLE_TESTQUESTION = "Test_Question";

    public static final String TESTITEM_ID = "Test_ITEM_ID";
    public static final String TESTQUESTION_ACTIVITY = "Test_Question_Activity";

    public static final String TABLE_SETS = "Sets";

    public static final String SETS_ID = "SetsID";
    public static final String SETS_KEYWORD = "SetKeyword";
    public static final String SETS_DESCRIPTION = "SetsDescription";
    public static final String SETS_TITLE = "SetTitle";
    public static final String SETS_CREATED_BY = "SetsCreatedBy";
    public static final String SETS_URL = "SetsUrl";
    public static final String SETS_HAS_IMAGE = "SetsHasImage";
    public static final String SETS_LANG_TERMS = "SetsLangTerms";
    public static final String SETS_LANG_DEF = "SetLangDefinitions";
    public static final String SETS_NUM_MASTERED = "SetNumMastered";

    public static final String TABLE_CARD = "Cards";

    public static final String CARD_ID = "CardID";
    public static final String CARD_TERM = "CardTerm";
    public static final String CARD_DEFINITION = "CardDefinition";
    public static final String CARD_IMAGE = "CardImage";
    public static final String CARD_IMAGE_WIDTH = "CardWidth";
    public static final String CARD_IMAGE_HEIGHT = "CardHeight";

    public static final String TABLE_ACTIVITY = "Activities";

    public static final String ACTIVITY_ID = "ActivityID";
    public static final String ACTIVITY_TYPE = "ActivityType";
    public static final String ACTIVITY_NUMBER_RELATED = "Number_Related";
    public static final String ACTIVITY_STRING_RELATED = "String_Related";
    public static final String ACTIVITY_ITEMID_RELATED = "ItemId_Related";
    public static final String DATE = "Date";
    /**
     * TIME is an INTEGER column in Activities, News, message and notify.
     */
    public static final String TIME = "Time";
    public static final String LAST_READ = "LastRead";
    public static final String TIMES_READ = "TimeSRead";

    public static final String TABLE_ARTICLE = "Articles";

    public static final String ARTICLE_ID = "ArticleID";
    public static final String ARTICLE_NAME = "ArticleName";
    public static final String BASERURL = "BaseUrl";

    public static final String TABLE_NEWS = "News";
    public static final String NEWS_ID = "NewsID";
    public static final String NEWS_TITLE = "NewsTitle";
    public static final String NEWS_PUBDATE = "NewsPubDate";
    public static final String NEWS_IMGLINK = "NewsImgLink";
    public static final String NEWS_STATUS = "NewsStatus";

    public static final String TABLE_NOTE = "Notes";
    public static final String NOTE_ID = "NoteID";
    public static final String NOTE_NAME = "NoteName";
    public static final String NOTE_CONTENT = "NoteContent";
    public static final String NOTE_TYPE = "NoteType";

    /**
     * MessageHandler.getMaxIDBy spells "message" and "messageid" literally in its SQL, so renaming
     * these two constants also requires editing that query.
     */
    public static final String TABLE_MESSAGE = "message";
    public static final String MESSAGEID = "messageid";
    
    public static final String ROOMID = "roomid";
    public static final String MESSAGECODE = "messagecode";
    public static final String MESSAGECONTENT = "messagecontent";
    /**
     * USERID is a plain column in message and the primary key of user, which is how a message row
     * points at its sender.
     */
    public static final String USERID = "userid";

    public static final String TABLE_USER = "user";
    public static final String USERREGID = "userregid";
    public static final String USERTYPE = "usertype";
    public static final String USERNAME = "username";

    public static final String TABLE_NOTIFY = "notify";
    public static final String NOTIFYID = "notifyid";
    public static final String NOTIFYCONTENT = "notifycontent";
    public static final String NOTIFYTYPE = "notifytype";
    public static final String NOTIFYREFID = "notifyrefid";
    public static final String NOTIFYREFNAME = "notifyrefname";


    @Override
    public void onCreate(SQLiteDatabase db) {

        // One string variable is reused for every statement. For example, this first one becomes
        // CREATE TABLE if not exists Categories(CatgoryID TEXT PRIMARY KEY,CatgoryName
        // TEXT,CategoryType TEXT,Mark INTEGER). Because of "if not exists", running onCreate
        // against a file that already has a table leaves that table and its rows untouched.
        String CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_CATEGOGRY + "(" + CATEGORY_ID
                + " TEXT PRIMARY KEY," + CATEGORY_NAME + " TEXT," + CATEGORY_TYPE + " TEXT," + MARK + " INTEGER)";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        // No foreign keys are declared anywhere. Rows relate only through shared id columns such
        // as PACK_ID, QUIZ_ID and QUESTION_ID, so the order of creation does not matter.
        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_PACK + "(" + PACK_ID + " TEXT PRIMARY KEY,"
                + PACK_NAME + " TEXT," + PACK_TYPE + " TEXT," + DESCRIPTION + " TEXT," + MORE + " TEXT," + AUTHOR
                + " TEXT," + SETS_TERMS_COUNT + " INTEGER," + MARK + " INTEGER," + PACK_KEYWORD + " TEXT)";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        // Quizzes reference Packs through PACK_ID. The TEXT primary key means callers must supply
        // QuizID themselves.
        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_QUIZ_NAME + "(" + QUIZ_ID + " TEXT PRIMARY KEY,"
                + QUIZ_NAME + " TEXT," + PACK_ID + " TEXT," + CREATE_DATE + " TEXT," + DESCRIPTION + " TEXT," + MEDIA
                + " TEXT," + AUTHOR + " TEXT," + QUIZ_NOQ + " INTEGER," + MARK + " INTEGER)";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        // Questions carry both QUIZ_ID and PACK_ID, so they can be selected by either parent
        // without a join.
        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_QUESTION + "(" + QUESTION_ID
                + " TEXT PRIMARY KEY," + QUESTION_NAME + " TEXT," + DESCRIPTION + " TEXT," + QUIZ_ID + " TEXT,"
                + MEDIA + " TEXT," + MARK + " INTEGER," + PACK_ID + " TEXT," + BOOKMARK_TIME + " INTEGER," + BOX
                + " INTEGER," + LASTESTCORRECT + " INTEGER," + SOURCE + " TEXT," + CREATE_DATE + " INTEGER)";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        // Choices point to their question through QUESTION_ID. CHOICE_ISCORRECT is stored as an
        // INTEGER.
        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_CHOICE + "(" + CHOICE_ID + " TEXT PRIMARY KEY,"
                + CHOICE_NAME + " TEXT," + DESCRIPTION + " TEXT," + CHOICE_ISCORRECT + " INTEGER," + QUESTION_ID
                + " TEXT," + PACK_ID + " TEXT," + MARK + " INTEGER)";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        // TestID is an INTEGER PRIMARY KEY, which in SQLite aliases the rowid. An insert that
        // omits it gets an id assigned automatically, unlike the TEXT keys of the earlier tables.
        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_TEST + "(" + TEST_ID
                + " INTEGER PRIMARY KEY," + TEST_STARTTIME + " TEXT," + TEST_ENDTIME + " TEXT," + TEST_SCORE
                + " INTEGER," + TEST_NOQ + " INTEGER," + TEST_ACTIVITY + " TEXT," + TEST_UPDATE_STATUS + " INTEGER,"+ TEST_PACK_ID + " TEXT,"+ TEST_QUIZ_ID + " TEXT,"+ TEST_MODE + " INTEGER," + MARK + " INTEGER)";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        // Each Test_Question row links a Test row (TEST_ID) to a question (QUESTION_ID) and
        // records the chosen CHOICE_ID with its correctness.
        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_TESTQUESTION + "(" + TESTITEM_ID
                + " INTEGER PRIMARY KEY," + TEST_ID + " INTEGER," + QUESTION_ID + " TEXT," + CHOICE_ID + " INTEGER,"
                + CHOICE_ISCORRECT + " INTEGER," + TESTQUESTION_ACTIVITY + " TEXT," + MARK + " INTEGER)";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_SETS + "(" + SETS_ID + " TEXT PRIMARY KEY,"
                + SETS_KEYWORD + " TEXT," + SETS_DESCRIPTION + " TEXT," + SETS_TITLE + " TEXT," + SETS_CREATED_BY
                + " TEXT," + SETS_TERMS_COUNT + " INTEGER," + SETS_URL + " TEXT," + SETS_HAS_IMAGE + " INTEGER,"
                + SETS_LANG_TERMS + " TEXT," + SETS_LANG_DEF + " TEXT," + MARK + " INTEGER," + PACK_ID
                + " TEXT," + SETS_NUM_MASTERED + " INTEGER," + BOOKMARK_TIME + " INTEGER," + SOURCE + " TEXT," + CREATE_DATE + " INTEGER)";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        // Cards refer to their set through SETS_ID.
        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_CARD + "(" + CARD_ID + " TEXT PRIMARY KEY,"
                + SETS_ID + " INTEGER," + CARD_TERM + " TEXT," + CARD_DEFINITION + " TEXT," + CARD_IMAGE + " TEXT,"
                + MARK + " INTEGER," + CARD_IMAGE_WIDTH + " INTEGER," + CARD_IMAGE_HEIGHT + " INTEGER," + BOOKMARK_TIME
                + " INTEGER," + BOX + " INTEGER," + LASTESTCORRECT + " INTEGER," + SOURCE + " TEXT," + CREATE_DATE + " INTEGER)";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        // ActivityID is also an INTEGER PRIMARY KEY, so SQLite assigns it when omitted.
        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_ACTIVITY + "(" + ACTIVITY_ID
                + " INTEGER PRIMARY KEY," + ACTIVITY_TYPE + " INTEGER," + ACTIVITY_ITEMID_RELATED + " TEXT,"
                + ACTIVITY_NUMBER_RELATED + " INTEGER," + ACTIVITY_STRING_RELATED + " TEXT," + DATE + " TEXT," + TIME
                + " INTEGER," + MARK + " INTEGER," + LAST_READ + " INTEGER," + TIMES_READ + " INTEGER)";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_ARTICLE + "(" + ARTICLE_ID
                + " TEXT PRIMARY KEY," + ARTICLE_NAME + " TEXT," + DESCRIPTION + " TEXT," + MEDIA + " TEXT," + MARK
                + " INTEGER," + PACK_ID + " TEXT," + BASERURL + " TEXT," + LAST_READ + " INTEGER," + TIMES_READ
                + " INTEGER," + BOOKMARK_TIME + " INTEGER," + BOX + " INTEGER," + SOURCE + " TEXT," + CREATE_DATE + " INTEGER)";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        // NEWS_IMGLINK, NEWS_STATUS, BOOKMARK_TIME and TIME here are the same columns that
        // onUpgrade adds to News for databases below version 18.
        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_NEWS + "(" + NEWS_ID + " TEXT PRIMARY KEY,"
                + DESCRIPTION + " TEXT," + NEWS_TITLE + " TEXT," + NEWS_PUBDATE + " TEXT," + MARK + " INTEGER,"
                + PACK_ID + " TEXT," + NEWS_IMGLINK + " TEXT," + NEWS_STATUS + " ," + BOOKMARK_TIME + " INTEGER," + TIME
                + " INTEGER," + CREATE_DATE + " INTEGER)";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_NOTE + "(" + NOTE_ID + " TEXT PRIMARY KEY,"
                + MARK + " INTEGER," + NOTE_NAME + " TEXT," + NOTE_CONTENT + " TEXT," + NOTE_TYPE + " INTEGER,"
                + BOOKMARK_TIME + " INTEGER," + SOURCE + " TEXT," + CREATE_DATE + " INTEGER)";
        db.execSQL(CREATE_CATEGORIES_TABLE);

        // AUTOINCREMENT makes SQLite never reuse a messageid, even after rows are deleted, so ids
        // grow in insertion order. MessageHandler relies on this when it sorts by messageid and
        // takes its MAX.
        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_MESSAGE;
        CREATE_CATEGORIES_TABLE += " ( ";
        CREATE_CATEGORIES_TABLE += MESSAGEID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
        CREATE_CATEGORIES_TABLE += ROOMID + " TEXT, ";
        CREATE_CATEGORIES_TABLE += MESSAGECODE + " TEXT, ";
        CREATE_CATEGORIES_TABLE += MESSAGECONTENT + " TEXT, ";
        CREATE_CATEGORIES_TABLE += USERID + " TEXT, ";
        // The last column has no trailing comma before the closing parenthesis, as SQLite
        // requires.
        CREATE_CATEGORIES_TABLE += TIME + " INTEGER";
        CREATE_CATEGORIES_TABLE += " ) ";

        db.execSQL(CREATE_CATEGORIES_TABLE);
        
        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_USER;
        CREATE_CATEGORIES_TABLE += " ( ";
        // Users are keyed by the same text USERID that message rows store.
        CREATE_CATEGORIES_TABLE += USERID + " TEXT PRIMARY KEY, ";
        CREATE_CATEGORIES_TABLE += USERNAME + " TEXT, ";
        CREATE_CATEGORIES_TABLE += USERREGID + " TEXT,";
        CREATE_CATEGORIES_TABLE += USERTYPE + " INTEGER";
        CREATE_CATEGORIES_TABLE += " ) ";

        db.execSQL(CREATE_CATEGORIES_TABLE);
        
        CREATE_CATEGORIES_TABLE = "CREATE TABLE if not exists " + TABLE_NOTIFY;
        CREATE_CATEGORIES_TABLE += " ( ";
        // notifyid uses AUTOINCREMENT like messageid, so ids are not reused after deletes.
        CREATE_CATEGORIES_TABLE += NOTIFYID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
        CREATE_CATEGORIES_TABLE += NOTIFYCONTENT + " TEXT, ";
        CREATE_CATEGORIES_TABLE += TIME + " INTEGER, ";
        CREATE_CATEGORIES_TABLE += NOTIFYTYPE + " INTEGER, ";
        CREATE_CATEGORIES_TABLE += NOTIFYREFID + " TEXT, ";
        CREATE_CATEGORIES_TABLE += NOTIFYREFNAME + " TEXT ";
        CREATE_CATEGORIES_TABLE += " ) ";

        db.execSQL(CREATE_CATEGORIES_TABLE);
    }

    /**
     * The version checks are separate ifs, not else-ifs, so a database passes through every step
     * it is behind on. For example, oldVersion 17 runs both blocks, 19 runs only the second, and
     * 20 or higher runs neither. newVersion is not consulted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // ALTER TABLE ADD COLUMN appends each column with NULL in existing rows.
        if (oldVersion < 18) {
            db.execSQL("ALTER TABLE " + TABLE_NEWS + " ADD COLUMN " + NEWS_IMGLINK + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_NEWS + " ADD COLUMN " + NEWS_STATUS + " INTEGER");
            db.execSQL("ALTER TABLE " + TABLE_NEWS + " ADD COLUMN " + BOOKMARK_TIME + " INTEGER");
            db.execSQL("ALTER TABLE " + TABLE_NEWS + " ADD COLUMN " + TIME + " INTEGER");
        }
        // add a column for created date in tables.
        if (oldVersion < 20) {
            // CREATE_DATE goes into six tables as INTEGER, matching how onCreate declares it for
            // those same tables.
            db.execSQL("ALTER TABLE " + TABLE_QUESTION + " ADD COLUMN " + CREATE_DATE + " INTEGER");
            db.execSQL("ALTER TABLE " + TABLE_NOTE + " ADD COLUMN " + CREATE_DATE + " INTEGER");
            db.execSQL("ALTER TABLE " + TABLE_ARTICLE + " ADD COLUMN " + CREATE_DATE + " INTEGER");
            db.execSQL("ALTER TABLE " + TABLE_SETS + " ADD COLUMN " + CREATE_DATE + " INTEGER");
            db.execSQL("ALTER TABLE " + TABLE_CARD + " ADD COLUMN " + CREATE_DATE + " INTEGER");
            db.execSQL("ALTER TABLE " + TABLE_NEWS + " ADD COLUMN " + CREATE_DATE + " INTEGER");
            // SOURCE is added to Notes here as well, matching the Notes definition in onCreate.
            db.execSQL("ALTER TABLE " + TABLE_NOTE + " ADD COLUMN " + SOURCE + " TEXT");
        }

    }

}
