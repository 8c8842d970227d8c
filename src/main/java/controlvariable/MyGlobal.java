/*
 * Process-wide state shared through static fields: screen metrics, ad and feature switches, the
 * current pack, quiz and user, and fixed constants. Startup code such as StartActivity assigns
 * many of these fields and other code reads them. Boxed fields are null until assigned, so a read
 * before setup gets null or fails on unboxing.
 */
package controlvariable;

import android.graphics.Bitmap;

import entity_display.MLearningfeed;

import java.util.ArrayList;

public class MyGlobal {
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    /**
     * Boxed Float and Integer fields start null, unlike the primitive int fields below, and throw
     * NullPointerException if unboxed before they are set.
     */
    public static Float ScreenScale;
    public static Float scaledDensity;
    public static Integer primaryColor;
    public static Integer screen_height;
    public static Integer screen_width;
    public static Integer fivedp;
    public static Integer nod;
    public static Integer mWidthPixels;
    public static Integer mHeightPixels;
    public static Integer cardHeight;
    public static Integer cardWidth;
    public static String[] rss_links;
    public static String learning_feed_name;
    public static final String joydev = "joydev";
    public static String[] flashcard_keyword;
    public static String[] flashcard_keyword_show;
    public static Boolean show_airpush;
    public static Boolean show_admob;
    public static String end_name;
    public static Boolean hasArticle;
    public static Boolean screen_small;
    /**
     * Starts at 0, and StartActivity sets it to 0 again.
     */
    public static Integer metro_type = 0;
    public static Float font_size;
    public static Integer dimension64;
    /**
     * Content type codes 0 to 3. They are not final, so any code can reassign them.
     */
    public static int TYPE_QUESTION = 0;
    public static int TYPE_FLASHCARD = 1;
    public static int TYPE_ARTICLE = 2;
    public static int TYPE_NOTES = 3;
    /**
     * StartActivity allocates this with 31 entries and fills indexes 0 to 3.
     */
    public static int[] cate_icon;
    /**
     * Card category codes 0 to 2, which are also not final.
     */
    public static int CARD_BOOKMARK = 0;
    public static int CARD_OFTEN_SOMETIMES = 1;
    public static int CARD_SELDOM_NEVER = 2;
    public static final String todayQuiz = "todayQuiz";
    public static final String todayReview = "todayReview";

    public static final String user_create_question_packid = "user_create_question_packid";
    public static final String user_create_question_packname = "[Your] Quizzes";
    public static final String user_create_flashcard_packid = "user_create_flashcard_packid";
    public static final String user_create_flashcard_keyword = "[Your] Sets";
    /**
     * Fixed numeric id for the user-created flashcard set, unlike the string ids of the
     * user-created packs above.
     */
    public static final int user_create_flashcard_setid = 30161983;
    public static final String user_create_flashcard_setname = "Set";
    public static Boolean cardfirst;

    public static int SEND_MESSAGE_WAIT = 0;
    /**
     * Unlike most boxed flags here, this starts false rather than null.
     */
    public static Boolean showTermFirst = false;
    public static String Ad_ID_B;
    public static String Ad_ID_I;
    public static String PHIENBAN;
    public static Boolean online;
    /**
     * Holds the learning feed items and stays null until a list is assigned.
     */
    public static ArrayList<MLearningfeed> cards;//learning feed
    public static String doingPackID;
    public static String doingQuizID;
    public static String doingPackQuizName;
    public static Bitmap bmAvatar;
    public static Bitmap bmAvatar64;
    public static String fcmtoken;
    public static String[] galleries;
    public static String record_folder;
    public static String image_folder;
    public static String user_id;
    public static String user_name;

    public static Integer sizeInchx10;
    public static Boolean google_play;
    public static Boolean hasPro;
    public static Integer doingLearningFeedTestID;
    public static String quizlet_key;

    //NEWS
    public static Boolean isShowNews;
    public static Boolean admin_mode;
    public static String Search;
    public static String[] pack_list;
    public static String[] pack_list_name;
    /**
     * These defaults apply until StartActivity overwrites them with the German name and de.
     */
    public static String News_Name = "News";
    public static String News_language = "en";
    public static String Search_news;
    public static String article_name;
    public static String article_name_s;
    public static Boolean doingTest;
    /**
     * Three distinct codes, 1 to 3, so handlers can tell these cases apart.
     */
    public static final int PICK_FROM_CAMERA = 1;
    public static final int CROP_FROM_CAMERA = 2;
    public static final int PICK_FROM_FILE = 3;
    public static final long MAXCHAT = 100;

    public static final int BRONZE_CREATE = 10;
    public static final int BRONZE_SHARE = 20;
    public static final int BRONZE_CHAT = 300;
    public static final int BRONZE_REVIEW = 600;
    public static final int BRONZE_RECALL = 200;

    public static final int SHOW_ADS_WAIT = 10;
    public static final int Appver = 204;

    public static final int db_ver = 20;
}
