package others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import controlvariable.MyGlobal;

/**
 * Shows the image of a shared note, stored on Dropbox as /<end_name>/Images/<Time>.jpg. The
 * download runs in the background and is kept in memory and in the download folder.
 */
public class ImageDropboxLoader {
    /**
     * The 8 MiB limit is counted in bitmap bytes, not in number of entries.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    protected Context context;

    public ImageDropboxLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String key, ImageView imageView) {
        // The key is the note's Time, so "/<end_name>/Images/<Time>.jpg" is the Dropbox path.
        load("/" + MyGlobal.end_name + "/Images/" + key + ".jpg", true, imageView, 0);
    }

    /**
     * cache false downloads the file again; fallback (a drawable, or 0) is shown when the file
     * can't be had and the view is still empty.
     */
    void load(final String path, final boolean cache, final ImageView imageView, final int fallback) {
        // With cache false the memory copy is skipped too, and the file is fetched again.
        Bitmap bitmap = cache ? memoryCache.get(path) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // "/a/Images/5.jpg" becomes "a_Images_5.jpg", a flat name in the download folder.
                String name = path.substring(1).replace('/', '_');
                MyFunc myFunc = new MyFunc(context);
                // Loads of the same path wait for each other, so one file is not written by two
                // downloads at once.
                synchronized (path.intern()) {
                    try {
                        Bitmap result = BitmapFactory.decodeFile(myFunc.getFilefromDropbox(path, name, cache).getPath());
                        if (result != null) return result;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed download leaves an empty file, which must not count as cached.
                    myFunc.createFile("download", name, false).delete();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    memoryCache.put(path, result);
                    imageView.setImageBitmap(result);
                } else if (fallback != 0 && imageView.getDrawable() == null) {
                    imageView.setImageResource(fallback);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
