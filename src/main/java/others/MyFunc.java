/*
 * Shared helpers for the app's activities: unit conversion, date formats, stream copying and
 * hashing, file placement, sound, network checks, Dropbox transfer, and the review bookkeeping
 * that runs when an item is answered. Instance methods use the Context given to the constructor
 * for resources, system services, preferences and private directories, while static methods need
 * no instance. answer() is the main flow. It raises review counters in the default
 * SharedPreferences, plays a sound through playsound and writes a coded entry with writeUserLog,
 * picking the entry by the calling activity's class. It then moves the item's box with changebox
 * and saves it through the question or term handler. The Dropbox methods stage local temp files
 * through createFile, which chooses external storage or a private directory depending on
 * isStoragePermissionGranted.
 */
package others;

import activity.ChatActivity;
import activity.DailyTestActivity;
import activity.DoQuizActivity;
import activity.FlashcardGameActivity;
import activity.FlashcardTrueFalseGame2Player;
import activity.DrasaVikActivity;
import activity.PMainActivity;
import activity.ViewCardActivity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import badge.Badges;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;
import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;
import controlvariable.UActivity;

import database.PackHandler;
import database.QuestionHandler;
import database.SetsHandler;
import database.TermsHandler;

import entity.Pack;
import entity.Question;
import entity.Set;
import entity.User;

import entity_display.MLearningfeed;
import entity_display.MMessage;
import entity_display.MTerms;

import fragment.UserDialogFragment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import drasavik.CardLayout;
import drasavik.LFArticle;
import drasavik.LFFlashcard;
import drasavik.LFFlashcard_Flip;
import drasavik.LFNoCard;
import drasavik.LFNote;
import drasavik.LFQuestion;
import drasavik.DrasavikFragment;

public class MyFunc {
    /**
     * One Random shared by every call to randInt; shuffle uses Math.random and getCommonChat
     * builds a fresh Random instead.
     */
    private static Random rand = new Random();
    /**
     * Only submitTAM assigns this and the editor below; addPrefLF receives its own preferences and
     * editor as parameters, which shadow these fields.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferences_edit;
    /**
     * Used by the instance methods, except getLFStat, ShowDialogUserInformation, createUserPackID
     * and createUserSetID, which take a Context parameter that shadows this field.
     */
    private Context context;

    public MyFunc(Context mcontext) {
        this.context = mcontext;
    }

    /**
     * Static so callers without a MyFunc instance can show a message; the toast stays up for the
     * long duration.
     */
    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * A network that is still connecting counts as online, so a request made right after a true
     * result can still fail; no active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Each call returns a new formatter, so callers never share one SimpleDateFormat's internal
     * state; the pattern uses the 24-hour HH field and the default locale and time zone.
     */
    public SimpleDateFormat getDateTimeFormat() {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return mSimpleDateFormat;
    }

    /**
     * Date-only form; updateBadge appends it to "todayQuiz" to build a preference key, so changing
     * this pattern changes which stored key is looked up.
     */
    public static SimpleDateFormat getDateFormat() {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return mSimpleDateFormat;
    }

    /**
     * Full month name, two-digit day and four-digit year, with month names taken from the default
     * locale.
     */
    public static SimpleDateFormat getDateFormat2() {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
        return mSimpleDateFormat;
    }

    /**
     * Abbreviated month and unpadded day with no year, for compact labels.
     */
    public static SimpleDateFormat getShortDateFormat() {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MMM d");
        return mSimpleDateFormat;
    }

    /**
     * Copies only the id, name and token from the message; every other User field is left as new
     * User() sets it.
     */
    public static User messsage2User(MMessage messageFrom) {
        User resultUser = new User();

        resultUser.userID = messageFrom.userID;
        resultUser.name = messageFrom.userName;
        resultUser.fcmtoken = messageFrom.fcmtoken;

        return resultUser;
    }

    /**
     * A null view is ignored; otherwise the text becomes selectable and the selection menu is
     * handled by a callback built with this instance's context and the same view.
     */
    public void setToolforTextView(TextView textview) {
        if (textview != null) {
            textview.setTextIsSelectable(true);
            textview.setCustomSelectionActionModeCallback(new TextViewActionModeAPI11(context, textview));
        }
    }

