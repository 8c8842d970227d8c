package entity_display;

import entity.Question;

/**
 * A question as shown in a test. start and end mark the first and last question of a block
 * sharing one quiz; a new question starts a block until a reader says otherwise. status: 0
 * unanswered, 1 correct, 2 wrong.
 */
public class MQuestion extends Question {
    public String QuizName;
    private String QuizDescription;
    /**
     * Each new question both starts a block and does not end it, so a block of one must get end
     * set by its reader.
     */
    public boolean start = true;
    public boolean end = false;
    public int status = 0;

    public String getQuizDescription() {
        return QuizDescription;
    }

    public void setQuizDescription(String quizDescription) {
        QuizDescription = quizDescription;
    }
}
