/*
 * Record of one test run, held as plain fields with getters and setters. The short constructor
 * fills only the start time, pack, question count and quiz. End time, score, mode and update
 * status are set afterwards. Test_Activity and QuizID have setters but no getters here.
 */
package entity;

public class Test {
    private int TestId;
    private String StartTime;
    private String EndTime;
    private int Score;
    private int Noq;
    private String Test_Activity;
    private int TestMode;
    private String PackID;
    private String QuizID;
    private int UpdateStatus;

    /**
     * Leaves every field at its default: strings null, numbers 0.
     */
    public Test() {

    }

    /**
     * TestId stays 0 until setTestId.
     */
    public Test(String startTime, String packID, int noq, String quizID) {
        StartTime = startTime;
        PackID = packID;
        Noq = noq;
        QuizID = quizID;
    }

    public int getTestId() {
        return TestId;
    }

    public void setTestId(int testId) {
        TestId = testId;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    public int getNoq() {
        return Noq;
    }

    public void setNoq(int noq) {
        Noq = noq;
    }

    public void setTest_Activity(String test_Activity) {
        Test_Activity = test_Activity;
    }

    public int getTestMode() {
        return TestMode;
    }

    public void setTestMode(int testMode) {
        TestMode = testMode;
    }

    public String getPackID() {
        return PackID;
    }

    public void setPackID(String packID) {
        PackID = packID;
    }

    public void setQuizID(String quizID) {
        QuizID = quizID;
    }

    public int getUpdateStatus() {
        return UpdateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        UpdateStatus = updateStatus;
    }
}