    /**
     * Scales by densityDpi / 160, so at 480 dpi 10 dp becomes 10 * 3 = 30 px; the int cast
     * truncates, so 1.9 px becomes 1.
     */
    public int convertDpToPixel(float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Inverse of convertDpToPixel with the same truncation: at 480 dpi, 31 px gives 31 / 3 =
     * 10.33, returned as 10.
     */
    public int convertPixelsToDp(float px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return (int) dp;
    }

    /**
     * Returns the body stream only for HTTP 200; any other status, or an exception inside the try
     * (including the cast failing for a non-HTTP URL), gives null, so callers must check for null.
     * A malformed URL or a failing openConnection throws IOException before the try. The caller
     * owns the returned stream and closes it, as DownloadBitmap does.
     */
    public static InputStream getHttpConnection(String urlString) throws IOException {
        InputStream stream = null;
        URL url = new URL(urlString);
        URLConnection connection = url.openConnection();
        connection.setUseCaches(true);
        try {
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                stream = httpConnection.getInputStream();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return stream;
    }

    /**
     * Maps a user id to an avatar drawable: the first six characters are read as hex, giving 0 to
     * 16777215, and reduced modulo the list length, so the same id always gets the same avatar.
     */
    public int getDefaultAvatar(String UserID) {

        int UserID_Integer = 0;

        // Order must match the names in getDefaultAvatarString, since both index with the same
        // number; inserting or moving an entry changes the avatar every existing id maps to.
        int[] icon_list = {
                R.drawable.avatar_alien,
                R.drawable.avatar_alligator,
                R.drawable.avatar_angel,
                R.drawable.avatar_ant,
                R.drawable.avatar_baby,
                R.drawable.avatar_bat,
                R.drawable.avatar_bear,
                R.drawable.avatar_bee,
                R.drawable.avatar_bird,
                R.drawable.avatar_boxer,
                R.drawable.avatar_bull,
                R.drawable.avatar_bulldog,
                R.drawable.avatar_butterfly,
                R.drawable.avatar_cat,
                R.drawable.avatar_chef,
                R.drawable.avatar_chicken,
                R.drawable.avatar_clown,
                R.drawable.avatar_cow,
                R.drawable.avatar_crab,
                R.drawable.avatar_crocodile,
                R.drawable.avatar_dad,
                R.drawable.avatar_deer,
                R.drawable.avatar_devil,
                R.drawable.avatar_doctor,
                R.drawable.avatar_dog,
                R.drawable.avatar_donkey,
                R.drawable.avatar_dragon,
                R.drawable.avatar_duck,
                R.drawable.avatar_eagle,
                R.drawable.avatar_elephant,
                R.drawable.avatar_firefighter,
                R.drawable.avatar_fish,
                R.drawable.avatar_fox,
                R.drawable.avatar_frog,
                R.drawable.avatar_ghost,
                R.drawable.avatar_giraffe,
                R.drawable.avatar_girl,
                R.drawable.avatar_gorilla,
                R.drawable.avatar_hippo,
                R.drawable.avatar_horse,
                R.drawable.avatar_insect,
                R.drawable.avatar_kid,
                R.drawable.avatar_king,
                R.drawable.avatar_knight,
                R.drawable.avatar_lawyer,
                R.drawable.avatar_leprechaun,
                R.drawable.avatar_lion,
                R.drawable.avatar_man,
                R.drawable.avatar_penguin,
                R.drawable.avatar_monkey,
                R.drawable.avatar_monster,
                R.drawable.avatar_moose,
                R.drawable.avatar_mouse,
                R.drawable.avatar_ninja,
                R.drawable.avatar_nurse,
                R.drawable.avatar_owl,
                R.drawable.avatar_panda,
                R.drawable.avatar_mermaid,
                R.drawable.avatar_pig,
                R.drawable.avatar_pirate,
                R.drawable.avatar_policeman,
                R.drawable.avatar_prince,
                R.drawable.avatar_princess,
                R.drawable.avatar_queen,
                R.drawable.avatar_rabbit,
                R.drawable.avatar_rhino,
                R.drawable.avatar_robot,
                R.drawable.avatar_rooster,
                R.drawable.avatar_santa,
                R.drawable.avatar_shark,
                R.drawable.avatar_sheep,
                R.drawable.avatar_snake,
                R.drawable.avatar_snowman,
                R.drawable.avatar_superhero,
                R.drawable.avatar_teacher,
                R.drawable.avatar_tiger,
                R.drawable.avatar_troll,
                R.drawable.avatar_turkey,
                R.drawable.avatar_vampire,
                R.drawable.avatar_werewolf,
                R.drawable.avatar_witch,
                R.drawable.avatar_wolf,
                R.drawable.avatar_yurtle,
                R.drawable.avatar_zombie,
        };

        // A null id, an id shorter than six characters or a non-hex prefix throws and leaves the
        // value at 0, so all of these get the first entry; a prefix of "00000a" parses to 10 and
        // picks index 10.
        try {
            UserID_Integer = Integer.parseInt(UserID.substring(0, 6), 16);
        } catch (Exception e) {
        }

        return icon_list[UserID_Integer % icon_list.length];
    }

    /**
     * Same mapping as getDefaultAvatar, but returns the name; the two agree for any id as long as
     * both lists keep the same order.
     */
    public static String getDefaultAvatarString(String UserID) {

        int UserID_Integer = 0;

        String[] icon_list = {
                "alien",
                "alligator",
                "angel",
                "ant",
                "baby",
                "bat",
                "bear",
                "bee",
                "bird",
                "boxer",
                "bull",
                "bulldog",
                "butterfly",
                "cat",
                "chef",
                "chicken",
                "clown",
                "cow",
                "crab",
                "crocodile",
                "dad",
                "deer",
                "devil",
                "doctor",
                "dog",
                "donkey",
                "dragon",
                "duck",
                "eagle",
                "elephant",
                "firefighter",
                "fish",
                "fox",
                "frog",
                "ghost",
                "giraffe",
                "girl",
                "gorilla",
                "hippo",
                "horse",
                "insect",
                "kid",
                "king",
                "knight",
                "lawyer",
                "leprechaun",
                "lion",
                "man",
                "penguin",
                "monkey",
                "monster",
                "moose",
                "mouse",
                "ninja",
                "nurse",
                "owl",
                "panda",
                "mermaid",
                "pig",
                "pirate",
                "policeman",
                "prince",
                "princess",
                "queen",
                "rabbit",
                "rhino",
                "robot",
                "rooster",
                "santa",
                "shark",
                "sheep",
                "snake",
                "snowman",
                "superhero",
                "teacher",
                "tiger",
                "troll",
                "turkey",
                "vampire",
                "werewolf",
                "witch",
                "wolf",
                "yurtle",
                "zombie",
        };

        try {
            // For example, an id starting "00000a" gives 10 and returns "bull"; ids that fail to
            // parse fall back to index 0, "alien".
            UserID_Integer = Integer.parseInt(UserID.substring(0, 6), 16);
        } catch (Exception e) {
        }

        return icon_list[UserID_Integer % icon_list.length];
    }

    /**
     * Splits users into group_num buckets by the same six-hex-digit prefix used for avatars, so
     * one id maps to one group consistently; ids that fail to parse land in group 0.
     */
    public static int getUserGroup(String UserID, int group_num) {
        int group = 0;
        try {
            group = Integer.parseInt(UserID.substring(0, 6), 16);
            group = group % group_num;
        } catch (Exception e) {

        }
        return group;
    }

    /**
     * Copies in 64-byte chunks until read returns -1, then flushes and closes both streams, so
     * callers must not reuse either stream. encryptOrDecrypt relies on this close, because closing
     * a CipherOutputStream writes the final cipher block.
     */
    public static void doCopy(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[64];

        int numBytes;

        while ((numBytes = is.read(bytes)) != -1) {
            os.write(bytes, 0, numBytes);
        }

        os.flush();

        os.close();

        is.close();
    }

    /**
     * Feeds the stream through MD5 in 1 KB reads, skipping zero-length reads and stopping only at
     * -1. It closes the stream and returns the 16-byte digest.
     */
    public static byte[] createChecksum(InputStream fis) throws Exception {

        byte[] buffer = new byte[1024];

        MessageDigest complete = MessageDigest.getInstance("MD5");

        int numRead;

        do {

            numRead = fis.read(buffer);

            if (numRead > 0) {

                complete.update(buffer, 0, numRead);

            }

        } while (numRead != -1);

        fis.close();

        return complete.digest();

    }

    public static String getMD5Checksum(InputStream fis) throws Exception {

        byte[] b = createChecksum(fis);

        String result = "";

        for (int i = 0; i < b.length; i++) {

            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
            // keeps leading zeros: byte 0x0a gives "10a", then "0a". The result is 32 lowercase
            // hex characters.
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);

        }

        return result;

    }

    /**
     * Appends one entry to the private log, but only when the global end name is "english"; for
     * any other end name nothing is written.
     */
    public static void writeUserLog(Context context, int code) {
        // Entry format: code:seconds since 1400000000#
        // 1-Opened activity, $-first two letters of the activity class name, #-separator
        // 3-Nothing is written

        // 16-Quiz in quiz activity, correct, #-separator
        // 17-Quiz in quiz activity, wrong, #-separator

        // 40-Flashcard in flashcard game, correct, #-separator
        // 41-Flashcard in flashcard game, wrong, #-separator

        // 56-Quiz in card feed, correct, #-separator
        // 57-Quiz in card feed, wrong, #-separator
        // 64-Flashcard in card feed, correct, #-separator
        // 65-Flashcard in card feed, wrong, #-separator

        // 66-Daily Test Quiz, correct, #-separator
        // 67-Daily Test Quiz, wrong, #-separator
        // 68-Daily Test Flashcard, correct, #-separator
        // 69-Daily Test Flashcard, wrong, #-separator

        if (MyGlobal.end_name.equals("english")) {

            String log = "";
            // Start entries carry the first two letters of the calling context's class name after
            // "$". Stop entries leave the log string empty, so nothing is appended for them. Any
            // other code gets the code and timestamp only, for example "16:N#" where N is the
            // current epoch seconds minus 1400000000.
            if (code == UActivity.START_ACTIVITY) {
                log = code + ":" + (System.currentTimeMillis() / 1000 - 1400000000) + "$" + context.getClass().getSimpleName().substring(0, 2) + "#";
            } else {
                if (code != UActivity.STOP_ACTIVITY) {
                    log = code + ":" + (System.currentTimeMillis() / 1000 - 1400000000) + "#";
                }
            }
            // The log is the file "newlog" in the app-private "logDir" directory, the same path
            // readUserLog reads.
            File directory = new ContextWrapper(context).getDir("logDir", Context.MODE_PRIVATE);
            File file = new File(directory, "newlog");

            try {
                // Append mode creates the file if it is absent and adds each entry to the end; any
                // exception is swallowed, so a failed write loses that entry silently.
                FileOutputStream fos = new FileOutputStream(file, true);

                if (!file.exists()) {
                    file.createNewFile();
                }

                byte[] contentInBytes = log.getBytes();

                fos.write(contentInBytes);
                fos.flush();
                fos.close();
                fos.close();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Returns the whole log as one string. readLine drops line breaks, which does not matter
     * because entries are separated by '#'. A missing file or a read error returns whatever was
     * read before it, possibly an empty string.
     */
    public static String readUserLog(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            File directory = new ContextWrapper(context).getDir("logDir", Context.MODE_PRIVATE);
            File file = new File(directory, "newlog");
            BufferedReader in = new BufferedReader(new FileReader(file));
            String line;

            while ((line = in.readLine()) != null)
                stringBuilder.append(line);
        } catch (Exception e) {

        }

        return stringBuilder.toString();
    }

    /**
     * Applies a zero-length alpha animation from 1 to 1 with fill-after to every descendant
     * carrying the tag, which replaces any alpha animation left applied and shows the views fully
     * opaque. The matches are cast to ViewGroup, so the tag is expected on containers.
     */
    public void ResetAlpha(ViewGroup vg, String tag) {

        ArrayList<View> list = getViewsByTag(vg, tag);

        for (Object object : list) {

            AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            // Start animation
            ((ViewGroup) object).startAnimation(alpha);
        }
    }

    /**
     * Depth-first search: a container's matching descendants are added before the container
     * itself, and the root is never tested. Tags match through equals, so only tags equal to the
     * given string are collected.
     */
    private ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
        ArrayList<View> views = new ArrayList<View>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }

            final Object tagObj = child.getTag();
            if (tagObj != null && tagObj.equals(tag)) {
                views.add(child);
            }

        }
        return views;
    }

