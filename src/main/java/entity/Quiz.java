package entity;

/**
 * A quiz named "Single" holds standalone questions; any other quiz is a block of questions sharing
 * its Description as their topic.
 */
public class Quiz {
    public String QuizID;
    public String QuizName;
    public String PackID;
    public String Createdate;
    public String Description;
    public String Media;
    public String AuthorName;
    /**
     * Neither constructor sets Noq.
     */
    public int Noq;

    /**
     * Leaves every field null and Noq 0.
     */
    public Quiz() {

    }

    /**
     * Takes the name before the ID.
     */
    public Quiz(String quizName, String quizID, String description, String packID, String authorName) {
        QuizName = quizName;
        QuizID = quizID;
        Description = description;
        PackID = packID;
        AuthorName = authorName;
    }
}
