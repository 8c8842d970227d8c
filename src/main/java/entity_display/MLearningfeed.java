/*
 * Display model for one learning-feed card, extending MItem with fields for each kind of card it
 * can show: question choices and hint, term and definition, article, note and image. Boolean flags
 * record what the user has done with the card, and all of them start false. Strings start empty
 * and numbers start at zero, so most fields can be read without null checks; list_choice and image
 * are the exceptions and start null.
 */
package entity_display;

import entity.MItem;

import flashcard.Image;

import java.util.List;

public class MLearningfeed extends MItem {
    public int displayOn = 0;
    public boolean own = false;
    /**
     * Null until assigned; check before iterating.
     */
    public List<MChoice> list_choice;
    public Image image;
    public String shareMessage = "";
    public String Content = "";
    public String Reason = "";
    public boolean undo = false;
    public int pre_mark = 0;
    public boolean isCounted = false;
    public boolean isShared = false;
    public boolean isViewedHint = false;
    public boolean isViewedComment = false;
    public boolean isViewedHistory = false;
    public boolean isChangedMark = false;
    public boolean isTTS = false;
    public boolean isAnsweredQuestion = false;
    public boolean isSwiped = false;
    public boolean isRead = false;
    public boolean isUsed= false;
    public int cardType =0;
    public String hint = "";
    public String questionName = "";
    public String media = "";
    public String more = "";
    public long termID = 0;
    public String term = "";
    public String def = "";
    public int setID = 0;
    public String articleContent = "";
    public String articleTitle = "";
    public String articleUrl = "";
    public String noteTitle = "";
    public String noteContent = "";
    public int noteType = 0;
    /**
     * The ten numbered string, int and boolean fields from here on are generic slots with empty,
     * zero and false defaults.
     */
    public String strDutru0 = "";
    public String strDutru1 = "";
    public String strDutru2 = "";
    public String strDutru3 = "";
    public String strDutru4 = "";
    public String strDutru5 = "";
    public String strDutru6 = "";
    public String strDutru7 = "";
    public String strDutru8 = "";
    public String strDutru9 = "";
    public int intDutru0 = 0;
    public int intDutru1 = 0;
    public int intDutru2 = 0;
    public int intDutru3 = 0;
    public int intDutru4 = 0;
    public int intDutru5 = 0;
    public int intDutru6 = 0;
    public int intDutru7 = 0;
    public int intDutru8 = 0;
    public int intDutru9 = 0;
    public boolean dutru0 = false;
    public boolean dutru1 = false;
    public boolean dutru2 = false;
    public boolean dutru3 = false;
    public boolean dutru4 = false;
    public boolean dutru5 = false;
    public boolean dutru6 = false;
    public boolean dutru7 = false;
    public boolean dutru8 = false;
    public boolean dutru9 = false;
}