    public Bitmap decodePic(String mCurrentPhotoPath, int Heightdp) {
        // The target height is converted to pixels through a new MyFunc on the same context.
        int targetH = new MyFunc(context).convertDpToPixel((float) Heightdp);

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With only bounds decoded, decodeFile returns no bitmap but fills outWidth and outHeight
        // with the photo's size.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = photoH / targetH;

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inDither = false;     //Disable Dithering mode
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;       //Tell to gc that whether it needs free memory, the Bitmap can be cleared
        // Running out of memory during the decode is caught and gives null; a missing or
        // unreadable file also gives null.
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
        return b;
    }

    /**
     * Picks the card view from the feed item's type: -1 gives the no-card view, which also needs
     * the fragment; 0 a question; 4 a flashcard, or the flip variant when displayOn is 2; 2 an
     * article; 5 a note. Types 6, 7, 8 and any other value return null, so callers must handle
     * null.
     */
    public CardLayout createCard(MLearningfeed mLearningfeed, DrasavikFragment mDrasavikFragment) {
        CardLayout myCustomView = null;
        if (mLearningfeed.type == -1) {
            myCustomView = new LFNoCard(mLearningfeed, context, mDrasavikFragment);
        } else if (mLearningfeed.type == 0) {
            myCustomView = new LFQuestion(mLearningfeed, context);
        } else if (mLearningfeed.type == 4) {
            if (mLearningfeed.displayOn == 2) {
                myCustomView = new LFFlashcard_Flip(mLearningfeed, context);
            } else {
                myCustomView = new LFFlashcard(mLearningfeed, context);
            }
        } else if (mLearningfeed.type == 2) {
            myCustomView = new LFArticle(mLearningfeed, context);
        } else if (mLearningfeed.type == 5) {
            myCustomView = new LFNote(mLearningfeed, context);
        } else if (mLearningfeed.type == 6) {
        } else if (mLearningfeed.type == 7) {
        } else if (mLearningfeed.type == 8) {
        }
        return myCustomView;
    }

