package entity;

/**
 * Public fields only; their names are the keys of the profile JSON. type: 0 none, 1 friend, 2
 * blocked.
 */
public class User {
    public String userID;
    public String name;
    public String fcmtoken;
    public int type;
    public String country;
    public int group;
    /**
     * Boxed, so these three can hold null when unknown, unlike the int fields, which start at 0.
     */
    public Integer mHeightPixels;
    public Integer mWidthPixels;
    public Integer sizeInchx10;
    public int appVer;
    public String timeZone;
    public String livingIn;
    public String about;
    /**
     * Per-user activity counts, one for each badge column of the profile.
     */
    public int review_times;
    public int create_times;
    public int recall_times;
    public int share_times;
    public int chat_times;
}
