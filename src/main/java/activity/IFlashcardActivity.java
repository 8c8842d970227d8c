/*
 * Single callback an activity implements to receive a boolean status through checkTTS.
 */
package activity;

public interface IFlashcardActivity {
    public void checkTTS(boolean statusOk);
}
