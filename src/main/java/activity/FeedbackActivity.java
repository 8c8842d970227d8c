package activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import others.AppDialog;
import others.MyFunc;

/**
 * The user's feedback, sent to the app's shared files; a way to rate the app. Leaving with
 * unsent text asks first.
 */
public class FeedbackActivity extends ParentActivity {
    private EditText etFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Feedback");
        etFeedback = (EditText) findViewById(R.id.etFeedback);
        findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AppDialog(context).showRateDialog();
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String text = etFeedback.getText().toString().trim();
                if (text.equals("")) {
                    etFeedback.setError("Cannot be blank");
                    return;
                }
                new Thread(new Runnable() {
                    public void run() {
                        boolean sent = true;
                        try {
                            new MyFunc(context).uploadTexttoDropbox(text, "/" + MyGlobal.end_name + "/Feedbacks/"
                                    + MyGlobal.user_id + "_" + System.currentTimeMillis() / 1000 + ".txt");
                        } catch (Exception e) {
                            sent = false;
                        }
                        final boolean ok = sent;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (ok) {
                                    Toast.makeText(context, "Thank you for your feedback", Toast.LENGTH_LONG).show();
                                    etFeedback.setText("");
                                    finish();
                                } else {
                                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (etFeedback.getText().toString().trim().equals(""))
            super.onBackPressed();
        else
            new AppDialog(context).showDialogExitSurvey();
    }
}
