/*
 * Plain holder for one quiz choice, with a getter and setter for each field. The full constructor
 * takes its values in field order, Media before PackID. isCorrect and getIsCorrect both return the
 * same int, IsCorrect.
 */
package entity;

/**
 * IsCorrect is 1 for a right choice and 0 for a wrong one. Media is not stored in the database.
 */
public class Choice {
    private String ChoiceID;
    private String ChoiceName;
    private String Description;
    private int IsCorrect;
    private String QuestionID;
    private String Media;
    private String PackID;

    /**
     * Leaves every string null and IsCorrect 0, so a bare Choice counts as wrong.
     */
    public Choice() {

    }

    public Choice(String choiceID, String choiceName, String description, int isCorrect, String questionID, String media, String packID) {
        ChoiceID = choiceID;
        ChoiceName = choiceName;
        Description = description;
        IsCorrect = isCorrect;
        QuestionID = questionID;
        Media = media;
        PackID = packID;
    }

    public String getChoiceID() {
        return ChoiceID;
    }

    public void setChoiceID(String choiceID) {
        ChoiceID = choiceID;
    }

    public String getChoiceName() {
        return ChoiceName;
    }

    public void setChoiceName(String choiceName) {
        ChoiceName = choiceName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Returns an int, not a boolean, so callers compare it with 1, as LFQuestion does.
     */
    public int isCorrect() {
        return IsCorrect;
    }

    public int getIsCorrect() {
        return IsCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        IsCorrect = isCorrect;
    }

    public String getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(String questionID) {
        QuestionID = questionID;
    }

    public String getMedia() {
        return Media;
    }

    public void setMedia(String media) {
        Media = media;
    }

    public String getPackID() {
        return PackID;
    }

    public void setPackID(String packID) {
        PackID = packID;
    }
}
