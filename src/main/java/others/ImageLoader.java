package others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows an image from a web address in an ImageView. The download runs in the background and
 * is kept in a memory cache and a file cache, so each address is fetched once; the progress bar,
 * if any, is shown until the image is there.
 */
public class ImageLoader {
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // The last address asked for each view, so a slow earlier download does not overwrite it.
    private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final File cacheDir;
    private final HoloCircularProgressBar pb;

    public ImageLoader(Context context, HoloCircularProgressBar pb) {
        // Files live in the app cache, so the system may clear them.
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
        this.pb = pb;
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded first, so a download already running for this view sees that it is no longer
        // wanted.
        imageViews.put(imageView, url);
        Bitmap bitmap = url == null ? null : memoryCache.get(url);
        // A null address shows nothing new and only hides the progress bar.
        if (url == null || bitmap != null) {
            if (bitmap != null) imageView.setImageBitmap(bitmap);
            if (pb != null) pb.setVisibility(View.GONE);
            return;
        }
        if (pb != null) pb.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return getBitmap(url);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    memoryCache.put(url, result);
                    // The bitmap is cached even when the view has moved on to another address.
                    if (url.equals(imageViews.get(imageView))) imageView.setImageBitmap(result);
                }
                if (pb != null) pb.setVisibility(View.GONE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Bitmap getBitmap(String url) {
        // The file is named by the address hash in hex, so a hash of -1 gives "ffffffff".
        File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
        // Downloads of the same address wait for each other and reuse the finished file.
        synchronized (file.getPath().intern()) {
            try {
                if (!file.exists()) {
                    // Writing to ".part" and renaming means a half-written download is never taken
                    // as a cached file.
                    File part = new File(cacheDir, file.getName() + ".part");
                    MyFunc.doCopy(new URL(url).openStream(), new FileOutputStream(part));
                    part.renameTo(file);
                }
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                // A file that does not decode is deleted, so the next call fetches it again.
                if (bitmap == null) file.delete();
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
