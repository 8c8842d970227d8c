package activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import database.NoteHandler;
import database.QuestionHandler;
import database.TermsHandler;
import database.UserActivityHandler;

import entity.UserActivity;

import fragment.BadgeDialogFragment;
import fragment.HistoryFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import others.DropboxClientFactory;
import others.MyFunc;
import others.UploadFileTask;

/**
 * The user's profile (name, avatar, where they live, about), saved and uploaded; the badges the
 * counts have earned; and the history.
 */
public class ProfileActivity extends ParentActivity {
    private ImageView imAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Profile");
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final EditText etName = (EditText) findViewById(R.id.etName);
        final EditText etLivein = (EditText) findViewById(R.id.etLivein);
        final EditText etAbout = (EditText) findViewById(R.id.etAbout);
        etName.setText(MyGlobal.user_name);
        // the same default UploadFileTask sends
        etLivein.setText(preferences.getString("user_livein", new Locale("", new MyFunc(context).getcountryCode(true)).getDisplayCountry()));
        etAbout.setText(preferences.getString("user_about", ""));
        imAvatar = (ImageView) findViewById(R.id.imAvatar);
        if (MyGlobal.bmAvatar64 != null)
            imAvatar.setImageBitmap(MyGlobal.bmAvatar64);
        else
            imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(MyGlobal.user_id));
        imAvatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), MyGlobal.PICK_FROM_FILE);
            }
        });
        findViewById(R.id.btSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (etName.getText().toString().trim().equals("")) {
                    etName.setError("Cannot be blank");
                    return;
                }
                MyGlobal.user_name = etName.getText().toString().trim();
                preferences_edit.putString("user_name", MyGlobal.user_name)
                        .putString("user_livein", etLivein.getText().toString().trim())
                        .putString("user_about", etAbout.getText().toString().trim()).commit();
                new UserActivityHandler(context).add(new UserActivity(6, "", 0, ""));
                new UploadFileTask(context, DropboxClientFactory.getClient(), null, 0, null).execute();
                Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
            }
        });
        showBadges(preferences);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new HistoryFragment()).commit();
    }

    /**
     * Columns review, create, recall, share and chat; each row needs larger counts. Badges not yet
     * earned are faded.
     */
    private void showBadges(SharedPreferences preferences) {
        int[] counts = {preferences.getInt(MyPref.pref_review_times, 0),
                new NoteHandler(context).getCount(null, null) + new QuestionHandler(context).getCount("QuizID=? and PackID=?", new String[]{"0", MyGlobal.user_create_question_packid}) + new TermsHandler(context).getUserCreateCount(),
                preferences.getInt(MyPref.pref_recall_times, 0), preferences.getInt(MyPref.pref_share_times, 0), preferences.getInt(MyPref.pref_chat_times, 0)};
        int[][] limits = {{MyGlobal.BRONZE_REVIEW, MyGlobal.BRONZE_CREATE, MyGlobal.BRONZE_RECALL, MyGlobal.BRONZE_SHARE, MyGlobal.BRONZE_CHAT}, {3000, 50, 1000, 100, 1500}, {12000, 200, 4000, 400, 6000}};
        int[] badges = {R.drawable.badge_01, R.drawable.badge_02, R.drawable.badge_03, R.drawable.badge_04, R.drawable.badge_05,
                R.drawable.badge_06, R.drawable.badge_07, R.drawable.badge_08, R.drawable.badge_09, R.drawable.badge_10,
                R.drawable.badge_11, R.drawable.badge_12, R.drawable.badge_13, R.drawable.badge_14, R.drawable.badge_15};
        TableLayout tlBadge = (TableLayout) findViewById(R.id.tlBadge);
        tlBadge.setStretchAllColumns(true);
        for (int i = 0; i < 3; i++) {
            TableRow tr = new TableRow(context);
            for (int j = 0; j < 5; j++) {
                final ImageView imageView = new ImageView(context);
                imageView.setImageResource(badges[i * 5 + j]);
                if (counts[j] < limits[i][j]) imageView.setAlpha(0.2f);
                final int row = i + 1, col = j + 1;
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        BadgeDialogFragment mBadgeDialogFragment = new BadgeDialogFragment();
                        mBadgeDialogFragment.row = row;
                        mBadgeDialogFragment.col = col;
                        mBadgeDialogFragment.imageView = imageView;
                        mBadgeDialogFragment.show(getSupportFragmentManager(), "");
                    }
                });
                tr.addView(imageView, new TableRow.LayoutParams(0, MyGlobal.fivedp * 8));
            }
            tlBadge.addView(tr);
        }
    }

    /**
     * The picked picture becomes the avatar and its 64 px copy, both uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != MyGlobal.PICK_FROM_FILE || resultCode != RESULT_OK || data == null) return;
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            new MyFunc(context).saveToInternalSorage(bitmap, "avatar.jpg");
            MyGlobal.bmAvatar64 = Bitmap.createScaledBitmap(bitmap, 64, 64, true);
            FileOutputStream fos = new FileOutputStream(new File(getDir("imageDir", MODE_PRIVATE), "avatar64.jpg"));
            MyGlobal.bmAvatar64.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            imAvatar.setImageBitmap(MyGlobal.bmAvatar64);
            new UploadFileTask(context, DropboxClientFactory.getClient(), null, 1, null).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
