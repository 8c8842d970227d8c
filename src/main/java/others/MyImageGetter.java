package others;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.InputStream;

/**
 * Resolves the <img src> of question and choice HTML to the pack's media in the assets
 * (<packID>/<src>), the folder QuestionFragment shows media from. The image is drawn scale times
 * its size; a negative scale shrinks it (-2 is half size). It is never wider than the screen.
 */
public class MyImageGetter implements Html.ImageGetter {
    private float scale;
    private String packID;
    private Context context;

    public MyImageGetter(float scale, String packID, Context context) {
        // A negative scale becomes its reciprocal: -2 gives 0.5, and 3 stays 3.
        this.scale = scale < 0 ? -1f / scale : scale;
        this.packID = packID;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        try {
            InputStream is = context.getAssets().open(packID + "/" + source);
            Drawable drawable = Drawable.createFromStream(is, source);
            is.close();
            float width = drawable.getIntrinsicWidth() * scale;
            float height = drawable.getIntrinsicHeight() * scale;
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Too wide images shrink with their aspect kept: 1600x800 on a 1080 px screen becomes
            // 1080x540.
            if (width > screenWidth) {
                height = height * screenWidth / width;
                width = screenWidth;
            }
            drawable.setBounds(0, 0, (int) width, (int) height);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