    /**
     * Copies src to dst in 1 KB chunks, replacing any existing content of dst; the loop stops when
     * read returns 0 or -1.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Inflates zlib data fully into memory one byte at a time, then writes the whole result to
     * outstream in a single call and closes both streams. Memory use grows with the decompressed
     * size.
     */
    public void decompressData(InputStream inputstream, OutputStream outstream) throws IOException {

        InflaterInputStream in = new InflaterInputStream(inputstream);
        ByteArrayOutputStream bout = new ByteArrayOutputStream(2048);
        int b;
        while ((b = in.read()) != -1) {
            bout.write(b);
        }
        in.close();
        bout.close();
        outstream.write(bout.toByteArray());
        outstream.close();
    }

    /**
     * Decrypts is into os using a DES key made from the key string; both streams end up closed by
     * doCopy.
     */
    public static void decrypt(String key, InputStream is,
                               OutputStream os) throws Throwable {
        encryptOrDecrypt(key, Cipher.DECRYPT_MODE, is, os);
    }

    public static void encryptOrDecrypt(String key, int mode,
                                        InputStream is, OutputStream os) throws Throwable {

        // DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException when there
        // are fewer; the bytes come from the platform's default charset.
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        SecretKey desKey = skf.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");

        // Encryption wraps the input side and decryption wraps the output side; in both cases
        // doCopy's close finishes the cipher. A mode other than encrypt or decrypt does nothing
        // and leaves both streams open.
        if (mode == Cipher.ENCRYPT_MODE) {
            cipher.init(Cipher.ENCRYPT_MODE, desKey);
            CipherInputStream cis = new CipherInputStream(is, cipher);
            doCopy(cis, os);
        } else if (mode == Cipher.DECRYPT_MODE) {
            cipher.init(Cipher.DECRYPT_MODE, desKey);
            CipherOutputStream cos = new CipherOutputStream(os, cipher);
            doCopy(is, cos);
        }
    }

    /**
     * Raises an int counter by one, starting from 0 when the key is absent; commit writes to disk
     * synchronously before returning.
     */
    public void addPrefLF(String key, SharedPreferences preferences, SharedPreferences.Editor preferences_edit) {
        preferences_edit.putInt(key, preferences.getInt(key, 0) + 1).commit();
    }

