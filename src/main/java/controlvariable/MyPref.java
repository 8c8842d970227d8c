/*
 * Shared key strings for SharedPreferences entries and intent extras, so writers and readers agree
 * on one name. The stored key is each constant's value, not its field name. Most values match
 * their names, but tutorial does not. Changing any value leaves data saved under the old key
 * unread.
 */
package controlvariable;

public class MyPref {
    public static final String dont_show_again="dont_show_again";
    public static final String lasttime = "lasttime";
    /**
     * The value differs from the field name and contains a space.
     */
    public static final String tutorial="Marking questions";
    public static final String submitedTAM="submitedTAM";
    public static final String pref_high_score="pref_high_score";
    /**
     * StartActivity writes a drawable resource id under this key on every onCreate.
     */
    public static final String pref_icon="pref_icon";
    //tutorial
    public static final String showTour = "showTour";
    //update noti
    public static final String notification="notification";
    //shoutbox
    public static final String shoutbox="shoutbox";
    //article
    public static final String article_hascode = "article_hascode";
    public static final String article_name = "article_name";
    public static final String article_name_s = "article_name_s";

    public static final String flashcardGame="flashcardGame";


    //showTodayQuiz
    public static final String hasAnsweredTodayQuiz="hasAnsweredTodayQuiz";
    public static final String backAppforTodayQuiz="backAppforTodayQuiz";
    public static final String enableTodayQuiz="enableTodayQuiz";

    //stats in quizzes
    public static final String soLanDungCardPage="soLanDungCardPage";
    public static final String thoiGianDungApp="thoiGianDungApp";
    public static final String thoiGianDungCard="thoiGianDungCard";

    //config card page
    public static final String pref_card_config_isShow="pref_card_config_isShow";
    /**
     * These names line up with the CARD_BOOKMARK, CARD_OFTEN_SOMETIMES and CARD_SELDOM_NEVER codes
     * in MyGlobal.
     */
    public static final String pref_card_config_num_bookmark="pref_card_config_num_bookmark";
    public static final String pref_card_config_num_often_sometimes="pref_card_config_num_often_sometimes";
    public static final String pref_card_config_num_seldom_never="pref_card_config_num_seldom_never";
    public static final String solanCauHinhCardPage="solanCauHinhCardPage";


    /**
     * One key per action count: review, recall, share, chat and create.
     */
    public static final String pref_review_times="pref_review_times";
    public static final String pref_recall_times="pref_recall_times";
    public static final String pref_share_times="pref_share_times";
    public static final String pref_chat_times="pref_chat_times";
    public static final String pref_create_times="pref_create_times";



    /**
     * Key for user info stored as a single string.
     */
    public static final String pref_strUserInfo="pref_strUserInfo";
    public static final String pref_wearsync="pref_wearsync";

    public static final String viewingSetsID="viewingSetsID";


    // intent extras
    public static final String extra_goto = "extra_goto";
    public static final String extra_itemdetailID = "extra_itemdetailID";
    public static final String extra_card="extra_card";
    public static final String extra_roomid="extra_roomid";
    public static final String extra_roomName="extra_roomName";
}
