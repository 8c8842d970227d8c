package entity_display;

import entity.Choice;

/**
 * A row of the question screen. Type: -2 topic, -1 plain text, 0 the question, 1..n the choices.
 * UserChoose is 1 when the user picked it, status is the audio state.
 */
public class MChoice extends Choice {
    public int Type;
    public boolean Choose;
    public int status;
    public int ArrayIndex;
    public int UserChoose;

    /**
     * Only the name is set; Type and the other fields keep their defaults until the caller fills
     * them.
     */
    public MChoice(String choiceName) {
        setChoiceName(choiceName);
    }

    /**
     * The last Choice field is passed as null here.
     */
    public MChoice(String choiceID, String choiceName, String description, int isCorrect, String questionID, String media) {
        super(choiceID, choiceName, description, isCorrect, questionID, media, null);
    }
}
