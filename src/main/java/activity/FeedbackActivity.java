/*
 * Shows a feedback screen whose rate button opens the app's rating dialog.
 */
package activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mellatro.corequiz.R;

import others.AppDialog;

/**
 * Feedback on the app: rating it on its store page.
 */
public class FeedbackActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Feedback");
        // Each click builds a new AppDialog from this context and asks it to show the rating
        // dialog.
        findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AppDialog(context).showRateDialog();
            }
        });
    }
}
