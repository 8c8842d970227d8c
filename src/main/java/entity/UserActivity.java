/*
 * Record of one user action: Type carries an activity code such as the constants below, alongside
 * a related item ID, number and string. The four-argument constructor sets only those four values,
 * leaving ActivityID, Date and Time at zero or null.
 */
package entity;

public class UserActivity {
    public static final int VIEW_FLASHCARD = 4;
    public static final int DRASAVIK = 13;
    public static final int TODAY_QUIZ = 14;
    public static final int MATCH_GAME = 15;
    public static final int WRITTEN_GAME = 16;
    public static final int TRUEFALSE_GAME = 17;
    public static final int TWO_PLAYER_GAME = 18;
    public static final int MULTIPLE_GAME = 19;
    public static final int STRING = 20;
    public static final int DAILY_TEST = 21;

    public int ActivityID;
    public String Date;
    public int Type;
    public String ItemId_Related;
    public int Number_Related;
    public String String_Related;
    public int Time;

    public UserActivity(int type, String itemId_Related, int number_Related, String string_Related) {
        Type = type;
        ItemId_Related = itemId_Related;
        Number_Related = number_Related;
        String_Related = string_Related;
    }

    public UserActivity() {
    }
}
