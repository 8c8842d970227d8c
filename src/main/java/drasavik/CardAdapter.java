/*
 * Binds each feed entry to a recycled frame. onBindViewHolder clears the frame's ViewAnimator,
 * asks MyFunc.createCard for the card, and adds the card plus its optional back side. It then
 * fills the content and reason text and wires the speech, flip, mark and edit buttons. The edit
 * button stores the clicked adapter position on the shared DrasavikFragment before edit opens the
 * dialog for the item's type, so the fragment knows which row to update. The adapter keeps no copy
 * of the list and reads it on every bind and count.
 */
package drasavik;

import android.content.Context;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.mellatro.corequiz.R;

import entity_display.MLearningfeed;

import fragment.ArticleDialogFragment;
import fragment.FlashcardDialogFragment;
import fragment.NoteDialogFragment;
import fragment.QuestionDialogFragment;

import java.util.ArrayList;

import others.AppDialog;
import others.MyFunc;

/**
 * Adapter of the learning feed. Each item is shown in a frame (view_card_adapter) holding its
 * card from MyFunc.createCard, the card's back side, and buttons to read aloud, edit, mark and
 * flip. The list is held by reference.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {

    /**
     * Set on the host activity to show a dialog once storage permission is granted.
     */
    public interface CallBack {
        void permissionGranted();
    }

    /**
     * Holds no view fields, so every child view is looked up again from itemView on each bind.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        CardHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Positions from RecyclerView index straight into this list.
     */
    private ArrayList<MLearningfeed> list;
    private Context context;
    /**
     * Passed to createCard and to every edit dialog, and given editPosition by the edit button.
     */
    private DrasavikFragment mDrasavikFragment;

    public CardAdapter(ArrayList<MLearningfeed> list, Context context, DrasavikFragment mDrasavikFragment) {
        this.list = list;
        this.context = context;
        this.mDrasavikFragment = mDrasavikFragment;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the inflater returns the item layout itself, sized by parent's
        // layout params, and RecyclerView attaches it.
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.view_card_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final CardHolder holder, int position) {
        final MLearningfeed mLearningfeed = list.get(position);
        View rootView = holder.itemView;
        final ViewAnimator vaCard = (ViewAnimator) rootView.findViewById(R.id.vaCard);
        // Holders are reused, so the previous item's front and back must be removed first;
        // otherwise the animator would stack views from several items and the flip would show the
        // wrong child.
        vaCard.removeAllViews();

        final CardLayout card = new MyFunc(context).createCard(mLearningfeed, mDrasavikFragment);
        // createCard has no card for some types; those items take no room
        if (card == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // A reused frame may have been hidden by an earlier item with no card, so it must be made
        // visible again.
        rootView.setVisibility(View.VISIBLE);
        vaCard.addView(card);
        // The front is child 0 and the back side, if any, child 1; the flip listener depends on
        // this order.
        View backSide = card.getBackSide();
        if (backSide != null)
            vaCard.addView(backSide);

        // Type -1 rows show only the card: content, reason and tool bar are hidden.
        boolean footer = mLearningfeed.type == -1;
        TextView tvContent = (TextView) rootView.findViewById(R.id.tvContent);
        tvContent.setText(mLearningfeed.Content);
        tvContent.setVisibility(footer ? View.GONE : View.VISIBLE);
        TextView tvReason = (TextView) rootView.findViewById(R.id.tvReason);
        tvReason.setText(mLearningfeed.Reason);
        // Reason must not be null; an empty Reason also hides the view.
        tvReason.setVisibility(footer || mLearningfeed.Reason.equals("") ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.llTool).setVisibility(footer ? View.GONE : View.VISIBLE);

        // hidden until the card finds a voice for its language
        final ImageView btnTTS = (ImageView) rootView.findViewById(R.id.btnTTS);
        btnTTS.setVisibility(View.GONE);
        // The card gets the frame so it can reach the speech button; LFQuestion's version does
        // nothing, so its button stays hidden.
        card.setParentView(rootView);
        btnTTS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes empty text and "en"; the card's readCard decides what is spoken, and
                // LFQuestion's does nothing.
                card.readCard(mLearningfeed, btnTTS, "", "en");
            }
        });

        View btnFlip = rootView.findViewById(R.id.btnFlip);
        btnFlip.setVisibility(backSide != null ? View.VISIBLE : View.GONE);
        btnFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 0 means the front is showing, so the back is refreshed just before
                // flipping to it; flipping back to the front skips the refresh.
                if (vaCard.getDisplayedChild() == 0)
                    card.updateBackSide();
                AnimationFactory.flipTransition(vaCard, AnimationFactory.FlipDirection.LEFT_RIGHT);
            }
        });

        final ImageView btnMark = (ImageView) rootView.findViewById(R.id.btnMark);
        btnMark.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.ic_mark, null));
        // Mark 1 is yellow, 2 dark slate gray, and any other value, including the default 0,
        // silver.
        if (mLearningfeed.mark == 1)
            MyFunc.changeTintColor(btnMark, context.getResources().getColor(R.color.mau_yellow));
        else if (mLearningfeed.mark == 2)
            MyFunc.changeTintColor(btnMark, context.getResources().getColor(R.color.mau_darkslategray));
        else
            MyFunc.changeTintColor(btnMark, context.getResources().getColor(R.color.mau_silver));
        btnMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog opens, so it stays true even if the dialog is dismissed
                // without a change.
                mLearningfeed.isChangedMark = true;
                new AppDialog(context).mark_click_dialog(mLearningfeed, btnMark);
            }
        });

        // Lessons are editable only when their text is stored in the database (user lessons).
        View btnEdit = rootView.findViewById(R.id.btnEdit);
        // Every type except 2 shows the button, even types edit has no dialog for; type 2 shows it
        // only when articleUrl is exactly "text", and articleUrl is read only for type 2.
        btnEdit.setVisibility(mLearningfeed.type != 2 || mLearningfeed.articleUrl.equals("text") ? View.VISIBLE : View.GONE);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the dialogs report back through updateListViewAfterEdit/Delete at this position
                mDrasavikFragment.editPosition = holder.getAdapterPosition();
                edit(mLearningfeed);
            }
        });
    }

    private void edit(MLearningfeed mLearningfeed) {
        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        // Type 0 opens the question editor, 4 the flashcard editor, 2 the article editor, 5 the
        // note editor; any other type opens nothing. Each dialog gets the IDs it needs and the
        // fragment to report back to.
        if (mLearningfeed.type == 0) {
            QuestionDialogFragment mQuestionDialogFragment = new QuestionDialogFragment();
            mQuestionDialogFragment.itemID = mLearningfeed.ItemID;
            mQuestionDialogFragment.packID = mLearningfeed.PackID;
            mQuestionDialogFragment.mDrasavikFragment = mDrasavikFragment;
            mQuestionDialogFragment.show(fm, "");
        } else if (mLearningfeed.type == 4) {
            FlashcardDialogFragment mFlashcardDialogFragment = new FlashcardDialogFragment();
            mFlashcardDialogFragment.itemID = mLearningfeed.ItemID;
            mFlashcardDialogFragment.setID = mLearningfeed.setID;
            mFlashcardDialogFragment.mDrasavikFragment = mDrasavikFragment;
            mFlashcardDialogFragment.show(fm, "");
        } else if (mLearningfeed.type == 2) {
            ArticleDialogFragment mArticleDialogFragment = new ArticleDialogFragment();
            mArticleDialogFragment.itemID = mLearningfeed.ItemID;
            mArticleDialogFragment.mDrasavikFragment = mDrasavikFragment;
            mArticleDialogFragment.show(fm, "");
        } else if (mLearningfeed.type == 5) {
            NoteDialogFragment mNoteDialogFragment = new NoteDialogFragment();
            mNoteDialogFragment.noteID = mLearningfeed.ItemID;
            mNoteDialogFragment.type = mLearningfeed.noteType;
            mNoteDialogFragment.mDrasavikFragment = mDrasavikFragment;
            mNoteDialogFragment.show(fm, "");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
