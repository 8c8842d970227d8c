/*
 * Holds one answer row of a test, tying TestID and QuestionID to the chosen ChoiceID and the
 * result.
 */
package entity;

/**
 * One question of a test. IsCorrect is -1 while unanswered, then 1 or 0.
 */
public class Test_Question {
    private int TestID;
    private String QuestionID;
    private String ChoiceID;
    /**
     * Defaults to 0, so a new object reads as wrong, not unanswered, until setIsCorrect(-1) is
     * called.
     */
    private int IsCorrect;
    private String Activity_Log;

    public int getTestID() {
        return TestID;
    }

    public void setTestID(int testID) {
        TestID = testID;
    }

    public String getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(String questionID) {
        QuestionID = questionID;
    }

    public String getChoiceID() {
        return ChoiceID;
    }

    public void setChoiceID(String choiceID) {
        ChoiceID = choiceID;
    }

    public int getIsCorrect() {
        return IsCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        IsCorrect = isCorrect;
    }

    public void setActivity_Log(String activity_Log) {
        Activity_Log = activity_Log;
    }
}
