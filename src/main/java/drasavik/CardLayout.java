package drasavik;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import controlvariable.MyGlobal;

import entity_display.MLearningfeed;

import java.util.Locale;

import others.MyFunc;

/**
 * Base of the feed cards. Subclasses fill llCard (not yet attached) and add it to this vertical
 * layout; CardAdapter shows the card, flips it to getBackSide() and hands it its frame through
 * setParentView.
 */
public abstract class CardLayout extends LinearLayout {

    protected LinearLayout llCard;
    protected int cardHeight;
    private TextToSpeech textToSpeech;
    private Locale ttsLocale;
    private View btnTTS;

    public CardLayout(Context context, MLearningfeed mLearningfeed) {
        super(context);
        setOrientation(VERTICAL);
        llCard = new LinearLayout(context);
        llCard.setOrientation(VERTICAL);
        cardHeight = MyGlobal.cardHeight;
    }

    public abstract View getBackSide();

    public abstract void updateBackSide();

    public abstract void setParentView(View rootView);

    public abstract void readCard(MLearningfeed mLearningfeed, ImageView imageView, String text, String lang);

    /**
     * Starts the speech engine and shows btnTTS only when it can speak the locale.
     */
    public void checkTTS(final Locale locale, final View btnTTS) {
        // Kept so onAttachedToWindow can start the engine again after detach shut it down.
        this.ttsLocale = locale;
        this.btnTTS = btnTTS;
        btnTTS.setVisibility(GONE);
        textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The engine may have been shut down and nulled by detach before this callback
                // runs.
                if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                    int result = textToSpeech.setLanguage(locale);
                    // Any other result, such as language or country available, counts as
                    // speakable.
                    if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED)
                        btnTTS.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Needs the engine from checkTTS while attached; after detach it is null until the card is
     * attached again.
     */
    public void tts(MLearningfeed mLearningfeed, ImageView imageView, String text, String lang) {
        mLearningfeed.isTTS = true;
        imageView.startAnimation(new MyFunc(getContext()).blinkAnimation());
        textToSpeech.setLanguage(new Locale(lang));
        // QUEUE_FLUSH cuts off whatever is still being spoken; the current time serves as the
        // utterance id.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "" + System.currentTimeMillis());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A card scrolled back into view gets its engine again
        if (textToSpeech == null && ttsLocale != null)
            checkTTS(ttsLocale, btnTTS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nulled after shutdown so a later attach rebuilds the engine instead of reusing a dead
        // one.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        super.onDetachedFromWindow();
    }
}
