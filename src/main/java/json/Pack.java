/*
 * Holds a pack's header as Gson reads it from a pack file. The capitalised field names are the
 * JSON keys, and the fields are only read through getters.
 */
package json;

public class Pack {
    private String ID;
    private String Name;
    private String Description1;
    private String Description2;
    private String AuthorName;
    /**
     * Stays 0 when the key is absent.
     */
    private int Type1;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getDescription1() {
        return Description1;
    }

    public String getDescription2() {
        return Description2;
    }

    public String getAuthorName() {
        return AuthorName;
    }

    public int getType1() {
        return Type1;
    }
}
