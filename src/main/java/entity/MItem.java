package entity;

import entity_display.MMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared state of every listed item. type -1 marks a header or footer row (a plain new MItem), so
 * handlers and callers set the real type themselves. box -1 means the item has no answers yet.
 */
public class MItem {
    public String ItemID;
    public String ItemName;
    public String ItemDescription;
    public String PackID;
    /**
     * CardAdapter tints 1 and 2 and treats any other value like 0.
     */
    public int mark = 0;
    public int type = -1;
    public int box = -1;
    public String source;
    public long Time;
    public long createDate;
    public long bookmarkTime;
    public long latestCorrect;
    public boolean tween = false;
    public ArrayList<MMessage> Comments;
    public ArrayList<MMessage> UserHints;
    public HashMap<String, Long> Subcribes;

    /**
     * Leaves type -1, box -1, mark 0 and every reference null.
     */
    public MItem() {

    }

    /**
     * Does not set type, which stays -1.
     */
    public MItem(String itemID, String itemName, int mark) {
        ItemID = itemID;
        ItemName = itemName;
        this.mark = mark;
    }

    public String getItemName() {
        return ItemName;
    }
}
