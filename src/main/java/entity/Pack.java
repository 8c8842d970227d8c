package entity;

/**
 * Type: 0 quiz pack, 1 flashcard pack, 2 article pack, -1 the user's own pack.
 */
public class Pack {
    public String ID;
    public String Name;
    public String Description;
    public String More;
    public String AuthorName;
    public String Keyword;
    /**
     * A new Pack has Type 0, a quiz pack, until it is set.
     */
    public int Type;
    public int NumberOfItems;
}
