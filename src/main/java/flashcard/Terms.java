package flashcard;

/**
 * One term of a Quizlet set, read by Gson; the field names are the JSON keys.
 */
public class Terms {
    private long id;
    private String term;
    private String definition;
    /**
     * Null when the JSON term has no image.
     */
    private Image image;

    public long getId() {
        return id;
    }

    public String getTerm() {
        return term;
    }

    public String getDefinition() {
        return definition;
    }

    public Image getImage() {
        return image;
    }
}
