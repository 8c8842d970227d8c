/*
 * Builds one feed card for a note and fills its face according to noteType: 0 shows text, 1 a
 * drawing or a downloaded picture, 2 a picture, and 3 a play button for an audio recording. The
 * constructor lays out the face and finally adds llCard, which CardLayout supplies along with
 * cardHeight and tts, to this view. For recordings, the click listener, the download worker and
 * startPlayProgressUpdater share player, stateRecord and mHandler, and the updater polls itself
 * every 100 ms until playback stops. getBackSide must run before updateBackSide, which fills
 * tvInfo with how long ago the note was created.
 */
package drasavik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageButton;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.core.v2.DbxClientV2;
import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.NoteHandler;

import entity.Note;

import entity_display.MLearningfeed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

import others.DrawNote;
import others.DropboxClientFactory;
import others.ImageDropboxLoader;
import others.MyFunc;

public class LFNote extends CardLayout{

    private Context context;
    MLearningfeed mLearningfeed;

    ProgressBar timeLine;
    /**
     * Playback state of a recording card: 2 means idle with the play icon, and 3 means playing or
     * about to play with the stop icon. It stays 0 on cards of other note types.
     */
    int stateRecord=0;
    /**
     * Current player, replaced on each play tap; posted callbacks compare against it by identity
     * to drop results of older taps.
     */
    MediaPlayer player;
    TextView tvContent;
    AppCompatImageButton btnRecord;
    private TextView tvInfo;
    /**
     * Created with the card, so it posts to the looper of the thread that builds the view; the
     * worker and the progress updater route their view changes through it.
     */
    private final Handler mHandler = new Handler();

