package others;

import android.content.Context;
import android.widget.ImageView;

import controlvariable.MyGlobal;

/**
 * Shows a user's avatar uploaded to Dropbox as /<end_name>/Avatars/<key>.jpg (key = user id, or
 * user id + "64" for the small one). Without one, the default avatar of the user id is shown.
 * fresh downloads it again (the profile shows the current one); showDefault sets the default
 * avatar before loading, for callers that have not set it.
 */
public class AvatarLoaderDropbox extends ImageDropboxLoader {
    private final boolean fresh;
    private final boolean showDefault;

    public AvatarLoaderDropbox(Context context, boolean fresh, boolean showDefault) {
        super(context);
        this.fresh = fresh;
        this.showDefault = showDefault;
    }

    @Override
    public void DisplayImage(String key, ImageView imageView) {
        // Worked out even when showDefault is false, because load falls back to it.
        int defaultAvatar = new MyFunc(context).getDefaultAvatar(key);
        if (showDefault) imageView.setImageResource(defaultAvatar);
        // E.g. key "u1" gives "/<end_name>/Avatars/u1.jpg"; passing !fresh lets only a non-fresh
        // loader use a cached copy.
        load("/" + MyGlobal.end_name + "/Avatars/" + key + ".jpg", !fresh, imageView, defaultAvatar);
    }
}
