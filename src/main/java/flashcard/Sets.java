/*
 * Holds one Quizlet set exactly as Gson fills it from JSON. There are getters but no setters, so
 * the values come only from deserialization. terms is the nested list of Terms, and each term may
 * carry an Image.
 */
package flashcard;

import java.util.List;

/**
 * One Quizlet set, read by Gson from the group's set list; the field names are the JSON keys.
 */
public class Sets {
    private long id;
    private String title;
    private String description;
    private String created_by;
    /**
     * term_count is read as given in the JSON and is not counted from the terms list.
     */
    private int term_count;
    private boolean has_images;
    private String lang_terms;
    private String lang_definitions;
    private List<Terms> terms;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_by() {
        return created_by;
    }

    public int getTerm_count() {
        return term_count;
    }

    public boolean getHas_images() {
        return has_images;
    }

    public String getLang_terms() {
        return lang_terms;
    }

    public String getLang_definitions() {
        return lang_definitions;
    }

    public List<Terms> getTerms() {
        return terms;
    }
}
