package entity;

/**
 * type: 0 private message, 1 comment. time is in seconds.
 */
public class Notify {
    public long notifyId;
    /**
     * Seconds, so multiply by 1000 before building a Date.
     */
    public long time;
    public String content;
    public String refid;
    public String refname;
    public int type;
}
