/*
 * Builds one horizontal leaderboard row from an MHighScore and its rank, showing the rank, avatar,
 * name and score, with weights of 1, 1, 2 and 2 sharing the row width. The top three ranks get the
 * primary colour and slightly larger text, and the current user's row reads "YOU" on a tinted
 * background. Tapping any row opens the user information dialog for a User built from the high
 * score's id, name and fcm token.
 */
package listview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import entity.User;

import entity_display.MHighScore;

import others.AvatarLoaderDropbox;
import others.MyFunc;

public class HighScoreAdapterView extends LinearLayout {

    protected Context context;
    protected ImageView imAvatar;

    public HighScoreAdapterView(final Context context, final MHighScore highscore, int rank) {

        super(context);
        this.context = context;

        this.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        Params.setMargins(6, 0, 0, 0);

        TextView tvText = new TextView(context);

        // Ranks up to 20 read like "3.", and higher ranks read like "21-".
        if (rank <= 20)
            tvText.setText(rank + ".");
        else
            tvText.setText(rank + "-");

        float font_size = tvText.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale;

        if (rank <= 3) {
            // Adds 4 minus rank pixels before converting to sp, so rank 1 gains 3px, rank 2 gains
            // 2px and rank 3 gains 1px.
            font_size = (tvText.getTextSize() + 4 - rank) / MyGlobal.scaledDensity * MyGlobal.ScreenScale;
            tvText.setTextColor(new MyFunc(context).getPrimaryColor());
        }
        // This font_size is reused for the name and the score, so the top-three enlargement
        // applies to the whole row.
        tvText.setTextSize(font_size);
        tvText.setGravity(Gravity.CENTER);

        // Zero width with a weight makes the width come entirely from the weight share.
        LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        Params1.setMargins(0, 10, 0, 10);
        Params1.weight = 1;
        addView(tvText, Params1);

        imAvatar = new ImageView(context);
        // The current user's avatar comes from the cache or the default; others show the default
        // until the loader fetches id plus "64".
        if (MyGlobal.user_id.equals(highscore.userId)) {
            if (MyGlobal.bmAvatar64 != null) {
                imAvatar.setImageBitmap(MyGlobal.bmAvatar64);
            } else {
                imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(highscore.userId));
            }
        } else {
            String uid = highscore.userId;
            imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(highscore.userId));
            AvatarLoaderDropbox AvatarLoader = new AvatarLoaderDropbox(context, false, false);
            AvatarLoader.DisplayImage(uid + "64", imAvatar);
        }

        LinearLayout.LayoutParams Params2 = new LinearLayout.LayoutParams(MyGlobal.dimension64, MyGlobal.dimension64);
        Params2.setMargins(0, 10, 0, 10);
        // With a fixed 64px width, the weight gives the avatar a share of the leftover width on
        // top of that size.
        Params2.weight = 1;
        addView(imAvatar, Params2);

        TextView tvUserName = new TextView(context);
        String name = highscore.userName;
        tvUserName.setText(Html.fromHtml(name));
        tvUserName.setTextSize(font_size);
        tvUserName.setGravity(Gravity.CENTER);

        if (rank <= 3) {
            tvUserName.setTextColor(new MyFunc(context).getPrimaryColor());
        }

        // Replaces the name set above, so the current user's row never shows their own name.
        if (MyGlobal.user_id.equals(highscore.userId)) {
            tvUserName.setText("YOU");
            this.setBackgroundColor(getResources().getColor(R.color.mau_teal_silver_light));
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                User user = new User();
                user.userID = highscore.userId;
                user.name = highscore.userName;
                user.fcmtoken = highscore.fcm;

                // Uses the bitmap currently displayed by the avatar, whether it is the default or
                // the loaded image.
                new MyFunc(context).ShowDialogUserInformation(((BitmapDrawable) imAvatar.getDrawable()).getBitmap(), context, user);
            }
        });

        LinearLayout.LayoutParams Params3 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        Params3.setMargins(0, 10, 0, 10);
        Params3.weight = 2;
        addView(tvUserName, Params3);

        tvText = new TextView(context);
        // Concatenating with an empty string turns the score into text.
        tvText.setText(highscore.score + "");

        tvText.setTextSize(font_size);
        tvText.setGravity(Gravity.CENTER);
        if (rank <= 3) {
            tvText.setTextColor(new MyFunc(context).getPrimaryColor());
        }

        LinearLayout.LayoutParams Params4 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        Params4.setMargins(0, 10, 0, 10);
        Params4.weight = 2;
        addView(tvText, Params4);

        this.setGravity(Gravity.CENTER);
    }

}
