/*
 * Top-level shape of a pack file: the pack header and its question and quiz lists.
 */
package json;

import java.util.ArrayList;

public class PackJson {

    public ArrayList<Question> mQuestionHandler;
    public ArrayList<Quiz> mQuizHandler;
    public Pack pack;
}
