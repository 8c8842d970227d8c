/*
 * Holds one quiz header from a pack file as Gson reads it, with ID, name, description and author
 * exposed only through getters.
 */
package json;

public class Quiz {
    private String ID;
    private String Name;
    private String Description1;
    private String AuthorName;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getDescription1() {
        return Description1;
    }

    public String getAuthorName() {
        return AuthorName;
    }
}
