/*
 * Shows a static help page, built from HTML strings, in a WebView that fills the whole screen. The
 * page runs in this order: introduction, an optional ad notice, quiz steps, flashcard and settings
 * sections, then a support contact. The ad notice appears only when the package name does not end
 * in "pro" and the store flag in MyGlobal is set. Its wording depends on whether a paid edition
 * exists.
 */
package activity;

import android.os.Bundle;
import android.webkit.WebView;

import controlvariable.MyGlobal;

public class HelpActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Help");
        WebView wb = new WebView(this);
        // return1 collects the ad notice plus the main sections; return3 stays empty but is still
        // joined into the page.
        String return1 = "";
        String return3 = "";
        String return2 = "<font color='#499ff3'><big><b>INTRODUCTION:</b></big></font><p>This is a mobile application that gives you a lot of multiple choice questions and flashcard. We hope this app is useful for you.";
        // A paid build is recognised solely by this package-name suffix.
        if (!getPackageName().endsWith("pro")) {
            if (MyGlobal.google_play) {
                return1 = return1
                        + "<br/>This FREE version is ad-supported, if you <b>hate ads</b>, please";
                // With a paid edition the notice lists two options, the first linking to the store
                // page whose ID is end_name with "pro" appended; MyGlobal.Search supplies the
                // keyword shown in both variants.
                if (MyGlobal.hasPro == true) {
                    return1 = return1
                            + ":<ul> <li>Buy <a  href='market://details?id="
                            + MyGlobal.end_name + "pro'>PRO</a>  version "
                            + "</li> <li>Download free Quizworld app, and search data by using \""
                            + MyGlobal.Search
                            + "\" as keyword </li></ul><p align='center'>"
                            + " <a  href='market://details?id=quizworld'>"
                            + " <img src='file:///android_asset/icon100.png' /></a>";
                } else {
                    return1 = return1
                            + " download free Quizworld app, and search data by using "
                            + "\"<i>"
                            + MyGlobal.Search
                            + "</i>\" as keyword <a  href='market://details?id=quizworld"
                            + "'><p align='center'> "
                            + "<img src='file:///android_asset/icon100.png'/></a>";
                }
            } else {
                return1 = "";
            }
        }
        // Appended unconditionally, so free and paid builds share everything from the quiz steps
        // onward.
        return1 = return1
                + "<p><font color='#499ff3'><big><b>TAKING QUIZ:</b></big></font>"
                + "<ul> <li><b>Step 1</b>. Choose Quiz on the 'Start screen'.</li> <li><b>Step 2</b>. "
                + "Enter the number of Questions you want to do.</li> <li><b>Step 3</b>."
                + " Answer all of the questions (Swipe left or right to switch "
                + "between questions). <li><b>Step 4</b>. Get score and the answers of "
                + "all questions.</li></ul><p> <font color='#499ff3'><big><b>FLASHCARD:</b></big></font></p>"
                + "<p>Discovery many online cards, download them and practice (this "
                + "function is powered by Quizlet.com)</p><p align='center'> <img "
                + "src='file:///android_asset/quizlet.png' alt='Quizlet.com' width='180' "
                + "height='40'  longdesc='http://www.quizlet.com' /></p>";
        return1 = return1
                + "<p> <font color='#499ff3'><big><b>SETTING:</b></big></font></p><ul> <li>"
                + "<b>Dark mode:</b> (white text on black background) helps a lot  at night</li>"
                + " <li><b>Answer Immediately: </b>Setting ON so the answers display  immediately"
                + " after you choosing a choice.</li> <li><strong>Font size</strong>: Small/Normal/Big</li>"
                + " <li><b>Reset Data</b>: Used to clear your data (be careful when  use this function"
                + ", this action can not be undone). <li><b>Your account</b>: Used to change your display name</li></ul>";
        String return4 = "<p> <font color='#499ff3'><big><b>SUPPORT:</b></big></font></p>"
                + "<p> If you have any question please do not hesitate to contact "
                + "us: <u><font  color='#499ff3'>support@quizapp.example</font></u>.</p><p>";
        wb.loadDataWithBaseURL("http://nada1", return2 + return1 + return3
                + return4, "text/html", "utf8", "");
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        wb.getSettings().setBuiltInZoomControls(true);
        wb.getSettings().setDisplayZoomControls(false);
        // The WebView itself becomes the content view, with no layout file.
        setContentView(wb);
    }
}
