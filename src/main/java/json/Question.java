/*
 * Holds one question row of a pack file as Gson reads it, read only through getters. The five
 * choice slots are flat fields rather than a list, so a reader walks ChoiceN, CorrectN and
 * MediaChoiceN for N from 1 to 5 and skips the empty ones. QuizID and PackID hold the IDs of its
 * quiz and pack.
 */
package json;

/**
 * A question of a pack file with up to five choices; CorrectN is 1 for the right choice. An empty
 * ChoiceN is no choice.
 */
public class Question {
    private String ID;
    private String Name;
    private String Description1;
    private String QuizID;
    /**
     * The question's own media, separate from the per-choice MediaChoiceN fields.
     */
    private String Media1;
    private String PackID;
    /**
     * Each slot is a triple of fields: the text, a correct flag and its media.
     */
    private String Choice1;
    /**
     * An int rather than a boolean. It is 0 when the key is absent, so a missing flag reads as not
     * correct.
     */
    private int Correct1;
    private String MediaChoice1;
    private String Choice2;
    private int Correct2;
    private String MediaChoice2;
    private String Choice3;
    private int Correct3;
    private String MediaChoice3;
    private String Choice4;
    private int Correct4;
    private String MediaChoice4;
    private String Choice5;
    private int Correct5;
    private String MediaChoice5;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getDescription1() {
        return Description1;
    }

    public String getQuizID() {
        return QuizID;
    }

    public String getMedia1() {
        return Media1;
    }

    public String getPackID() {
        return PackID;
    }

    public String getChoice1() {
        return Choice1;
    }

    public int getCorrect1() {
        return Correct1;
    }

    public String getMediaChoice1() {
        return MediaChoice1;
    }

    public String getChoice2() {
        return Choice2;
    }

    public int getCorrect2() {
        return Correct2;
    }

    public String getMediaChoice2() {
        return MediaChoice2;
    }

    public String getChoice3() {
        return Choice3;
    }

    public int getCorrect3() {
        return Correct3;
    }

    public String getMediaChoice3() {
        return MediaChoice3;
    }

    public String getChoice4() {
        return Choice4;
    }

    public int getCorrect4() {
        return Correct4;
    }

    public String getMediaChoice4() {
        return MediaChoice4;
    }

    public String getChoice5() {
        return Choice5;
    }

    public int getCorrect5() {
        return Correct5;
    }

    public String getMediaChoice5() {
        return MediaChoice5;
    }
}
