/*
 * Quiz question item. The full constructor fills the inherited ItemID, ItemName and PackID, resets
 * mark to 0, and stores description, quiz ID and media in this class's own fields, apart from any
 * inherited description.
 */
package entity;

public class Question extends MItem {
    private String Description;
    private String QuizID;
    private String Media;

    public Question() {

    }

    public Question(String itemID, String itemName, String description, String quizID, String media, String packID) {
        ItemID = itemID;
        ItemName = itemName;
        Description = description;
        QuizID = quizID;
        Media = media;
        mark = 0;
        PackID = packID;
    }

    public String getQuizID() {
        return QuizID;
    }

    public void setQuizID(String quizeID) {
        QuizID = quizeID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getMedia() {
        // Null media comes back as an empty string, so callers need no null check.
        return Media != null ? Media : "";
    }

    public void setMedia(String media) {
        Media = media;
    }

}
