package others;

/**
 * Usage counters of one card kind in the learning feed (type and cardType), read from the
 * num*_<type>_<cardType> preferences.
 */
public class LFStat {
    /**
     * A plain holder with no logic; each counter is 0 until set.
     */
    public int type;
    public int cardType;
    public int numSwiped;
    public int numShared;
    public int numViewedHint;
    public int numViewedComment;
    public int numViewedHistory;
    public int numChangedMark;
    public int numTTS;
    public int numAnsweredQuestion;
    public int numRead;
    public int numUsed;
    public int numTotal;
}
