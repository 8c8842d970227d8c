/*
 * A settings dialog that, once confirmed, wipes the user's progress: it empties the tests, test
 * questions, terms, sets, user activity, notes, messages, users, news and notifications, and
 * resets question and article marks and article history. It then clears the default preferences
 * and removes article, question, set and term rows with a source value, questions whose pack id is
 * 0 and packs whose type is -1.
 */
package others;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import database.ArticleHandler;
import database.MessageHandler;
import database.NewsHandler;
import database.NoteHandler;
import database.NotifyHandler;
import database.PackHandler;
import database.QuestionHandler;
import database.SetsHandler;
import database.TermsHandler;
import database.TestHandler;
import database.Test_QuestionHandler;
import database.UserActivityHandler;
import database.UserHandler;

/**
 * Declared in preference XML, which is why the two-argument constructor is needed; the preference
 * framework shows the dialog and calls onDialogClosed when it closes.
 */
public class DialogResetData extends DialogPreference {
    private final Context context;
    /**
     * Loaded on each close rather than in the constructor.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferences_edit;

    public DialogResetData(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences_edit = preferences.edit();
        // Stores whether the dialog was confirmed under this preference's key.
        persistBoolean(positiveResult);
        if (positiveResult) {
            PackHandler mPackHandler = new PackHandler(context);
            QuestionHandler mQuestionHandler = new QuestionHandler(context);
            ArticleHandler mArticleHandler = new ArticleHandler(context);
            NewsHandler mNewsHandler = new NewsHandler(context);
            TestHandler mTestHandler = new TestHandler(context);
            Test_QuestionHandler mTest_QuestionHandler = new Test_QuestionHandler(context);
            TermsHandler mTermsHandler = new TermsHandler(context);
            SetsHandler mSetsHandler = new SetsHandler(context);
            UserActivityHandler mActivityHandler = new UserActivityHandler(context);
            NoteHandler mNoteHandler = new NoteHandler(context);
            MessageHandler mMessageHandler = new MessageHandler(context);
            UserHandler mUserHandler = new UserHandler(context);
            NotifyHandler mNotifyHandler = new NotifyHandler(context);
            // Question and article rows are not emptied here; only their marks, boxes and history
            // are reset further down.
            mTestHandler.DeleteAllRecords();
            mTest_QuestionHandler.DeleteAllRecords();
            mTermsHandler.DeleteAllRecords();
            mSetsHandler.DeleteAllRecords();
            mActivityHandler.DeleteAllRecords();
            mNoteHandler.DeleteAllRecords();
            mMessageHandler.DeleteAllRecords();
            mUserHandler.DeleteAllRecords();
            mNewsHandler.DeleteAllRecords();
            mNewsHandler.DeleteAllRecords();
            mQuestionHandler.resetAllMarkandBox();
            mArticleHandler.resetAllMark();
            mArticleHandler.clearHistory();
            mNotifyHandler.DeleteAllRecords();
            // This clears every default SharedPreferences value, not only this screen's, so all
            // settings return to their defaults; the push token, which only a token refresh
            // stores, is kept.
            preferences_edit.clear().putString("fcmtoken", preferences.getString("fcmtoken", null)).commit();
            // The comparison is with the text null, not SQL NULL: a source stored as SQL NULL
            // makes the condition unknown, so those rows stay, while a source with any other text
            // is deleted.
            mArticleHandler.deleteBy("source <> ?", new String[]{"null"});
            mQuestionHandler.deleteBy("source <> ?", new String[]{"null"});
            mSetsHandler.deleteBy("source <> ?", new String[]{"null"});
            mTermsHandler.deleteBy("source <> ?", new String[]{"null"});
            // These pack-scoped deletes run last, after the source-based ones.
            mQuestionHandler.deleteBy("PackID=?", new String[]{"0"});
            mPackHandler.deleteBy("PackType=?", new String[]{"-1"});
        }
    }
}