    /**
     * Builds 18 stat records, one for each type 0 to 5 and each card type 0 to 2, in type-major
     * order. Each counter is read from default preferences under "<name>_<type>_<cardType>", for
     * example "numUsed_4_2", and missing keys read as 0.
     */
    public ArrayList<LFStat> getLFStat(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<LFStat> list = new ArrayList<>();
        for (int type = 0; type <= 5; type++) {
            for (int cardType = 0; cardType <= 2; cardType++) {
                LFStat lfStat = new LFStat();
                lfStat.type = type;
                lfStat.cardType = cardType;

                lfStat.numSwiped = preferences.getInt("numSwiped_" + type + "_" + cardType, 0);
                lfStat.numShared = preferences.getInt("numShared_" + type + "_" + cardType, 0);
                lfStat.numViewedHint = preferences.getInt("numViewedHint_" + type + "_" + cardType, 0);
                lfStat.numViewedComment = preferences.getInt("numViewedComment_" + type + "_" + cardType, 0);
                lfStat.numViewedHistory = preferences.getInt("numViewedHistory_" + type + "_" + cardType, 0);
                lfStat.numChangedMark = preferences.getInt("numChangedMark_" + type + "_" + cardType, 0);
                lfStat.numTTS = preferences.getInt("numTTS_" + type + "_" + cardType, 0);
                lfStat.numAnsweredQuestion = preferences.getInt("numAnsweredQuestion_" + type + "_" + cardType, 0);
                lfStat.numRead = preferences.getInt("numRead_" + type + "_" + cardType, 0);
                lfStat.numUsed = preferences.getInt("numUsed_" + type + "_" + cardType, 0);
                lfStat.numTotal = preferences.getInt("numTotal_" + type + "_" + cardType, 0);

                list.add(lfStat);
            }
        }
        return list;
    }

    /**
     * Scales so the longer side becomes 2048 px while keeping the aspect ratio, then saves a JPEG
     * at quality 90 as fileName in the private "imageDir". For example, 4000x3000 becomes 2048 x
     * (2048 * 3000 / 4000) = 2048x1536. Smaller images are scaled up. Write errors are printed and
     * swallowed.
     */
    public void saveToInternalSorage(Bitmap bitmap, String fileName) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropHeight = 2048;
        int cropWidth = 2048;

        Bitmap resizedBitmap = null;