    public LFNote(final MLearningfeed mLearningfeed, Context context){
        super(context, mLearningfeed);

        this.context = context;
        this.mLearningfeed = mLearningfeed;

        // displayOn 2 gives a white card background; the drawing branch below sets it again.
        if(mLearningfeed.displayOn==2){
            llCard.setBackgroundColor(Color.WHITE);
        }

        if(mLearningfeed.noteType==0){
            tvContent = new TextView(context);
            String strShow = mLearningfeed.noteContent;
            // Text over 300 characters is cut to its first 298 plus an ellipsis, so a
            // 350-character note shows 301 characters.
            if(strShow.length()>300){
                strShow = strShow.substring(0,298) + "...";
            }
            tvContent.setText(strShow);
            // getTextSize is in pixels while setTextSize takes sp, so dividing by scaledDensity
            // converts back before scaling by 1.5 and ScreenScale; a 14sp size with ScreenScale 1
            // becomes 21sp.
            tvContent.setTextSize(1.5F*tvContent.getTextSize()/MyGlobal.scaledDensity * MyGlobal.ScreenScale);
            tvContent.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams Params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
            llCard.addView(tvContent,Params);
        }else if(mLearningfeed.noteType==1){
            // Only when displayOn is 2 and the note is not own is a picture fetched by
            // ImageDropboxLoader, keyed by mLearningfeed.Time as text; otherwise the stroke data
            // in noteContent is drawn locally.
            if(mLearningfeed.displayOn==2 && !mLearningfeed.own){
                final ImageView imgPreview = new ImageView(context);
                ImageDropboxLoader mImageDropboxLoader = new ImageDropboxLoader(context);
                mImageDropboxLoader.DisplayImage(mLearningfeed.Time+"",imgPreview);
                imgPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams Params = null;
                // This preview is a fixed 180dp tall instead of cardHeight.
                Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, new MyFunc(context).convertDpToPixel(180));
                Params.gravity= Gravity.CENTER;
                llCard.addView(imgPreview,Params);

                imgPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping opens a title-less dialog on a transparent window showing the
                        // preview's current drawable; tapping the enlarged image dismisses it.
                        final Dialog dialog = new Dialog (context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // The cast requires the card's context to be an Activity.
                        dialog.setContentView(((Activity) context).getLayoutInflater().inflate(R.layout.dialog_image,null));
                        final ImageView img = (ImageView)dialog.findViewById(R.id.imageView);
                        img.setImageDrawable(imgPreview.getDrawable());
                        ImageDropboxLoader mImageDropboxLoader = new ImageDropboxLoader(context);
                        mImageDropboxLoader.DisplayImage("" + mLearningfeed.Time, imgPreview);
                        dialog.show();


                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        img.setImageDrawable(imgPreview.getDrawable());
                    }
                });
            }else{
                DrawNote drawNote = new DrawNote(context);
                // enable set to false keeps the drawing read-only on the card.
                drawNote.enable = false;
                drawNote.setDraw(mLearningfeed.noteContent);

                LinearLayout.LayoutParams Params= new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
                Params.gravity= Gravity.CENTER;
                llCard.addView(drawNote,Params);
                if(mLearningfeed.displayOn==2) {
                    llCard.setBackgroundColor(Color.WHITE);
                }
            }
        }else if(mLearningfeed.noteType==2){
            final ImageView imgPreview = new ImageView(context);

            // With displayOn 2, pictures that are not own come from Dropbox by Time and own ones
            // are decoded from the local image folder with cardHeight as the size; elsewhere the
            // local file is decoded only when storage permission is granted, leaving the preview
            // empty otherwise.
            if(mLearningfeed.displayOn==2){
                if(!mLearningfeed.own) {
                    ImageDropboxLoader mImageDropboxLoader = new ImageDropboxLoader(context);
                    mImageDropboxLoader.DisplayImage(mLearningfeed.Time+"",imgPreview);
                }else {
                    imgPreview.setImageBitmap(new MyFunc(context).decodePic(MyGlobal.image_folder + mLearningfeed.noteContent,cardHeight));
                }

                imgPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }else {
                if (new MyFunc(context).isStoragePermissionGranted(true)) {
                    imgPreview.setImageBitmap(new MyFunc(context).decodePic(MyGlobal.image_folder + mLearningfeed.noteContent,cardHeight));
                    imgPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }


            // Same enlarge-on-tap dialog as the picture in the noteType 1 branch, except that the
            // image is set only once, before showing.
            imgPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog (context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(((Activity) context).getLayoutInflater().inflate(R.layout.dialog_image,null));
                    final ImageView img = (ImageView)dialog.findViewById(R.id.imageView);
                    img.setImageDrawable(imgPreview.getDrawable());
                    ImageDropboxLoader mImageDropboxLoader = new ImageDropboxLoader(context);
                    mImageDropboxLoader.DisplayImage(mLearningfeed.Time+"",imgPreview);
                    dialog.show();

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            LinearLayout.LayoutParams Params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
            Params.gravity= Gravity.CENTER;
            llCard.addView(imgPreview,Params);

        }else if(mLearningfeed.noteType==3){
            // Vertical orientation keeps the recording area stacked inside the card.
            llCard.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout rl = new RelativeLayout(context);
            RelativeLayout.LayoutParams rlParams  = null;

            btnRecord = new AppCompatImageButton(context);
            btnRecord.setBackgroundResource(R.drawable.circle_cd_violet);
            btnRecord.setScaleType(ImageView.ScaleType.FIT_CENTER);
            btnRecord.setImageResource(R.drawable.ic_play);
            // A recording card starts idle, showing the play icon.
            stateRecord = 2;
            btnRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tap while idle: any previous player is released to free its resources, and a
                    // fresh one is built for this tap.
                    if(stateRecord==2){
                        timeLine.setVisibility(View.VISIBLE);
                        stateRecord = 3;
                        btnRecord.setImageResource(R.drawable.ic_stop);
                        if(player!=null)
                            player.release();
                        player=new MediaPlayer();
                        try{
                            // With displayOn 2 the recording is downloaded first; other cards play
                            // straight from local storage.
                            if(mLearningfeed.displayOn==2) {
                                // The worker keeps to the player of this tap, which a later tap
                                // may stop or replace.
                                final MediaPlayer p = player;
                                // Fetch the recording from Dropbox off the UI thread before playing it
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Each download overwrites the same temp file, and the
                                            // worker then prepares from it; prepare blocks, which
                                            // is why it runs here and not on the UI thread.
                                            File file = new MyFunc(context).createFile("download", "temp.3gp", false);
                                            OutputStream outputStream = new FileOutputStream(file);


                                            DbxClientV2 mDbxClient = DropboxClientFactory.getClient();

                                            // The remote path is built from MyGlobal.end_name and
                                            // the note's Time, so Time 1500 reads Records/1500.3gp
                                            // under that folder.
                                            mDbxClient.files()
                                                    .download("/"+MyGlobal.end_name+"/Records/" + mLearningfeed.Time + ".3gp")
                                                    .download(outputStream);


                                            // The player is prepared on this worker thread; it is
                                            // started on the UI thread through mHandler, and only
                                            // if it was neither stopped nor replaced meanwhile.
                                            p.setDataSource(file.getAbsolutePath());
                                            p.prepare();

                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(p!=player)
                                                        return;
                                                    // If stop was tapped during the download,
                                                    // stateRecord is 2, so the player is not started and
                                                    // the updater call below only resets the card.
                                                    if(stateRecord==3)
                                                        p.start();
                                                    startPlayProgressUpdater();
                                                    // Max is the duration in milliseconds, matching the
                                                    // positions the updater writes as progress.
                                                    timeLine.setMax(player.getDuration());
                                                }
                                            });
                                        } catch (final Exception ex) {
                                            ex.printStackTrace();
                                            // The card goes back to play, as when a recording ends.
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A failure belonging to an older tap shows no toast
                                                    // and leaves the current state alone.
                                                    if(p!=player)
                                                        return;
                                                    Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                                                    stateRecord = 2;
                                                    startPlayProgressUpdater();
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }else{
                                // Local recordings are prepared and started on the UI thread,
                                // directly from the record folder.
                                player.setDataSource(MyGlobal.record_folder+mLearningfeed.noteContent);
                                player.prepare();
                                player.start();
                                startPlayProgressUpdater();
                                timeLine.setMax(player.getDuration());
                            }
                        }catch (Exception ex){
                            // A failure in local setup returns the card to idle; since nothing
                            // plays, the updater call resets the icon and the timeline.
                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                            stateRecord = 2;
                            startPlayProgressUpdater();
                        }
                    }else if(stateRecord==3){
                        // Tap while playing: the state goes to 2 first, so the updater's next tick
                        // sees no playback and resets the card without pausing.
                        stateRecord = 2;
                        btnRecord.setImageResource(R.drawable.ic_play);
                        // A shared recording still downloading has not started: stop is invalid there.
                        if(player.isPlaying())
                            player.stop();
                    }
                }
            });
            // The play button is an 85dp square centred in the recording area, with four fivedp
            // units of margin above and below.
            rlParams = new RelativeLayout.LayoutParams
                    (new MyFunc(context).convertDpToPixel(85),
                            new MyFunc(context).convertDpToPixel(85));
            rlParams.setMargins(0, MyGlobal.fivedp*4, 0, MyGlobal.fivedp*4);
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl.addView(btnRecord, rlParams);

            timeLine = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // The timeline stays hidden until a play tap and is hidden again once playback ends.
            timeLine.setVisibility(View.INVISIBLE);

            rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The timeline spans the width less two fivedp units per side, pinned to the bottom
            // under the button.
            rlParams.setMargins(MyGlobal.fivedp*2, 0, MyGlobal.fivedp*2, 0);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rl.addView(timeLine, rlParams);


            LinearLayout.LayoutParams Params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
            llCard.addView(rl,Params);
        }



        // Every note type's face ends in llCard, which is added last with wrap-content height.
        LinearLayout.LayoutParams Params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(llCard,Params);


    }

    /**
     * Requires player to be set. While it plays, this reschedules itself every 100 ms and writes
     * the position as progress, so a 30,000 ms recording gets about 300 updates. Once playback is
     * over, because it finished, was stopped or never started, the card returns to idle.
     */
    public void startPlayProgressUpdater() {
        if(player.isPlaying()){
            Runnable notification = new Runnable() {
                public void run() {
                    startPlayProgressUpdater();
                }
            };
            mHandler.postDelayed(notification,100);
            timeLine.setProgress(player.getCurrentPosition());
        }else{
            // After a tap on stop (stateRecord 2) the player is stopped, where pause is invalid.
            if(stateRecord==3)
                player.pause();
            btnRecord.setImageResource(R.drawable.ic_play);
            // The card resets to idle whichever path led here, so the next tap plays again with a
            // new player.
            stateRecord = 2;
            timeLine.setProgress(0);
            timeLine.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public View getBackSide() {
        // Inflates the back face and keeps tvInfo for updateBackSide, whose setText would throw a
        // NullPointerException if called before this.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_drasavik_note_backside, null);
        tvInfo = (TextView)rootView.findViewById(R.id.tvInfo);
        return rootView;
    }

    @Override
    public void updateBackSide() {
        String info="";

        // The note is looked up by ItemID on every update, so its age is recomputed each time.
        NoteHandler mNoteHandler = new NoteHandler(context);
        Note note = mNoteHandler.getByID(mLearningfeed.ItemID);
        // createDate is in seconds, hence the multiplication by 1000; a value of 0 leaves info
        // empty, which clears tvInfo.
        if(note.createDate!=0){
            Date d1 = new Date(note.createDate*1000);
            // The span is relative to now, with one-second resolution, in abbreviated form; a
            // createDate 120 seconds in the past reads as two minutes ago.
            String time_ago = (String) DateUtils.getRelativeTimeSpanString (d1.getTime(), new Date().getTime(), 1000, DateUtils.FORMAT_ABBREV_RELATIVE);
            info = "<big>Created:</big><br>" + time_ago +  "<br>&nbsp;<br>";
        }

        // Html.fromHtml renders the big heading, the line breaks and the non-breaking spacer line.
        tvInfo.setText(Html.fromHtml(info));
    }

    /**
     * Nothing needs wiring to the parent view for this card type.
     */
    @Override
    public void setParentView(View rootView) {

    }

    @Override
    public void readCard(MLearningfeed mLearningfeed, ImageView imageView, String text, String lang) {
        // Reading aloud ignores the given text and language, passing an empty text and English to
        // the inherited tts.
        tts(mLearningfeed,imageView,"","en");
    }
}
