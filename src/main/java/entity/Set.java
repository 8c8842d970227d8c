/*
 * Flashcard set entity. It extends MItem, whose ItemID, ItemName and mark it inherits, and adds
 * set details through plain getter and setter pairs. Nothing in the class checks the fields
 * against each other.
 */
package entity;

public class Set extends MItem {
    private String created_by;
    private int term_count;
    private String url;
    private boolean has_images;
    private String lang_terms;
    private String lang_definitions;
    /**
     * Not derived from term_count; nothing here keeps it at or below that count.
     */
    private int num_mastered;
    private String keyword;

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public int getTerm_count() {
        return term_count;
    }

    public void setTerm_count(int term_count) {
        this.term_count = term_count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A boolean read through a get-prefixed getter, not an is- prefix.
     */
    public boolean getHas_images() {
        return has_images;
    }

    public void setHas_images(boolean has_images) {
        this.has_images = has_images;
    }

    public String getLang_terms() {
        return lang_terms;
    }

    public void setLang_terms(String lang_terms) {
        this.lang_terms = lang_terms;
    }

    public String getLang_definitions() {
        return lang_definitions;
    }

    public void setLang_definitions(String lang_definitions) {
        this.lang_definitions = lang_definitions;
    }

    public int getNum_mastered() {
        return num_mastered;
    }

    public void setNum_mastered(int num_mastered) {
        this.num_mastered = num_mastered;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