        if (width > height) {
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, cropWidth, cropWidth * height / width, false);
        } else {
            // Square images take this branch and come out at 2048x2048; the integer arithmetic
            // truncates the shorter side.
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, cropHeight * width / height, cropHeight, false);
        }

        File file = new File(new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE), fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sums numUsed over all 18 stat records; the result is true only when the total exceeds 100,
     * so exactly 100 gives false.
     */
    public boolean enableTAMSurvey() {
        ArrayList<LFStat> list = getLFStat(context);
        int total_used = 0;
        for (LFStat lfStat : list) {
            total_used += lfStat.numUsed;
        }
        if (total_used > 100) {
            return true;
        }
        return false;
    }

    public void playsound(int f) {
        // Sound is on unless the "sound" preference has been set to false.
        boolean soundChecked = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sound", true);
        if (soundChecked) {
            // A new thread is started for every call, so sounds can overlap. MediaPlayer.create
            // returns null when it cannot load the resource, and then nothing plays. Each player
            // releases itself when playback completes.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    MediaPlayer mp = MediaPlayer.create(context, f);
                    if (mp == null) return;
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                }
            });
            thread.start();
        }
    }

    /**
     * Shortcut that always counts the answer toward the review and recall tallies.
     */
    public void answer(boolean correct, String itemID, int type) {
        answer(correct, itemID, type, true);
    }

    /**
     * tinh decides whether the review counter, and the recall counter on a correct answer, are
     * raised.
     */
    public void answer(boolean correct, String itemID, int type, boolean tinh) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (tinh) {
            preferences.edit().putInt(MyPref.pref_review_times, preferences.getInt(MyPref.pref_review_times, 0) + 1).commit();
        }

        // The review counter has already been raised at this point, so "eq" builds still count
        // reviews but skip the sound, the log entry and the box update.
        if (MyGlobal.end_name.equals("eq")) return;

        if (correct) {
            if (tinh) preferences.edit().putInt(MyPref.pref_recall_times, preferences.getInt(MyPref.pref_recall_times, 0) + 1).commit();
            playsound(R.raw.correct);
        } else playsound(R.raw.wrong);

        // Type 0 looks up a question by its string id. Type 4 parses the id as a long, so a
        // non-numeric id throws NumberFormatException. Other types only update counters and play
        // the sound.
        if (type == 0) {
            QuestionHandler mQuestionHandler = new QuestionHandler(context);
            Question question = mQuestionHandler.getByID(itemID);

            if (question != null) {
                // The log code depends on the calling context. The daily test uses its own codes
                // for items whose box is not -1. The quiz activity, and the daily test for items
                // in box -1, use the plain quiz codes. The feed, main and chat activities use the
                // feed codes. Any other context logs nothing.
                if (context instanceof DailyTestActivity && question.box != -1) {
                    if (correct) {
                        writeUserLog(context, UActivity.CHOOSE_CORRECT_ANSWERD_DAILYTEST);
                    } else {
                        writeUserLog(context, UActivity.CHOOSE_INCORRECT_ANSWERD_DAILYTEST);
                    }
                } else if (context instanceof DoQuizActivity || (context instanceof DailyTestActivity && question.box == -1)) {
                    if (correct) {
                        writeUserLog(context, UActivity.CHOOSE_CORRECT_ANSWERD);
                    } else {
                        writeUserLog(context, UActivity.CHOOSE_INCORRECT_ANSWERD);
                    }
                } else if (context instanceof DrasaVikActivity || context instanceof PMainActivity || context instanceof ChatActivity) {
                    if (correct) {
                        writeUserLog(context, UActivity.CHOOSE_CORRECT_ANSWERDLF);
                    } else {
                        writeUserLog(context, UActivity.CHOOSE_INCORRECT_ANSWERDLF);
                    }
                }

                // latestCorrect is stored in epoch seconds.
                if (correct) question.latestCorrect = System.currentTimeMillis() / 1000;

                // In the daily test, items still in box -1 keep their box and are not saved, so
                // the latestCorrect set above is not stored for them either; every other case
                // moves the box and saves the item.
                if (!(context instanceof DailyTestActivity && question.box == -1)) {
                    question.box = changebox(correct, question.box);
                    mQuestionHandler.update(question);
                }
            }

        } else if (type == 4) {
            TermsHandler mTermsHandler = new TermsHandler(context);
            MTerms mTerms = mTermsHandler.getByID(Long.parseLong(itemID));

            if (mTerms != null) {
                // Same context rules as for questions, with the flashcard game, two-player game
                // and card viewer using the plain flashcard codes.
                if (context instanceof DailyTestActivity && mTerms.box != -1) {
                    if (correct) {
                        writeUserLog(context, UActivity.CHOOSE_KNOW_FLASHCARD_DAILYTEST);
                    } else {
                        writeUserLog(context, UActivity.CHOOSE_UNKNOW_FLASHCARD_DAILYTEST);
                    }
                } else if (context instanceof FlashcardTrueFalseGame2Player || context instanceof FlashcardGameActivity || context instanceof ViewCardActivity || (context instanceof DailyTestActivity && mTerms.box == -1)) {
                    if (correct) {
                        writeUserLog(context, UActivity.CHOOSE_KNOW_FLASHCARD);
                    } else {
                        writeUserLog(context, UActivity.CHOOSE_UNKNOW_FLASHCARD);
                    }
                } else if (context instanceof DrasaVikActivity || context instanceof PMainActivity || context instanceof ChatActivity) {
                    if (correct) {
                        writeUserLog(context, UActivity.CHOOSE_KNOW_FLASHCARDLF);
                    } else {
                        writeUserLog(context, UActivity.CHOOSE_UNKNOW_FLASHCARDLF);
                    }
                }

                if (correct) mTerms.latestCorrect = System.currentTimeMillis() / 1000;

                // Same rule as for questions: in the daily test, terms in box -1 are neither moved
                // nor saved.
                if (!(context instanceof DailyTestActivity && mTerms.box == -1)) {
                    mTerms.box = changebox(correct, mTerms.box);
                    mTermsHandler.update(mTerms);
                }
            }
        }
    }

    /**
     * A correct answer moves the box -1→3, 0→1 and 1→2, and boxes 2 and 3 stay. A wrong answer
     * moves -1→0, 1→0, 2→0 and 3→1, and box 0 stays. Any other value is returned unchanged. For
     * example, box 3 answered wrong drops to 1, and a correct answer then raises it to 2.
     */
    private int changebox(boolean correct, int box) {

        if (correct) {

            if (box == -1) {
                box = 3;
            } else if (box == 0) {
                box = 1;
            } else if (box == 1) {
                box = 2;
            }

        } else {

            if (box == -1) {
                box = 0;
            } else if (box == 1) {
                box = 0;
            } else if (box == 2) {
                box = 0;
            } else if (box == 3) {
                box = 1;
            }

        }
        return box;
    }

    public Animation blinkAnimation() {
        //Blink animation
        Animation fadeIn = new AlphaAnimation(1, 0);  // Change alpha from fully visible to invisible
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(100); // animation duration in milliseconds
        // A repeat count of 3 means one initial run plus three repeats, about 400 ms in total.
        fadeIn.setRepeatCount(3); // repeat animation 3 times
        return fadeIn;
    }

    public String convertStreamToString(java.io.InputStream is) {
        // The "\\A" delimiter matches only at the start of input, so the single token is the
        // entire stream; an empty stream returns "". The stream is left open.
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Tries the network country first, then the SIM country. If both are null or empty, it uses
     * the configured locale's country when force is true, and otherwise returns the literal string
     * "null".
     */
    public String getcountryCode(boolean force) {
        TelephonyManager man = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String country_code = man.getNetworkCountryIso();

        if (country_code == null || country_code.equals("")) {
            country_code = man.getSimCountryIso();
        }

        if (country_code == null || country_code.equals("")) {

            if (force) {
                country_code = context.getResources().getConfiguration().locale.getCountry();
            } else {
                country_code = "null";
            }
        }

        return country_code;
    }

    /**
     * An argument of -1 means recompute: the count starts at 20 when today's daily test score key
     * is missing, and the size of the feed list built by a fresh fragment is added. For example,
     * no test today and 7 feed items gives 27. Any other argument is used as given. The count is
     * pushed to the launcher badge. A NullPointerException while computing returns the partial
     * count without setting the badge.
     */
    public int updateBadge(int num) {
        int numBadge = 0;

        if (num == -1) {
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                MyFunc mFunc = new MyFunc(context);
                int dailytest_score = preferences.getInt("todayQuiz" + getDateFormat().format(new Date()), -1);
                if (dailytest_score == -1) numBadge = 20;

                DrasavikFragment x = new DrasavikFragment();
                x.buildDbHandle(context);
                ArrayList<MLearningfeed> list = x.buildList(context, false);

                if (list != null && list.size() > 0) {
                    numBadge += list.size();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return numBadge;
            }
        } else {
            numBadge = num;
        }

        try {
            Badges.setBadge(context, numBadge);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return numBadge;

    }

    /**
     * Downloads the Dropbox path into temp.txt in the "download" folder chosen by createFile, then
     * reads it back line by line, ending every line with '\n'. Any failure is printed and the
     * method returns null.
     */
    public String downloadTextfromDropbox(String path) {
        String json = null;
        try {
            File file = createFile("download", "temp.txt", false);
            OutputStream outputStream = new FileOutputStream(file);

            DbxClientV2 mDbxClient = DropboxClientFactory.getClient();
            mDbxClient.files().download(path).download(outputStream);

            BufferedReader br = new BufferedReader(new FileReader(file));
            StringBuilder text = new StringBuilder();

            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }

            json = text.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the text to temp.txt in the "upload" folder in the default charset, then uploads that
     * file to path in overwrite mode, replacing any existing remote file. Errors propagate to the
     * caller.
     */
    public void uploadTexttoDropbox(String text, String path) throws IOException, DbxException {
        File myFile = createFile("upload", "temp.txt", false);
        myFile.createNewFile();
        FileOutputStream fOut;
        fOut = new FileOutputStream(myFile);
        OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
        myOutWriter.append(text);
        myOutWriter.close();
        fOut.close();
        FileInputStream fileInputStream = new FileInputStream(myFile);

        DbxClientV2 mDbxClient = DropboxClientFactory.getClient();
        mDbxClient.files().uploadBuilder(path)
                .withMode(WriteMode.OVERWRITE)
                .uploadAndFinish(fileInputStream);
    }

    /**
     * Fetches the URL through getHttpConnection and decodes it at full size; a non-200 response
     * gives null. The stream is closed after the decode.
     */
    public static Bitmap DownloadBitmap(String url) throws IOException {
        Bitmap bmAvatar256 = null;
        InputStream stream = null;
        stream = MyFunc.getHttpConnection(url);
        if (stream != null) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inSampleSize = 1;
            bmAvatar256 = BitmapFactory.decodeStream(stream, null, bmOptions);
            stream.close();
        }
        return bmAvatar256;
    }

    public void submitTAM() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Acts only when enableTAMSurvey, checked on a new MyFunc over the same context, returns
        // true and no submission is recorded. It stores the first such moment in the lasttime
        // preference and leaves it unchanged on later calls.
        if (!new MyFunc(context).enableTAMSurvey() || preferences.getBoolean(MyPref.submitedTAM, false)) {
            // Do nothing
        } else {
            long unixTime = System.currentTimeMillis() / 1000;
            long last_updatetime = preferences.getLong(MyPref.lasttime, 0);
            if (last_updatetime == 0) {
                preferences_edit = preferences.edit();
                preferences_edit.putLong(MyPref.lasttime, System.currentTimeMillis() / 1000);
                preferences_edit.commit();
            }
        }
    }

    public void ShowDialogUserInformation(Bitmap bmAvatar64, Context context, User user) {

        // The cast requires the passed context to be a FragmentActivity. The avatar and user are
        // set as fields before show, and the dialog is added with an empty tag.
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();

        UserDialogFragment room = new UserDialogFragment();

        room.bmAvatar64 = bmAvatar64;
        room.user = user;

        room.show(fm, "");


    }

    /**
     * Inclusive range: randInt(1, 6) calls nextInt(6), which gives 0 to 5, then adds 1 for 1 to 6.
     * If max is less than min, the bound is not positive and nextInt throws
     * IllegalArgumentException.
     */
    public static int randInt(int min, int max) {

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /**
     * Builds a random permutation by repeatedly removing a random remaining character, so the
     * output has the same characters and length as the input; an empty input returns "".
     */
    public static String shuffle(String input) {
        List<Character> characters = new ArrayList<Character>();
        for (char c : input.toCharArray()) {
            characters.add(c);
        }
        StringBuilder output = new StringBuilder(input.length());
        while (characters.size() != 0) {
            int randPicker = (int) (Math.random() * characters.size());
            output.append(characters.remove(randPicker));
        }
        return output.toString();
    }

    public int getPrimaryColor() {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, references are followed, so data holds the final color value of
        // colorPrimary in the current theme.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int color = typedValue.data;
        return color;
    }

    public static String cleanURL(String url) {
        // Clean url
        String[] arr = url.split("url=");
        if (arr != null && arr.length == 2) {
            return arr[1];
        }

        return url;
    }

    public static String getCommonChat() {
        String[] icon_list = {
                "hey man",
                "How’s it going?",
                "what’s up?",
                "What’s new?",
                "what’s going on?",
                "How’s everything ?",
                "how are things?",
                "How’s your day?",
                "nice to see you",
                "Good to see you",
                "good morning",
                "Howdy!!",
                "whazzup?",
                "G’day mate!",
                "hiya!",
                "Great app",
                "cool",
                "Love this app",
                "useful app",
                "Hi, what your name?",
                "where are u",
                "sex?age?",
                "hi",
                "hey guys",
                "hi all",
                "hi everyone",
                "ok",
                "hey",
                "How iss it going?",
                "what’s upp",
                "What’s new",
                "what’s goin on?",
                "How is everything ?",
                "hi, how are things?",
                "How is your day?",
                "nice to c you",
                "Good to see u",
                "gud morning",
                "Howdy",
                "whazup?",
                "Good day mate",
                "hiya!!!",
                "Great app!",
                "cool app",
                "Love this application",
                "Very useful app",
                "Hi, what ur name?",
                "where are from?",
                "age?",
                "hiii",
                "Hey guys",
                "hi All",
                "hi everyone!!",
                "OK",
        };
        // Picks one canned line using a fresh Random on every call.
        return (icon_list[Math.abs((new Random().nextInt())) % icon_list.length]);

    }

    /**
     * With storage permission, the file goes under external storage in end_name/folderName, and
     * the directories are created if missing; without it, the file goes in the app-private
     * directory named folderName. Only the File handle is returned; the file itself is not
     * created.
     */
    public File createFile(String folderName, String fileName, boolean ask) {
        File file = null;
        // When ask is true, a permission request may be shown, but its result is not waited for,
        // so this call still uses the private directory.
        if (isStoragePermissionGranted(ask)) {
            // We have permission, write in deviceFolder
            File path = new File(Environment.getExternalStorageDirectory(), MyGlobal.end_name + "/" + folderName);
            if (!path.isDirectory()) path.mkdirs();
            file = new File(path, fileName);
        } else {
            // We don't have permission, use the app's private directory
            ContextWrapper cw = new ContextWrapper(context);
            File directory = cw.getDir(folderName, Context.MODE_PRIVATE);
            file = new File(directory, fileName);
        }
        return file;
    }

    /**
     * With cache true, an existing local file is returned without downloading; otherwise, or when
     * the file is missing, it is downloaded again, overwriting the local copy. createFile is
     * called without asking, so the location depends on the permission already held.
     */
    public File getFilefromDropbox(String path, String filename, boolean cache) throws IOException, DbxException {

        File file = new MyFunc(context).createFile("download", filename, false);

        if (!file.exists() || cache == false) {
            OutputStream outputStream = new FileOutputStream(file);

            DbxClientV2 mDbxClient = DropboxClientFactory.getClient();
            mDbxClient.files().download(path).download(outputStream);
        }

        return file;
    }

    /**
     * On API 23 and above, WRITE_EXTERNAL_STORAGE is checked at runtime. When it is missing and
     * ask is true, it is requested with request code 1, which requires the context to be an
     * Activity. The method returns false immediately, and the user's answer arrives later in the
     * activity's permission callback.
     */
    public boolean isStoragePermissionGranted(boolean ask) {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                if (ask) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                granted = false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            granted = true;
        }
        return granted;
    }

    // Use this method only for chat, not do anything with other types
    public static String getChatEndName() {
        // Any end name containing "ielts", "toeic", "english" or "toefl" maps to the single chat
        // name "english"; every other end name is returned unchanged.
        String chatEndname = MyGlobal.end_name;
        if (MyGlobal.end_name.contains("ielts") || MyGlobal.end_name.contains("toeic") || MyGlobal.end_name.contains("english") || MyGlobal.end_name.contains("toefl")) {
            chatEndname = "english";
        }
        return chatEndname;
    }

    public static void changeTintColor(ImageView imMark, int color) {
        // The image's drawable must be a VectorDrawableCompat, or the cast throws
        // ClassCastException. The tint and a color filter with the same color are both applied.
        VectorDrawableCompat vMark = (VectorDrawableCompat) imMark.getDrawable();

        vMark.setTint(color);

        imMark.setImageDrawable(vMark);
        imMark.invalidate();
        imMark.setColorFilter(color);
    }

    public VectorDrawableCompat getVectorDrawable(int res, int color) {
        // color is a color resource id, resolved through getColor, not an ARGB value.
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), res, null);
        vectorDrawableCompat.setTint(context.getResources().getColor(color));
        return vectorDrawableCompat;
    }

    public void createUserPackID(String packID, Context context) {
        PackHandler mPackHandler = new PackHandler(context);
        // A pack row is created only when the id is not already stored. The two known user pack
        // ids get names; any other id gets no name assigned. The pack has type -1, the current
        // user id as author and zero items.
        if (mPackHandler.checkIdExist(packID)) {

        } else {
            Pack newpack = new Pack();
            newpack.ID = packID;
            if (packID.equals(MyGlobal.user_create_question_packid)) {
                newpack.Name = MyGlobal.user_create_question_packname;
            }
            if (packID.equals(MyGlobal.user_create_flashcard_packid)) {
                newpack.Name = "[Your] Sets";
            }
            newpack.Type = -1;
            newpack.AuthorName = MyGlobal.user_id;
            newpack.NumberOfItems = 0;
            mPackHandler.add(newpack);
        }
    }

    public void createUserSetID(Integer setID, Context context) {
        SetsHandler mSetsHandler = new SetsHandler(context);
        // Same create-only-if-missing rule for sets. The new set is empty, English for both terms
        // and definitions, type 1, and belongs to the user flashcard pack.
        if (mSetsHandler.checkIdExist(setID)) {

        } else {
            Set mCardSet = new Set();
            mCardSet.ItemName = MyGlobal.user_create_flashcard_setname;
            mCardSet.ItemID = "" + setID;
            mCardSet.ItemDescription = "Description";
            mCardSet.setCreated_by(MyGlobal.user_name);
            mCardSet.source = MyGlobal.user_id;
            mCardSet.setTerm_count(0);
            mCardSet.setHas_images(false);
            mCardSet.setKeyword(MyGlobal.user_create_flashcard_keyword);
            mCardSet.PackID = MyGlobal.user_create_flashcard_packid;
            mCardSet.type = 1;
            mCardSet.setLang_terms("en");
            mCardSet.setLang_definitions("en");
            mSetsHandler.add(mCardSet);
        }
    }

    public void compressImage(String oldFile, File newFile) throws IOException {
        // Downsamples through decodePic to a 160 dp target height, compresses to JPEG at quality
        // 50 in memory, then writes all the bytes to newFile.
        Bitmap bitmap = new MyFunc(context).decodePic(oldFile, 160);
        //create a byte array output stream to hold the bytes of the image
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        //compress the bitmap and specify the desired quality
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        //write the bytes in the file
        FileOutputStream fo = new FileOutputStream(newFile);
        fo.write(bytes.toByteArray());
    }
}
